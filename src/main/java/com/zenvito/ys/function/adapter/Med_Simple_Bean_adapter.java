/*
 * Binds a list of medicine summaries to two-line rows. The first line shows the name, with the
 * nickname in brackets when one is present. The second line shows the producer. Rows are recycled
 * through a holder kept in the view tag, and new rows are inflated with the stored context.
 */
package com.zenvito.ys.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvito.ys.data.MedSimpleInfo_Bean;
import com.zenvito.zhiyeyaoshi.R;

import java.util.List;

public class Med_Simple_Bean_adapter extends BaseAdapter {
	private Context context;
	private List<MedSimpleInfo_Bean> list;

	public Med_Simple_Bean_adapter(Context context, List<MedSimpleInfo_Bean> list) {
		super();
		this.context = context;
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
		
		// With no recycled row, a new one is inflated and its TextViews are cached in the tag so
		// later reuse avoids lookups.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_med_description, null);
			holder = new holderView();
			holder.nameText = (TextView)convertView.findViewById(R.id.med_description_name_adapter);
			holder.producerText = (TextView)convertView.findViewById(R.id.med_description_producer_adapter);
			
			convertView.setTag(holder);
		}else{
			holder = (holderView)convertView.getTag();
		}
		
		MedSimpleInfo_Bean bean = list.get(position);
		// Show the nickname in brackets only when it holds a real value
		if(bean.getmNickName() == null || ("0").equals(bean.getmNickName()) || bean.getmNickName().trim().equals("") 
				|| "null".equals(bean.getmNickName())){
			// Nicknames that are null, blank, "0" or the literal text "null" count as absent, so
			// the bare name is shown. The null test comes first so that trim() never runs on null.
			holder.nameText.setText(bean.getmName());
		}else{
			// With name "X" and nickname "Y" this yields "X(Y)", with no space before the bracket.
			holder.nameText.setText(new StringBuilder().append(bean.getmName())
					.append("(").append(bean.getmNickName()).append(")").toString());
		}
		// The producer is set on every call so a recycled row never keeps the previous item's
		// text.
		holder.producerText.setText(bean.getmProducer());
		
		return convertView;
	}

	class holderView{
		TextView nameText;
		TextView producerText;
	}
}
