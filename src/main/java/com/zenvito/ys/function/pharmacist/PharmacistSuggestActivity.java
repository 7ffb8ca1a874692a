/*
 * Shows the first level of the pharmacist-suggestion directory. loadInfo shows a progress dialog,
 * then a worker thread fills list from JXDirectorySQLiteDatabase. If the database has nothing, the
 * thread fetches the parsed XML over the network and also stores the full result on the
 * application object. The thread reports back through mHandler with codes 0, 1 or 2. Every code
 * dismisses the dialog, and only code 2 builds the list through addList. onClick handles back, an
 * expanding info panel sized to the screen the first time it opens, and the jump to search.
 */
package com.zenvito.ys.function.pharmacist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvito.ys.custom.ZenvitoDialogShow;
import com.zenvito.ys.custom.expandview.LinearExpandView;
import com.zenvito.ys.data.Directory_Bean;
import com.zenvito.ys.data.Version_Bean;
import com.zenvito.ys.data.parse.ParseXml;
import com.zenvito.ys.db.JXDirectorySQLiteDatabase;
import com.zenvito.ys.function.JXParameter;
import com.zenvito.ys.function.SearchMainActivity;
import com.zenvito.ys.function.ZenvitoYSApplication;
import com.zenvito.ys.function.adapter.Directory_init_adapter;
import com.zenvito.ys.http.ConnectionUtil;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 药师建议一级目录：先读本地数据库，没有时从网络获取。点击条目进入PharmacistSuggest2Activity，
 * 搜索按钮进入药师建议的搜索。
 */
public class PharmacistSuggestActivity extends Activity {
	
	private TextView titleText;
	private TextView expandInfoText;
	private TextView classifyText;
	private LinearExpandView expandView;
	private ListView lv;
	private Dialog progressDialog;
	
	/**
	 * Written by the worker thread and read on the UI thread only after message 2 arrives. Item
	 * positions in the ListView index straight into it.
	 */
	private List<Directory_Bean> list;
	/**
	 * Holds every parsed entry at every level. Only the pid 0 entries are copied into list.
	 */
	private List<Directory_Bean> loaddataList;
	/**
	 * Serves only as the loop variable while the top-level entries are filtered.
	 */
	private Directory_Bean directoryBean;
	
