/*
 * Lists the logged-in user's messages from the local database. Tapping a message marks it read and
 * opens its URL in MyInformWebActivity; a long press offers a dialog that deletes it. One database
 * helper is opened in onCreate, shared by onResume and both list listeners, and closed in
 * onDestroy. onResume reloads the list each time, so changes made while the user was away appear
 * on return. An empty list hides the ListView and shows a placeholder layout.
 */
package com.zenvito.ys.function.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenvito.ys.custom.ZenvitoDialogShow;
import com.zenvito.ys.data.MyInformBean;
import com.zenvito.ys.db.JXDataSQLiteDatabase;
import com.zenvito.ys.function.adapter.MyInformAdapter;
import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 类描述：我的消息
 */
public class MyInformActivity extends Activity {

	private static final String tag = "MyInformActivity";
	private LinearLayout layoutInform;
	private ListView listView;
	private List<MyInformBean> list = null;
	private MyInformAdapter adapter;
	/**
	 * Opened in onCreate and closed in onDestroy, so it is usable for the activity's whole
	 * lifetime.
	 */
	private JXDataSQLiteDatabase jxsql;
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinform);
		jxsql = new JXDataSQLiteDatabase(this);
		getView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("myInform"); // 统计页面
		MobclickAgent.onResume(this);
		// The result is read with size() straight away, so this query must return a non-null list.
		list = jxsql.selectInformByDeleteflag(userId);
		if (list.size() > 0) {
			adapter = new MyInformAdapter(this, list);
			listView.setAdapter(adapter);
		} else {
			listView.setVisibility(View.GONE);
			layoutInform.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("myInform"); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(jxsql != null){
			jxsql.close();
		}
	}

	private void getView(){
		userId = getSharedPreferences("loginInfo", MODE_PRIVATE).getString("userId", "");
		layoutInform = (LinearLayout) findViewById(R.id.myinform_noinform);
		listView = (ListView) findViewById(R.id.myinform_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter holds this same list, so list positions and row positions stay
				// aligned after removals.
				MyInformBean bean = list.get(position);
				// The message is marked read before the web page opens.
				jxsql.updateInformRead(bean.getTid(), userId);
				Intent intent = new Intent(MyInformActivity.this, MyInformWebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", bean.getUrl());
				intent.putExtra("data", bundle);
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// The delete runs inside the Runnable passed to the dialog; position is final so
				// the Runnable can capture it.
				ZenvitoDialogShow.showSelectableDialog(MyInformActivity.this, getString(R.string.is_delete), getString(R.string.btn_cancel), new Runnable() {
					@Override
					public void run() {
						// The database row is updated first, then the in-memory list is trimmed.
						// Because the adapter shares the list, notifyDataSetChanged is enough to
						// refresh it.
						jxsql.updateInform(list.get(position).getTid(), userId);
						list.remove(position);
						if (list.size() > 0) {
							adapter.notifyDataSetChanged();
						} else {
							listView.setVisibility(View.GONE);
							layoutInform.setVisibility(View.VISIBLE);
						}
					}
				});
				// Returning true consumes the long press so the item click listener does not fire
				// as well.
				return true;
			}
		});
		
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myinform_back:
			finish();
			break;
		case R.id.myinform_home:
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}
	
}
