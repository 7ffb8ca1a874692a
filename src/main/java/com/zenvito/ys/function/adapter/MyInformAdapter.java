/*
 * Fills rows of a message list from adapter_myinform, each with a title, a time text and a marker
 * image. The marker is hidden or shown according to the item's read flag. Rows are recycled
 * through a holder stored in the view tag.
 */
package com.zenvito.ys.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvito.ys.data.MyInformBean;
import com.zenvito.zhiyeyaoshi.R;

import java.util.List;

public class MyInformAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<MyInformBean> list;
	
	public MyInformAdapter(Context context,List<MyInformBean> list){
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
		classHolder holder;
		// The holder is created only when a row is first inflated. A recycled row brings its
		// cached views back through getTag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.adapter_myinform, null);
			holder = new classHolder();
			holder.titleTv = (TextView)convertView.findViewById(R.id.adapter_myinform_text_title);
			holder.dataTv = (TextView)convertView.findViewById(R.id.adapter_myinform_text_time);
			holder.iv = (ImageView)convertView.findViewById(R.id.adapter_myinform_image_hint);
			
			
			convertView.setTag(holder);
		}else{
			holder = (classHolder)convertView.getTag();
		}
		// Only the exact flag "r_yes" hides the marker, and any other value shows it. The flag
		// must not be null, because equals is called on it. Both branches set visibility because a
		// recycled row keeps its previous item's state. INVISIBLE still reserves the marker's
		// space, so the row layout does not shift.
		if(list.get(position).getReadFlag().equals("r_yes")){
			holder.iv.setVisibility(View.INVISIBLE);
		}else{
			holder.iv.setVisibility(View.VISIBLE);
		}
		
		
		holder.titleTv.setText(list.get(position).getTitle());
		
		// The time string is shown exactly as the item holds it, with no formatting.
		holder.dataTv.setText(list.get(position).getDatetime());
		
		return convertView;
	}
	class classHolder{
		TextView titleTv;
		TextView dataTv;
		
		ImageView iv;
	}
}
