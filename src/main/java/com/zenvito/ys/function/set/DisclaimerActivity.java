/*
 * Reuses AboutActivity's lifecycle and click handling, but shows the disclaimer layout and the
 * mianzsm raw text.
 */
package com.zenvito.ys.function.set;

import android.widget.TextView;

import com.zenvito.zhiyeyaoshi.R;

/**
 * 免责声明：显示raw/mianzsm中的文字。
 */
public class DisclaimerActivity extends AboutActivity {

	@Override
	protected void show() {
		setContentView(R.layout.activity_disclaimer);
		((TextView) findViewById(R.id.disclaimer_content)).setText(readRaw(R.raw.mianzsm));
	}
}
