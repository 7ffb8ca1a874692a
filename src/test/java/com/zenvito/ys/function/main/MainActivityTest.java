/*
 * Exercises launcher starts of the main screen against the replacement server, with a bitmap
 * shadow for image decoding. The first test follows a first launch: the guide screen starts, the
 * lead overlay hides, news fills the list, directory categories are synced into
 * JXDirectorySQLiteDatabase, features ask for login, and a second launch skips the guide. The
 * second test tampers with the synced database and relaunches. It checks that only a category
 * whose stored version differs is downloaded again, without duplicates. The third checks that
 * starting validates the stored session and then keeps or clears loginInfo.
 */
package com.zenvito.ys.function.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvito.ys.ServerReplacement;
import com.zenvito.ys.ShadowNullStreamBitmapFactory;
import com.zenvito.ys.TestSupport;
import com.zenvito.ys.data.Directory_Bean;
import com.zenvito.ys.data.Version_Bean;
import com.zenvito.ys.db.JXDirectorySQLiteDatabase;
import com.zenvito.ys.function.WebpageActivity;
import com.zenvito.zhiyeyaoshi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import static com.zenvito.ys.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNullStreamBitmapFactory.class)
public class MainActivityTest {

	/**
	 * Every launch reuses this MAIN/LAUNCHER intent, so the activity always sees a home-screen
	 * start.
	 */
	private final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	@Before
	public void setUp() throws Exception {
		ServerReplacement.start();
	}

