/*
 * Helpers shared by the Robolectric tests: they pump the main looper until a condition holds,
 * register and log in users over HTTP against the stub server, filter its request log, and read
 * back toast and dialog text. gateway swaps the default ProxySelector so http and https requests
 * reach a local socket that answers with fixed bytes; badGateway wraps an action in that with a
 * 502 reply and always closes it again.
 */
package com.zenvito.ys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvito.ys.http.HttpUtil;
import com.zenvito.ys.http.UrlUtils;
import com.zenvito.ys.util.Utils;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试共用：等主线程处理完后台线程的结果，在服务端替身上注册、登录，读出提示文字。
 */
public class TestSupport {

	/** 数据里现成的用户 */
	public static final String MAIL = "zhang@example.com";
	public static final String PASSWORD = "123456";

	/**
	 * Appended to generated addresses so two registrations within the same nanoTime tick still
	 * differ.
	 */
	private static int serial;

	/** 让主线程处理消息，直到条件成立；15 秒不成立则失败。 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first lets results posted from background threads run before the condition is
			// checked; the assertion fails the test once 15 seconds have passed, checked after
			// each attempt.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("等待超时", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** 在服务端替身上注册一个新邮箱（改动服务端数据的测试用它，不动现成用户），返回邮箱。 */
	public static String register(String password) {
		String mail = "t" + System.nanoTime() + "_" + (serial++) + "@example.com";
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", mail);
		// The password is sent as its md5 hash, the same way login sends it, so a later login with
		// the plain password matches.
		map.put("password", Utils.md5(password));
		map.put("name", "测试");
		map.put("role", "zyys");
		String reply = HttpUtil.queryArgumentForHttpsPost(UrlUtils.URL_REGISTER, map);
		assertTrue(reply, reply != null && reply.contains("<status>0</status>"));
		return mail;
	}

	/** 像 LoginActivity 那样登录并写入 loginInfo。 */
	public static void login(Context context, String mail, String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", mail);
		map.put("password", Utils.md5(password));
		map.put("role", "zyys");
		String xml = HttpUtil.queryArgumentForHttpsPost(UrlUtils.URL_LOGIN, map);
		SharedPreferences.Editor editor = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit();
		// Status "0" and the role are written without reading them from the reply; only sessId and
		// userId come from it.
		editor.putString("status", "0");
		editor.putString("sessId", cut(xml, "sessId"));
		editor.putString("userId", cut(xml, "userId"));
		editor.putString("loginName", mail);
		editor.putString("role", "zyys");
		editor.commit();
	}

	/** 用现成用户登录 */
	public static void login(Context context) {
		login(context, MAIL, PASSWORD);
	}

	public static String cut(String xml, String tag) {
		// Takes the text between the first opening and closing tag; for tag "userId" the start
		// skips 6 + 2 characters of "<userId>". If a tag is absent, indexOf gives -1 and substring
		// throws.
		return xml.substring(xml.indexOf("<" + tag + ">") + tag.length() + 2, xml.indexOf("</" + tag + ">"));
	}

	/** 服务端替身收到的、路径含 path 且表单里是这个邮箱的请求行 */
	public static String requestLines(String path, String mail) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String line : ServerReplacement.requests().split("\n")) {
			// Both are plain substring checks on one log line, so a path or address that is part
			// of a longer one also matches.
			if (line.contains(path) && line.contains("username=" + mail)) {
				sb.append(line).append('\n');
			}
		}
		return sb.toString();
	}

	/** 服务端出错（网关回答 502）时做 action，等 toast 显示 hint */
	public static void badGateway(Runnable action, final String hint) throws Exception {
		// An empty 502 response; Content-Length 0 marks its end without waiting for the socket to
		// close.
		Closeable gateway = gateway("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes());
		try {
			action.run();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return hint.equals(toast());
				}
			});
		} finally {
			gateway.close();
		}
	}

	/**
	 * 此后 http 和 https 请求都经过本机一个网关：它读完请求头，只回答 reply，稍后断开连接（RST），
	 * 如同服务端出错或下载中途网络中断。关闭返回值即恢复直连。
	 */
	public static Closeable gateway(final byte[] reply) throws IOException {
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		final ProxySelector direct = ProxySelector.getDefault();
		final List<Proxy> proxy = Collections.singletonList(new Proxy(Proxy.Type.HTTP, server.getLocalSocketAddress()));
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// Any scheme starting with "http", https included, goes to the gateway; other
				// schemes keep the previous selector.
				return uri.getScheme().startsWith("http") ? proxy : direct.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		new Thread() {
			public void run() {
				try {
					while (true) {
						// accept throws once close() closes the server socket, which ends this
						// loop through the catch.
						Socket socket = server.accept();
						InputStream in = socket.getInputStream();
						String head = "";
						int b;
						// Reads one byte at a time until the blank line that ends the request
						// header, or end of stream; any body is never read.
						while (!head.endsWith("\r\n\r\n") && (b = in.read()) != -1) {
							head += (char) b;
						}
						socket.getOutputStream().write(reply);
						// The pause gives the client time to read the reply before linger 0 makes
						// close send a reset instead of a normal shutdown.
						Thread.sleep(300);
						socket.setSoLinger(true, 0);
						socket.close();
					}
				} catch (Exception e) {
					// 网关已关闭
				}
			}
		}.start();
		return new Closeable() {
			public void close() throws IOException {
				ProxySelector.setDefault(direct);
				server.close();
			}
		};
	}

	/** 界面上某个 TextView 的文字 */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 最近一个 toast 的文字 */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 最近一个对话框里所有文字，以换行分开 */
	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		StringBuilder sb = new StringBuilder();
		if (dialog != null) {
			texts(dialog.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	/**
	 * Depth-first; each TextView, buttons and edit fields included since they extend it, is
	 * written before the children of its parent are visited further.
	 */
	private static void texts(View view, StringBuilder sb) {
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
