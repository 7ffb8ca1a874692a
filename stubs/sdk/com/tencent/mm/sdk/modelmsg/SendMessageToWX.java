// Stand-in for the messenger service's share SDK: a plain stand-in, not the real SDK
// (no network). Holds the share request.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

	public static class Req {

		// 发送给好友
		public static final int WXSceneSession = 0;
		// 发送到朋友圈
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
