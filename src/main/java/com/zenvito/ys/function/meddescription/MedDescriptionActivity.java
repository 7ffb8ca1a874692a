/*
 * Shows the top level of the drug-specification directory, meaning the entries whose pid is 0. On
 * creation it clears the directory list cached in the application and, on a worker thread, reads
 * the top level from the local directory database. When that is empty and the network is up, it
 * looks up the directory version, downloads the whole directory, keeps the pid-0 entries for
 * display and caches the full list in the application for MedDescription2Activity to filter. The
 * handler then either reports a failure and closes the screen or shows the list, whose taps open
 * MedDescription2Activity with the tapped entry's cid. A header button opens an explanation panel
 * sized to the space below the category label.
 */
package com.zenvito.ys.function.meddescription;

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
import com.zenvito.ys.function.ZenvitoYSApplication;
import com.zenvito.ys.function.SearchMainActivity;
import com.zenvito.ys.function.adapter.Directory_init_adapter;
import com.zenvito.ys.http.ConnectionUtil;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MedDescriptionActivity extends Activity {
	private ListView lv;
	/**
	 * Entries shown here, all with pid 0.
	 */
	private List<Directory_Bean> list;
	/**
	 * Whole directory as downloaded; it is cached in the application after a successful download.
	 */
	private List<Directory_Bean> loadDataList;
	private LinearExpandView expandView;
	private TextView classifyText, expandInfoText;
	private Dialog progressDialog;
	//是否测量展开高度
	private boolean isMeasure = false;
	//是否已刷新列表
	private boolean isSure = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_info);
		TextView titleText = (TextView) findViewById(R.id.medical_info_title);
		String title = getString(R.string.btn_drug_specification);
		titleText.setText(title);
		//expand view init
		setExpand();
		// Runs once per creation, unlike the child screen, which reloads on each resume.
		loadInfo();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("meddescription");  //统计页面
		MobclickAgent.onResume(this);
	}
    @Override
    protected void onPause() {
    	super.onPause();
        MobclickAgent.onPageEnd("meddescription");
        MobclickAgent.onPause(this);
    }
    private void setExpand(){
    	classifyText = (TextView) findViewById(R.id.medical_info_classify);
		expandInfoText = (TextView) findViewById(R.id.medical_info_expand_text);
		expandInfoText.setMovementMethod(new ScrollingMovementMethod());
		String expandStr = getString(R.string.med_first_directory_i);
		expandInfoText.setText(expandStr);
		expandView = (LinearExpandView) findViewById(R.id.medical_info_expand);
    }
    private void loadInfo(){
    	progressDialog = ZenvitoDialogShow.showProgressDialog(this, "正在加载");
		ZenvitoYSApplication application = (ZenvitoYSApplication) getApplication();
		// Clearing first means an old cache never outlives a database hit; child screens then fall
		// back to the database.
		if(application.getDirBean() != null){
			application.setDirBean(null);
		}
    	Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				JXDirectorySQLiteDatabase dirSqliteDatabse = new JXDirectorySQLiteDatabase(MedDescriptionActivity.this);
		    	list = dirSqliteDatabse.selectDirectory(0, "药品目录");
		    	if(list == null || list.size() == 0){//本地数据库无数据，从服务器加载
					//判断网络条件能否执行
					if(!ConnectionUtil.isNetwork(MedDescriptionActivity.this)){
						mHandler.sendEmptyMessage(0);
						if(dirSqliteDatabse != null){
							dirSqliteDatabse.close();
						}
						return;
					}
		    		//读版本号
		    		String version = dirSqliteDatabse.selectDirectoryClassifyVersion("药品目录");
		    		if(version == null || version.trim().equals("")){//数据库版本表无保存信息
			    		List<Version_Bean> versionList = ParseXml.getVersionXmlInfo();
			    		if(versionList == null || versionList.size() == 0){
			    			mHandler.sendEmptyMessage(1);
			    			if(dirSqliteDatabse != null){
			    				dirSqliteDatabse.close();
			    			}
			    			return;
			    		}
			    		// Takes the version of the entry named after the category. If several
			    		// match, the last one wins; if none match, the version stays as read.
			    		for(int i = 0;i<versionList.size();i++){
			    			Version_Bean bean = versionList.get(i);
			    			if("药品目录".equals(bean.getVname())){
			    				version = bean.getVno();
			    			}
			    		}
		    		}
		    		
		    		// The whole directory is fetched, not just the top level, because the child
		    		// screens filter the cached copy by pid.
		    		loadDataList = ParseXml.getDirectoryXmlInfo("药品目录", version);
		    		if(loadDataList == null || loadDataList.size() == 0){
		    			mHandler.sendEmptyMessage(1);
		    			if(dirSqliteDatabse != null){
		    				dirSqliteDatabse.close();
		    			}
		    			return;
		    		}
		    		for(int i = 0;i<loadDataList.size();i++){
		    			Directory_Bean directoryBean = loadDataList.get(i);
		    			// Only top-level entries go to the displayed list; the rest stay in the
		    			// cached copy.
		    			if(directoryBean.getPid() == 0){
		    				list.add(directoryBean);
		    			}
		    		}
		    		ZenvitoYSApplication application = (ZenvitoYSApplication) getApplication();
		    		application.setDirBean(loadDataList);
		    	}
		    	// The database stays open through the download so the version can be read, and it
		    	// is closed on each exit path.
		    	if(dirSqliteDatabse != null){
    				dirSqliteDatabse.close();
    			}
		    	mHandler.sendEmptyMessage(2);
			}
		});
    	thread.start();
    }
    
    private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// 0 means no network and 1 means the version or directory download failed; both close
    		// the screen. 2 means the list is ready.
    		switch(msg.what){
    		case 0:
    			Toast.makeText(MedDescriptionActivity.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
    			progressDialog.dismiss();
    			finish();
    			break;
    		case 1:
    			Toast.makeText(MedDescriptionActivity.this, "网络连接超时，未能获取数据！", Toast.LENGTH_SHORT).show();
    			progressDialog.dismiss();
    			finish();
    			break;
    		case 2:
    			progressDialog.dismiss();
    			addList();
    			break;
    		}
    	}
    };
    private void addList(){
    	lv = (ListView) findViewById(R.id.medical_info_list);
    	Directory_init_adapter adapter = new Directory_init_adapter(this, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				String name = list.get(position).getName();
				// The entry's cid becomes the pid of the next level.
				int pid = list.get(position).getCid();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putInt("pid", pid);
				intent.putExtra("data", bundle);
				intent.setClass(MedDescriptionActivity.this, MedDescription2Activity.class);
				startActivity(intent);
			}
		});
    }
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.medical_info_back:
			finish();
			break;
		case R.id.medical_info_explain:
			// Panel height runs from the classify label's top on screen to the bottom of the
			// display: with a 1920-pixel display and the label at y 300, the panel is 1620 pixels
			// high.
			if(!isMeasure){
				int[] position = new int[2];
				classifyText.getLocationOnScreen(position);
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				int height = metric.heightPixels;
				int expandHeight = height - position[1];
				expandView.setHeight(expandHeight);
			}
			expandView.startExpand();
			// The list is invalidated only on the first open of the panel.
			if(!isSure){
				lv.invalidate();
				isSure = true;
			}
			break;
		case R.id.medical_info_search:
			Intent searchIntent = new Intent(this, SearchMainActivity.class);
			Bundle b = new Bundle();
			b.putInt("type", JXParameter.TYPE_SEARCH_MED);
			searchIntent.putExtra("data", b);
			startActivity(searchIntent);
			break;
		case R.id.medical_info_expand_close:
			expandView.startExpand();
			break;
		}
	}
}
