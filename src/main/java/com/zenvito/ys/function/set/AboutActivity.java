/*
 * Displays text read from a raw resource. onCreate calls the overridable show(), which sets the
 * layout and fills the content view through readRaw. DisclaimerActivity reuses this whole class
 * and swaps only show(). That is why onClick also answers the disclaimer button ids, and why
 * analytics use the class name.
 */
package com.zenvito.ys.function.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 关于：显示raw/about中的文字；DisclaimerActivity沿用它。
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses change the screen only by overriding show(). The lifecycle and click handling
		// stay here.
		show();
	}

	/** 显示布局和raw中的文字；DisclaimerActivity换成自己的 */
	protected void show() {
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.about_content)).setText(readRaw(R.raw.about));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getLocalClassName gives each subclass its own page name without overriding these hooks.
		MobclickAgent.onPageStart(getLocalClassName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getLocalClassName());
		MobclickAgent.onPause(this);
	}

	/** 读取raw中的文本（UTF-8） */
	protected String readRaw(int id) {
		InputStream is = getResources().openRawResource(id);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			// Bytes are collected first and decoded once at the end, so a multi-byte UTF-8
			// character split across two 1024-byte reads still decodes correctly.
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// On a read failure the content view shows an empty string rather than crashing.
			return "";
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_back:
		case R.id.disclaimer_back:
			finish();
			break;
		case R.id.about_home:
		case R.id.disclaimer_home:
			Intent mainIntent = new Intent(this, MainActivity.class);
			// CLEAR_TOP finishes the activities above an existing MainActivity in the task,
			// returning the user to it instead of stacking a new copy.
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
			break;
		}
	}
}
