/*
 * Lists the medicine specification files saved in a per-user folder and opens a tapped one in
 * MyDownloadMessageActivity. onCreate reads the user id, finds the views and, through getView,
 * attaches the adapter and click listener to the shared list. Each onResume rebuilds that list
 * through getFileDir, with one entry per file: its name comes from the file name, its producer
 * from the database, and its collect flag from the user's collected ids. An empty or unreadable
 * folder shows the no-download layout instead of the list.
 */
package com.zenvito.ys.function.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenvito.ys.data.MedSimpleCollectBean;
import com.zenvito.ys.data.MedSimpleInfo_Bean;
import com.zenvito.ys.data.MyDownloadBean;
import com.zenvito.ys.db.JXDataSQLiteDatabase;
import com.zenvito.ys.function.adapter.MyDownloadFileAdapter;
import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.ys.util.FileUtils;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyDownloadActivity extends Activity {
	/**
	 * Backing list shared with the adapter and the click listener; getFileDir clears and refills
	 * it in place.
	 */
	private List<MyDownloadBean> list = new ArrayList<MyDownloadBean>();
	private MyDownloadFileAdapter adapter;
	private ListView listView;
	private LinearLayout noDownloadLayout;
	/**
	 * Ids the user has collected with type 1, reloaded in getFileDir and used only to set each
	 * entry's collect flag.
	 */
	private List<Integer> collectList;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydownload);
		listView = (ListView) findViewById(R.id.mydownload_list);
		SharedPreferences pre = MyDownloadActivity.this.getSharedPreferences(
				"loginInfo", MODE_PRIVATE);
		userId = pre.getString("userId", "");
		noDownloadLayout = (LinearLayout) findViewById(R.id.mydownload_nodownload);
		// getView must come after listView is found, since it sets the adapter on it.
		getView();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("myDownload");
		MobclickAgent.onResume(MyDownloadActivity.this);
		// 取得说明书存放目录
		String dirPath = FileUtils.getSpecificationDir(userId);
		getFileDir(dirPath);
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("myDownload");
		MobclickAgent.onPause(MyDownloadActivity.this);
	}

	private void getView() {
		adapter = new MyDownloadFileAdapter(this, list);
		listView.setAdapter(adapter);
		// 查看
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyDownloadActivity.this,
						MyDownloadMessageActivity.class);
				MyDownloadBean myBean = list.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("path", myBean.getPath());
				bundle.putString("name", myBean.getName());
				bundle.putString("medid", myBean.getMedId());
				bundle.putString("producer", myBean.getProducer());
				bundle.putInt("collect", myBean.getCollect());
				intent.putExtra("data", bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 通过父目录路径，遍历文件夹下所有的文件
	 * 
	 * @param path
	 */
	private void getFileDir(String path) {
		list.clear();// 每次调用都清空list,防止出现重复的数据
		File dir = FileUtils.createSDDirectory(path);
		// 遍历文件夹
		File[] files = dir.listFiles();
		String producer;
		JXDataSQLiteDatabase dataSqliteDatabase = new JXDataSQLiteDatabase(
				MyDownloadActivity.this);
		SharedPreferences pre = MyDownloadActivity.this.getSharedPreferences(
				"loginInfo", MODE_PRIVATE);
		String userId = pre.getString("userId", "");
		collectList = dataSqliteDatabase.selectIdByUseridAndType(1, userId);
		// listFiles returns null when the path is not a readable directory, so both null and zero
		// files lead to the no-download layout.
		if (files != null && files.length > 0) {
			noDownloadLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				MyDownloadBean bean = new MyDownloadBean();
				String allName = file.getName();
				// A file named 123_Aspirin.txt yields medId 123 from the text before the first
				// underscore; the same split gives the display name Aspirin below.
				String medId = allName.substring(0, allName.indexOf("_"));
				MedSimpleInfo_Bean medBean = dataSqliteDatabase
						.selectMedInfoByMedId(medId);
				// The producer comes from the medicine info table first, then from the user's
				// collect record, and otherwise is a fixed placeholder text.
				if (medBean == null) {
					MedSimpleCollectBean collectBean = dataSqliteDatabase
							.selectSingleMedSimpleCollectByUserIdAndId(userId, medId,4);
					if (collectBean == null) {
						producer = "暂时不明确";
					} else {
						producer = collectBean.getMedProducer();
					}
				} else {
					producer = medBean.getmProducer();
				}
				int collect;
				// medId is parsed to an Integer to match the ids in collectList: 2 marks a
				// collected medicine, 1 one that is not.
				if (collectList.contains(Integer.valueOf(medId))) {
					collect = 2;
				} else {
					collect = 1;
				}
				// replace drops every .txt in the remainder, not only a trailing extension.
				bean.setName(allName.substring(allName.indexOf("_") + 1)
						.replace(".txt", ""));
				bean.setPath(file.getPath());
				bean.setCollect(collect);
				bean.setMedId(medId);
				bean.setProducer(producer);
				list.add(bean);
			}
			// The adapter is notified once, after all the files are added.
			adapter.notifyDataSetChanged();
		} else {
			listView.setVisibility(View.GONE);
			noDownloadLayout.setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mydownload_back:
			finish();
			break;
		case R.id.mydownload_home:
			Intent mainIntent = new Intent(MyDownloadActivity.this,
					MainActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
			break;
		default:
			break;
		}
	}
}
