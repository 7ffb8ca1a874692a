/*
 * Robolectric tests for the password change screen, run against the local server replacement.
 * changePassword registers a user, logs in through LoginActivity, reaches ModifyPasswordActivity
 * from SetActivity and submits a change. It then reads the server's request log to check the
 * update request and the fresh login that follows, and checks the stored session and that no plain
 * password is kept. formChecksAndRefusal runs a table of bad inputs, a 17th character, a wrong old
 * password and a server error through the form. submit fills the three fields and presses confirm,
 * and the waits after it cover the screen's background requests.
 */
package com.zenvito.ys.function.set;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.zenvito.ys.ServerReplacement;
import com.zenvito.ys.TestSupport;
import com.zenvito.ys.function.login.LoginActivity;
import com.zenvito.ys.util.Utils;
import com.zenvito.zhiyeyaoshi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.util.concurrent.Callable;

import static com.zenvito.ys.TestSupport.toast;
import static com.zenvito.ys.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

	@Before
	public void setUp() throws Exception {
		// Each test registers and logs in anew, so the server must be up before either one starts.
		ServerReplacement.start();
	}

	/** 新注册用户在登录页登录，设置 → 修改密码，提交新旧密码，随后用新密码重新登录 */
	@Test
	public void changePassword() throws Exception {
		String mail = TestSupport.register("abc123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username_edit)).setText(mail);
		((EditText) login.findViewById(R.id.login_password_edit)).setText("abc123");
		login.findViewById(R.id.login_btn).performClick();
		// The session id is read only once login is finishing, so it is the one that login stored.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		SharedPreferences info = login.getSharedPreferences("loginInfo", 0);
		// Kept to find the update request in the log and to compare with the session id stored
		// after the change.
		String oldSession = info.getString("sessId", "");

		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.set_modify_password).performClick();
		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class,
				shadowOf(set).getNextStartedActivity()).setup().get();
		submit(modify, "abc123", "xyz789", "xyz789");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return modify.isFinishing();
			}
		});
		assertEquals("修改密码成功", toast());
		String log = ServerReplacement.requests();
		// The trailing space ends the path, so a longer session id that merely starts with the old
		// one cannot match.
		assertTrue(log.contains("/zyys!getUpdatePWord;jsessionid=" + oldSession + " "));
		// Cuts the log from that request to the end of its line, so the password checks look at
		// this request alone.
		String line = log.substring(log.indexOf("/zyys!getUpdatePWord;jsessionid=" + oldSession)).split("\n")[0];
		assertTrue(line, line.contains("password=abc123") && line.contains("newpassword=xyz789"));
		// A successful change is followed by a new MD5 login with the new password, which is why
		// the session id must differ below.
		assertTrue(TestSupport.requestLines("/UseMed!LoginMD5", mail).contains("password=" + Utils.md5("xyz789")));
		String newSession = info.getString("sessId", "");
		assertFalse(newSession.isEmpty());
		assertNotEquals(oldSession, newSession);
		assertEquals(mail, info.getString("loginName", ""));
		// 新密码不以明文保存
		assertFalse(info.getAll().containsValue("xyz789")
				|| modify.getSharedPreferences("loginName", 0).getAll().containsValue("xyz789"));
	}

	/** 修改密码页的每条输入提示（含超过 16 位的截断），以及服务端拒绝（原密码错误）时显示它的原文 */
	@Test
	public void formChecksAndRefusal() throws Exception {
		String mail = TestSupport.register("abc123");
		TestSupport.login(RuntimeEnvironment.getApplication(), mail, "abc123");
		final ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		// Each row is old, new, confirm and the expected toast, and only one rule fails per row:
		// the third row's five-character old password trips the 6 to 16 length rule, while its new
		// and confirm values are valid.
		String[][] cases = { { "", "xyz789", "xyz789", "请输入原密码" },
				{ "原密码abc", "xyz789", "xyz789", "密码中不能包含中文，请重新输入原密码" },
				{ "abc12", "xyz789", "xyz789", "请输入6~16位的原密码" }, { "abc123", "", "xyz789", "请输入新密码" },
				{ "abc123", "xyz789", "", "请输入确认密码" }, { "abc123", "新密码xyz", "新密码xyz", "密码中不能包含中文，请重新输入新密码" },
				{ "abc123", "xyz78", "xyz78", "请输入6~16位的新密码" }, { "abc123", "xyz789", "xyz780", "确认密码与新密码不一致" } };
		for (String[] c : cases) {
			submit(modify, c[0], c[1], c[2]);
			assertEquals(c[3], toast());
		}
		EditText newEdit = (EditText) modify.findViewById(R.id.modify_password_new);
		// Sixteen characters are accepted; the appended 17th is refused by the field itself with a
		// toast, and the text stays at 16.
		newEdit.setText("1234567890123456");
		newEdit.append("7");
		assertEquals("密码不能超过16位!", toast());
		assertEquals("1234567890123456", newEdit.getText().toString());

		submit(modify, "wrong1", "xyz789", "xyz789");
		// The refusal comes back asynchronously, so the test polls until the server's own message
		// is the toast, and the screen must stay open afterwards.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "原密码错误".equals(toast());
			}
		});
		assertFalse(modify.isFinishing());
		// 服务端出错：提示提交失败
		TestSupport.badGateway(new Runnable() {
			public void run() {
				submit(modify, "abc123", "xyz789", "xyz789");
			}
		}, "提交失败，请稍后重试");
		assertFalse(modify.isFinishing());
	}

	private static void submit(ModifyPasswordActivity modify, String old, String password, String affirm) {
		((EditText) modify.findViewById(R.id.modify_password_old)).setText(old);
		((EditText) modify.findViewById(R.id.modify_password_new)).setText(password);
		((EditText) modify.findViewById(R.id.modify_password_affirm)).setText(affirm);
		modify.findViewById(R.id.modify_password_confirm).performClick();
	}
}
