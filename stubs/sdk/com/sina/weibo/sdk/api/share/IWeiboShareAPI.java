// Stand-in for the microblog service's sign-in and share SDK: a plain stand-in, not the real SDK
// (no network). The share interface; WeiboShareSDK makes it.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {

	boolean registerApp();

	boolean isWeiboAppInstalled();

	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
