/*
 * Robolectric tests of the login screen against the stub server, with null bitmap streams decoding
 * to null. logIn registers a fresh address so its request can be found in the stub's log by that
 * address, goes from the home screen's prompt dialog to the login screen, tries the address suffix
 * list and logs in; formChecksAndRefusal walks the input hints, a wrong password and a failing
 * server.
 */
package com.zenvito.ys.function.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvito.ys.ServerReplacement;
import com.zenvito.ys.ShadowNullStreamBitmapFactory;
import com.zenvito.ys.TestSupport;
import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.ys.util.Utils;
import com.zenvito.zhiyeyaoshi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import java.util.concurrent.Callable;

import static com.zenvito.ys.TestSupport.toast;
import static com.zenvito.ys.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zenvito.ys.TestSupport.requestLines;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNullStreamBitmapFactory.class)
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		ServerReplacement.start();
	}

	/** 首页登录提示框 → 登录页，邮箱后缀列表，提交 md5 密码，保存 loginInfo 与 loginName */
	@Test
	public void logIn() throws Exception {
		String mail = TestSupport.register("abc123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first start also launches a guide screen; taking its intent here leaves the login
		// screen as the next started one.
		shadowOf(main).getNextStartedActivity(); // 首次启动的引导页
		main.findViewById(R.id.main_mycenter).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_btn).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

		EditText name = (EditText) login.findViewById(R.id.login_username_edit);
		ListView suffixes = (ListView) login.findViewById(R.id.login_list);
		// Typing up to the @ shows a list of 11 suffixes; picking position 1 completes the address
		// and hides the list.
		name.setText("zhang@");
		assertEquals(View.VISIBLE, suffixes.getVisibility());
		assertEquals(11, suffixes.getAdapter().getCount());
		shadowOf(suffixes).performItemClick(1);
		assertEquals("zhang@qq.com", name.getText().toString());
		assertEquals(View.GONE, suffixes.getVisibility());

		name.setText(mail);
		((EditText) login.findViewById(R.id.login_password_edit)).setText("abc123");
		login.findViewById(R.id.login_btn).performClick();
		// Finishing the screen marks a successful login; the checks after it read what was saved.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		// The logged request carries the md5 hash of the password, not the plain text.
		assertTrue(requestLines("/UseMed!LoginMD5", mail).contains("password=" + Utils.md5("abc123")));
		SharedPreferences info = login.getSharedPreferences("loginInfo", 0);
		// userId must be all digits and sessId non-empty.
		assertTrue(info.getString("userId", "").matches("\\d+"));
		assertFalse(info.getString("sessId", "").isEmpty());
		assertEquals(mail, info.getString("loginName", ""));
		SharedPreferences remembered = login.getSharedPreferences("loginName", 0);
		// The address is also remembered under "name" in the separate loginName preferences.
		assertEquals(mail, remembered.getString("name", ""));
		// 密码不以明文保存
		assertFalse(info.getAll().containsValue("abc123") || remembered.getAll().containsValue("abc123"));
	}

	/** 登录页的每条输入提示，以及服务端拒绝时显示它的原文 */
	@Test
	public void formChecksAndRefusal() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each case is address, password and expected hint; every hint is read right after the
		// click, so these checks need no server.
		String[][] cases = { { "", "123456", "请输入邮箱地址" }, { "zhang@example", "123456", "请输入有效的邮件地址" },
				{ TestSupport.MAIL, "", "请输入密码！" }, { TestSupport.MAIL, "密码123456", "密码中不能包含中文，请重新输入密码" },
				{ TestSupport.MAIL, "12345", "请输入6~16位的密码" } };
		for (String[] c : cases) {
			submit(login, c[0], c[1]);
			assertEquals(c[2], toast());
		}
		submit(login, TestSupport.MAIL, "654321");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "密码错误".equals(toast());
			}
		});
		assertFalse(login.isFinishing());
		// A refused login writes no userId.
		assertEquals("", login.getSharedPreferences("loginInfo", 0).getString("userId", ""));

		// 服务端出错：提示登录失败，进度框关闭
		TestSupport.badGateway(new Runnable() {
			public void run() {
				submit(login, TestSupport.MAIL, TestSupport.PASSWORD);
			}
		}, "登录失败，请稍后重试");
		// After the failure the progress dialog has been closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
	}

	private static void submit(Activity login, String mail, String password) {
		((EditText) login.findViewById(R.id.login_username_edit)).setText(mail);
		((EditText) login.findViewById(R.id.login_password_edit)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
	}
}
