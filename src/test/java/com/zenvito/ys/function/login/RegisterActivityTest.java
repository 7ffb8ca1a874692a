/*
 * Drives the registration screen under Robolectric, with the replacement server started before
 * every test. The first test runs the whole flow. The login screen's register button starts the
 * register activity, and a fresh address is submitted. The recorded POST line is then checked for
 * the hashed password and the name, and the login intent that comes back is used to sign in with
 * the new account. The second test feeds invalid forms and checks each hint toast, then sends a
 * duplicate address and triggers a server error, neither of which closes the screen.
 */
package com.zenvito.ys.function.login;

import android.content.Intent;
import android.widget.EditText;

import com.zenvito.ys.ServerReplacement;
import com.zenvito.ys.TestSupport;
import com.zenvito.ys.util.Utils;
import com.zenvito.zhiyeyaoshi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.util.concurrent.Callable;

import static com.zenvito.ys.TestSupport.toast;
import static com.zenvito.ys.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Before
	public void setUp() throws Exception {
		// Both tests send requests whose replies and recorded lines come from this server, so it
		// runs before each test.
		ServerReplacement.start();
	}

	/** 登录页 → 注册，提交到 URL_REGISTER，回到填好的登录页，新账号能登录 */
	@Test
	public void register() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_register).performClick();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		// nanoTime makes the address unique on every run, so the server never refuses it as
		// already registered. That refusal is the case the second test triggers on purpose with
		// TestSupport.MAIL.
		String mail = "r" + System.nanoTime() + "@example.com";
		submit(register, mail, "李四", "abc123", "abc123");
		// The reply arrives asynchronously. The screen finishing is the success signal, because
		// the refusal cases below leave it open.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return register.isFinishing();
			}
		});
		assertEquals("注册成功", toast());
		// The password must reach the server as the MD5 of the plain text, never as the text
		// itself.
		String line = TestSupport.requestLines("https POST /zyys!getRegister", mail);
		assertTrue(line, line.contains("password=" + Utils.md5("abc123")) && line.contains("name=李四"));

		// On success the register screen itself starts the login screen, and that intent carries
		// the new address.
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals(mail, ((EditText) again.findViewById(R.id.login_username_edit)).getText().toString());
		// 密码不保存，登录时再输入
		assertEquals("", ((EditText) again.findViewById(R.id.login_password_edit)).getText().toString());
		((EditText) again.findViewById(R.id.login_password_edit)).setText("abc123");
		again.findViewById(R.id.login_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return again.isFinishing();
			}
		});
		// Login is complete when the activity finishes and loginInfo holds the address and a
		// purely numeric userId.
		assertEquals(mail, again.getSharedPreferences("loginInfo", 0).getString("loginName", ""));
		assertTrue(again.getSharedPreferences("loginInfo", 0).getString("userId", "").matches("\\d+"));
	}

	/** 注册页的每条输入提示，以及服务端拒绝（邮箱已注册）时显示它的原文 */
	@Test
	public void formChecksAndRefusal() throws Exception {
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String m = "new@example.com";
		// Each row is mail, name, password, confirmation and the expected toast. Each row passes
		// the checks that come before its own. For example, a name of one space passes the mail
		// checks and is then treated as empty, and "abc12" has five characters and fails the 6 to
		// 16 range.
		String[][] cases = { { "", "李四", "abc123", "abc123", "请输入邮箱地址" },
				{ "new@", "李四", "abc123", "abc123", "请输入有效的邮件地址" }, { m, " ", "abc123", "abc123", "请输入真实姓名" },
				{ m, "李四", "", "", "请输入密码！" }, { m, "李四", "密码abc123", "密码abc123", "密码中不能包含中文，请重新输入密码" },
				{ m, "李四", "abc12", "abc12", "请输入6~16位的密码" }, { m, "李四", "abc123", "abc124", "两次输入的密码不一致，请重新输入" } };
		// The same activity is reused, since a failed check leaves it open for the next submit.
		for (String[] c : cases) {
			submit(register, c[0], c[1], c[2], c[3]);
			assertEquals(c[4], toast());
		}
		// TestSupport.MAIL is already registered, so the server refuses it and the screen shows
		// the server's own text.
		submit(register, TestSupport.MAIL, "李四", "abc123", "abc123");
		// The refusal toast arrives after the reply, so it is polled for instead of read once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "该邮箱已被注册".equals(toast());
			}
		});
		assertFalse(register.isFinishing());
		// 服务端出错：提示注册失败
		TestSupport.badGateway(new Runnable() {
			// A fresh address makes sure the failure comes from the server error rather than a
			// duplicate. The string passed with it is the hint expected while the server fails.
			public void run() {
				submit(register, "new" + System.nanoTime() + "@example.com", "李四", "abc123", "abc123");
			}
		}, "注册失败，请稍后重试");
		assertFalse(register.isFinishing());
	}

	/**
	 * All four fields are set on every call, even the empty ones. This keeps text from an earlier
	 * case out of the next one. The click runs the checks and, if they all pass, sends the
	 * request.
	 */
	private static void submit(RegisterActivity register, String mail, String name, String password, String verify) {
		((EditText) register.findViewById(R.id.register_mail_edit)).setText(mail);
		((EditText) register.findViewById(R.id.register_real_name_edit)).setText(name);
		((EditText) register.findViewById(R.id.register_password_edit)).setText(password);
		((EditText) register.findViewById(R.id.register_verify_password_edit)).setText(verify);
		register.findViewById(R.id.register_btn).performClick();
	}
}
