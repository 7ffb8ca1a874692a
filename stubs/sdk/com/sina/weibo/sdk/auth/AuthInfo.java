// Stand-in for the microblog service's sign-in and share SDK: a plain stand-in, not the real SDK
// (no network). Holds the app key and scope of a sign-in.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	private String appKey;
	private String scope;

	/**
	 * Drops context and redirectUrl; the SDK's AuthInfo keeps the redirect URL too.
	 */
	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.scope = scope;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getScope() {
		return scope;
	}
}
