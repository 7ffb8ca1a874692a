/*
 * Tests the medical news screen. Its ViewPager holds one XListView per news type, and each list
 * has a header row at position 0 and a footer row at the end around the news items. open() builds
 * the activity with an empty intent and waits until the first two pages reach their expected
 * counts. list() finds a page by the type of its first item, because the pager's child order is
 * not fixed. The tests cover switching tabs and tapping into WebpageActivity, and pull-to-refresh
 * with the header height and refresh time. They also cover load-more paging by 15, and a load-more
 * made while the first fetch is still waiting on a local socket that answers late. The last test
 * checks that the screen closes when the network is off.
 */
package com.zenvito.ys.function.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvito.ys.Screens;
import com.zenvito.ys.ServerReplacement;
import com.zenvito.ys.ShadowNullStreamBitmapFactory;
import com.zenvito.ys.TestSupport;
import com.zenvito.ys.custom.xlistview.DataOfXList;
import com.zenvito.ys.custom.xlistview.XListView;
import com.zenvito.ys.data.NewsBean;
import com.zenvito.ys.function.WebpageActivity;
import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.ys.http.HttpUtil;
import com.zenvito.zhiyeyaoshi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 医药新闻：三个标签页的 XListView，刷新，加载更多，点击打开网页。 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNullStreamBitmapFactory.class)
public class MedNewsActivityTest {

	/**
	 * Set by open() or noNetworkCloses and read by list() and the other helpers.
	 */
	private MedNewsActivity activity;

	@Before
	public void start() throws Exception {
		ServerReplacement.start();
	}

	private void open() throws Exception {
		// 首页的“医药新闻”按钮不带参数
		activity = Robolectric.buildActivity(MedNewsActivity.class, new Intent()).setup().get();
		// 行业要闻 17 条先显示 15 条，药品资讯 3 条（另加头部和底部两行）
		waitCount("行业要闻", 17);
		waitCount("药品资讯", 5);
	}

