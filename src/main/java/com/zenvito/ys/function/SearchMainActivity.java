/*
 * Runs a search screen for either medicine entries or pharmacist suggestions. The keyword and
 * source type come from the "data" bundle. getView builds the one adapter that fits the type and
 * must run before getData, which uses editSearch. setData fetches one page on a worker thread into
 * loadList or loadPharList, and handler then appends that page to list or pharList on the UI
 * thread. The page counter is advanced by load-more and reset to 1 by the search button.
 */
package com.zenvito.ys.function;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvito.ys.custom.ZenvitoDialogShow;
import com.zenvito.ys.custom.xlistview.XListView;
import com.zenvito.ys.data.MedSimpleInfo_Bean;
import com.zenvito.ys.data.Pharmacist_Suggest;
import com.zenvito.ys.data.parse.ParseXml;
import com.zenvito.ys.db.JXDataSQLiteDatabase;
import com.zenvito.ys.function.adapter.Med_Simple_Bean_adapter;
import com.zenvito.ys.function.adapter.Pharmacist_Suggest_adapter;
import com.zenvito.ys.function.meddescription.MedSpecificActivity;
import com.zenvito.ys.util.Utils;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索功能的功能类
 * 
 *
 */
public class SearchMainActivity extends Activity {
	private XListView listView;
	private EditText editSearch;
	private ImageView imageClear;
	/**
	 * Only one of the two adapters is created, chosen by type, and the other stays null; onClick
	 * relies on this to pick which one to refresh.
	 */
	private Med_Simple_Bean_adapter adapter;
	private Pharmacist_Suggest_adapter pharAdapter;
	/** 标记搜索框中的药品名称 */
	private String name;
	/** 标记搜索的页码 */
	private int page = 1;
	/** 标记搜索的条目的类型 */
	private int type;
	/** 标记用户编号 */
	private String userId;
	/** 已收藏内容的编号 */
	private List<Integer> collectList;
	/** 标记显示的药品列表的变量 */
	private List<MedSimpleInfo_Bean> list = new ArrayList<MedSimpleInfo_Bean>();
	/** 标记显示的药师建议列表的变量 */
	private List<Pharmacist_Suggest> pharList = new ArrayList<Pharmacist_Suggest>();
	/** 临时标记加载的药品列表的变量 */
	private List<MedSimpleInfo_Bean> loadList;
	/** 临时标记加载的药师建议列表的变量 */
	private List<Pharmacist_Suggest> loadPharList;
	/** 提示用户正在获取信息等内容所设置的对话框 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_main);
		getView();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("searchMain");
		MobclickAgent.onResume(this);
	}

	/** 在退出该界面的时候调用，手动传输一个数据，标记现在退出了 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("searchMain");
		MobclickAgent.onPause(this);
	}

	/** 获取页面中的显示的布局的方法 */
	private void getView() {
		Bundle bundle = getIntent().getBundleExtra("data");
		name = bundle.getString("name");
		// 标记搜索的来源
		type = bundle.getInt("type");
		imageClear = (ImageView) findViewById(R.id.search_main_clear);
		listView = (XListView) findViewById(R.id.search_main_xlist);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		// 设置listView的加载更多事件
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// 设置停止当前页面的执行效果
				listView.stopLoadMore();
				// The page number is raised before setData, so the worker thread requests the next
				// page and handler appends it to the rows already shown.
				page++;
				// 获取数据的操作
				setData();
			}
		});
		// 如果是药师的搜索建议的搜索，则跳转到药师建议规则制定的网页中
		if (type == JXParameter.TYPE_SEARCH_PHAR) {
			pharAdapter = new Pharmacist_Suggest_adapter(SearchMainActivity.this, pharList);
			listView.setAdapter(pharAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					JXDataSQLiteDatabase dataSqliteDatabase = new JXDataSQLiteDatabase(
							SearchMainActivity.this);
					Intent intent = new Intent(SearchMainActivity.this, WebpageActivity.class);
					Pharmacist_Suggest pSuggest = pharList.get(position - 1);
					Bundle bundle = new Bundle();
					bundle.putInt("type", JXParameter.URL_TYPE_PHARMACIST_SUGGEST);
					bundle.putString("title", getString(R.string.btn_pharmacist_suggest));
					bundle.putString("contentUrl", pSuggest.getContentUrl());
					// Drops the last four characters of title; a title shorter than four
					// characters throws StringIndexOutOfBoundsException.
					String subject = pSuggest.getTitle().substring(0,
							pSuggest.getTitle().length() - 4);
					bundle.putString("subject", subject);
					bundle.putString("content", "");
					bundle.putString("imageUrl", "");
					collectList = dataSqliteDatabase.selectIdByUseridAndType(3, userId);
					if (collectList.contains(pSuggest.getDeid())) {
						bundle.putInt("collect", 2);
					} else {
						bundle.putInt("collect", 1);
					}
					bundle.putInt("id", pSuggest.getDeid());
					intent.putExtra("data", bundle);
					startActivity(intent);
				}
			});
		} else {
			adapter = new Med_Simple_Bean_adapter(SearchMainActivity.this, list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				/** 点击后跳转到药品介绍界面中 */
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					JXDataSQLiteDatabase dataSqliteDatabase = new JXDataSQLiteDatabase(
							SearchMainActivity.this);
					MedSimpleInfo_Bean bean = list.get(position - 1);
					int collect;
					collectList = dataSqliteDatabase.selectIdByUseridAndType(1, userId);
					if (collectList.contains(bean.getMid())) {
						// 该当前药品已经收藏过了
						collect = 2;
					} else {
						// 该药品没有被收藏
						collect = 1;
					}
					String title;
					// A blank or null nickname yields just the name; for example, name "A" and
					// nickname "B" give the title "A(B)".
					if (bean.getmNickName() == null || bean.getmNickName().trim().equals("")) {
						title = bean.getmName();
					} else {
						title = bean.getmName() + "(" + bean.getmNickName() + ")";
					}
					// 跳转到药品显示界面中
					Intent intent = new Intent(SearchMainActivity.this, MedSpecificActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("name", title);
					// The medicine id is passed on as a String.
					bundle.putString("mid", bean.getMid() + "");
					bundle.putInt("collect", collect);
					bundle.putString("producer", bean.getmProducer());
					intent.putExtra("data", bundle);
					startActivity(intent);
				}
			});
		}
		// The list stays hidden until handler receives a non-empty page and makes it visible.
		listView.setVisibility(View.GONE);
		editSearch = (EditText) findViewById(R.id.search_main_edit);
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() != 0) {
					imageClear.setVisibility(View.VISIBLE);
				} else {
					imageClear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 获取用户编号，内容收藏功能用到
		userId = getSharedPreferences(JXParameter.MARK_LOGIN, MODE_PRIVATE).getString("userId", "");
	}
	/** 获取页面的首次显示内容 */
	private void getData() {
		// Only the main-guide source searches at once with the passed name, placing the cursor
		// after it; the pharmacist source waits for the search button, and any other type only
		// sets up the list.
		if (type == JXParameter.TYPE_SEARCH_MAIN) {
			editSearch.setText(name);
			editSearch.setSelection(name.length());
			setData();
		} else if (type == JXParameter.TYPE_SEARCH_PHAR) {
			editSearch.setHint("请输入需要查找药师建议的药品名");
		}
	}
	/** 获取信息的方法 */
	private void setData() {
		//创建一个进度对话框
		progressDialog = ZenvitoDialogShow.showProgressDialog(this, "正在获取信息");

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Message 1 is sent only when the first page is empty; an empty later page still
				// sends 0 or 2, which shows "no more content".
				if (type == JXParameter.TYPE_SEARCH_PHAR) {
					loadPharList = ParseXml.getPharmacistXmlInfo(name, page);
					if (((loadPharList == null || loadPharList.size() == 0)) && page == 1) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} else {
					// getSearchMedURL builds the request URL from keyword and page, and the result
					// is parsed into medicine beans.
					loadList = ParseXml.getMedDescripationXmlInfo(ParseXml.getSearchMedURL(name,
							page));
					if (((loadList == null || loadList.size() == 0)) && page == 1) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}

	/** 界面上按钮的点击事件方法 */
	public void onClick(View v) {
		// Handles the clear, back and search controls by view id.
		switch (v.getId()) {
		case R.id.search_main_clear:
			// 清空输入框中的文本内容
			editSearch.setText("");
			break;
		case R.id.search_main_back:
			// The soft keyboard is hidden before the screen closes.
			Utils.hideSoftInput(SearchMainActivity.this);
			this.finish();
			break;
		case R.id.search_main_btn:
			// 开始搜索，前提是搜索框中有内容
			String keyword = editSearch.getText().toString().trim();
			if (keyword.equals("")) {
				Toast.makeText(SearchMainActivity.this, "请输入需要搜索的内容", Toast.LENGTH_SHORT).show();
				break;
			}
			// Resets paging and clears both lists, so results of a new keyword are not appended to
			// the old ones; the shown list is refreshed at once, so a keyword without results
			// leaves no old rows on screen.
			page = 1;
			name = keyword;
			list.clear();
			pharList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				pharAdapter.notifyDataSetChanged();
			}
			setData();
			break;
		default:
			break;
		}
	}

	/**
	 * Created with the Activity on the main thread, so handleMessage runs on the UI thread and may
	 * change adapters and views that the worker thread must not touch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Used for medicine results; an empty list here means a later page had nothing more.
			case 0:
				// 加载更多药品的方法
				if (loadList == null || loadList.size() == 0) {
					Toast.makeText(SearchMainActivity.this, "没有更多内容了", Toast.LENGTH_SHORT).show();
				} else {
					list.addAll(loadList);
					adapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			// Sent for both sources when the first page returns nothing, so the list stays as it
			// was.
			case 1:
				// 没有找到信息，关闭进度对话框并提示
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(SearchMainActivity.this, "没有找到相应结果", Toast.LENGTH_LONG).show();
				break;
			case 2:
				// 加载更多药师建议的方法
				if (loadPharList == null || loadPharList.size() == 0) {
					Toast.makeText(SearchMainActivity.this, "没有更多内容了", Toast.LENGTH_SHORT).show();
				} else {
					pharList.addAll(loadPharList);
					pharAdapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
				}
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};
}
