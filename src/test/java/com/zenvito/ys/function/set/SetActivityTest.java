/*
 * Robolectric tests for the settings screen and the screens it starts, run against the local
 * server replacement started once for the class. settings logs in and binds then unbinds the
 * microblog account. It checks the rate, feedback, disclaimer, about and change-log targets
 * through the Intents each item starts, and ends with a logout. updateCheck takes the version
 * check through a server error, a newer version whose download breaks once and then completes, and
 * an installed version equal to the server's. click pairs each press with the Intent it started,
 * and confirm presses OK on the dialog shown last, so each call must follow the action it answers.
 */
package com.zenvito.ys.function.set;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvito.ys.ServerReplacement;
import com.zenvito.ys.TestSupport;
import com.zenvito.ys.function.AccessTokenKeeper;
import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.zhiyeyaoshi.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.Closeable;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.zenvito.ys.TestSupport.dialogText;
import static com.zenvito.ys.TestSupport.toast;
import static com.zenvito.ys.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zenvito.ys.TestSupport.text;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the class with @BeforeClass, so both tests share one server.
		ServerReplacement.start();
	}

	/** 点设置界面上的一项，返回它打开的 Intent */
	private static Intent click(SetActivity set, int id) {
		set.findViewById(id).performClick();
		// getNextStartedActivity also removes the Intent from Robolectric's queue, so each click
		// returns the Intent it produced and not an older one.
		return shadowOf(set).getNextStartedActivity();
	}

	/** 确认框里点“确定” */
	private static void confirm() {
		// Acts on the dialog shown last, so it must be called right after the dialog it is meant
		// to answer.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_download_confirm).performClick();
	}

	/** 首页→设置：微博绑定/解绑、评分、反馈、免责声明、更新日志、关于、退出登录 */
	@Test
	public void settings() throws Exception {
		TestSupport.login(app);
		// 与首页 main_setting 发出的 Intent 相同
		ActivityController<SetActivity> c = Robolectric.buildActivity(SetActivity.class,
				new Intent(app, SetActivity.class)).setup();
		SetActivity set = c.get();

		// 绑定：替身立即批准；界面只在 onResume 时重读授权
		assertEquals("绑定新浪微博", text(set, R.id.set_binding_sina_text));
		set.findViewById(R.id.set_binding_sina).performClick();
		assertEquals("微博授权成功", toast());
		assertTrue(AccessTokenKeeper.readAccessToken(set).isSessionValid());
		c.pause().resume();
		assertEquals("解除新浪微博绑定", text(set, R.id.set_binding_sina_text));
		set.findViewById(R.id.set_binding_sina).performClick();
		assertTrue(dialogText().contains("是否取消微博绑定"));
		confirm();
		assertEquals("已解除微博绑定", toast());
		assertEquals("绑定新浪微博", text(set, R.id.set_binding_sina_text));
		// An expiry of 0 shows that the stored token was cleared and not merely marked invalid.
		assertEquals(0, AccessTokenKeeper.readAccessToken(set).getExpiresTime());

		Intent rate = click(set, R.id.set_comment);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("market://details?id=com.zenvito.zhiyeyaoshi"), rate.getData());
		Intent mail = click(set, R.id.set_feedback);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "app@server.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("合理用药--意见反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		DisclaimerActivity dis = Robolectric.buildActivity(DisclaimerActivity.class,
				click(set, R.id.set_disclaimer)).setup().get();
		assertTrue(text(dis, R.id.disclaimer_content).startsWith("免责声明"));
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, click(set, R.id.set_about)).setup().get();
		assertTrue(text(about, R.id.about_content).startsWith("执业药师 1.0"));

		// 更新日志来自 DataRz!ListDataRz，最新的在前
		ChangeLogActivity log = Robolectric.buildActivity(ChangeLogActivity.class,
				click(set, R.id.set_update_log)).setup().get();
		final ListView list = (ListView) log.findViewById(R.id.change_log_list);
		// The adapter is set only once the log arrives, so waiting for it is how the test knows
		// the request has finished.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return list.getAdapter() != null;
			}
		});
		assertEquals(3, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("2015-06-10", ((TextView) row.findViewById(R.id.adapter_change_log_time)).getText().toString());
		assertEquals("药品目录新增抗过敏药分类。",
				((TextView) row.findViewById(R.id.adapter_change_log_content)).getText().toString());

		// 退出登录：清除登录信息和微博授权，回到首页
		set.findViewById(R.id.set_binding_sina).performClick();
		set.findViewById(R.id.set_exit).performClick();
		assertTrue(dialogText().contains("确定要退出当前帐号吗？"));
		confirm();
		// Logout must empty loginInfo completely, not just remove the session id.
		assertTrue(app.getSharedPreferences("loginInfo", 0).getAll().isEmpty());
		assertFalse(AccessTokenKeeper.readAccessToken(set).isSessionValid());
		assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	/** 检查更新：服务端出错→提示未能获取数据；服务端版本较新→下载界面（中途断网提示出错，再下载得到完整文件，打开安装）；与已装版本相同→已是最新 */
	@Test
	public void updateCheck() throws Exception {
		final SetActivity set = Robolectric.buildActivity(SetActivity.class, new Intent(app, SetActivity.class))
				.setup().get();
		// 服务端出错：提示未能获取数据
		TestSupport.badGateway(new Runnable() {
			public void run() {
				set.findViewById(R.id.set_check_update).performClick();
			}
		}, "网络连接超时，未能获取数据！");
		// Outside badGateway the normal server answers, and its version is newer than the one
		// installed, so the download prompt appears.
		set.findViewById(R.id.set_check_update).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return dialogText().contains("发现新版本，是否立即下载？");
			}
		});
		confirm();
		Intent intent = shadowOf(set).getNextStartedActivity();
		assertEquals(DownloadNewapkActivity.class.getName(), intent.getComponent().getClassName());
		Bundle data = intent.getBundleExtra("data");
		assertEquals("http://www.server.example:9444/download/zyys-1.1.apk", data.getString("path"));

		final DownloadNewapkActivity down = Robolectric.buildActivity(DownloadNewapkActivity.class, intent).setup().get();
		assertEquals("版本号：1.1", text(down, R.id.newapk_version));
		assertEquals("大小：200KB", text(down, R.id.newapk_size));
		assertEquals("新增药品说明书下载；修正已知问题。", text(down, R.id.newapk_content));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 下载中途网络中断：提示出错；再点下载时重新下载，不把残缺的文件当成下载完成
		byte[] head = "HTTP/1.1 200 OK\r\nContent-Length: 204800\r\n\r\n".getBytes();
		Closeable gateway = TestSupport.gateway(Arrays.copyOf(head, head.length + 1000));
		try {
			down.findViewById(R.id.newapk_download_btn).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return "下载出错".equals(toast());
				}
			});
		} finally {
			// Closed in finally so the gateway does not outlive this step, even if the wait fails.
			gateway.close();
		}
		// The second press must start over rather than keep the 1000-byte partial file; the checks
		// below expect the full 204800 bytes.
		down.findViewById(R.id.newapk_download_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// peek leaves the Intent queued, so getNextStartedActivity below can still take
				// it.
				return shadowOf(down).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(down).getNextStartedActivity();
		assertEquals("下载完成", toast());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("yaya药师1.1.apk", apk.getName());
		assertEquals(200 * 1024, apk.length());
		// Progress is counted in bytes, so it ends at the file's 204800.
		assertEquals(200 * 1024, ((ProgressBar) down.findViewById(R.id.newapk_progress)).getProgress());

		// 已装版本号等于服务端的 vno
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		set.findViewById(R.id.set_check_update).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return dialogText().contains("当前已是最新版本");
			}
		});
		// When the app is already up to date no Intent is started, so null shows that no download
		// screen was opened.
		assertNull(shadowOf(set).getNextStartedActivity());
	}
}
