/*
 * Feeds a ListView from the caller's list of directory entries, one text row per entry showing its
 * name. The list is kept by reference, so after the caller changes it, notifyDataSetChanged must
 * be called before the view reflects the change.
 */
package com.zenvito.ys.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvito.ys.data.Directory_Bean;
import com.zenvito.zhiyeyaoshi.R;

import java.util.List;

/**
 * 目录列表的适配器：每行显示一个目录条目的名称。
 */
public class Directory_init_adapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Directory_Bean> list;

	public Directory_init_adapter(Context context, List<Directory_Bean> list) {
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
		// The row id is just the position, so it does not follow an entry if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holderView holder;
		// A new row is inflated only when no recycled view is offered. Its TextView is cached in
		// the tag so that reuse skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_directory_init, null);
			holder = new holderView();
			holder.nameText = (TextView) convertView.findViewById(R.id.list_directory_init_text);
			convertView.setTag(holder);
		} else {
			holder = (holderView) convertView.getTag();
		}
		holder.nameText.setText(list.get(position).getName());
		return convertView;
	}

	class holderView {
		TextView nameText;
	}
}
