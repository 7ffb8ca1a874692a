/*
 * Shows three news feeds as pages of a ViewPager, with three tab labels and a sliding underline
 * that marks the current page. getView measures the screen, sizes the underline and builds six
 * slide animations; setData then builds one XListView per page, each filled by a DataOfXList
 * loader that is started at once and shares this activity's handler. Selecting a page, by swiping
 * or by tapping a label in onClick, goes through onPageSelected to updateViewArea. updateViewArea
 * recolors the labels and slides the underline from the page stored in beforeItem. Without a
 * network the activity shows a toast and closes.
 */
package com.zenvito.ys.function.news;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvito.ys.custom.ZenvitoDialogShow;
import com.zenvito.ys.custom.xlistview.DataOfXList;
import com.zenvito.ys.custom.xlistview.XListView;
import com.zenvito.ys.function.adapter.JXPagerAdapter;
import com.zenvito.ys.http.ConnectionUtil;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MedNewsActivity extends Activity {
	private Dialog progressDialog;
	private List<View> list;
	private TextView dynamicText;
	private TextView safeText;
	private TextView infoText;
	private ViewPager viewpager;
	private View sliderView;
	/**
	 * Index (0 to 2) of the page currently highlighted; updateViewArea subtracts it from the new
	 * page to choose an animation.
	 */
	private int beforeItem = 0; // 之前选中的item
	private int screenWidth;
	/**
	 * Each animation's from and to offsets are measured from the underline's laid-out spot in the
	 * first tab; setFillAfter keeps the underline at the end offset after the animation finishes.
	 */
	private Animation animationOfMiddleToLeft;
	private Animation animationOfRightToLeft;
	private Animation animationOfLeftToMiddle;
	private Animation animationOfRightToMiddle;
	private Animation animationOfLeftToRight;
	private Animation animationOfMiddleToRight;
	private PagerAdapter mPagerAdapter;
	int selectColor;
	int commonColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_med_news);
		getView();
		// setData must follow getView because it uses viewpager, and the handler's dialog logic
		// relies on the views being ready.
		setData();
		viewpager.setCurrentItem(0);
		// Page 0's label is colored here directly, matching the initial beforeItem of 0.
		dynamicText.setTextColor(selectColor);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking; each start here is paired with the end call in onPause.
		MobclickAgent.onPageStart("mednews");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("mednews");
		MobclickAgent.onPause(this);
	}

	private void getView() {
		dynamicText = (TextView) findViewById(R.id.med_news_dynamic);
		safeText = (TextView) findViewById(R.id.med_news_safe);
		infoText = (TextView) findViewById(R.id.med_news_info);

		viewpager = (ViewPager) findViewById(R.id.med_news_viewpager);
		sliderView = findViewById(R.id.med_news_slider);

		// 获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		// Converts 2dp to pixels with rounding, e.g. density 3.0 gives 6.5, which becomes 6px.
		int sliderHeight = (int) (2 * dm.density + 0.5f);
		// For a 1080px screen the underline is 270px wide with a 45px margin, so its center sits
		// at 180px, the middle of the first third (width/24 + width/8 = width/6).
		int sliderWidth = screenWidth / 4;
		int marginLeft = screenWidth / 24;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sliderView.getLayoutParams();
		lp.width = sliderWidth;
		lp.height = sliderHeight;

		lp.setMargins(marginLeft, 0, 0, 0);

		sliderView.setLayoutParams(lp);

		// 分别构建6个动画，左边项目项中间项移动只需要对定义的 距离偏移 稍加区别即可得到

		int anima = screenWidth / 3;
		animationOfMiddleToLeft = new TranslateAnimation(anima, 0, 0, 0);
		animationOfMiddleToLeft.setFillAfter(true);
		animationOfMiddleToLeft.setDuration(300);
		animationOfRightToLeft = new TranslateAnimation(anima * 2, 0, 0, 0);
		animationOfRightToLeft.setFillAfter(true);
		animationOfRightToLeft.setDuration(400);
		animationOfLeftToMiddle = new TranslateAnimation(0, anima, 0, 0);
		animationOfLeftToMiddle.setFillAfter(true);
		animationOfLeftToMiddle.setDuration(300);
		animationOfRightToMiddle = new TranslateAnimation(anima * 2, anima, 0, 0);
		animationOfRightToMiddle.setFillAfter(true);
		animationOfRightToMiddle.setDuration(300);
		animationOfLeftToRight = new TranslateAnimation(0, anima * 2, 0, 0);
		animationOfLeftToRight.setFillAfter(true);
		animationOfLeftToRight.setDuration(400);
		animationOfMiddleToRight = new TranslateAnimation(anima, anima * 2, 0, 0);
		animationOfMiddleToRight.setFillAfter(true);
		animationOfMiddleToRight.setDuration(300);

		selectColor = getResources().getColor(R.color.background_title_bar);
		commonColor = getResources().getColor(R.color.text_btn_light_black);
	}

	private void setData() {
		// Without a network the activity finishes before the list, adapter or page listener are
		// ever set.
		if (!ConnectionUtil.isNetwork(MedNewsActivity.this)) {
			Toast.makeText(MedNewsActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// The dialog is dismissed when the handler receives message 0; that handler is passed
			// to each loader.
			progressDialog = ZenvitoDialogShow.showProgressDialog(MedNewsActivity.this, "正在加载");
			try {
				list = new ArrayList<View>();

				// The order of list.add calls fixes the page indices 0, 1 and 2, which must match
				// the three tab labels and the cases in updateViewArea.
				XListView xlv1 = new XListView(this);
				DataOfXList d1 = new DataOfXList(MedNewsActivity.this, "http://news.example:9444/News!getTheNews?type="
						+ URLEncoder.encode("行业要闻", "UTF-8") + "&nid=8000", xlv1, "医药动态", handler);
				d1.start();
				list.add(xlv1);

				XListView xlv2 = new XListView(this);
				DataOfXList d2 = new DataOfXList(MedNewsActivity.this, "http://news.example:9444/News!getTheNews?type="
						+ URLEncoder.encode("药品资讯", "UTF-8") + "&nid=8000", xlv2, "安全用药", handler);
				d2.start();
				list.add(xlv2);

				XListView xlv3 = new XListView(this);
				DataOfXList d3 = new DataOfXList(MedNewsActivity.this, "http://news.example:9444/News!getTheNews?type="
						+ URLEncoder.encode("医学综合", "UTF-8") + "&nid=8000", xlv3, "专业资讯", handler);
				d3.start();
				list.add(xlv3);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			mPagerAdapter = new JXPagerAdapter(list);
			viewpager.setAdapter(mPagerAdapter);
			viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageSelected(int arg0) {
					updateViewArea(arg0);
				}
			});
		}
	}

	/**
	 * Same-page selections change nothing. Example: going from page 2 to page 0 gives a distance
	 * of -2, which plays the right-to-left animation.
	 */
	private void updateViewArea(int page) {
		if (beforeItem != page) {
			int distance = page - beforeItem;

			switch (page) {
			case 0:
				dynamicText.setTextColor(selectColor);
				safeText.setTextColor(commonColor);
				infoText.setTextColor(commonColor);
				if (distance == -1) { // 表示从中间位置到最左位置
					sliderView.startAnimation(animationOfMiddleToLeft);
				} else if (distance == -2) { // 表示从最右位置到最左位置
					sliderView.startAnimation(animationOfRightToLeft);
				}
				break;
			case 1:
				dynamicText.setTextColor(commonColor);
				safeText.setTextColor(selectColor);
				infoText.setTextColor(commonColor);

				if (distance == -1) {
					sliderView.startAnimation(animationOfRightToMiddle);
				} else if (distance == 1) {
					sliderView.startAnimation(animationOfLeftToMiddle);
				}
				break;
			case 2:
				dynamicText.setTextColor(commonColor);
				safeText.setTextColor(commonColor);
				infoText.setTextColor(selectColor);

				if (distance == 1) {
					sliderView.startAnimation(animationOfMiddleToRight);
				} else if (distance == 2) {
					sliderView.startAnimation(animationOfLeftToRight);
				}
				break;
			}

			// Stored after the animation is chosen, so the next distance is measured from this
			// page.
			beforeItem = page;
		}
	}

	/**
	 * Created during field initialization on the main thread, so its messages run on the UI
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (progressDialog != null || progressDialog.isShowing()) {  
					progressDialog.dismiss();	  
				}
				break;
			}
		}
	};

	/**
	 * Label taps only move the pager; the recoloring and sliding happen through onPageSelected.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.med_news_back:
			finish();
			break;
		case R.id.med_news_dynamic:
			viewpager.setCurrentItem(0);
			break;
		case R.id.med_news_safe:
			viewpager.setCurrentItem(1);
			break;
		case R.id.med_news_info:
			viewpager.setCurrentItem(2);
			break;
		}
	}
}