	/**
	 * Set once the expand panel's height has been computed, so the screen measurement runs only on
	 * the first tap.
	 */
	private boolean isMeasure = false;
	/**
	 * Guards the one-time lv.invalidate() on the first expand.
	 */
	private boolean isSure = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_info);
		titleText=(TextView) findViewById(R.id.medical_info_title);
		titleText.setText(R.string.btn_pharmacist_suggest);
		setExpand();
		loadInfo();
	}

	
	 @Override
	protected void onResume() {
		 super.onResume();
		 MobclickAgent.onPageStart("pharmacistSuggest"); //统计页面 
		 MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	protected void onPause() {
		 super.onPause();
		 MobclickAgent.onPageEnd("pharmacistSuggest"); 
		 MobclickAgent.onPause(this);
	}

	private void setExpand(){
		 classifyText=(TextView) findViewById(R.id.medical_info_classify);
		 expandInfoText=(TextView) findViewById(R.id.medical_info_expand_text);
		 expandInfoText.setMovementMethod(new ScrollingMovementMethod());
		 expandInfoText.setText(getString(R.string.pharmacist_first_directory_i));
		 expandView=(LinearExpandView) findViewById(R.id.medical_info_expand);
	 }
	 
	 private void loadInfo() {
			// Shown before the thread starts. Each handler branch dismisses it, so every exit from
			// the thread must send exactly one message.
			progressDialog = ZenvitoDialogShow.showProgressDialog(this, "正在加载");
			ZenvitoYSApplication app=(ZenvitoYSApplication) getApplication();
			// Clears any directory list left on the application object. Only a network load below
			// stores one again.
			if(app.getDirBean()!=null){
				app.setDirBean(null);
			}
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					JXDirectorySQLiteDatabase dirSqliteDatabse = new JXDirectorySQLiteDatabase(PharmacistSuggestActivity.this);
					// The local database is tried first. The network is used only when it returns
					// null or an empty list.
					list = dirSqliteDatabse.selectDirectory(0, "药师建议");
					if (list == null || list.size() == 0) {
						// With no cached data and no connection, message 0 shows a toast and
						// finishes the activity.
						if (!ConnectionUtil.isNetwork(PharmacistSuggestActivity.this)) {
							mHandler.sendEmptyMessage(0);
							if(dirSqliteDatabse != null)
								dirSqliteDatabse.close();
							return;
						}
						String version = dirSqliteDatabse.selectDirectoryClassifyVersion("药师建议");
						// With no stored version, the last entry in the version XML named "药师建议"
						// supplies it. If none matches, the blank value is passed on.
						if(version == null || version.trim().equals("")) {
							List<Version_Bean> versionList = ParseXml.getVersionXmlInfo();
							if(versionList == null || versionList.size() == 0) {
								// An empty or missing version list is treated like a failed fetch:
								// message 1 with a timeout toast, then the activity finishes.
								mHandler.sendEmptyMessage(1);
								if(dirSqliteDatabse != null)
									dirSqliteDatabse.close();
								return;
								
							}
							for (int i = 0; i < versionList.size(); i++) {
								Version_Bean bean = versionList.get(i);
								if("药师建议".equals(bean.getVname())) {
									version =bean.getVno();
								}
							}
						}
						// Only entries with pid 0 are top-level. Children are kept in the full
						// list stored on the application.
						loaddataList = ParseXml.getDirectoryXmlInfo("药师建议",version);
						if(loaddataList == null || loaddataList.size() == 0) {
							mHandler.sendEmptyMessage(1);
							if(dirSqliteDatabse != null)
								dirSqliteDatabse.close();
							return;
						}
						for (int i = 0; i < loaddataList.size(); i++) {
							directoryBean=loaddataList.get(i);
							if(directoryBean.getPid()==0){
								list.add(directoryBean);
							}
						}
						ZenvitoYSApplication app=(ZenvitoYSApplication) getApplication();
						// Any later reader of getDirBean sees the full multi-level list, not just
						// the top level shown here.
						app.setDirBean(loaddataList);
					}
					if(dirSqliteDatabse != null)
						dirSqliteDatabse.close();
					// Reached by both the database path and the network path. Every path that ends
					// here or returns early closes the database.
					mHandler.sendEmptyMessage(2);
				}
			});
			thread.start();
		}
		
		
		/**
		 * Created during field initialisation on the UI thread, so messages run there. 0 means no
		 * network, 1 means no data, and 2 means the list is ready.
		 */
		private Handler mHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0://网络连接不可用
					Toast.makeText(PharmacistSuggestActivity.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
					// The dialog is dismissed before finish() so it is not left attached to a
					// closing window.
					progressDialog.dismiss();
					finish();
					break;
				case 1://没有相关数据
					Toast.makeText(PharmacistSuggestActivity.this, "网络连接超时，未能获取数据！", Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
					finish();
					break;
				case 2:
					progressDialog.dismiss();
					// This runs on the UI thread, so addList can safely touch views using the list
					// the worker filled.
					addList();
					break;

				default:
					break;
				}
			}
			
		};
		
		
		private void addList() {
			lv=(ListView) findViewById(R.id.medical_info_list);
			// Directory_init_adapter draws the rows from the same list object that onItemClick
			// indexes, so row N always maps to list.get(N).
			Directory_init_adapter adapter=new Directory_init_adapter(this,list);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String name=list.get(position).getName();
					// The tapped entry's cid is sent under the key "pid" to the next screen.
					int pid=list.get(position).getCid();
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("name", name);
					bundle.putInt("pid", pid);
					// The name and id are wrapped in a Bundle under the extra "data", so
					// PharmacistSuggest2Activity must read them via getBundleExtra("data").
					intent.putExtra("data", bundle);
					intent.setClass(PharmacistSuggestActivity.this,PharmacistSuggest2Activity.class);
					PharmacistSuggestActivity.this.startActivity(intent);
				}
			});
		}
		

	 public void onClick(View v){
		 switch (v.getId()) {
		case R.id.medical_info_back:
			finish();
			break;
		case R.id.medical_info_explain:
			/**动态获得LinearExpandView的高度*/
			if(!isMeasure){
				int[] position=new int[2];
				classifyText.getLocationOnScreen(position);
				DisplayMetrics metric = new DisplayMetrics();   
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				int height = metric.heightPixels; // 屏幕高度（像素）
				// The panel fills the space from the top of classifyText to the bottom of the
				// screen. For example, a 1920-pixel-high screen with classifyText at y = 300 gives
				// 1620.
				int expandHeight=height-position[1];
				isMeasure=true;
				expandView.setHeight(expandHeight);
			}
			expandView.startExpand();
			// The list is invalidated only on the first expand.
			if(!isSure){
				lv.invalidate();
				isSure=true;
			}
			break;
		case R.id.medical_info_expand_close:
			// The close button calls the same startExpand as the explain button, so both actions
			// go through LinearExpandView's own state.
			expandView.startExpand();
			break;
		case R.id.medical_info_search:
			Intent searchIntent = new Intent(this, SearchMainActivity.class);
			Bundle b = new Bundle();
			// SearchMainActivity receives the search type as the int "type" inside the "data"
			// bundle.
			b.putInt("type", JXParameter.TYPE_SEARCH_PHAR);
			searchIntent.putExtra("data", b);
			startActivity(searchIntent);
			break;

		default:
			break;
		}
	 }
	
}
