/*
 * Shows one level of the drug-specification directory for the parent id passed in the "data"
 * bundle. On each resume a worker thread collects the child categories, either by filtering the
 * directory list cached in the application or by querying the local directory database, and then
 * posts message 2 to the handler. If the level has children they are listed, and a tap opens this
 * same screen one level down. If it has none, a second worker loads that category's medicines from
 * the local database, falls back to the server and stores what it fetches, then posts message 3 so
 * the medicine list is shown. The list fields are written on worker threads and read only after
 * the matching message reaches the main thread.
 */
package com.zenvito.ys.function.meddescription;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvito.ys.custom.ZenvitoDialogShow;
import com.zenvito.ys.data.Directory_Bean;
import com.zenvito.ys.data.MedSimpleInfo_Bean;
import com.zenvito.ys.data.parse.ParseXml;
import com.zenvito.ys.db.JXDataSQLiteDatabase;
import com.zenvito.ys.db.JXDirectorySQLiteDatabase;
import com.zenvito.ys.function.JXParameter;
import com.zenvito.ys.function.ZenvitoYSApplication;
import com.zenvito.ys.function.SearchMainActivity;
import com.zenvito.ys.function.adapter.Directory_init_adapter;
import com.zenvito.ys.function.adapter.Med_Simple_Bean_adapter;
import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.ys.http.ConnectionUtil;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MedDescription2Activity extends Activity{
	/**
	 * Full directory cached by the application; when it is empty, this level is read from the
	 * database instead.
	 */
	private List<Directory_Bean> allList;
	private List<Directory_Bean> list;
	/**
	 * Medicines of a leaf category, set only by intoMedicineInfo.
	 */
	private List<MedSimpleInfo_Bean> newList;
	/**
	 * Parent id of the level shown; used as the directory pid and, for a leaf, as the medicine
	 * category id.
	 */
	private int pid;
	private String title;
	/**
	 * Ids of medicines the logged-in user has collected, checked when a medicine is opened.
	 */
	private List<Integer> collectList;
	private Dialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_info2);
		getView();
	}
	/**
	 * Reloads on every resume, so returning from a child screen rebuilds the list, and a leaf
	 * level shows the progress dialog and queries again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadInfo();
		MobclickAgent.onPageStart("meddescription2");  //统计页面
		MobclickAgent.onResume(this);
	}
    @Override
    protected void onPause() {
    	super.onPause();
        MobclickAgent.onPageEnd("meddescription2");
        MobclickAgent.onPause(this);
    }
    private void getView(){
    	TextView titleText = (TextView) findViewById(R.id.medical_info2_title);
    	title = getString(R.string.btn_drug_specification);
    	titleText.setText(title);
    	TextView classifyText = (TextView) findViewById(R.id.medical_info2_classify);
    	// The bundle must carry "name" and "pid"; both this screen's list taps and the top-level
    	// screen build it that way.
    	Bundle bundle = getIntent().getBundleExtra("data");
    	classifyText.setText(bundle.getString("name"));
    	pid = bundle.getInt("pid");
    }
    private void loadInfo(){
    	Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				ZenvitoYSApplication application = (ZenvitoYSApplication) getApplication();
				allList = application.getDirBean();
				// The top-level screen clears this cache and refills it only after a server
				// download, so after a database hit the children are read from the database too.
				if(allList == null || allList.size() == 0){
					JXDirectorySQLiteDatabase dirSqliteDatabase = new JXDirectorySQLiteDatabase(MedDescription2Activity.this);
					list = dirSqliteDatabase.selectDirectory(pid, "药品目录");
					if(dirSqliteDatabase != null){
						dirSqliteDatabase.close();
					}	
				}else{
					list = new ArrayList<Directory_Bean>();
					// Keeps the entries whose pid equals this level's id, in their cached order.
					for(int i = 0;i<allList.size();i++){
						Directory_Bean directoryBean = allList.get(i);
						if(directoryBean.getPid() == pid){
							list.add(directoryBean);
						}
					}
				}
				// Message 2 hands control to addlist on the main thread.
				mhandler.sendEmptyMessage(2);
			}
		});
    	thread.start();
    }
    private void intoMedicineInfo(){
		// The dialog is created on the main thread before the worker starts; messages 0, 1 and 3
		// dismiss it.
		progressDialog = ZenvitoDialogShow.showProgressDialog(this, "正在加载");
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				if(list.size() == 0){//进入药品列表
					JXDataSQLiteDatabase dataSqliteDatabase = new JXDataSQLiteDatabase(MedDescription2Activity.this);
					newList = dataSqliteDatabase.selectMedInfoByCid(pid);
					// Only an empty local result triggers the network path; any stored rows are
					// used as they are.
					if(newList == null || newList.size() == 0){
						if(!ConnectionUtil.isNetwork(MedDescription2Activity.this)){
							mhandler.sendEmptyMessage(0);
							if(dataSqliteDatabase != null){
								dataSqliteDatabase.close();
							}
							return;
						}
						//从服务器获取数据
						String path = ParseXml.getMedDescriptionURL(pid);
						// A null result means the download failed and sends message 1; an empty
						// list is stored and later reported as nothing collected yet.
						newList = ParseXml.getMedDescripationXmlInfo(path);
						if(newList == null){
							mhandler.sendEmptyMessage(1);
							if(dataSqliteDatabase != null){
								dataSqliteDatabase.close();
							}
							return;
						}else{
							//将值存入本地数据库
							dataSqliteDatabase.insertMedInfo(newList, pid, true);
						}
					}
					SharedPreferences share = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
					String userId = share.getString("userId", "");
					// Collected ids are read while the database is still open, so they are ready
					// before message 3 is sent.
					collectList = dataSqliteDatabase.selectIdByUseridAndType(1, userId);
					if(dataSqliteDatabase != null){
						dataSqliteDatabase.close();
					}	
				}
				mhandler.sendEmptyMessage(3);
			}
		});
		t.start();
    }
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 (no network) and 1 (failed download) both close the screen, 2 means
			// the directory is ready, and 3 means the medicines are ready.
			switch (msg.what) {
			case 0:
				Toast.makeText(MedDescription2Activity.this, "无可用网络!", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				finish();
				break;
			case 1:
				Toast.makeText(MedDescription2Activity.this, "网络连接超时，未能获取数据！", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				finish();
				break;
			case 2:
				addlist();
				break;
			case 3:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				addNewlist();
				break;
			default:
				break;
			}
			
		}
    };
    private void addlist(){
    	// No child categories means this level is a leaf, so its medicines are loaded instead.
    	if(list.size() == 0){
    		intoMedicineInfo();
		}else{
			ListView lv = (ListView) findViewById(R.id.medical_info2_list);
	    	Directory_init_adapter adapter = new Directory_init_adapter(this, list);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String name = list.get(position).getName();
					// The child's cid becomes the next screen's pid, so each tap descends one
					// level.
					int pid = list.get(position).getCid();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("name", name);
					bundle.putInt("pid", pid);
					intent.putExtra("data", bundle);
					intent.setClass(MedDescription2Activity.this, MedDescription2Activity.class);
					startActivity(intent);
				}
			});
		}
    }
    private void addNewlist(){
		// An empty medicine list shows a notice and closes the screen instead of leaving an empty
		// list.
		if(newList.size() == 0){
			Toast.makeText(this, "我们正在努力收集，请你持续关注！", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			ListView lv = (ListView) findViewById(R.id.medical_info2_list);
			Med_Simple_Bean_adapter adapter = new Med_Simple_Bean_adapter(this, newList);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
					MedSimpleInfo_Bean bean = newList.get(position);
					String name;
					String nickName = bean.getmNickName();
					// A non-blank nickname is appended in parentheses: name "A" with nickname "B"
					// gives "A(B)". A null or whitespace-only nickname leaves the plain name.
					if(nickName != null && !nickName.trim().equals("")){
						name = new StringBuilder().append(bean.getmName()).
								append("(").append(bean.getmNickName()).append(")").toString();
					}else{
						name = bean.getmName();
					}
					Intent intent = new Intent(MedDescription2Activity.this,MedSpecificActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("name", name);
					bundle.putString("mid",new StringBuilder().append(bean.getMid()).toString());
					// Collect flag 2 marks a medicine already in the user's collection, and 1
					// marks one that is not.
					if (collectList.contains(bean.getMid())) {
						bundle.putInt("collect", 2);
					}else {
						bundle.putInt("collect", 1);
					}
					bundle.putString("producer", bean.getmProducer());
					intent.putExtra("data", bundle);
					startActivity(intent);
				}
			});
		}
	}
	/**
	 * Handles the header buttons; home uses FLAG_ACTIVITY_CLEAR_TOP, so if MainActivity is already
	 * in the task, the activities above it are cleared.
	 */
	public void onClick(View v){
		switch(v.getId()){
		case R.id.medical_info2_back:
			finish();
			break;
		case R.id.medical_info2_home:
			Intent mainIntent = new Intent(this, MainActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
			break;
		case R.id.medical_info2_search:
			Intent searchIntent = new Intent(this, SearchMainActivity.class);
			Bundle b = new Bundle();
			b.putInt("type", JXParameter.TYPE_SEARCH_MED);
			searchIntent.putExtra("data", b);
			startActivity(searchIntent);
			break;
		}
	}
}