	/** 首次启动、引导层、新闻列表、打开新闻、目录入库、未登录点功能、再次启动、按两次返回退出 */
	@Test
	public void startAndHome() throws Exception {
		// Only create() runs at first, so the overlay can be checked before the later lifecycle
		// steps act on it.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).create();
		MainActivity main = controller.get();
		View lead = main.findViewById(R.id.main_lead);
		assertEquals(View.VISIBLE, lead.getVisibility()); // 引导层先显示，约 1 秒后隐藏
		controller.start().postCreate(null).resume().visible();
		// The first launch opens StartUIAvtivity. The second launch below opens nothing, which
		// shows that the first-start state persists.
		assertEquals(StartUIAvtivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		ListView list = (ListView) main.findViewById(R.id.main_list);
		JXDirectorySQLiteDatabase db = new JXDirectorySQLiteDatabase(main);
		// Three asynchronous results are awaited together: the overlay timer, the news adapter,
		// and the directory sync. Four doctor rows mark the end of the sync, because that category
		// is processed last.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return lead.getVisibility() == View.GONE && list.getAdapter() != null && db.selectDirectoryByNameAll("医师建议").size() == 4;
			}
		});
		// The server's feed yields five news rows. Row 0 is inflated directly from the adapter so
		// its title can be read.
		assertEquals(5, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("儿童哮喘规范化管理", ((TextView) row.findViewById(R.id.adapter_news_title)).getText().toString());
		assertEquals(Arrays.asList("抗感染药", "解热镇痛药", "消化系统用药", "抗过敏药"), names(db.selectDirectory(0, "药品目录")));

		// Clicking a news row passes the whole item to WebpageActivity in a Bundle under "data".
		shadowOf(list).performItemClick(0);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebpageActivity.class.getName(), web.getComponent().getClassName());
		Bundle data = web.getBundleExtra("data");
		assertEquals(2, data.getInt("type"));
		assertEquals("医学综合", data.getString("title"));
		assertEquals("儿童哮喘规范化管理", data.getString("subject"));
		assertEquals("http://news.example:9444/news/7303.htm", data.getString("contentUrl"));
		assertEquals("http://news.example:9444/img/news-7303.png", data.getString("imageUrl"));
		assertEquals("吸入治疗是首选。", data.getString("content"));

		// 未登录：每个功能按钮都弹出登录提示框，不打开页面
		for (int id : new int[] { R.id.main_mycenter, R.id.main_setting, R.id.main_search, R.id.main_drug_specification,
				R.id.main_pharmacist_suggest, R.id.main_doctor_suggest, R.id.main_medicine_news }) {
			// Resetting first means dialogText reads the dialog from this click, not one left over
			// from the previous id.
			ShadowDialog.reset();
			main.findViewById(id).performClick();
			assertTrue(TestSupport.dialogText().contains("您还没有登录，登录后才能使用此功能"));
			// Null means no activity was started, so the prompt blocks navigation for every id.
			assertNull(shadowOf(main).getNextStartedActivity());
		}

		// 再次启动：不再打开引导页，引导层不再显示
		MainActivity again = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// The guide page is not started again, so the first-start state was saved by the earlier
		// launch.
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals(View.GONE, again.findViewById(R.id.main_lead).getVisibility());

		// The first back press only shows a warning and keeps the activity. A second press
		// finishes it.
		again.onBackPressed();
		assertEquals("再按一次退出程序", TestSupport.toast());
		assertFalse(again.isFinishing());
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}

	/** 目录同步：跳过四类；版本变了的重新下载且不重复；版本未变的不动 */
	@Test
	public void directorySync() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		JXDirectorySQLiteDatabase db = new JXDirectorySQLiteDatabase(main);
		// Waits until the initial sync has written all four doctor rows.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return db.selectDirectoryByNameAll("医师建议").size() == 4;
			}
		});
		// Only three classifications get a row, because the categories the sync skips are never
		// stored.
		assertEquals(new HashSet<>(Arrays.asList("药品目录", "药师建议", "医师建议")), db.selectDirectoryClassify().keySet());
		assertEquals(9, db.selectDirectoryByNameAll("药品目录").size());

		// 本地医师建议改为旧版本、旧条目；药师建议版本不变，加一个本地记号
		Version_Bean old = new Version_Bean();
		// Setting the stored version to 1 makes it differ from the server's. After the relaunch it
		// must read "2".
		old.setVname("医师建议");
		old.setVno("1");
		db.updateDirectoryClassify(old);
		// getSort_id is the key the category's rows are stored under. Its rows are replaced by one
		// stale entry that a download must remove.
		int doctor = db.selectDirectoryClassify().get("医师建议").getSort_id();
		db.deleteDirectory(doctor);
		db.insertDirectory(Arrays.asList(dir(999, "旧条目")), doctor);
		// A marker in the unchanged pharmacist category would be erased by a download, so finding
		// it afterwards shows the category was left alone.
		db.insertDirectory(Arrays.asList(dir(998, "本地记号")), db.selectDirectoryClassify().get("药师建议").getSort_id());
		// Snapshots are taken before the relaunch and compared afterwards.
		List<String> pharmacist = names(db.selectDirectoryByNameAll("药师建议"));
		List<String> medicine = names(db.selectDirectoryByNameAll("药品目录"));

		// The relaunch runs the sync again against the tampered database.
		Robolectric.buildActivity(MainActivity.class, launcher).setup();
		// 医师建议是最后处理的分类，它的新条目写入时同步已结束
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return names(db.selectDirectoryByNameAll("医师建议")).contains("儿科");
			}
		});
		// The exact list shows the stale entry is gone and nothing is doubled, so the old rows
		// were cleared before the new ones were written.
		assertEquals(Arrays.asList("儿科", "儿童发热", "内科", "高血压"), names(db.selectDirectoryByNameAll("医师建议")));
		assertEquals("2", db.selectDirectoryClassifyVersion("医师建议"));
		assertEquals(pharmacist, names(db.selectDirectoryByNameAll("药师建议")));
		assertTrue(pharmacist.contains("本地记号"));
		assertEquals(medicine, names(db.selectDirectoryByNameAll("药品目录")));
	}

	/** 恢复时校验会话：有效会话保留登录并从 pmid 取 userId；未知会话清除登录 */
	@Test
	public void sessionCheckKeepsOrClearsLogin() throws Exception {
		// login stores a session in loginInfo. userId is then blanked so the check on start can be
		// seen to refill it.
		TestSupport.login(RuntimeEnvironment.getApplication());
		SharedPreferences info = RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", 0);
		String sessId = info.getString("sessId", "");
		info.edit().putString("userId", "").commit();
		Robolectric.buildActivity(MainActivity.class, launcher).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The check writes userId back from the pmid in the session reply.
				return "1".equals(info.getString("userId", ""));
			}
		});
		// The session id is unchanged and status still reads "0", so the login was kept.
		assertEquals(sessId, info.getString("sessId", ""));
		assertEquals("0", info.getString("status", ""));

		// A session id the server does not know should make the check clear the login.
		info.edit().putString("sessId", "UNKNOWNSESSION").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The default of "1" keeps a missing key from satisfying the wait. Only an empty
				// string that was actually stored passes. The "x" defaults below work the same
				// way.
				return "".equals(info.getString("userId", "1"));
			}
		});
		assertEquals("", info.getString("sessId", "x"));
		assertEquals("", info.getString("status", "x"));
		// After the login is cleared, a feature click must show the login prompt again.
		ShadowDialog.reset();
		main.findViewById(R.id.main_mycenter).performClick();
		assertTrue(TestSupport.dialogText().contains("您还没有登录"));
	}

	/**
	 * Builds a directory entry with pid 0, ready for insertDirectory.
	 */
	private static Directory_Bean dir(int cid, String name) {
		Directory_Bean bean = new Directory_Bean();
		bean.setCid(cid);
		bean.setPid(0);
		bean.setName(name);
		return bean;
	}

	/**
	 * Keeps only the names in list order, so order and duplicates both count in comparisons.
	 */
	private static List<String> names(List<Directory_Bean> list) {
		List<String> names = new ArrayList<>();
		for (Directory_Bean bean : list) {
			names.add(bean.getName());
		}
		return names;
	}
}
