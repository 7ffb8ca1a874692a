/*
 * Shows one level of the pharmacist-suggestion category tree for the pid passed in the launching
 * intent. On each resume a worker thread collects the child categories with that pid, either from
 * the application's cached directory list or, when that list is empty, from the directory
 * database, then posts message 2. If there are children they are listed, and tapping one opens
 * another instance of this activity one level deeper. If there are none, intoMedicineInfo loads
 * the suggestion entries from the local database, or from the network, and posts message 3 to list
 * them; tapping an entry opens WebpageActivity. Messages 0 and 1 report no network or a failed
 * download and close the activity.
 */
package com.zenvito.ys.function.pharmacist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.zenvito.ys.data.Pharmacist_Suggest;
import com.zenvito.ys.data.parse.ParseXml;
import com.zenvito.ys.db.JXDataSQLiteDatabase;
import com.zenvito.ys.db.JXDirectorySQLiteDatabase;
import com.zenvito.ys.function.JXParameter;
import com.zenvito.ys.function.ZenvitoYSApplication;
import com.zenvito.ys.function.SearchMainActivity;
import com.zenvito.ys.function.WebpageActivity;
import com.zenvito.ys.function.adapter.Directory_init_adapter;
import com.zenvito.ys.function.adapter.Pharmacist_Suggest_adapter;
import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.ys.http.ConnectionUtil;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PharmacistSuggest2Activity extends Activity {
	/**
	 * Parent category id read from the intent; children and entries are both looked up by it.
	 */
	private int pid;
	private String title;
	private TextView classifyText;
	private TextView titleText;
	private Dialog progressDialog;
	private List<Directory_Bean> list;
	private List<Pharmacist_Suggest> newList;
	private List<Directory_Bean> allList;
	/**
	 * Ids of the entries the current user has collected under type 3; they set the "collect" flag
	 * passed to WebpageActivity.
	 */
	private List<Integer> collectList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_info2);
		getView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume repeats the lookup every time the activity comes back to the
		// foreground.
		loadInfo();
		MobclickAgent.onPageStart("pharmacist2");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("pharmacist2");
		MobclickAgent.onPause(this);
	}

	private void getView() {
		titleText = (TextView) findViewById(R.id.medical_info2_title);
		title = getString(R.string.btn_pharmacist_suggest);
		titleText.setText(title);

		classifyText = (TextView) findViewById(R.id.medical_info2_classify);
		Intent intent = getIntent();
		// Expects the launching intent to carry a bundle under "data" holding "name" and "pid", as
		// addlist supplies when it drills down.
		Bundle b = intent.getBundleExtra("data");
		String classify = b.getString("name");
		classifyText.setText(classify);

		pid = b.getInt("pid");
	}

	private void loadInfo() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				ZenvitoYSApplication jxapp = (ZenvitoYSApplication) getApplication();
				allList = jxapp.getDirBean();

				// An empty or missing cache falls back to querying the database by pid and the
				// suggestion category label.
				if (allList == null || allList.size() == 0) {
					JXDirectorySQLiteDatabase dirDB = new JXDirectorySQLiteDatabase(PharmacistSuggest2Activity.this);
					list = dirDB.selectDirectory(pid, "药师建议");
					if (dirDB != null) {
						dirDB.close();
					}
				} else {
					list = new ArrayList<Directory_Bean>();
					for (int i = 0; i < allList.size(); i++) {
						Directory_Bean bean = allList.get(i);
						if (bean.getPid() == pid) {
							list.add(bean);
						}
					}
				}
				// The views are built on the UI thread through the handler, because this worker
				// thread must not touch them.
				mhandler.sendEmptyMessage(2);
			}
		});
		t.start();
	}

	private void intoMedicineInfo() {
		// Shown on the UI thread before the worker starts; messages 0, 1 and 3 dismiss it.
		progressDialog = ZenvitoDialogShow.showProgressDialog(PharmacistSuggest2Activity.this, "正在加载");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (list.size() == 0) {
					JXDataSQLiteDatabase db = new JXDataSQLiteDatabase(PharmacistSuggest2Activity.this);

					// Local records are tried first, and the network is used only when none exist
					// for this pid.
					newList = db.selectPharmacistSuggestById(pid);
					// 判断该条分类下是否已经有记录了
					if (newList == null || newList.size() == 0) {
						// 本地无记录，需从网络获取
						if (!ConnectionUtil.isNetwork(PharmacistSuggest2Activity.this)) {
							mhandler.sendEmptyMessage(0);
							if (db != null) {
								db.close();
							}
							return;
						} else {
							newList = ParseXml.getPharmacistXmlInfo(pid);
							if (newList == null) {
								mhandler.sendEmptyMessage(1);
								if (db != null) {
									db.close();
								}
								return;
							}
							// Downloaded entries are stored under pid, so later visits read them
							// locally.
							db.insertPharmacistSuggest(newList, pid);
						}
					}

					SharedPreferences sharedPreferences = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
					// An empty userId is used when no login has been saved.
					String userId = sharedPreferences.getString("userId", "");
					collectList = db.selectIdByUseridAndType(3, userId);

					if (db != null) {
						db.close();
					}
				}

				mhandler.sendEmptyMessage(3);
			}
		});
		thread.start();
	}

	private void addlist() {
		if (list.size() == 0) {
			intoMedicineInfo();
		} else {
			ListView lv = (ListView) findViewById(R.id.medical_info2_list);
			Directory_init_adapter adapter = new Directory_init_adapter(this, list);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The child's cid becomes the pid of the next activity, so each tap descends
					// one level.
					String name = list.get(arg2).getName();
					int pid = list.get(arg2).getCid();
					Intent intent = new Intent();
					Bundle b = new Bundle();
					b.putString("name", name);
					b.putInt("pid", pid);
					intent.putExtra("data", b);
					intent.setClass(PharmacistSuggest2Activity.this, PharmacistSuggest2Activity.class);
					startActivity(intent);
				}
			});
		}
	}

	private void addNewlist() {
		// An empty leaf category shows a "still collecting" toast and closes the activity.
		if (newList.size() == 0) {
			Toast.makeText(PharmacistSuggest2Activity.this, "我们正在努力收集，请你持续关注！", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			ListView lv = (ListView) findViewById(R.id.medical_info2_list);
			Pharmacist_Suggest_adapter adapter = new Pharmacist_Suggest_adapter(PharmacistSuggest2Activity.this, newList);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Intent intent = new Intent(PharmacistSuggest2Activity.this, WebpageActivity.class);
					Pharmacist_Suggest pSuggest = newList.get(arg2);

					Bundle b = new Bundle();
					b.putInt("type", JXParameter.URL_TYPE_PHARMACIST_SUGGEST);
					b.putString("title", title);
					b.putString("contentUrl", pSuggest.getContentUrl());
					// The subject is title with its last four characters dropped.
					String subject = pSuggest.getTitle().substring(0, pSuggest.getTitle().length() - 4);
					b.putString("subject", subject);
					b.putString("content", "");
					b.putString("imageUrl", "");
					// 2 marks an entry the user has already collected, and 1 marks one they have
					// not.
					if (collectList.contains(pSuggest.getDeid())) {
						b.putInt("collect", 2);
					} else {
						b.putInt("collect", 1);
					}
					b.putInt("id", pSuggest.getDeid());
					intent.putExtra("data", b);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Message codes: 0 means no network, 1 means the download failed, 2 means the child list is
	 * ready, and 3 means the entries are ready.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(PharmacistSuggest2Activity.this, "无可用网络!", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				finish();
				break;
			case 1:
				Toast.makeText(PharmacistSuggest2Activity.this, "网络连接超时，未能获取数据！", Toast.LENGTH_SHORT).show();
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
			}
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.medical_info2_back:
			finish();
			break;
		case R.id.medical_info2_home:
			Intent mainIntent = new Intent(this, MainActivity.class);
			// CLEAR_TOP returns to an existing MainActivity and removes the activities stacked
			// above it, including this one.
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
			break;
		case R.id.medical_info2_search:
			Intent intent = new Intent(this, SearchMainActivity.class);
			Bundle b1 = new Bundle();
			b1.putInt("type", JXParameter.TYPE_SEARCH_PHAR);
			intent.putExtra("data", b1);
			startActivity(intent);
			break;
		}
	}

}
