/*
 * Shows a list of type and content text pairs, one per row, using the adapter_simple_med_info
 * layout. Rows are recycled through a holder kept in the view tag. The list reference passed to
 * the constructor is read directly on each call.
 */
package com.zenvito.ys.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvito.ys.data.SimpleMedInfo;
import com.zenvito.zhiyeyaoshi.R;

import java.util.List;

public class SimpleMedInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SimpleMedInfo> list;
	
	public SimpleMedInfoAdapter(Context context,List<SimpleMedInfo> list){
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
		// The position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holderView holder;
		// The two TextViews are inflated and cached only for a new row. A recycled row brings its
		// holder back through getTag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.adapter_simple_med_info, null);
			
			holder = new holderView();
			holder.typeText = (TextView)convertView.findViewById(R.id.adapter_simple_med_info_type);
			holder.contentText = (TextView)convertView.findViewById(R.id.adapter_simple_med_info_content);
			
			convertView.setTag(holder);
		}else{
			holder = (holderView)convertView.getTag();
		}
		
		// Both texts are set on every call so recycled rows never keep stale text.
		SimpleMedInfo bean = list.get(position);
		holder.typeText.setText(bean.getType());
		holder.contentText.setText(bean.getContent());
		
		return convertView;
	}

	class holderView{
		TextView typeText;
		TextView contentText;
	}
}