	@Test
	public void tabsRefreshAndTap() throws Exception {
		open();
		// Once both pages hold data, the loading dialog has been closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Row 0 is the header, so row 1 is the first news item.
		assertEquals("药学服务收费试点", rowTitle(list("行业要闻"), 1));
		// 第三页（专业资讯）在点它的标签后出现
		activity.findViewById(R.id.med_news_info).performClick();
		waitCount("医学综合", 5);
		assertEquals("儿童哮喘规范化管理", rowTitle(list("医学综合"), 1));

		// 点“安全用药”标签换页，标题变色
		activity.findViewById(R.id.med_news_safe).performClick();
		// The "安全用药" tab is pager item 1, and its list carries the "药品资讯" type.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.med_news_viewpager)).getCurrentItem());
		assertEquals(activity.getResources().getColor(R.color.background_title_bar),
				((TextView) activity.findViewById(R.id.med_news_safe)).getCurrentTextColor());

		// 点第三条（布洛芬说明书修订）打开网页，类型 2，图片地址里的 "a_" 换成 "_"
		XListView safe = list("药品资讯");
		// Position 3 is the third news item, because the header takes position 0.
		shadowOf(safe).performItemClick(3);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebpageActivity.class.getName(), intent.getComponent().getClassName());
		Bundle b = intent.getBundleExtra("data");
		assertEquals(2, b.getInt("type"));
		assertEquals("药品资讯", b.getString("title"));
		assertEquals("布洛芬说明书修订", b.getString("subject"));
		assertEquals("增加心血管风险提示。", b.getString("content"));
		assertEquals("http://news.example:9444/news/7201.htm", b.getString("contentUrl"));
		assertEquals("http://news.example:9444/img/pic_7201.png", b.getString("imageUrl"));
		// 新闻网页：加载正文地址，无搜索和收藏，解释图标换成回首页
		WebpageActivity web = Robolectric.buildActivity(WebpageActivity.class, intent).setup().get();
		assertEquals("http://news.example:9444/news/7201.htm",
				shadowOf((WebView) web.findViewById(R.id.webpage_web)).getLastLoadedUrl());
		assertEquals(View.GONE, web.findViewById(R.id.webpage_search).getVisibility());
		assertEquals(View.GONE, web.findViewById(R.id.webpage_collect).getVisibility());
		web.findViewById(R.id.webpage_explain).performClick();
		Intent home = shadowOf(web).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The flags must equal CLEAR_TOP exactly, with no other flag set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());

		// 下拉超过头部高度再松开：重新取数据，头部显示新的刷新时间
		final android.content.SharedPreferences prefs = activity.getSharedPreferences("news", Context.MODE_PRIVATE);
		// Seeds the stored time for this type with "旧", so the wait below can tell when the
		// refresh writes a new one.
		prefs.edit().putString("安全用药_time", "旧").commit();
		// 头部收起时不占位置，拉动时显示拉出的距离
		assertEquals(0, headerHeight(safe));
		long t = SystemClock.uptimeMillis();
		safe.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		safe.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 800, 0));
		// The drag goes from y 10 to y 800, which is 790 px; dividing by 1.8 gives (int) 438.9 =
		// 438 px of header.
		assertEquals((int) (790 / 1.8f), headerHeight(safe));
		safe.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
		// A refresh is done only when the stored time has changed and the header shows that same
		// time.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !"旧".equals(prefs.getString("安全用药_time", "旧"))
						&& ((TextView) list("药品资讯").findViewById(R.id.xlistview_header_time)).getText().toString()
								.equals(prefs.getString("安全用药_time", ""));
			}
		});
		// Still 3 items plus header and footer, and the header has collapsed again.
		assertEquals(5, safe.getCount());
		assertEquals(0, headerHeight(safe));
	}

	/** 加载更多每次加 15 条，以取到的条数为上限；点击的位置减去头部一行。 */
	@Test
	public void loadMoreAndHeaderOffset() throws Exception {
		open();
		XListView news = list("行业要闻");
		// Position 15 is the last of the first 15 items shown.
		assertEquals("执业药师继续教育新规出台", rowTitle(news, 15));
		news.findViewById(R.id.xlistview_footer_content).performClick();
		// 17 items were fetched, so adding 15 is capped at 17; with header and footer that is 19
		// rows.
		assertEquals(19, news.getCount());
		assertEquals("国家基本药物目录完成调整", rowTitle(news, 17));
		news.findViewById(R.id.xlistview_footer_content).performClick();
		// A second load-more adds nothing once every fetched item is shown.
		assertEquals(19, news.getCount());
		// 三条的列表点“加载更多”仍是三条
		activity.findViewById(R.id.med_news_info).performClick();
		waitCount("医学综合", 5);
		XListView info = list("医学综合");
		info.findViewById(R.id.xlistview_footer_content).performClick();
		// A list with only 3 items stays at 3 plus header and footer.
		assertEquals(5, info.getCount());

		// 第 1 行是第一条新闻，第 17 行是最后一条
		shadowOf(news).performItemClick(1);
		// The tapped position minus the header row gives the item, so position 17 is item 17, the
		// last one.
		assertEquals("药学服务收费试点", shadowOf(activity).getNextStartedActivity().getBundleExtra("data").getString("subject"));
		shadowOf(news).performItemClick(17);
		assertEquals("国家基本药物目录完成调整", shadowOf(activity).getNextStartedActivity().getBundleExtra("data").getString("subject"));
	}

	/** 第一次取数据还没回来就上拉加载更多：不崩溃；数据回来后显示 15 + 15 条，以取到的 17 条为上限 */
	@Test
	public void loadMoreBeforeFirstFetch() throws Exception {
		// 接下连接却先不应答的服务端：第一次取数据一直在路上
		ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final XListView news = new XListView(a);
		// DataOfXList is driven directly against the waiting socket, with no MedNewsActivity
		// involved.
		new DataOfXList(a, "http://127.0.0.1:" + slow.getLocalPort() + "/News", news, "医药动态",
				new Handler()).start();
		long t = SystemClock.uptimeMillis();
		// Dragging from y 800 up to y 10 pulls the list up to load more while no data has arrived
		// yet.
		news.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 800, 0));
		news.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10, 0));
		news.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// No adapter yet: the early load-more neither built one nor crashed.
		assertNull(news.getAdapter());

		// 这时才应答：转交服务端替身的行业要闻
		Socket conn = slow.accept();
		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		// Reads request header lines up to the blank line that ends them.
		while (!in.readLine().isEmpty()) {
			// 读完请求头
		}
		// The reply body is the replacement server's answer for the "行业要闻" type.
		byte[] body = HttpUtil.queryStringForHttpGet("http://news.example:9444/News!getTheNews?type="
				+ URLEncoder.encode("行业要闻", "UTF-8") + "&nid=8000").getBytes("UTF-8");
		OutputStream out = conn.getOutputStream();
		// With HTTP/1.0 and a Content-Length, the client knows where the body ends.
		out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("UTF-8"));
		out.write(body);
		out.flush();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return news.getAdapter() != null;
			}
		});
		conn.close();
		slow.close();
		// The pending load-more is applied once data arrives: 15 + 15 is capped at the 17 fetched
		// items, plus header and footer, giving 19.
		assertEquals(19, news.getCount());
	}

	/** 没有网络：提示并关闭 */
	@Test
	public void noNetworkCloses() {
		// With the network reported off, the screen shows the no-network toast and finishes during
		// setup.
		Screens.network(false);
		activity = Robolectric.buildActivity(MedNewsActivity.class, new Intent()).setup().get();
		assertEquals(activity.getString(R.string.no_network), TestSupport.toast());
		assertTrue(activity.isFinishing());
	}

	private void waitCount(final String type, final int count) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// list(type) stays null until that page holds data, so it is checked before the
				// count.
				return list(type) != null && list(type).getCount() == count;
			}
		});
	}

	/** 取某类新闻的列表页（ViewPager 里子视图的次序不固定） */
	private XListView list(String type) {
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.med_news_viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			XListView l = (XListView) pager.getChildAt(i);
			// A count over 2 means at least one item besides the header and footer, and position 1
			// is the first NewsBean, whose type names the page.
			if (l.getAdapter() != null && l.getCount() > 2 && type.equals(((NewsBean) l.getItemAtPosition(1)).getType())) {
				return l;
			}
		}
		return null;
	}

	/** 排版后头部（第 0 行）的高度 */
	private int headerHeight(XListView l) {
		// Running the pending layout gives the children real heights; the first visible position
		// must be 0 so that child 0 is the header.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, l.getFirstVisiblePosition());
		return l.getChildAt(0).getHeight();
	}

	/** 列表第 position 行显示的标题 */
	private String rowTitle(XListView l, int position) {
		// A new row is built from the adapter, so a title can be read for positions that are off
		// screen.
		View row = l.getAdapter().getView(position, null, l);
		return ((TextView) row.findViewById(R.id.adapter_news_title)).getText().toString();
	}
}
