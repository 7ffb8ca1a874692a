/*
 * Lists saved pharmacist-advice entries by title in the shared medicine-description row, with the
 * second line left blank. The caller's list is held by reference, and rows are recycled via a
 * holder in each view's tag.
 */
package com.zenvito.ys.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvito.ys.data.PharSimpleCollectBean;
import com.zenvito.zhiyeyaoshi.R;

import java.util.List;

/**
 * 收藏的药师建议列表的适配器：只显示标题。
 */
public class PharmacistSimpleCollectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PharSimpleCollectBean> list;

	public PharmacistSimpleCollectAdapter(Context context, List<PharSimpleCollectBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position; the entry's pharId and pharUrl come from getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holderView holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_med_description, null);
			holder = new holderView();
			holder.nameText = (TextView) convertView.findViewById(R.id.med_description_name_adapter);
			holder.producerText = (TextView) convertView.findViewById(R.id.med_description_producer_adapter);
			convertView.setTag(holder);
		} else {
			holder = (holderView) convertView.getTag();
		}

		PharSimpleCollectBean bean = list.get(position);
		holder.nameText.setText(bean.getPharName());
		// Set explicitly to empty so the second text view shows nothing, rather than any text the
		// layout defines for it.
		holder.producerText.setText("");

		return convertView;
	}

	class holderView {
		TextView nameText;
		TextView producerText;
	}
}
