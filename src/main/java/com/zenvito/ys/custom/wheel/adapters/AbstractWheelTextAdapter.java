/*
 * Base for text wheel adapters: subclasses supply the item count and getItemText, and getItem
 * builds or reuses a view and puts that text in it. The view comes from itemResourceId, or is a
 * centered TextView with 6 dp vertical padding when that id is 0. The text goes into the child
 * itemTextResourceId, or into the view itself when that id is 0. Registered observers, such as a
 * WheelView, hear of changes only when a subclass calls notifyDataChangedEvent.
 */
package com.zenvito.ys.custom.wheel.adapters;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮适配器：项视图来自布局（没有布局时为一个TextView），其中的文字为getItemText的结果
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** 没有资源 */
	protected static final int NO_RESOURCE = 0;

	protected Context context;
	protected LayoutInflater inflater;
	/** 项布局，0时用TextView */
	protected int itemResourceId;
	/** 项布局中文字控件的id，0时项视图本身就是TextView */
	protected int itemTextResourceId;
	/** 文字大小（sp），0时不改变 */
	private int textSize = 0;

	private List<DataSetObserver> datasetObservers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * 获取项的文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes return null, and WheelView skips null views when drawing.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			if (itemResourceId == NO_RESOURCE) {
				TextView text = new TextView(context);
				text.setGravity(Gravity.CENTER);
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
						context.getResources().getDisplayMetrics());
				text.setPadding(0, padding, 0, padding);
				convertView = text;
			} else {
				// The layout is inflated against the parent for its layout params but is not
				// attached to it.
				convertView = inflater.inflate(itemResourceId, parent, false);
			}
		}
		// The cast requires the chosen view to be a TextView; a layout whose root or text child is
		// another type throws ClassCastException.
		TextView textView = (TextView) (itemTextResourceId == NO_RESOURCE ? convertView
				: convertView.findViewById(itemTextResourceId));
		textView.setText(getItemText(index));
		// Only a size above 0 is applied; otherwise the size from the layout or the default stays.
		if (textSize > 0) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// 空白处不画任何项
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		datasetObservers.remove(observer);
	}

	/**
	 * 数据改变时通知滚轮重画
	 */
	protected void notifyDataChangedEvent() {
		// Each observer's onChanged is called in the order of registration.
		for (DataSetObserver observer : datasetObservers) {
			observer.onChanged();
		}
	}
}
