/*
 * Shows the user's three kinds of collected items on a three-page ViewPager, with a row of three
 * tab labels and a sliding underline that follows the selected page. onCreate runs getView, which
 * measures the screen, sizes the underline, builds the slide animations and reads the user id. It
 * then runs setData, which inflates one list page per kind and wires its adapter and item click.
 * onResume loads each kind for that user from JXDataSQLiteDatabase and shows either the list or an
 * empty-state layout. Page changes, whether by swipe or by tapping a label through onClick, go
 * through updateViewArea, which recolours the labels and animates the underline, using beforeItem
 * as the previous page.
 */
package com.zenvito.ys.function.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvito.ys.data.DoctorSuggest_Bean;
import com.zenvito.ys.data.MedSimpleCollectBean;
import com.zenvito.ys.data.PharSimpleCollectBean;
import com.zenvito.ys.db.JXDataSQLiteDatabase;
import com.zenvito.ys.function.JXParameter;
import com.zenvito.ys.function.WebpageActivity;
import com.zenvito.ys.function.adapter.Doctor_Suggest_adapter;
import com.zenvito.ys.function.adapter.JXPagerAdapter;
import com.zenvito.ys.function.adapter.MedSimpleCollectAdapter;
import com.zenvito.ys.function.adapter.PharmacistSimpleCollectAdapter;
import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.ys.function.meddescription.MedSpecificActivity;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏 包含三种收藏：用药指导，专家点评，药师管答
 */
public class MyCollectActivity extends Activity {

