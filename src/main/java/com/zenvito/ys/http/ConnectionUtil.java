/*
 * Offers a connectivity check used before network loads, and a plain GET that returns the response
 * body stream to the caller.
 */
package com.zenvito.ys.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络连接工具
 */
public class ConnectionUtil {

	/**
	 * 是否有已连接的网络
	 */
	public static boolean isNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * GET请求，返回响应体的输入流；请求失败时抛出IOException
	 */
	public static InputStream openConn(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		// Both timeouts are in milliseconds, so connecting and each read may block for up to 20
		// seconds.
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setRequestMethod("GET");
		int code = conn.getResponseCode();
		// Any status other than 200, redirects included, disconnects and throws. Callers either
		// get a readable body or an IOException.
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + code + ": " + url);
		}
		// The caller owns this stream and must close it.
		return conn.getInputStream();
	}
}
