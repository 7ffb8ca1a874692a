/*
 * Lists downloaded leaflet files from the caller's list, showing the drug name on the first line
 * and the producer on the second line of the shared medicine-description row. Rows are recycled
 * through a holder in each view's tag, and the list is read live on every bind.
 */
package com.zenvito.ys.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvito.ys.data.MyDownloadBean;
import com.zenvito.zhiyeyaoshi.R;

import java.util.List;

/**
 * 已下载说明书列表的适配器：药品名称和生产厂家。
 */
public class MyDownloadFileAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MyDownloadBean> list;

	public MyDownloadFileAdapter(Context context, List<MyDownloadBean> list) {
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
		// The position doubles as the id, so the file path or medId must be read from getItem
		// rather than from the id.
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

		MyDownloadBean bean = list.get(position);
		holder.nameText.setText(bean.getName());
		// A null producer leaves the second line empty, because TextView shows nothing for
		// setText(null).
		holder.producerText.setText(bean.getProducer());

		return convertView;
	}

	class holderView {
		TextView nameText;
		TextView producerText;
	}
}
