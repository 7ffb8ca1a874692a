/*
 * Home screen that shows the latest news list, refreshes locally cached directory data, checks the
 * stored login session and gates most feature buttons on a logged-in user. onCreate runs isStart
 * before getView, because getView reads the sPreferences field that isStart assigns. News and
 * directory data load on background threads; only the news thread reports back, through the
 * handler, so list widgets are touched on the main thread. The "loginInfo" preferences are shared
 * state: checkLogin fills or clears them, and onClick reads the stored userId to decide whether to
 * open a screen or show the login dialog.
 */
package com.zenvito.ys.function.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvito.ys.custom.ZenvitoDialogShow;
import com.zenvito.ys.data.Directory_Bean;
import com.zenvito.ys.data.NewsBean;
import com.zenvito.ys.data.Version_Bean;
import com.zenvito.ys.data.parse.ParseXml;
import com.zenvito.ys.db.JXDirectorySQLiteDatabase;
import com.zenvito.ys.function.JXParameter;
import com.zenvito.ys.function.SearchMainActivity;
import com.zenvito.ys.function.WebpageActivity;
import com.zenvito.ys.function.adapter.NewsAdapter;
import com.zenvito.ys.function.doctor.DoctorSuggestActivity;
import com.zenvito.ys.function.meddescription.MedDescriptionActivity;
import com.zenvito.ys.function.mycenter.MyCenterActivity;
import com.zenvito.ys.function.news.MedNewsActivity;
import com.zenvito.ys.function.pharmacist.PharmacistSuggestActivity;
import com.zenvito.ys.function.set.SetActivity;
import com.zenvito.ys.http.ConnectionUtil;

import com.zenvito.zhiyeyaoshi.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpProtocolParams;

