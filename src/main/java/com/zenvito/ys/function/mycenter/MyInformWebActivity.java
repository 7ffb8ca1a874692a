/*
 * Loads the URL passed under "url" in the "data" bundle into a WebView, with back and home buttons
 * and Umeng page tracking around onResume and onPause.
 */
package com.zenvito.ys.function.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

public class MyInformWebActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inform_webview);
		getView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("myInformWeb"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("myInformWeb"); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}
	
	private void getView(){
		// The caller must supply the bundle; whatever string it holds under "url" is loaded as is.
		Bundle bundle = getIntent().getBundleExtra("data");
		String contentUrl = bundle.getString("url");
		WebView web = (WebView) findViewById(R.id.inform_webview_wv);
		web.loadUrl(contentUrl);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inform_webview_back:
			finish();
			break;
		case R.id.inform_webview_home:
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP finishes activities above an existing MainActivity instead of stacking a
			// new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}
}
