/*
 * Tests the collections screen, MyCollectActivity, under Robolectric. Before each test, the setup
 * opens each of three leaf lists (medicine, doctor advice and pharmacist advice), taps the first
 * row and presses the collect icon on the page that opens, so the collection table holds one item
 * of each kind. Tests then read the three tabs, tap their rows and inspect the Bundle under "data"
 * that each tap sends. They also uncollect items from the collections screen and collect them
 * again from the lists. The arrays LISTS through EMPTY are parallel and indexed by the kind number
 * k: 0 for medicine, 1 for doctor and 2 for pharmacist. Every helper takes that same k.
 */
package com.zenvito.ys.function.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvito.ys.ServerReplacement;
import com.zenvito.ys.TestSupport;
import com.zenvito.ys.function.WebpageActivity;
import com.zenvito.ys.function.doctor.DoctorSuggest2Activity;
import com.zenvito.ys.function.meddescription.MedDescription2Activity;
import com.zenvito.ys.function.meddescription.MedSpecificActivity;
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

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 我的收藏：三个标签页来自收藏表，各自打开。 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

	/** 三种收藏的叶子列表：页面、名称、pid、行数；标签；空页文字 */
	private static final Class<?>[] LISTS = { MedDescription2Activity.class, DoctorSuggest2Activity.class, PharmacistSuggest2Activity.class };
	private static final String[] NAMES = { "青霉素类", "儿童发热", "抗生素合理使用" };
	private static final int[] PIDS = { 111, 311, 211 };
	/**
	 * fromList keeps polling until the leaf list shows exactly this many rows, so each entry must
	 * match what the server returns for that pid.
	 */
	private static final int[] ROWS = { 2, 2, 4 };
	private static final int[] TABS = { R.id.mycollect_meddescription, R.id.mycollect_docter_suggest, R.id.mycollect_pharmacist_suggest };
	/**
	 * page() finds a tab's view by matching this empty-state text, so the three strings must
	 * differ from one another.
	 */
	private static final int[] EMPTY = { R.string.no_collect_specification, R.string.no_collect_doctor, R.string.no_collect_pharmacist };

	@Before
	public void collectOneOfEach() throws Exception {
		ServerReplacement.start();
		TestSupport.login(RuntimeEnvironment.getApplication());
		// 在药品、医生建议、药师建议的列表里各点第一条，在打开的页面点收藏
		for (int k = 0; k < 3; k++) {
			Intent intent = fromList(k);
			// A leaf item that is not yet collected sends collect 1. After toggle marks it
			// collected it sends 2, which is the value the tests below rely on.
			assertEquals(1, intent.getBundleExtra("data").getInt("collect"));
			toggle(intent, "已收藏！");
		}
	}

	@Test
	public void threeTabsOpenEachKind() throws Exception {
		// setup() drives the activity through create, start and resume, so the tabs are filled
		// from the table written in the @Before.
		MyCollectActivity c = Robolectric.buildActivity(MyCollectActivity.class, new Intent()).setup().get();
		assertEquals("阿莫西林胶囊(安莫宁)", name(c, 0));
		Bundle med = tap(c, 0);
		// tap() only peeks at the started intent, so this call is the one that consumes it; the
		// next tap then finds its own intent at the head of the queue.
		assertEquals(MedSpecificActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1001", med.getString("mid"));
		assertEquals("阿莫西林胶囊(安莫宁)", med.getString("name"));
		assertEquals("康源示范制药有限公司", med.getString("producer"));
		// A collection opened from this screen always arrives already marked as collected (2).
		assertEquals(2, med.getInt("collect"));

		assertEquals("儿童发热何时需要就医", name(c, 1));
		Bundle doc = tap(c, 1);
		assertEquals(WebpageActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		// The fields are joined into one string so a single assertion shows them all. Type 0 marks
		// a doctor item, and the pharmacist item below uses type 1.
		assertEquals("0 3001 2 儿童发热何时需要就医 http://www.service.example:9444/yisheng/3001.htm",
				doc.getInt("type") + " " + doc.getInt("id") + " " + doc.getInt("collect") + " " + doc.getString("subject") + " " + doc.getString("contentUrl"));

		assertEquals("抗生素不是消炎药", name(c, 2));
		Bundle phar = tap(c, 2);
		assertEquals("1 2001 2 抗生素不是消炎药 http://data.example:9444/ysjy/yaoshi-2001.htm",
				phar.getInt("type") + " " + phar.getInt("id") + " " + phar.getInt("collect") + " " + phar.getString("subject") + " " + phar.getString("contentUrl"));
	}

	/** 各类型收藏后列表页带“已收藏”；从我的收藏打开并取消后，标签页变空，列表页又带“未收藏”；再收藏后列表又显示。 */
	@Test
	public void uncollectEachKind() throws Exception {
		// Confirms that the @Before left every kind marked as collected in its leaf list.
		for (int k = 0; k < 3; k++) {
			assertEquals(2, fromList(k).getBundleExtra("data").getInt("collect"));
		}
		// The controller is kept so pause and resume can later make the screen reread the
		// collection table.
		ActivityController<MyCollectActivity> mc = Robolectric.buildActivity(MyCollectActivity.class, new Intent()).setup();
		for (int k = 0; k < 3; k++) {
			tap(mc.get(), k);
			// This consumes the intent that tap() peeked at and opens that page to uncollect the
			// item.
			toggle(shadowOf(mc.get()).getNextStartedActivity(), "已解除收藏！");
		}
		// The tab assertions below depend on resume reloading the tabs; the page views themselves
		// are looked up again afterwards.
		mc.pause().resume();
		for (int k = 0; k < 3; k++) {
			View page = page(mc.get(), k);
			// An empty tab hides its list and shows its layout with the empty-state text.
			assertEquals(View.GONE, page.findViewById(R.id.list_slide_list).getVisibility());
			assertEquals(View.VISIBLE, page.findViewById(R.id.list_slide_layout).getVisibility());
			// Uncollecting from this screen also resets the leaf list's flag to 1 (not collected).
			assertEquals(1, fromList(k).getBundleExtra("data").getInt("collect"));
		}
		for (int k = 0; k < 3; k++) {
			// Collects each kind again, starting from the leaf lists rather than from this screen.
			toggle(fromList(k), "已收藏！");
		}
		mc.pause().resume();
		for (int k = 0; k < 3; k++) {
			View page = page(mc.get(), k);
			assertEquals(View.VISIBLE, page.findViewById(R.id.list_slide_list).getVisibility());
			assertEquals(View.GONE, page.findViewById(R.id.list_slide_layout).getVisibility());
		}
	}

	/** 打开第 k 种叶子列表，点第一条，返回它发出的 Intent */
	private static Intent fromList(int k) throws Exception {
		Bundle b = new Bundle();
		b.putString("name", NAMES[k]);
		b.putInt("pid", PIDS[k]);
		// LISTS is typed Class<?>, so asSubclass is needed before it can be passed to
		// buildActivity.
		Activity list = Robolectric.buildActivity(LISTS[k].asSubclass(Activity.class), new Intent().putExtra("data", b)).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.medical_info2_list);
		final int rows = ROWS[k];
		// The list loads asynchronously. Both the adapter and the row count are checked so the
		// click below never hits an empty list.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getCount() == rows;
			}
		});
		shadowOf(lv).performItemClick(0);
		return shadowOf(list).getNextStartedActivity();
	}

	/** 打开 Intent 指向的页面（药品说明或网页），点收藏图标，返回 */
	private static void toggle(Intent intent, String hint) throws Exception {
		// A medicine opens MedSpecificActivity; every other kind opens a web page with its own
		// collect button id.
		boolean med = intent.getComponent().getClassName().equals(MedSpecificActivity.class.getName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		// Waits for the page's loading dialog to close before clicking collect.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		c.get().findViewById(med ? R.id.med_specific_collect : R.id.webpage_collect).performClick();
		// The toast text tells the two directions apart: "已收藏！" when collecting and "已解除收藏！" when
		// uncollecting.
		assertEquals(hint, TestSupport.toast());
		// Tears the page down so the next toggle starts from a newly built activity.
		c.pause().stop().destroy();
	}

	/** 第 k 个标签页（点标签后取，ViewPager 里子视图次序不固定） */
	private static View page(MyCollectActivity c, int k) {
		// Clicking the tab first makes sure its page exists in the pager before the children are
		// searched.
		c.findViewById(TABS[k]).performClick();
		ViewGroup pager = (ViewGroup) c.findViewById(R.id.mycollect_viewpager);
		String empty = c.getString(EMPTY[k]);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Every page holds list_slide_text with its own empty message even while its list is
			// showing, so this text identifies the kind.
			if (empty.equals(((TextView) page.findViewById(R.id.list_slide_text)).getText().toString())) {
				return page;
			}
		}
		// Reached when no pager child carries the expected empty text.
		throw new AssertionError("没有标签页 " + empty);
	}

	private static String name(MyCollectActivity c, int k) {
		ListView lv = (ListView) page(c, k).findViewById(R.id.list_slide_list);
		// Each tab is expected to hold exactly the one item collected in the @Before.
		assertEquals(1, lv.getCount());
		// The row is rebuilt from the adapter instead of read from the laid-out children, so the
		// text can be read without any layout pass.
		return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.med_description_name_adapter)).getText().toString();
	}

	/** 点第 k 页第一行，返回打开页面的 data */
	private static Bundle tap(MyCollectActivity c, int k) {
		ListView lv = (ListView) page(c, k).findViewById(R.id.list_slide_list);
		shadowOf(lv).performItemClick(0);
		// peek leaves the intent queued, so the caller can still check its target class or consume
		// it.
		return shadowOf(c).peekNextStartedActivity().getBundleExtra("data");
	}
}