	private TextView medText;
	private TextView doctorText;
	private TextView pharmacistText;
	private View sliderView;
	private ViewPager mViewPager;
	/**
	 * Page shown before the last change, 0 to 2; updateViewArea compares the new page against it
	 * to pick the label colours and the animation, then overwrites it.
	 */
	private int beforeItem = 0;
	/**
	 * Six fixed slide animations, one per ordered pair of the three pages, built once in getView;
	 * each keeps its end position, so the next one must start where the last one stopped.
	 */
	private Animation animationOfMiddleToLeft;
	private Animation animationOfRightToLeft;
	private Animation animationOfLeftToMiddle;
	private Animation animationOfRightToMiddle;
	private Animation animationOfLeftToRight;
	private Animation animationOfMiddleToRight;
	/**
	 * Page views in pager order: medicine list at 0, doctor list at 1, pharmacist list at 2;
	 * onClick and updateViewArea rely on this order.
	 */
	private List<View> list;
	/**
	 * Each adapter is built on the list field after it, and the click listeners index that same
	 * list by position, so onResume changes these lists in place and then calls
	 * notifyDataSetChanged.
	 */
	private PharmacistSimpleCollectAdapter pharAdapter;
	private List<PharSimpleCollectBean> pharList;
	private MedSimpleCollectAdapter medAdapter;
	private List<MedSimpleCollectBean> medList;
	private Doctor_Suggest_adapter docAdapter;
	private List<DoctorSuggest_Bean> docLsit;
	/**
	 * Empty-state layouts, one per page, shown instead of the matching ListView when its query
	 * returns nothing.
	 */
	private LinearLayout layoutMed, layoutDoctor, layoutPhar;
	private ListView listMed, listPhar, listDoctor;
	private LayoutInflater inflater;
	private PagerAdapter mPagerAdapter;
	private int screenWidth;
	/**
	 * selectColor marks the current page's label and commonColor the other two; both are read from
	 * resources in getView.
	 */
	int selectColor, commonColor;
	/**
	 * Read from the loginInfo preferences in getView and used by every query in onResume.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getView must run before setData, because setData inflates the pages with the inflater
		// that getView creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		getView();
		setData();
		// 使左边选中
		mViewPager.setCurrentItem(0);
		// The label is coloured here directly, because updateViewArea does nothing while
		// beforeItem is already 0.
		medText.setTextColor(selectColor);
	}

	/**
	 * Reloads all three pages from the database after onCreate and again on every later resume;
	 * the analytics page start is paired with onPageEnd under the same name in onPause.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("myCollect");
		MobclickAgent.onResume(MyCollectActivity.this);
		JXDataSQLiteDatabase dataSqliteDatabase = new JXDataSQLiteDatabase(
				MyCollectActivity.this);
		List<MedSimpleCollectBean> medCollectList = dataSqliteDatabase
				.selectMedSimpleCollectByUserId(userId);
		// An empty result hides the list and shows the placeholder layout built in setData; a
		// non-empty one shows the list again.
		if (medCollectList.size() > 0) {
			// A non-empty result replaces the list contents in place, so the adapter and the click
			// listener keep working on the same list object.
			medList.clear();
			medList.addAll(medCollectList);
			medAdapter.notifyDataSetChanged();
			listMed.setVisibility(View.VISIBLE);
			layoutMed.setVisibility(View.GONE);
		} else {
			listMed.setVisibility(View.GONE);
			layoutMed.setVisibility(View.VISIBLE);
		}
		// Collected doctor suggestions come back as ids of type 2 for this user; each id is then
		// looked up with its own query, and the beans are gathered in id order.
		List<Integer> docCollectList = dataSqliteDatabase
				.selectIdByUseridAndType(2, userId);
		List<DoctorSuggest_Bean> list = new ArrayList<DoctorSuggest_Bean>();
		for (int i = 0; i < docCollectList.size(); i++) {
			DoctorSuggest_Bean docBean = dataSqliteDatabase
					.selectDoctorSuggestByOwnId(docCollectList.get(i)
							.intValue());
			list.add(docBean);
		}
		// Same swap as the medicine page: a non-empty result replaces docLsit and shows the list,
		// and an empty one shows the placeholder.
		if (list.size() > 0) {
			docLsit.clear();
			docLsit.addAll(list);
			docAdapter.notifyDataSetChanged();
			listDoctor.setVisibility(View.VISIBLE);
			layoutDoctor.setVisibility(View.GONE);
		} else {
			listDoctor.setVisibility(View.GONE);
			layoutDoctor.setVisibility(View.VISIBLE);
		}
		List<PharSimpleCollectBean> pharCollectList = dataSqliteDatabase
				.selectPharSimpleCollectBeanByUserId(userId);
		if (pharCollectList.size() > 0) {
			pharList.clear();
			pharList.addAll(pharCollectList);
			pharAdapter.notifyDataSetChanged();
			listPhar.setVisibility(View.VISIBLE);
			layoutPhar.setVisibility(View.GONE);
		} else {
			listPhar.setVisibility(View.GONE);
			layoutPhar.setVisibility(View.VISIBLE);
		}
		// The database object is created per call and closed once all three queries are done.
		if (dataSqliteDatabase != null) {
			dataSqliteDatabase.close();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("myCollect");
		MobclickAgent.onPause(MyCollectActivity.this);
	}

	/**
	 * Finds the tab labels, pager and underline view, then sizes the underline and builds the
	 * animations from the screen width.
	 */
	private void getView() {
		medText = (TextView) findViewById(R.id.mycollect_meddescription);
		doctorText = (TextView) findViewById(R.id.mycollect_docter_suggest);
		pharmacistText = (TextView) findViewById(R.id.mycollect_pharmacist_suggest);
		mViewPager = (ViewPager) findViewById(R.id.mycollect_viewpager);
		sliderView = findViewById(R.id.mycollect_slider);
		inflater = LayoutInflater.from(this);
		// 获取分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;// 获取屏幕分辨率宽度
		// Underline height is 2 dp in pixels, rounded: at density 3.0, 2 * 3.0 + 0.5 = 6.5, which
		// the cast truncates to 6 px.
		int imageHeight = (int) (2 * dm.density + 0.5F);
		// With screenWidth 1080 the underline is 270 px wide with a 45 px left margin, so 45 + 270
		// + 45 spans the first 360 px third.
		int imageWidth = screenWidth / 4;
		int offset = screenWidth / 24;
		// The cast requires the underline's parent in the layout to be a RelativeLayout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sliderView
				.getLayoutParams();
		lp.width = imageWidth;
		lp.height = imageHeight;
		// 动画移动offset
		lp.setMargins(offset, 0, 0, 0);
		sliderView.setLayoutParams(lp);
		// One tab step is a third of the width, 360 px at 1080; translations are measured from the
		// underline's laid-out spot at tab 0, so tab 1 sits one step along and tab 2 two steps
		// along.
		int beforeOffset = screenWidth / 3;
		animationOfMiddleToLeft = new TranslateAnimation(beforeOffset, 0, 0, 0);
		// setFillAfter keeps the underline at its end position after the animation, which is where
		// the next animation's start value assumes it rests.
		animationOfMiddleToLeft.setFillAfter(true);
		animationOfMiddleToLeft.setDuration(300);
		// Moves across two tabs run 400 ms, while one-tab moves run 300 ms.
		animationOfRightToLeft = new TranslateAnimation(beforeOffset * 2, 0, 0,
				0);
		animationOfRightToLeft.setFillAfter(true);
		animationOfRightToLeft.setDuration(400);
		animationOfLeftToMiddle = new TranslateAnimation(0, beforeOffset, 0, 0);
		animationOfLeftToMiddle.setFillAfter(true);
		animationOfLeftToMiddle.setDuration(300);
		animationOfRightToMiddle = new TranslateAnimation(beforeOffset * 2,
				beforeOffset, 0, 0);
		animationOfRightToMiddle.setFillAfter(true);
		animationOfRightToMiddle.setDuration(300);
		animationOfLeftToRight = new TranslateAnimation(0, beforeOffset * 2, 0,
				0);
		animationOfLeftToRight.setFillAfter(true);
		animationOfLeftToRight.setDuration(400);
		animationOfMiddleToRight = new TranslateAnimation(beforeOffset,
				beforeOffset * 2, 0, 0);
		animationOfMiddleToRight.setFillAfter(true);
		animationOfMiddleToRight.setDuration(300);
		// 字体颜色
		selectColor = getResources().getColor(R.color.background_title_bar);
		commonColor = getResources()
				.getColor(R.color.text_btn_light_black);
		SharedPreferences pre = MyCollectActivity.this.getSharedPreferences(
				"loginInfo", MODE_PRIVATE);
		// The user id is read here rather than in onResume, which is why getView has to run in
		// onCreate first.
		userId = pre.getString("userId", "");
	}

