// Stand-in for the microblog service's sign-in and share SDK: a plain stand-in, not the real SDK
// (no network). The access token of a sign-in: token, uid and the time it expires at.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private String token = "";
	private String uid = "";
	// 过期时间（毫秒）
	private long expiresTime;

	public Oauth2AccessToken() {
	}

	/**
	 * 从授权结果中读取 access_token、uid 和 expires_in（秒）
	 */
	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		if (bundle != null) {
			// Only these three keys are read; the SDK's parseAccessToken also reads refresh_token,
			// which this stub never keeps.
			accessToken.setToken(bundle.getString("access_token"));
			accessToken.setUid(bundle.getString("uid"));
			String expiresIn = bundle.getString("expires_in");
			if (!TextUtils.isEmpty(expiresIn)) {
				accessToken.setExpiresTime(System.currentTimeMillis()
						+ Long.parseLong(expiresIn) * 1000);
			}
		}
		return accessToken;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token)
				&& System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
