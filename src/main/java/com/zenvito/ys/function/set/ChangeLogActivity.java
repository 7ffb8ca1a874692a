/*
 * Lists the app's change log fetched over the network. loadInfo checks the connection, shows a
 * progress dialog and parses the change-log XML on a worker thread. The worker then posts message
 * 0 to handler, which on the UI thread turns each String[] into a time/content map for a
 * SimpleAdapter. With no network, only a toast appears and the list stays empty while the screen
 * stays open.
 */
package com.zenvito.ys.function.set;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zenvito.ys.custom.ZenvitoDialogShow;
import com.zenvito.ys.data.parse.ParseXml;
import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.ys.http.ConnectionUtil;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更新日志：从网络获取每次升级的时间和内容，列表显示。
 */
public class ChangeLogActivity extends Activity {

	private ListView listView;
	private Dialog progressDialog;
	/**
	 * Written by the worker thread before it sends message 0, and read only by the handler
	 * afterwards. The message send orders the write before the read.
	 */
	private List<String[]> logList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_log);
		listView = (ListView) findViewById(R.id.change_log_list);
		loadInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("changeLog");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("changeLog");
		MobclickAgent.onPause(this);
	}

	private void loadInfo() {
		if (!ConnectionUtil.isNetwork(this)) {
			Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			// No dialog is created on this path, which is why the handler checks progressDialog
			// for null before dismissing it.
			return;
		}
		progressDialog = ZenvitoDialogShow.showProgressDialog(this, "正在加载");
		new Thread(new Runnable() {

			@Override
			public void run() {
				logList = ParseXml.getChangeLogXmlInfo();
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// A null result from the parser means the fetch failed. An empty list instead
				// reaches the adapter and shows no rows.
				if (logList == null) {
					Toast.makeText(ChangeLogActivity.this, "网络连接超时，未能获取数据！", Toast.LENGTH_SHORT).show();
					break;
				}
				// logList每项的[0]为升级时间，[1]为升级内容
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				for (int i = 0; i < logList.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("time", logList.get(i)[0]);
					map.put("content", logList.get(i)[1]);
					list.add(map);
				}
				// The keys "time" and "content" pair in order with the two TextView ids in
				// adapter_change_log.
				SimpleAdapter adapter = new SimpleAdapter(ChangeLogActivity.this, list,
						R.layout.adapter_change_log, new String[] { "time", "content" },
						new int[] { R.id.adapter_change_log_time, R.id.adapter_change_log_content });
				listView.setAdapter(adapter);
				break;
			}
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_log_back:
			finish();
			break;
		case R.id.change_log_home:
			Intent mainIntent = new Intent(this, MainActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
			break;
		}
	}
}
