/*
 * Robolectric tests of the web page screen reached from suggestion lists, run against the stub
 * server after logging in the existing user before each test. leaf() opens a list screen for a
 * category id and waits for its rows; tap() clicks a row and returns the intent that click
 * started, which then builds the web page screen. The collect value in that intent reads 1 for not
 * collected and 2 for collected, as the doctor test shows over its two rounds.
 */
package com.zenvito.ys.function;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenvito.ys.ServerReplacement;
import com.zenvito.ys.TestSupport;
import com.zenvito.ys.data.PharSimpleCollectBean;
import com.zenvito.ys.db.JXDataSQLiteDatabase;
import com.zenvito.ys.function.doctor.DoctorSuggest2Activity;
import com.zenvito.ys.function.pharmacist.PharmacistSuggest2Activity;
import com.zenvito.zhiyeyaoshi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 网页：加载正文、收藏与取消（类型 0 医生、1 药师）、解释面板、搜索、分享。 */
@RunWith(RobolectricTestRunner.class)
public class WebpageActivityTest {

	@Before
	public void login() throws Exception {
		ServerReplacement.start();
		TestSupport.login(RuntimeEnvironment.getApplication());
	}

	@Test
	public void pharmacistPage() throws Exception {
		// 药师建议的叶子目录“抗生素合理使用”，点第一篇
		Activity list = leaf(PharmacistSuggest2Activity.class, "抗生素合理使用", 211, 4).get();
		Intent intent = tap(list, 0);
		assertEquals(1, intent.getBundleExtra("data").getInt("collect"));
		// setup() runs the lifecycle through resume, so the page load has been requested by now.
		WebpageActivity web = Robolectric.buildActivity(WebpageActivity.class, intent).setup().get();
		assertEquals("http://data.example:9444/ysjy/yaoshi-2001.htm",
				shadowOf((WebView) web.findViewById(R.id.webpage_web)).getLastLoadedUrl());
		assertEquals(R.drawable.collect, icon(web));

		// 收藏：提示、图标、收藏表里的药师建议（标题与地址）
		web.findViewById(R.id.webpage_collect).performClick();
		assertEquals("已收藏！", TestSupport.toast());
		assertEquals(R.drawable.collect_h, icon(web));
		// Queried under user id "1", the id the test expects the logged-in existing user to have.
		List<PharSimpleCollectBean> saved = new JXDataSQLiteDatabase(web).selectPharSimpleCollectBeanByUserId("1");
		assertEquals(1, saved.size());
		assertEquals(2001, saved.get(0).getPharId());
		assertEquals("抗生素不是消炎药", saved.get(0).getPharName());
		assertEquals("http://data.example:9444/ysjy/yaoshi-2001.htm", saved.get(0).getPharUrl());

		// 解释面板展开
		web.findViewById(R.id.webpage_explain).performClick();
		// Idling the looper for a second lets the expand animation run, so the view has height
		// afterwards.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(web.findViewById(R.id.expanding_view).getHeight() > 0);

		// 搜索打开药师建议搜索（类型 3）
		web.findViewById(R.id.webpage_search).performClick();
		Intent search = shadowOf(web).getNextStartedActivity();
		assertEquals(SearchMainActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(3, search.getBundleExtra("data").getInt("type"));

		// 分享：选邮件，正文带标题和地址
		web.findViewById(R.id.webpage_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_mail).performClick();
		// The started intent is a chooser; the mail intent itself sits in its EXTRA_INTENT.
		Intent mail = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("抗生素不是消炎药\n") && text.endsWith("http://data.example:9444/ysjy/yaoshi-2001.htm"));
	}

	/** 医生建议（收藏类型 2）收藏、取消，列表回来时带的收藏标记随之改变。 */
	@Test
	public void doctorCollectAndUncollect() throws Exception {
		ActivityController<DoctorSuggest2Activity> list = leaf(DoctorSuggest2Activity.class, "儿童发热", 311, 2);
		// Round 0 collects and round 1 uncollects the same article, so each round expects the
		// other state.
		for (int round = 0; round < 2; round++) {
			Intent intent = tap(list.get(), 1);
			Bundle b = intent.getBundleExtra("data");
			assertEquals(0, b.getInt("type"));
			assertEquals(3002, b.getInt("id"));
			assertEquals(round == 0 ? 1 : 2, b.getInt("collect"));
			ActivityController<WebpageActivity> web = Robolectric.buildActivity(WebpageActivity.class, intent).setup();
			// 医生建议没有搜索
			assertEquals(android.view.View.GONE, web.get().findViewById(R.id.webpage_search).getVisibility());
			web.get().findViewById(R.id.webpage_collect).performClick();
			assertEquals(round == 0 ? "已收藏！" : "已解除收藏！", TestSupport.toast());
			assertEquals(round == 0 ? "[3002]" : "[]",
					new JXDataSQLiteDatabase(web.get()).selectIdByUseridAndType(2, "1").toString());
			// 返回列表：列表重新读收藏
			web.pause().stop().destroy();
			// The wait below needs a dialog newer than this one that is no longer showing, meaning
			// the reload opened its progress dialog and closed it.
			final Dialog before = ShadowDialog.getLatestDialog();
			list.pause().resume();
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing();
				}
			});
		}
		// After both rounds the article is back to not collected.
		assertEquals(1, tap(list.get(), 1).getBundleExtra("data").getInt("collect"));
	}

	private <T extends Activity> ActivityController<T> leaf(Class<T> type, String name, int pid, final int rows) throws Exception {
		Bundle b = new Bundle();
		b.putString("name", name);
		b.putInt("pid", pid);
		final ActivityController<T> c = Robolectric.buildActivity(type, new Intent().putExtra("data", b)).setup();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView lv = (ListView) c.get().findViewById(R.id.medical_info2_list);
				// The adapter may still be unset when the screen opens; the wait ends only once it
				// is set and holds exactly the expected number of rows.
				return lv.getAdapter() != null && lv.getCount() == rows;
			}
		});
		return c;
	}

	private static Intent tap(Activity list, int row) {
		shadowOf((ListView) list.findViewById(R.id.medical_info2_list)).performItemClick(row);
		return shadowOf(list).getNextStartedActivity();
	}

	private static int icon(Activity web) {
		// Compares drawables by the resource they were created from, since the screen swaps
		// between collect and collect_h.
		return shadowOf(((ImageView) web.findViewById(R.id.webpage_collect)).getDrawable()).getCreatedFromResId();
	}
}
