/*
 * Pages through a fixed list of prebuilt views. Each position adds the matching view to the pager
 * and destroyItem detaches it again, so the same View objects are reused rather than recreated.
 */
package com.zenvito.ys.function.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的适配器：每个View为一页。
 */
public class JXPagerAdapter extends PagerAdapter {

	private List<View> list;

	public JXPagerAdapter(List<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = list.get(position);
		// A View can have only one parent, so the removal in destroyItem is what lets the view be
		// added again later.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