	/**
	 * Builds the three pager pages from the same activity_list_slide layout, each holding a
	 * ListView and an empty-state layout with its own image and text, and then attaches the
	 * pager's change listener.
	 */
	private void setData() {
		list = new ArrayList<View>();
		JXDataSQLiteDatabase dataSqliteDatabase = new JXDataSQLiteDatabase(
				MyCollectActivity.this);
		// 用药指导相关
		RelativeLayout layout1 = (RelativeLayout) inflater.inflate(
				R.layout.activity_list_slide, null);
		listMed = (ListView) layout1.findViewById(R.id.list_slide_list);
		layoutMed = (LinearLayout) layout1.findViewById(R.id.list_slide_layout);
		ImageView imgMed = (ImageView) layout1
				.findViewById(R.id.list_slide_image);
		imgMed.setImageResource(R.drawable.no_specification);
		TextView tvMed = (TextView) layout1.findViewById(R.id.list_slide_text);
		tvMed.setText(getString(R.string.no_collect_specification));
		// List适配器
		medList = new ArrayList<MedSimpleCollectBean>();
		medAdapter = new MedSimpleCollectAdapter(MyCollectActivity.this,
				medList);
		listMed.setAdapter(medAdapter);
		// 点击跳转
		listMed.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the bean at the clicked position from medList, which must hold exactly
				// what the adapter shows; the medicine id is sent as a string.
				MedSimpleCollectBean bean = medList.get(position);
				Intent intent = new Intent(MyCollectActivity.this,
						MedSpecificActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", bean.getMedName());
				bundle.putString("mid", bean.getMid() + "");
				bundle.putInt("collect", 2);
				bundle.putString("producer", bean.getMedProducer());
				intent.putExtra("data", bundle);
				startActivity(intent);
			}
		});
		// Added first, so this page is pager position 0.
		list.add(layout1);
		// 专家点评相关
		RelativeLayout layout2 = (RelativeLayout) inflater.inflate(
				R.layout.activity_list_slide, null);
		listDoctor = (ListView) layout2.findViewById(R.id.list_slide_list);
		layoutDoctor = (LinearLayout) layout2.findViewById(R.id.list_slide_layout);
		ImageView imgDoctor = (ImageView) layout2
				.findViewById(R.id.list_slide_image);
		imgDoctor.setImageResource(R.drawable.no_doctor);
		TextView tvDoctor = (TextView) layout2
				.findViewById(R.id.list_slide_text);
		tvDoctor.setText(getString(R.string.no_collect_doctor));
		docLsit = new ArrayList<DoctorSuggest_Bean>();
		docAdapter = new Doctor_Suggest_adapter(MyCollectActivity.this, docLsit);
		listDoctor.setAdapter(docAdapter);
		// 点击跳转
		listDoctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the suggestion in WebpageActivity with the doctor-suggest URL type, its
				// content URL, title and id.
				Intent intent = new Intent(MyCollectActivity.this,
						WebpageActivity.class);
				DoctorSuggest_Bean bean = docLsit.get(position);
				Bundle b = new Bundle();
				b.putInt("type", JXParameter.URL_TYPE_DOCTOR_SUGGEST);
				b.putString("title", getString(R.string.btn_doctor_suggest));
				b.putString("contentUrl", bean.getContentUrl());
				b.putString("subject", bean.getTitle());
				b.putString("content", "");
				b.putString("imageUrl", "");
				b.putInt("collect", 2);
				b.putInt("id", bean.getCid());
				intent.putExtra("data", b);
				startActivity(intent);
			}
		});
		// Added second, so this page is position 1.
		list.add(layout2);
		// 药师管答相关
		RelativeLayout layout3 = (RelativeLayout) inflater.inflate(
				R.layout.activity_list_slide, null);
		listPhar = (ListView) layout3.findViewById(R.id.list_slide_list);
		layoutPhar = (LinearLayout) layout3.findViewById(R.id.list_slide_layout);
		ImageView imgPhar = (ImageView) layout3
				.findViewById(R.id.list_slide_image);
		imgPhar.setImageResource(R.drawable.no_pharmacist);
		TextView tvPhar = (TextView) layout3.findViewById(R.id.list_slide_text);
		tvPhar.setText(getString(R.string.no_collect_pharmacist));
		// List适配器
		pharList = new ArrayList<PharSimpleCollectBean>();
		pharAdapter = new PharmacistSimpleCollectAdapter(MyCollectActivity.this,
				pharList);
		listPhar.setAdapter(pharAdapter);
		// 点击跳转
		listPhar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same WebpageActivity hand-off as the doctor page, but with the pharmacist URL
				// type, name, URL and id.
				Intent intent = new Intent(MyCollectActivity.this,
						WebpageActivity.class);
				PharSimpleCollectBean suggest = pharList.get(position);
				Bundle b = new Bundle();
				b.putInt("type", JXParameter.URL_TYPE_PHARMACIST_SUGGEST);
				b.putString("title", getString(R.string.btn_pharmacist_suggest));
				b.putString("contentUrl", suggest.getPharUrl());
				b.putString("subject", suggest.getPharName());
				b.putString("content", "");
				b.putString("imageUrl", "");
				b.putInt("collect", 2);
				b.putInt("id", suggest.getPharId());
				intent.putExtra("data", b);
				startActivity(intent);
			}
		});
		// Added third, so this page is position 2.
		list.add(layout3);
		// 设置适配器
		mPagerAdapter = new JXPagerAdapter(list);
		mViewPager.setAdapter(mPagerAdapter);
		// 滑动事件响应
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updateViewArea(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		if (dataSqliteDatabase != null) {
			dataSqliteDatabase.close();
		}
	}

	/**
	 * Recolours the labels and slides the underline when the page changes; state is the signed
	 * number of steps from beforeItem to currentItem. For example, going from page 2 to page 0
	 * gives state -2, so case 0 plays animationOfRightToLeft from two steps back to 0. A call for
	 * the page already shown changes nothing.
	 */
	private void updateViewArea(int currentItem) {
		if (beforeItem != currentItem) {
			int state = currentItem - beforeItem;
			// The case picks the target page's colours, and the sign and size of state pick the
			// one animation that starts where the underline rests; with pages 0 to 2, each case
			// checks the only two values of state that can reach it.
			switch (currentItem) {
			case 0:
				medText.setTextColor(selectColor);
				doctorText.setTextColor(commonColor);
				pharmacistText.setTextColor(commonColor);
				if (state == -1) {
					sliderView.startAnimation(animationOfMiddleToLeft);
				} else if (state == -2) {
					sliderView.startAnimation(animationOfRightToLeft);
				}
				break;
			case 1:
				medText.setTextColor(commonColor);
				doctorText.setTextColor(selectColor);
				pharmacistText.setTextColor(commonColor);
				if (state == -1) {
					sliderView.startAnimation(animationOfRightToMiddle);
				} else if (state == 1) {
					sliderView.startAnimation(animationOfLeftToMiddle);
				}
				break;
			case 2:
				medText.setTextColor(commonColor);
				doctorText.setTextColor(commonColor);
				pharmacistText.setTextColor(selectColor);
				if (state == 1) {
					sliderView.startAnimation(animationOfMiddleToRight);
				} else if (state == 2) {
					sliderView.startAnimation(animationOfLeftToRight);
				}
				break;
			default:
				break;
			}
			// Saved after the animation starts, so the next call measures from this page.
			beforeItem = currentItem;
		}
	}

	/**
	 * Handles taps by view id: back finishes, home goes to MainActivity, and each label switches
	 * pages, which fires onPageSelected and so updateViewArea.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycollect_back:
			finish();
			break;
		case R.id.mycollect_home:
			Intent mainIntent = new Intent(MyCollectActivity.this,
					MainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing MainActivity in the
			// task, this one included.
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
			break;
		case R.id.mycollect_meddescription:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.mycollect_docter_suggest:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.mycollect_pharmacist_suggest:
			mViewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

}
