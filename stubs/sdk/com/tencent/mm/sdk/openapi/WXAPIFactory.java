// Stand-in for the messenger service's share SDK: a plain stand-in, not the real SDK
// (no network). Its API reports the client as installed, logs what each request carries and
// reports success.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WXAPIFactory {

	private static final String TAG = "WXAPIFactory";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				Log.i(TAG, "registerApp appId=" + appId);
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				// The SDK checks the device for the client instead.
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				WXMediaMessage msg = req.message;
				String scene = req.scene == SendMessageToWX.Req.WXSceneTimeline
						? "timeline" : "session";
				if (msg == null) {
					Log.i(TAG, "share transaction=" + req.transaction + " scene=" + scene);
					return true;
				}
				String url = msg.mediaObject == null ? null : msg.mediaObject.webpageUrl;
				int thumbSize = msg.thumbData == null ? 0 : msg.thumbData.length;
				Log.i(TAG, "share transaction=" + req.transaction + " title=" + msg.title
						+ " description=" + msg.description + " url=" + url
						+ " thumbnail=" + thumbSize + " bytes scene=" + scene);
				// The SDK returns false for a request failing its argument checks; this one checks
				// nothing.
				return true;
			}
		};
	}
}
