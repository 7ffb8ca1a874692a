// Stand-in for the analytics service's SDK: a plain stand-in, not the real SDK.
// It records nothing and sends nothing anywhere (no network).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
