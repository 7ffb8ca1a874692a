/*
 * Wheel adapter over a fixed array that uses plain TextView items; each item's text is its
 * toString, so a null element throws when drawn.
 */
package com.zenvito.ys.custom.wheel.adapters;

import android.content.Context;

/**
 * 显示数组各项的滚轮适配器
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T items[];

	public ArrayWheelAdapter(Context context, T items[]) {
		super(context, NO_RESOURCE, NO_RESOURCE);
		this.items = items;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index].toString();
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
