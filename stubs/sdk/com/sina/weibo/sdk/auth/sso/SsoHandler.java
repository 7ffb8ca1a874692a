// Stand-in for the microblog service's sign-in and share SDK: a plain stand-in, not the real SDK
// (no network, no client app). authorize answers at once as an approved sign-in would.
package com.sina.weibo.sdk.auth.sso;

import java.util.Date;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	private static final String TAG = "SsoHandler";
	// 授权有效期：30 天（秒）
	private static final long EXPIRES_IN = 30L * 24 * 60 * 60;

	private AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.authInfo = authInfo;
	}

	/**
	 * 以已批准的授权结果回调 onComplete
	 */
	public void authorize(WeiboAuthListener listener) {
		long now = System.currentTimeMillis();
		Bundle values = new Bundle();
		values.putString("access_token", "standin-token-" + now);
		values.putString("uid", "1000000001");
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		Log.i(TAG, "authorize appKey=" + authInfo.getAppKey() + " scope="
				+ authInfo.getScope() + ": approved, token expires at "
				+ new Date(now + EXPIRES_IN * 1000));
		// Never calls onCancel or onWeiboException, and authorizeCallBack is empty; in the SDK the
		// result arrives later through authorizeCallBack.
		listener.onComplete(values);
	}

	/**
	 * authorize 已直接回调，这里没有待处理的结果
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
