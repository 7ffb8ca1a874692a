/*
 * Robolectric tests of the medicine search screen against the stub server: one starts from the
 * home page search box, the others open the screen directly with a type in the "data" bundle. Each
 * open() reassigns the search and list fields, and each check waits on the main looper because
 * results arrive from background threads. The paging checks count adapter rows minus 2, for the
 * header and footer rows.
 */
package com.zenvito.ys.function;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvito.ys.Screens;
import com.zenvito.ys.ServerReplacement;
import com.zenvito.ys.TestSupport;
import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.ys.function.meddescription.MedSpecificActivity;
import com.zenvito.zhiyeyaoshi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import java.util.concurrent.Callable;

import static com.zenvito.ys.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {

	private SearchMainActivity search;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		ServerReplacement.start();
	}

	/** 首页搜索框输入药名 → 结果列表 → 点一行打开药品详情 */
	@Test
	public void homeSearchListsMedicinesAndOpensOne() throws Exception {
		MainActivity home = Screens.home();
		((EditText) home.findViewById(R.id.main_search_edit)).setText(" 阿莫西林 ");
		home.findViewById(R.id.main_search).performClick();
		Intent intent = Screens.next(home, SearchMainActivity.class);
		// The home screen passes the word inside the "data" bundle under "name".
		assertEquals("阿莫西林", intent.getBundleExtra("data").getString("name"));
		open(intent);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return list.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("阿莫西林胶囊(安莫宁)/康源示范制药有限公司|阿莫西林克拉维酸钾片(克维宁)/南方示范药业股份有限公司",
				Screens.rows(list));
		// Position 0 is the header, so position 2 is the second medicine row.
		shadowOf(list).performItemClick(2);
		Bundle b = Screens.next(search, MedSpecificActivity.class).getBundleExtra("data");
		assertEquals("阿莫西林克拉维酸钾片(克维宁)", b.getString("name"));
		assertEquals("1006", b.getString("mid"));
		assertEquals(1, b.getInt("collect"));
		assertEquals("南方示范药业股份有限公司", b.getString("producer"));
	}

	/** 分页：每页 3 条，点底部加载下一页，空页提示“没有更多内容了”；新词无结果提示“没有找到相应结果” */
	@Test
	public void pagingAndToasts() throws Exception {
		open(type(2));
		search.findViewById(R.id.search_main_btn).performClick();
		// An empty box is refused at once, so the toast is read without waiting.
		assertEquals("请输入需要搜索的内容", TestSupport.toast());
		find("胶囊");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return list.getVisibility() == View.VISIBLE;
			}
		});
		// Adapter count 5 minus header and footer gives 3 rows, one page.
		assertEquals(3, list.getAdapter().getCount() - 2);
		search.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return list.getAdapter().getCount() - 2 == 4;
			}
		});
		assertTrue(Screens.rows(list).endsWith("|奥美拉唑肠溶胶囊(奥宁)/康源示范制药有限公司"));
		// Clearing earlier toasts means the wait below can only be satisfied by a toast shown
		// after this click.
		ShadowToast.reset();
		search.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "没有更多内容了".equals(TestSupport.toast());
			}
		});
		// The empty page leaves the four rows as they were.
		assertEquals(4, list.getAdapter().getCount() - 2);
		// 新词从第一页搜起，旧结果不再显示
		find("维生素");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "没有找到相应结果".equals(TestSupport.toast());
			}
		});
		// 旧结果不能留在列表上（点旧行会越界崩溃）：只剩头和尾
		assertEquals(2, list.getCount());
	}

	/** 药师建议的搜索（type 3）→ 结果与加载更多 → 点一行打开网页 type 1 */
	@Test
	public void pharmacistSuggestionSearchOpensWebPage() throws Exception {
		open(type(3));
		// Type 3 changes the hint of the search field.
		assertEquals("请输入需要查找药师建议的药品名", ((EditText) search.findViewById(R.id.search_main_edit)).getHint());
		find("抗生素");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return list.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("抗生素不是消炎药/12KB|抗生素疗程要用足/10KB|头孢类抗生素服药期间忌酒/9KB", Screens.rows(list));
		search.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return list.getAdapter().getCount() - 2 == 4;
			}
		});
		search.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "没有更多内容了".equals(TestSupport.toast());
			}
		});
		// With the header at 0, position 4 is the fourth result, the one brought in by the second
		// page.
		shadowOf(list).performItemClick(4);
		Bundle b = Screens.next(search, WebpageActivity.class).getBundleExtra("data");
		assertEquals(1, b.getInt("type"));
		assertEquals("儿童使用抗生素的注意事项", b.getString("subject"));
		assertEquals("http://data.example:9444/ysjy/yaoshi-2004.htm", b.getString("contentUrl"));
		assertEquals(2004, b.getInt("id"));
		assertEquals(1, b.getInt("collect"));
	}

	/**
	 * Puts the search type where the screen reads it: an int "type" inside the bundle extra
	 * "data".
	 */
	private static Intent type(int type) {
		Bundle b = new Bundle();
		b.putInt("type", type);
		return new Intent().putExtra("data", b);
	}

	private void open(Intent intent) {
		// setClass fills in the component, which the intents built by type() lack.
		search = Screens.open(SearchMainActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), SearchMainActivity.class));
		list = (ListView) search.findViewById(R.id.search_main_xlist);
	}

	private void find(String word) {
		((EditText) search.findViewById(R.id.search_main_edit)).setText(word);
		search.findViewById(R.id.search_main_btn).performClick();
	}
}
