// Stand-in for the messenger service's share SDK: a plain stand-in, not the real SDK
// (no network). The share interface; WXAPIFactory makes it.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(SendMessageToWX.Req req);
}
