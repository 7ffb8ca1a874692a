/*
 * Binds a list of collected medicine entries to rows built from the adapter_med_description
 * layout, each row showing a name and a producer. getView reuses recycled rows through a holder
 * kept in the view tag. The list reference given to the constructor is stored as is and read on
 * every call.
 */
package com.zenvito.ys.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvito.ys.data.MedSimpleCollectBean;
import com.zenvito.zhiyeyaoshi.R;

import java.util.List;

public class MedSimpleCollectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MedSimpleCollectBean> list;
	
	public MedSimpleCollectAdapter(Context context,List<MedSimpleCollectBean> list){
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
		// The row position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		holderView holder;
		// A null convertView means no recycled row is available, so one is inflated and its two
		// TextViews are cached in a holder set as the view's tag. Later reuses then skip
		// findViewById.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.adapter_med_description, null);
			holder = new holderView();
			holder.nameText = (TextView)convertView.findViewById(R.id.med_description_name_adapter);
			holder.producerText = (TextView)convertView.findViewById(R.id.med_description_producer_adapter);
			
			convertView.setTag(holder);
		}else{
			holder = (holderView)convertView.getTag();
		}
		
		// Both fields are rewritten on every call because a recycled row still shows the text of
		// the item it held before.
		MedSimpleCollectBean bean = list.get(position);
		holder.nameText.setText(bean.getMedName());
		holder.producerText.setText(bean.getMedProducer());
		
		
		return convertView;
	}

	class holderView{
		TextView nameText;
		TextView producerText;
	}
	
}
