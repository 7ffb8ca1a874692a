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

import java.util.HashMap;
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

	private static int serial;

	/** 让主线程处理消息，直到条件成立；15 秒不成立则失败。 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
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
		editor.putString("status", "0");
		editor.putString("sessId", cut(xml, "sessId"));
		editor.putString("userId", cut(xml, "userId"));
		editor.putString("loginName", mail);
		editor.putString("loginPwd", password);
		editor.putString("role", "zyys");
		editor.commit();
	}

	/** 用现成用户登录 */
	public static void login(Context context) {
		login(context, MAIL, PASSWORD);
	}

	public static String cut(String xml, String tag) {
		return xml.substring(xml.indexOf("<" + tag + ">") + tag.length() + 2, xml.indexOf("</" + tag + ">"));
	}

	/** 服务端替身收到的、路径含 path 且表单里是这个邮箱的请求行 */
	public static String requestLines(String path, String mail) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String line : ServerReplacement.requests().split("\n")) {
			if (line.contains(path) && line.contains("username=" + mail)) {
				sb.append(line).append('\n');
			}
		}
		return sb.toString();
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
