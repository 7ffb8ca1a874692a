/*
 * Robolectric tests of the forgotten password screen against the stub server. The first goes from
 * the login screen to this one, submits the existing user's address and checks the request the
 * stub logged, the success dialog and that the remembered password is cleared; the second checks
 * the input hints, the server's refusal text and a failing server through badGateway.
 */
package com.zenvito.ys.function.login;

import android.app.Dialog;
import android.widget.EditText;

import com.zenvito.ys.ServerReplacement;
import com.zenvito.ys.TestSupport;
import com.zenvito.zhiyeyaoshi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import java.util.concurrent.Callable;

import static com.zenvito.ys.TestSupport.toast;
import static com.zenvito.ys.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

	@Before
	public void setUp() throws Exception {
		ServerReplacement.start();
	}

	/** 登录页 → 忘记密码，提交邮箱到 Findpw，成功提示，确定后回到登录页并清掉记住的密码 */
	@Test
	public void forgetPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.getSharedPreferences("loginName", 0).edit().putString("password", "123456").commit();
		login.findViewById(R.id.login_forget).performClick();
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		// The log grows across tests, so only what comes after this length belongs to this submit.
		int before = ServerReplacement.requests().length();
		submit(forget, TestSupport.MAIL);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return TestSupport.dialogText().contains("邮箱提交成功，请进入邮箱进行密码重置");
			}
		});
		// (?s) lets .* cross lines, while [^\n]* keeps protocol, method, path and address on one
		// request line.
		assertTrue(ServerReplacement.requests().substring(before)
				.matches("(?s).*https POST /Findpw!getFindPassWord [^\n]*username=" + TestSupport.MAIL + ".*"));
		// The default "x" tells a removed key apart from a password stored as empty; the test
		// expects the empty string.
		assertEquals("", forget.getSharedPreferences("loginName", 0).getString("password", "x"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_newest_version_btn).performClick();
		// The dialog button finishes the screen.
		assertTrue(forget.isFinishing());
	}

	/** 忘记密码页的两条输入提示，以及服务端拒绝（邮箱未注册）时显示它的原文 */
	@Test
	public void formChecksAndRefusal() throws Exception {
		final ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		// A blank address gets the first hint, an address without @ the second; both come without
		// waiting.
		submit(forget, " ");
		assertEquals("请输入注册的邮箱地址!", toast());
		submit(forget, "nobody.example.com");
		assertEquals("请输入有效的邮箱地址!", toast());
		// A fresh address the stub does not know, so the refusal text comes from the server.
		submit(forget, "nobody" + System.nanoTime() + "@example.com");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "该邮箱尚未注册".equals(toast());
			}
		});
		assertFalse(forget.isFinishing());
		// 服务端出错：提示提交失败
		TestSupport.badGateway(new Runnable() {
			public void run() {
				submit(forget, TestSupport.MAIL);
			}
		}, "提交失败，请稍后重试");
		assertFalse(forget.isFinishing());
	}

	private static void submit(ForgetPasswordActivity forget, String mail) {
		((EditText) forget.findViewById(R.id.forget_mail_edit)).setText(mail);
		forget.findViewById(R.id.forget_submit).performClick();
	}
}