/**
 * 首页
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity {
	/**
	 * Static, so the two-second double-back window is shared by every instance of this activity
	 * and survives recreation of the activity.
	 */
	private static Boolean isExit = false;
	private EditText editSearch;
	private ImageView imageClear;
	private ListView listNew;
	private View lead;
	/**
	 * Written and filtered on the loadData worker thread; no other code here reads it.
	 */
	private List<Version_Bean> VersionList; // 目录列表
	private List<NewsBean> mainNewsList; // 首页的新闻数据列表
	/**
	 * The "start" preference file, holding both the first-launch marker and the lead-overlay flag.
	 */
	SharedPreferences sPreferences;
	private SharedPreferences loginInfo;
	/**
	 * Last session-check response with angle brackets stripped, set in the checkLogin callback.
	 */
	String result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Must come first: it assigns sPreferences, which getView dereferences.
		isStart();
		getView();
		loadNews();
		loadData();
		// Assigned here, before onResume and any click, both of which read it.
		loginInfo = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("main"); // 记录页面显示
		MobclickAgent.onResume(this);
		// The session is rechecked on every resume, but only when a network is available; offline,
		// the stored login is left as it was.
		if (ConnectionUtil.isNetwork(this)) {
			checkLogin();
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("main"); // 记录页面结束
		MobclickAgent.onPause(this);
	}

	/**
	 * 判断是否是第一次启动
	 */
	private void isStart() {
		sPreferences = getSharedPreferences("start", Context.MODE_PRIVATE);
		// Defaults to -1, so any value other than 2 (a fresh install) shows the start screen once
		// and then marks it as seen.
		int content = sPreferences.getInt("content", -1);
		if (content != 2) {
			Editor editor = sPreferences.edit();
			editor.putInt("content", 2);
			editor.commit();
			Intent startIntent = new Intent(MainActivity.this,
					StartUIAvtivity.class);
			startActivity(startIntent);
		}
	}

	/**
	 * 初始化页面布局
	 */
	private void getView() {
		imageClear = (ImageView) findViewById(R.id.main_search_clear);
		listNew = (ListView) findViewById(R.id.main_list);
		editSearch = (EditText) findViewById(R.id.main_search_edit);
		editSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon is visible exactly while the search box holds at least one
				// character.
				if (s.length() != 0) {
					imageClear.setVisibility(View.VISIBLE);
				} else {
					imageClear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		lead = findViewById(R.id.main_lead);
		// 0 means the lead overlay should be shown; it is set back to 0 on exit, so the overlay
		// appears again on each launch after a double-back exit.
		int show = sPreferences.getInt("lead", 0);
		if (show == 0) {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The timer runs on its own thread, so hiding the view is handed to the
					// main-thread handler as message 1 about one second later.
					handler.sendEmptyMessage(1);
				}
			}, 1000);
			Editor editor = sPreferences.edit();
			editor.putInt("lead", 1);
			editor.commit();

		} else {
			lead.setVisibility(View.GONE);
		}
	}

	private void loadNews() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (ConnectionUtil.isNetwork(MainActivity.this)) {
					// The fetch blocks on this worker thread; message 0 is sent even when the
					// result is null or empty, because addList checks for that.
					mainNewsList = ParseXml
							.getNewsXmlInfo("http://www.service.example:9444/News!getMaxNewsjk");
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	/**
	 * Runs on the main thread. Message 0 comes from loadNews and binds the list; message 1 comes
	 * from the lead timer and hides the overlay.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				addList();
				break;
			case 1:
				lead.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	private void addList() {
		// With a null or empty result the list keeps whatever adapter it had, and no click
		// listener is added.
		if (mainNewsList != null && mainNewsList.size() != 0) {
			NewsAdapter adapter = new NewsAdapter(this, mainNewsList, listNew);
			listNew.setAdapter(adapter);
			listNew.setDivider(null);

			listNew.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(MainActivity.this,
							WebpageActivity.class);
					Bundle bundle = new Bundle();
					// The tapped position indexes straight into mainNewsList, the same list given
					// to the adapter.
					NewsBean news = mainNewsList.get(position);
					bundle.putInt("type", JXParameter.URL_TYPE_NEWS);
					bundle.putString("title", news.getType());
					bundle.putString("contentUrl", news.getContentUrl());
					bundle.putString("imageUrl", news.getImageUrl());
					bundle.putString("subject", news.getSubject());
					bundle.putString("content", news.getContent());
					intent.putExtra("data", bundle);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// The first press only arms isExit; a second press within 2000 ms finishes. After that the
		// timer disarms it, so the next press counts as a first press again.
		if (!isExit) {
			isExit = true;
			Toast.makeText(MainActivity.this, "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {

				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			Editor editor = sPreferences.edit();
			editor.putInt("lead", 0);
			editor.commit();
			finish();
		}
	}

	public void onClick(View v) {
		// An empty userId means not logged in; every button except the clear icon requires a
		// non-empty value.
		String userId = loginInfo.getString("userId", "");
		switch (v.getId()) {

		case R.id.main_mycenter:
			if (null != userId && userId.length() > 0) {
				Intent mycenterIntent = new Intent(MainActivity.this,
						MyCenterActivity.class);
				startActivity(mycenterIntent);
			} else {
				ZenvitoDialogShow.showLoginDialog(this);
			}
			break;

		case R.id.main_setting:
			if (null != userId && userId.length() > 0) {
				Intent setIntent = new Intent(MainActivity.this,
						SetActivity.class);
				startActivity(setIntent);
			} else {
				ZenvitoDialogShow.showLoginDialog(this);
			}
			break;

		case R.id.main_search:
			if (null != userId && userId.length() > 0) {
				// Trimmed before checking, so input made only of spaces is treated as empty and
				// gets the toast.
				String content = editSearch.getText().toString().trim();

				if (null != content && !content.equals("")) {
					Intent searchIntent = new Intent(MainActivity.this,
							SearchMainActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("name", content);
					bundle.putInt("type", JXParameter.TYPE_SEARCH_MAIN);
					searchIntent.putExtra("data", bundle);
					startActivity(searchIntent);
				} else {
					Toast.makeText(MainActivity.this, "请输入要搜索的字段！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				ZenvitoDialogShow.showLoginDialog(this);
			}
			break;
		// Clearing the text also hides the icon through the TextWatcher, since the length becomes
		// 0.
		case R.id.main_search_clear:
			editSearch.setText("");
			break;
		case R.id.main_drug_specification:
			if (null != userId && userId.length() > 0) {
				Intent drugIntent = new Intent(MainActivity.this,
						MedDescriptionActivity.class);
				startActivity(drugIntent);
			} else {
				ZenvitoDialogShow.showLoginDialog(this);
			}
			break;
		case R.id.main_pharmacist_suggest:
			if (null != userId && userId.length() > 0) {
				Intent pharIntent = new Intent(MainActivity.this,
						PharmacistSuggestActivity.class);
				startActivity(pharIntent);
			} else {
				ZenvitoDialogShow.showLoginDialog(this);
			}
			break;
		case R.id.main_doctor_suggest:
			if (null != userId && userId.length() > 0) {
				Intent doctorIntent = new Intent(MainActivity.this,
						DoctorSuggestActivity.class);
				startActivity(doctorIntent);
			} else {
				ZenvitoDialogShow.showLoginDialog(this);
			}
			break;
		case R.id.main_medicine_news:
			if (null != userId && userId.length() > 0) {
				Intent newsIntent = new Intent(MainActivity.this,
						MedNewsActivity.class);
				startActivity(newsIntent);
			} else {
				ZenvitoDialogShow.showLoginDialog(this);
			}
			break;
		}
	}


	/**
	 * 从服务器加载目录信息
	 */
	private void loadData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (ConnectionUtil.isNetwork(MainActivity.this)) {
					JXDirectorySQLiteDatabase db = null;
					try {
						VersionList = new ArrayList<>();
						VersionList = ParseXml.getVersionXmlInfo();

						if (null == VersionList || VersionList.size() == 0) {
							return;
						}

						for (int i = 0; i < VersionList.size(); i++) {
							String vname = VersionList.get(i).getVname();
							// Removing shifts later items left, so i is stepped back to re-examine
							// the same index. For example, [A, 临床指南, 临床分享, B] removes index 1
							// twice and leaves [A, B].
							if ("临床指南".equals(vname) || "临床分享".equals(vname)
									|| "对症找药".equals(vname) || "检验值".equals(vname)) {
								VersionList.remove(i);
								i--;
							}
						}

						db = new JXDirectorySQLiteDatabase(MainActivity.this);
						// Stored classifications are keyed by vname, and that key is how server
						// entries are matched below.
						Map<String, Version_Bean> map = db.selectDirectoryClassify();

						List<Directory_Bean> Dirlist = new ArrayList<>();
						// Nothing stored yet: every filtered classification is inserted, then each
						// one's directory is fetched and stored under its vid. An empty fetch
						// stores nothing for that entry.
						if (null == map || map.size() == 0) { // 表示 尚未下载目录
							db.insertDirectoryClassify(VersionList);

							for (int i = 0; i < VersionList.size(); i++) {
								Version_Bean bean = VersionList.get(i);

								Dirlist = ParseXml.getDirectoryXmlInfo(
										bean.getVname(), bean.getVno());
								if (null != Dirlist && Dirlist.size() != 0) {
									db.insertDirectory(Dirlist, bean.getVid());
								}

							}
						} else {
							for (int i = 0; i < VersionList.size(); i++) {
								Version_Bean newVersionBean = VersionList
										.get(i);
								Version_Bean versionBean = map
										.get(newVersionBean.getVname());

								// Names not already in the stored map are skipped on this path;
								// only entries whose vno differs from the stored vno are
								// refreshed.
								if (versionBean != null) {
									if (!newVersionBean.getVno().equals(
											versionBean.getVno())) {
										db.updateDirectoryClassify(newVersionBean);

										Dirlist = ParseXml.getDirectoryXmlInfo(
												newVersionBean.getVname(),
												newVersionBean.getVno());
										// Old rows are deleted only when the new fetch returned
										// data, so an empty or failed fetch keeps the previous
										// directory. The classification row itself was already
										// updated above.
										if (null != Dirlist
												&& Dirlist.size() != 0) {
											db.deleteDirectory(versionBean.getSort_id());
											// Reuses the stored sort_id rather than the new bean's
											// id, so the directory stays attached to the existing
											// classification row.
											db.insertDirectory(Dirlist,
													versionBean.getSort_id());
										}
									}
								}
							}
						}
					} catch (Exception e) {
						// Errors are only printed; finally closes the database once it has been
						// opened (the early return comes before that).
						e.printStackTrace();
					} finally {
						if(db != null){
							db.close();
						}
					}
				}
			}
		}).start();
	}
	/**
	 * 校验登录会话
	 */
	private void checkLogin(){
		String sessId = loginInfo.getString("sessId", "");
		// The session id goes into the URL as a ;jsessionid path parameter; with nothing stored it
		// is sent empty.
		String url = "https://www.service.example:8443/zyys!getShowInfo;jsessionid="+ sessId;
		AsyncHttpClient client = new AsyncHttpClient();
		// Turning URL encoding off sends the URL exactly as built, including the semicolon
		// segment.
		client.setURLEncodingEnabled(false);
		SSLSocketFactory ssf = createSSLSocketFactory();
		if (ssf != null) {
			client.setSSLSocketFactory(ssf);
		}
		// Stops the client from sending an Expect: 100-continue header.
		HttpProtocolParams.setUseExpectContinue(client.getHttpClient()
				.getParams(), false);

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// Angle brackets are removed before parsing, so a body like <pmid>123</pmid>
					// becomes pmid123/pmid.
					result = new String(responseBody, "utf-8")
							.replace("<", "").replace(">", "").trim();
					if (result != null && result.indexOf("pmid") >= 0) {
						// Starts 4 characters after "pmid" and ends at "/pmid". In the example
						// above, that yields "123". If "/pmid" is missing, substring throws and
						// the catch below leaves the preferences unchanged.
						String strPId = result.substring(result.indexOf("pmid") + 4, result.indexOf("/pmid"));
						String lstatus = "0";
						SharedPreferences pre = MainActivity.this.getSharedPreferences(
								"loginInfo", MODE_PRIVATE);
						Editor editor = pre.edit();
						editor.putString("status", lstatus);
						editor.putString("userId", strPId);
						editor.putString("taocan", "");
						editor.putString("role", "zyys");
						editor.commit();
					} else {
						// A response without "pmid" is taken as an ended session, and the stored
						// login is wiped.
						clearSession();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}
	private void clearSession() {
		SharedPreferences pre = MainActivity.this.getSharedPreferences("loginInfo",
				MODE_PRIVATE);
		Editor editor = pre.edit();
		editor.putString("status", "");
		editor.putString("sessId", "");
		editor.putString("userId", "");
		// This "content" string lives in the loginInfo file and is separate from the integer
		// "content" first-launch marker in the "start" file.
		editor.putString("content", "");
		editor.putString("taocan", "");
		// The role stays at "zyys" even after logout, while every other field is reset to empty.
		editor.putString("role", "zyys");
		editor.commit();
	}
	/**
	 * Returns the default HTTP socket factory, or null if getting it throws; checkLogin then
	 * leaves the client's own factory in place.
	 */
	public SSLSocketFactory createSSLSocketFactory() {
		SSLSocketFactory ssf = null;
		try {
			ssf = SSLSocketFactory.getSocketFactory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ssf;
	}
}
