/*
 * Shows one level of a doctor-suggestion directory and, when that level has no child entries, the
 * suggestion articles filed under it. On each resume a worker thread collects the child entries of
 * the pid taken from the intent. It uses the application's cached list if that is filled, and the
 * local directory database otherwise. The handler then lists those entries, each tap opening
 * another instance of this activity, or starts a second thread for the articles. Articles come
 * from the local database, or else from the network and are then stored, along with the ids saved
 * for the logged-in user. Workers report only through mhandler messages, which run on the main
 * thread.
 */
package com.zenvito.ys.function.doctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvito.ys.custom.ZenvitoDialogShow;
import com.zenvito.ys.data.Directory_Bean;
import com.zenvito.ys.data.DoctorSuggest_Bean;
import com.zenvito.ys.data.parse.ParseXml;
import com.zenvito.ys.db.JXDataSQLiteDatabase;
import com.zenvito.ys.db.JXDirectorySQLiteDatabase;
import com.zenvito.ys.function.JXParameter;
import com.zenvito.ys.function.ZenvitoYSApplication;
import com.zenvito.ys.function.WebpageActivity;
import com.zenvito.ys.function.adapter.Directory_init_adapter;
import com.zenvito.ys.function.adapter.Doctor_Suggest_adapter;
import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.ys.http.ConnectionUtil;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DoctorSuggest2Activity extends Activity {

	private TextView titleText;
	private ImageView imageSearch;
	private TextView classifyText;
	
	private String title;
	private int pid;
	
	private List<Directory_Bean> list;
	private List<Directory_Bean> allList;
	
	private List<DoctorSuggest_Bean> newList;
	
	private Dialog progressDialog;
	
	private List<Integer> collectList;

	/**
	 * Message codes: 0 means no network, 1 means the network parse returned null, 2 means
	 * directory entries are ready and 3 means articles are ready. Codes 0 and 1 close the screen.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 0:
				Toast.makeText(DoctorSuggest2Activity.this, "无可用网络!",
						Toast.LENGTH_SHORT).show();
				// progressDialog is assigned in intoMedicineInfo before the thread that sends 0 or
				// 1 starts, so it is set by the time this runs.
				progressDialog.dismiss();
				finish();
				break;
			case 1:
				Toast.makeText(DoctorSuggest2Activity.this,
						"网络连接超时，未能获取数据！", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				finish();
				break;
			case 2:
				addlist();
				break;
			case 3:
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				addNewlist();
				break;
			
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_info2);

		getView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including a return from a child screen, so the entries are
		// reloaded each time.
		loadInfo();
		
		MobclickAgent.onPageStart("doctorSuggest2");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("doctorSuggest2");
		MobclickAgent.onPause(this);
	}

	private void loadInfo() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				ZenvitoYSApplication app = (ZenvitoYSApplication) getApplication();
				allList = app.getDirBean();
				// The database is read only when the application cache is null or empty. Otherwise
				// the cache is filtered in memory.
				if(allList == null || allList.size() == 0){
					JXDirectorySQLiteDatabase dirSqliteDatabase = new JXDirectorySQLiteDatabase(
							DoctorSuggest2Activity.this);
					list = dirSqliteDatabase.selectDirectory(pid, "医师建议");
					if (dirSqliteDatabase != null) {
						dirSqliteDatabase.close();
					}
				}else{
					list = new ArrayList<Directory_Bean>();
					for(int i=0;i<allList.size();i++){
						Directory_Bean directoryBean = allList.get(i);
						// Keeps entries whose parent id equals this screen's pid, in cache order.
						// For pid 5, only the entries with pid 5 remain.
						if(directoryBean.getPid() == pid){
							list.add(directoryBean);
						}
					}
				}
				// list is fully assigned before this message, so addlist on the main thread sees
				// the finished list.
				mhandler.sendEmptyMessage(2);
			}
		});
		thread.start();

	}

	private void intoMedicineInfo() {
		// The dialog is shown on the main thread before the work starts and is closed by the
		// message the thread sends.
		progressDialog = ZenvitoDialogShow.showProgressDialog(this, "正在加载");
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				if (list.size() == 0) {
					JXDataSQLiteDatabase dataSqliteDatabase = new JXDataSQLiteDatabase(
							DoctorSuggest2Activity.this);
					// Stored rows are tried first, and the network is used only when none exist
					// for this pid.
					newList = dataSqliteDatabase.selectDoctorSuggestById(pid);
					if(newList == null || newList.size() == 0){
						 // Without a network the screen closes through message 0. The database is
						 // closed first because the thread ends here.
						 if (!ConnectionUtil.isNetwork(DoctorSuggest2Activity.this)) {
							 mhandler.sendEmptyMessage(0);
							 if (dataSqliteDatabase != null) {
								 dataSqliteDatabase.close();
							 }
							 return;
						 }
						 // A null result counts as a failed download. An empty list is stored and
						 // later triggers the toast in addNewlist.
						 newList = ParseXml.getDoctorXmlInfo(pid);
	
						if (null == newList) {
							mhandler.sendEmptyMessage(1);
							if (dataSqliteDatabase != null) {
								dataSqliteDatabase.close();
							}
							return;
						}
						// The downloaded articles are stored under pid so the next visit reads
						// them from the database.
						dataSqliteDatabase.insertDoctorSuggest(newList, pid);
					}
					// userId falls back to empty when no login is stored. The ids read here mark
					// articles as collected when they are opened.
					String userId = getSharedPreferences("loginInfo", MODE_PRIVATE).getString("userId", "");
					collectList = dataSqliteDatabase.selectIdByUseridAndType(2, userId);
					
					if (dataSqliteDatabase != null) {
						dataSqliteDatabase.close();
					}
					
				}
				// Sent once the work is done, after newList and collectList are set.
				mhandler.sendEmptyMessage(3);
			}
		});
		t.start();
	}

	private void getView() {
		titleText = (TextView) findViewById(R.id.medical_info2_title);
		title = getString(R.string.btn_doctor_suggest);
		titleText.setText(title);
		imageSearch = (ImageView) findViewById(R.id.medical_info2_search);
		imageSearch.setVisibility(View.GONE);
		classifyText = (TextView) findViewById(R.id.medical_info2_classify);
		// The intent must carry a "data" bundle holding "name" and "pid".
		Bundle bundle = this.getIntent().getBundleExtra("data");
		classifyText.setText(bundle.getString("name"));
		// pid is set here in onCreate, before onResume starts the worker that reads it.
		pid = bundle.getInt("pid");
	}

	private void addlist() {
		// An empty child list means this node has no sub-entries, so its articles are loaded
		// instead.
		if (list.size() == 0) {
			intoMedicineInfo();
		} else {
			ListView lv = (ListView) findViewById(R.id.medical_info2_list);
			Directory_init_adapter adapter = new Directory_init_adapter(this,
					list);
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
					intent.setClass(DoctorSuggest2Activity.this,
							DoctorSuggest2Activity.class);
					startActivity(intent);
				}
			});
		}
	}

	private void addNewlist() {
		// When the stored and downloaded results are both empty, a toast is shown and the screen
		// closes.
		if (newList.size() == 0) {
			Toast.makeText(DoctorSuggest2Activity.this, "我们正在努力收集，请你持续关注！", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			ListView lv = (ListView) findViewById(R.id.medical_info2_list);
			Doctor_Suggest_adapter adapter = new Doctor_Suggest_adapter(this,newList);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent(DoctorSuggest2Activity.this,WebpageActivity.class);
							DoctorSuggest_Bean bean = newList.get(position);
							Bundle b = new Bundle();
							b.putInt("type", JXParameter.URL_TYPE_DOCTOR_SUGGEST);
							b.putString("title", title);
							b.putString("contentUrl",bean.getContentUrl());
							b.putString("subject", bean.getTitle());
							// The web screen gets empty content and image values, and the page is
							// identified by contentUrl and id.
							b.putString("content","");
							b.putString("imageUrl", "");
							// collect is 2 when the article's cid is among the user's stored ids,
							// and 1 otherwise.
							if(collectList.contains(bean.getCid())){
								b.putInt("collect",2);
							}else{
								b.putInt("collect", 1);
							}
							b.putInt("id", bean.getCid());
							intent.putExtra("data", b);
							startActivity(intent);
						}
			});
		}
	}

	/**
	 * Back closes this screen. Home opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which
	 * finishes the activities above an instance already in the task.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.medical_info2_back:
			finish();
			break;
		case R.id.medical_info2_home:
			Intent mainIntent = new Intent(this, MainActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
			break;
		default:
			break;
		}
	}
}
