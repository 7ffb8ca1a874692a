/*
 * Builds a three-page first-run guide in a ViewPager and closes it from a button on the last page.
 * Pages one and two are full-size images, and page three is an inflated layout. The resume and
 * pause hooks report the page as "start" to MobclickAgent.
 */
package com.zenvito.ys.function.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zenvito.ys.function.adapter.JXPagerAdapter;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：三页图片左右滑动，最后一页的按钮关闭引导，回到首页。
 */
public class StartUIAvtivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		List<View> list = new ArrayList<View>();
		ImageView page1 = new ImageView(this);
		page1.setScaleType(ImageView.ScaleType.FIT_XY);
		page1.setImageResource(R.drawable.start1);
		list.add(page1);
		ImageView page2 = new ImageView(this);
		page2.setScaleType(ImageView.ScaleType.FIT_XY);
		page2.setImageResource(R.drawable.start2);
		list.add(page2);
		// Inflating with a null parent means the root layout_* attributes of layout_start3 are not
		// applied. The pager's own layout params decide the page size.
		list.add(LayoutInflater.from(this).inflate(R.layout.layout_start3, null));

		ViewPager viewPager = (ViewPager) findViewById(R.id.ScrollLayout);
		viewPager.setAdapter(new JXPagerAdapter(list));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This call is paired with onPageEnd("start") in onPause, so each visible stretch of the
		// guide is reported once.
		MobclickAgent.onPageStart("start");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("start");
		MobclickAgent.onPause(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_btn:
			// 引导页由首页打开，关闭后即回到首页
			finish();
			break;
		}
	}
}
