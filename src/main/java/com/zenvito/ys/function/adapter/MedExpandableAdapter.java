/*
 * Backs an ExpandableListView in which groupList gives the section titles and childList, at the
 * same index, the lines under each section. Group rows swap between an open and a closed icon to
 * match their expanded state. Child rows show their text plus a hint icon that posts an empty
 * message with what 4 to the caller's Handler, which decides what to show. Rows are recycled
 * through holders stored in each view's tag.
 */
package com.zenvito.ys.function.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvito.zhiyeyaoshi.R;

import java.util.List;

/**
 * 药品详情的分组列表适配器：分组为标题和展开/收起图标，子项为说明文字和提示图标。
 * 点击提示图标向handler发送消息4（显示或隐藏提示面板）。
 */
public class MedExpandableAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List<String> groupList;
	/**
	 * Must have one array per group, in groupList order; if it is shorter, childList.get throws
	 * when a later group is counted or expanded.
	 */
	private List<String[]> childList;
	private Handler handler;

	public MedExpandableAdapter(Context context, List<String> groupList,
			List<String[]> childList, Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.groupList = groupList;
		this.childList = childList;
		this.handler = handler;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition)[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		groupHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expandable_adapter_type, null);
			holder = new groupHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.expandable_adapter_text);
			holder.stateImage = (ImageView) convertView.findViewById(R.id.expandable_adapter_img);
			convertView.setTag(holder);
		} else {
			holder = (groupHolder) convertView.getTag();
		}
		holder.titleText.setText(groupList.get(groupPosition));
		// The icon is set on every bind in both branches, so a recycled row never keeps the icon
		// from its previous group.
		if (isExpanded) {
			holder.stateImage.setImageResource(R.drawable.expandable_open);
		} else {
			holder.stateImage.setImageResource(R.drawable.expandable_close);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		childHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expandable_adapter_content, null);
			holder = new childHolder();
			holder.contentText = (TextView) convertView.findViewById(R.id.expandable_adapter_content_text);
			holder.explainImage = (ImageView) convertView.findViewById(R.id.expandable_adapter_content_image);
			// The listener is attached only once, when the row is inflated. It needs no position
			// because message 4 carries none, so recycled rows keep working.
			holder.explainImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(4);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (childHolder) convertView.getTag();
		}
		holder.contentText.setText(childList.get(groupPosition)[childPosition]);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so only the hint icon reacts to taps.
		return false;
	}

	class groupHolder {
		TextView titleText;
		ImageView stateImage;
	}

	class childHolder {
		TextView contentText;
		ImageView explainImage;
	}
}
