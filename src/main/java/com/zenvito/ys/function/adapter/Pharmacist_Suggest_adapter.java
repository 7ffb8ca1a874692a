/*
 * Lists pharmacist-advice files with a trimmed title and the file size beneath it, in the shared
 * medicine-description row. The caller's list is held by reference, and rows are recycled via a
 * holder in each view's tag.
 */
package com.zenvito.ys.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvito.ys.data.Pharmacist_Suggest;
import com.zenvito.zhiyeyaoshi.R;

import java.util.List;

/**
 * 药师建议列表的适配器：标题（去掉末尾四个字符的文件后缀，与打开网页时的标题一致），下方为大小。
 */
public class Pharmacist_Suggest_adapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Pharmacist_Suggest> list;

	public Pharmacist_Suggest_adapter(Context context, List<Pharmacist_Suggest> list) {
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

		Pharmacist_Suggest bean = list.get(position);
		String title = bean.getTitle();
		// Drops the last four characters, so "Guide.pdf" becomes "Guide". A title shorter than
		// four characters throws StringIndexOutOfBoundsException, and a null title throws
		// NullPointerException.
		holder.nameText.setText(title.substring(0, title.length() - 4));
		// The size is shown as stored, with no unit formatting.
		holder.producerText.setText(bean.getSize());

		return convertView;
	}

	class holderView {
		TextView nameText;
		TextView producerText;
	}
}
