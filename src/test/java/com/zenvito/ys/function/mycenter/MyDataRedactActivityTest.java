/*
 * Tests the profile-edit screen, MyDataRedactActivity. The screen loads the current profile, takes
 * typed text fields, offers category and gender in a two-option dialog, and offers province and
 * city on two scroll wheels in a popup. It validates the input and saves it. Each test registers
 * and logs in a fresh account, opens the screen, waits until the name field is filled from the
 * server, and then drives the form. A save counts as successful when the activity finishes and the
 * success toast appears. FIELDS fixes the order of the view ids: the first six are typed, the last
 * three are set by pickers. The want, cases and max arrays follow that same order.
 */
package com.zenvito.ys.function.mycenter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvito.ys.ServerReplacement;
import com.zenvito.ys.TestSupport;
import com.zenvito.zhiyeyaoshi.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static com.zenvito.ys.TestSupport.toast;
import static com.zenvito.ys.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static com.zenvito.ys.TestSupport.text;

@RunWith(RobolectricTestRunner.class)
public class MyDataRedactActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() throws Exception {
		// Runs once for the whole class, unlike the other screens' tests, which start it before
		// each test.
		ServerReplacement.start();
	}

	/** 打开编辑资料（与我的界面发出的 Intent 相同），等资料载入 */
	private MyDataRedactActivity open() throws Exception {
		// Built with the same Intent the profile centre sends, so the screen sees no extras.
		final MyDataRedactActivity edit = Robolectric.buildActivity(MyDataRedactActivity.class,
				new Intent(app, MyDataRedactActivity.class)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// A non-empty name field marks the end of the profile load.
				return text(edit, R.id.mydata_redact_name_edit).length() > 0;
			}
		});
		return edit;
	}

	/**
	 * Sets the text directly with no key events; the screen's checks only run when save is
	 * clicked.
	 */
	private static void type(Activity edit, int id, String s) {
		((TextView) edit.findViewById(id)).setText(s);
	}

	/** 在滚轮上竖直拖动 dy 像素后松手，等滚动结束 */
	private static void drag(View wheel, int dy) {
		// The three events share one down time and are spaced 500 ms and 1500 ms apart, so the
		// wheel sees a slow drag rather than a tap. In the callers, a negative dy drags upward and
		// scrolls toward the last entry.
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
		// The main looper is paused, so its clock has to be advanced for the wheel's settle
		// animation to finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** 选择框里点第二项 */
	private static void chooseSecond(Activity edit, int row) {
		edit.findViewById(row).performClick();
		// The option dialog is the most recent dialog, which is why the row click must come first.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_mydata_check_option2).performClick();
	}

	/** 打开城市滚轮，依次拖动省份、城市滚轮（0 为不动），点确定或取消 */
	private static void pickCity(Activity edit, int country, int city, boolean ok) {
		edit.findViewById(R.id.mydata_redact_city).performClick();
		// The wheels live in a PopupWindow rather than a Dialog, so they are fetched from the
		// application shadow.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		drag(popup.findViewById(R.id.country), country);
		drag(popup.findViewById(R.id.city), city);
		// tv_quxiao cancels and leaves the earlier choice in place, as cityWheels checks.
		popup.findViewById(ok ? R.id.tv_ok : R.id.tv_quxiao).performClick();
	}

	private static final int[] FIELDS = { R.id.mydata_redact_name_edit, R.id.mydata_redact_card_no_edit,
			R.id.mydata_redact_phone_number_edit, R.id.mydata_redact_work_unit_edit,
			R.id.mydata_redact_job_title_edit, R.id.mydata_redact_job_edit, R.id.mydata_redact_sort_text,
			R.id.mydata_redact_gender_text, R.id.mydata_redact_city_text };

	/** 我的→编辑资料：载入资料，填写、选类别性别和城市，保存后再打开显示保存的资料 */
	@Test
	public void editMyData() throws Exception {
		// The same password is given to register and to login.
		TestSupport.login(app, TestSupport.register("123456"), "123456");
		MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
		// Reaches the screen through the centre's button, so the test uses exactly the intent that
		// the button starts.
		center.findViewById(R.id.mycenter_redact).performClick();
		final MyDataRedactActivity edit = Robolectric.buildActivity(MyDataRedactActivity.class,
				shadowOf(center).getNextStartedActivity()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// A new account's name loads as "测试", so the wait looks for that value before any
				// field is overwritten.
				return "测试".equals(text(edit, R.id.mydata_redact_name_edit));
			}
		});
		// The last three entries are what the pickers should produce: the second category option,
		// the second gender option and the last city of the last province.
		String[] want = { "李明", "123456789012345", "13800000000", "协和医院", "主管药师", "药房主任", "中药学", "女",
				"澳门路环" };
		for (int i = 0; i < 6; i++) {
			type(edit, FIELDS[i], want[i]);
		}
		chooseSecond(edit, R.id.mydata_redact_sort);
		chooseSecond(edit, R.id.mydata_redact_gender);
		pickCity(edit, -5000, -5000, true); // 省份滚到最后（澳门），城市滚到最后
		edit.findViewById(R.id.mydata_redact_affirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The screen finishes only after a successful save.
				return edit.isFinishing();
			}
		});
		assertEquals("资料修改成功!", toast());

		// A newly opened screen reloads from the server, so matching values prove they were
		// stored, not just left in the old views.
		MyDataRedactActivity again = open();
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals(want[i], text(again, FIELDS[i]));
		}
	}

	/** 省份变了城市滚轮随之换成该省的城市并停在中间；取消不改已选的地方 */
	@Test
	public void cityWheels() throws Exception {
		TestSupport.login(app, TestSupport.register("123456"), "123456");
		MyDataRedactActivity edit = open();
		// With the city wheel left alone, it shows the new province's middle city, which here is
		// "澳门氹仔".
		pickCity(edit, -5000, 0, true);
		assertEquals("澳门氹仔", text(edit, R.id.mydata_redact_city_text));
		// Both wheels are scrolled to the other end, but cancel keeps the earlier choice.
		pickCity(edit, 5000, 5000, false);
		assertEquals("澳门氹仔", text(edit, R.id.mydata_redact_city_text));
	}

	/** 表单检查：每种提示一例，都不提交；全部在上限内则提交成功 */
	@Test
	public void formChecks() throws Exception {
		TestSupport.login(app, TestSupport.register("123456"), "123456");
		final MyDataRedactActivity edit = open();
		// Fields not under test are empty, so only one rule fires per case. For example, n(16) is
		// one character over the 15-character name limit, and 14 digits is one short of the 15 to
		// 27 allowed for the certificate number. A single space counts as a missing name.
		String[][] cases = {
				// 姓名, 证号, 手机, 单位, 职称, 职务, 提示
				{ n(16), "", "", "", "", "", "姓名输入不能多于15个字" },
				{ "李", "12345678901234", "", "", "", "", "执业资格证号输入位数为15~27位" },
				{ " ", "", "", "", "", "", "请输入您的姓名" },
				{ "李", "", "1380000000", "", "", "", "请输入11位手机号码" },
				{ "李", "", "23800000000", "", "", "", "请输入正确的手机号码" },
				{ "李", "", "", n(81), "", "", "工作单位输入不能多于80字" },
				{ "李", "", "", "", n(46), "", "职称输入不能多于45字" },
				{ "李", "", "", "", "", n(46), "职务输入不能多于45字" },
		};
		// The same screen is reused; each rejected click must leave it open with the fields still
		// editable.
		for (String[] c : cases) {
			for (int i = 0; i < 6; i++) {
				type(edit, FIELDS[i], c[i]);
			}
			edit.findViewById(R.id.mydata_redact_affirm).performClick();
			assertEquals(c[6], toast());
		}
		// No rejected case ever showed the upload progress dialog.
		assertFalse(TestSupport.dialogText().contains("正在上传"));
		// 恰在上限
		String[] max = { n(15), n(27), "13800000000", n(80), n(45), n(45) };
		// Every field is set exactly at its limit: 15, 27, 80, 45 and 45 characters, plus an
		// 11-digit phone number.
		for (int i = 0; i < 6; i++) {
			type(edit, FIELDS[i], max[i]);
		}
		// 服务端出错：提示修改失败，进度框关闭，可再提交
		TestSupport.badGateway(new Runnable() {
			public void run() {
				edit.findViewById(R.id.mydata_redact_affirm).performClick();
			}
		}, "资料修改失败，请稍后重试");
		// After a server error, the progress dialog is closed and the screen stays open, so the
		// second click below can retry.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(edit.isFinishing());
		edit.findViewById(R.id.mydata_redact_affirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return edit.isFinishing();
			}
		});
		assertEquals("资料修改成功!", toast());
	}

	/** 会话已结束：取不到资料，提示后关闭 */
	@Test
	public void endedSession() throws Exception {
		// Overwrites the stored session id, so the profile request cannot succeed.
		app.getSharedPreferences("loginInfo", 0).edit().putString("sessId", "ended").commit();
		final MyDataRedactActivity edit = Robolectric.buildActivity(MyDataRedactActivity.class,
				new Intent(app, MyDataRedactActivity.class)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return edit.isFinishing();
			}
		});
		assertEquals("网络连接超时，未能获取数据！", toast());
		// The progress dialog is closed even though the screen finishes.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** n 个字符 */
	private static String n(int count) {
		// new char[count] starts as all '\0'; each one becomes '1', so n(3) is "111". The strings
		// are all digits, which lets n(27) serve as a valid certificate number.
		return new String(new char[count]).replace('\0', '1');
	}
}
