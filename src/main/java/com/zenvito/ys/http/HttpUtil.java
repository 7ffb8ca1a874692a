/*
 * Wraps form POSTs and GETs over HttpURLConnection. Every public method funnels into post() or
 * ConnectionUtil.openConn, and any failure turns into null rather than an exception. The "Https"
 * and plain variants share one code path, so the URL scheme alone picks the protocol.
 */
package com.zenvito.ys.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP请求工具：表单参数按UTF-8编码，失败时返回null。HTTPS使用系统默认的证书信任。
 */
public class HttpUtil {

	/**
	 * HTTPS POST请求，返回响应内容；params可为null
	 */
	public static String queryArgumentForHttpsPost(String url,
			Map<String, String> params) {
		// readString returns null for a null stream, so a failed post gives null here as well.
		return readString(post(url, params));
	}

	/**
	 * HTTPS POST请求，返回响应的输入流；params可为null
	 */
	public static InputStream queryStreamArgumentForHttpsPost(String url,
			Map<String, String> params) {
		// The caller must close the returned stream, and must check it for null.
		return post(url, params);
	}

	/**
	 * HTTP POST请求，返回响应内容；params可为null
	 */
	public static String queryArgumentForPost(String url,
			Map<String, String> params) {
		return readString(post(url, params));
	}

	/**
	 * GET请求，返回响应内容
	 */
	public static String queryStringForHttpGet(String url) {
		try {
			// openConn throws on non-200 responses, and the catch below turns that into null.
			return readString(ConnectionUtil.openConn(url));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 发送表单，返回响应的输入流，失败返回null
	 */
	private static InputStream post(String url, Map<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					// Each pair becomes key=value, with pairs joined by '&'. For example, a map
					// holding a→"1 2" and b→"x" gives "a=1+2&b=x", in the map's iteration order.
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
							.append('=')
							.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
			// The byte length, not the character count, goes into the fixed-length mode. A Chinese
			// character counts as three UTF-8 bytes.
			byte[] data = body.toString().getBytes("UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// Setting the fixed length sends a Content-Length header, so the body is not buffered
			// or chunked.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();
			return response(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static InputStream response(HttpURLConnection conn)
			throws IOException {
		int code = conn.getResponseCode();
		// Any status other than 200 drops the connection and throws. post() catches this and
		// returns null.
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + code);
		}
		return conn.getInputStream();
	}

	/**
	 * 读取输入流为UTF-8字符串，流为null或读取失败时返回null
	 */
	private static String readString(InputStream is) {
		if (is == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			is.close();
			// Decoding the fully collected bytes once keeps multi-byte characters whole across the
			// 4096-byte reads.
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
