/*
 * Shows the instruction sheet for one drug, chosen by the mid in the "data" bundle, as an
 * expandable list of sections. onCreate reads the bundle, then loadInfo starts a background
 * thread. That thread takes the drug from the local database or, if it is not there, downloads and
 * parses a tag-delimited reply, stores it and fills childList with eight section texts. The thread
 * reaches the UI only through mHandler: message 0 builds the adapter, 1 and 2 report failure and
 * close the page, 3 widens the group list from four titles to eight, and 4 sizes and opens the
 * tips panel. Click handlers toggle a local favourite, open search, home or the specification
 * page, and share a link through Weibo, WeChat or mail.
 */
package com.zenvito.ys.function.meddescription;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvito.ys.custom.ZenvitoDialogShow;
import com.zenvito.ys.custom.expandview.LinearExpandView;
import com.zenvito.ys.data.CollectBean;
import com.zenvito.ys.data.MedSimpleCollectBean;
import com.zenvito.ys.data.MedSpecificInfo_Bean;
import com.zenvito.ys.db.JXDataSQLiteDatabase;
import com.zenvito.ys.function.JXParameter;
import com.zenvito.ys.function.SearchMainActivity;
import com.zenvito.ys.function.adapter.MedExpandableAdapter;
import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.ys.http.ConnectionUtil;
import com.zenvito.ys.http.HttpUtil;
import com.zenvito.ys.http.UrlUtils;
import com.zenvito.ys.util.Utils;
import com.zenvito.zhiyeyaoshi.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品特性Activity
 * 
 * */
public class MedSpecificActivity extends Activity implements IWeiboHandler{
	/**
	 * Group titles for the list. getData puts four entries here and message 3 replaces them with
	 * eight, whose order matches childList.
	 */
	private List<String> groupList = new ArrayList<String>();
	/**
	 * Eight single-string entries in fixed section order. getNetwork fills it on the loader thread
	 * before it sends message 0, so the adapter is only created after the list is complete.
	 */
	private List<String[]> childList = new ArrayList<String[]>();
	private MedExpandableAdapter adapter;
	private ExpandableListView expandView;   //ListView
	private TextView classifyText;
	
	private LinearExpandView linearExpandView;   //伸缩视图，查看详情时用到
	private TextView expandInfoText;
	
	private ImageView collectImage;   //收藏按钮
	private IWXAPI mWeiXinApi;    //微信分享SDK用到的类
	private IWeiboShareAPI mWeiboShareAPI;    //微博分享SDK用到的类
	
	private MedSimpleCollectBean medCollectBean;  //收藏的bean
	private CollectBean collectBean;
	private String medMid;   //该药品的id号
	private String medName;   //该药品的名字
	/**
	 * Read from the bundle with getInt, so a missing value is 0. That leaves the icon unchanged
	 * and is treated as not collected by the toggle.
	 */
	private int collect;      //收藏状态：2为已收藏，1为未收藏
	private Dialog progressDialog;  //进程对话框
	
	/**
	 * Guards the collect toggle; it is set and cleared within a single onClick call.
	 */
	private boolean isRun = false;
	/**
	 * Set by the first message 4, so the panel height is measured only once for each activity
	 * instance.
	 */
	private boolean isMeasure = false;
	private String contentUrl;   //分享的链接
	private String userId;     //用户的ID号
	
	/**
	 * Created on the UI thread while the activity is constructed, so handleMessage runs there and
	 * can touch views even when the loader thread sends the message.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Data is ready in childList; building the adapter only now keeps it from reading a
			// partly filled list.
			case 0:
				getData();
				progressDialog.dismiss();
				break;
			// Sent when there is no cached copy and no network, so the page has nothing to show
			// and closes.
			case 1:
				Toast.makeText(MedSpecificActivity.this, "无可用网络!",
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				finish();
				break;
			// Covers an empty or failed reply and, through the catch in loadInfo, a reply that
			// cannot be parsed.
			case 2:
				Toast.makeText(MedSpecificActivity.this,
						"网络连接超时，未能获取数据！", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				finish();
				break;
			// Replaces the three sections plus "更多" with all eight titles, in the same order as
			// the childList entries, so "更多" disappears. groupList is the same list object handed
			// to the adapter in getData.
			case 3:
				groupList.clear();
				groupList.add("用法用量");
				groupList.add("适应症");
				groupList.add("特殊人群用药");
				groupList.add("禁忌");
				groupList.add("不良反应");
				groupList.add("注意事项");
				groupList.add("药物过量");
				groupList.add("贮藏");
				adapter.notifyDataSetChanged();
				break;
			// Never sent from this class; mHandler is handed to MedExpandableAdapter. The panel
			// reaches from the top of classifyText to the bottom of the screen: with a 1920 px
			// display and classifyText at y = 300, expandHeight is 1620.
			case 4:
				if(!isMeasure){
					int[] position = new int[2];
					classifyText.getLocationOnScreen(position);
					DisplayMetrics metric = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metric);
					int height = metric.heightPixels;
					int expandHeight = height - position[1] ;
					isMeasure = true;
					linearExpandView.setHeight(expandHeight);
				}
				linearExpandView.startExpand();
				break;
			}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getView must run before loadInfo because the loader thread uses medMid, which getView
		// reads from the bundle.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_med_specific);
		getView();
		setExpand();
		loadInfo();
		setShareInfo();  //设置分享信息
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Uses the same page name that onPause passes to onPageEnd.
		MobclickAgent.onPageStart("medspecific");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("medspecific");
		MobclickAgent.onPause(this);
	}
	//各个按钮的视图
	private void getView() {
		TextView titleText = (TextView) findViewById(R.id.med_specific_title);  //标题
		titleText.setText(getString(R.string.btn_drug_specification));

		collectImage = (ImageView) findViewById(R.id.med_specific_collect);  //收藏按钮
		expandView = (ExpandableListView) findViewById(R.id.med_specific_expand); //ExpandableListView组件/项目.

		// Expects the caller to supply a "data" bundle with name, mid, producer and collect. mid
		// must be a decimal integer, because it is parsed with Integer.valueOf below.
		Bundle bundle = getIntent().getBundleExtra("data");  //Bundle列表
		// name 传过来的药品名字
		// mid id号码
		medName = bundle.getString("name");
		medMid = bundle.getString("mid");
		contentUrl = UrlUtils.getMedShareUrl(medMid);
		collect = bundle.getInt("collect");
		String producer = bundle.getString("producer");
		/*如果这个数据库中已经存在medCollectBean的话..
		 * collect==2,collect==1是两种状态..
		 * */
		if (collect == 1) {
			collectImage.setImageResource(R.drawable.collect);
		} else if (collect == 2) {
			collectImage.setImageResource(R.drawable.collect_h);
		}
		SharedPreferences preferences = getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE);
		// Falls back to an empty userId when none is saved; that value is still written into
		// collectBean.
		userId = preferences.getString("userId", "");
		// Both beans are built once here and reused by every collect toggle in onClick.
		medCollectBean = new MedSimpleCollectBean();
		medCollectBean.setMid(Integer.valueOf(medMid));
		medCollectBean.setMedName(medName);
		medCollectBean.setMedProducer(producer);
		collectBean = new CollectBean();
		collectBean.setCollectId(Integer.valueOf(medMid));
		collectBean.setType(1);
		collectBean.setUserId(userId);

		classifyText = (TextView) findViewById(R.id.med_specific_classify);
		classifyText.setText(medName);  //显示药品名称
	}
	//设置伸缩提示视图
	private void setExpand() {
		expandInfoText = (TextView) findViewById(R.id.med_specific_expand_text);
		// Lets the tips text scroll inside its view.
		expandInfoText.setMovementMethod(new ScrollingMovementMethod());  //内容可滚动
		expandInfoText.setText(getString(R.string.med_content_i));
		linearExpandView = (LinearExpandView) findViewById(R.id.med_specific_linearexpand);
	}

	// 设置分享内容
	private void setShareInfo() {
		// Both share clients are created and registered here in onCreate; the share runnables call
		// them directly.
		mWeiXinApi = WXAPIFactory.createWXAPI(this,
				"YOUR_WEIXIN_APP_ID", false);
		mWeiXinApi.registerApp("YOUR_WEIXIN_APP_ID");
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				"YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
	}

	//后台加载药品信息
	private void loadInfo() {
		// Only handler messages 0, 1 and 2 dismiss this dialog.
		progressDialog = ZenvitoDialogShow.showProgressDialog(this, "正在加载");
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					getNetwork();
				} catch (IndexOutOfBoundsException | NumberFormatException e) {
					// The reply lacks a tag or has a non-numeric MId: shown like an empty reply.
					mHandler.sendEmptyMessage(2);
				}
			}
		};
		thread.start();
	}

	//获得网络
	//数据库中找到了就不用网络了
	//数据库中找不到，网络通了就用网络，网络没通就显示网络没通。。。
	private void getNetwork() {
		// Runs on the loader thread. A cached row for medMid is used as it is; otherwise the reply
		// is downloaded, parsed, stored and then shown.
		JXDataSQLiteDatabase dataSQLiteDatabase = new JXDataSQLiteDatabase(this);
		MedSpecificInfo_Bean bean = dataSQLiteDatabase
				.selectMedSpecificInfoByMid(medMid);
		if (bean == null) {
			// The database is closed on each early return as well as at the end of the method.
			if (!ConnectionUtil.isNetwork(this)) {
				if(dataSQLiteDatabase != null){
					dataSQLiteDatabase.close();
				}
				mHandler.sendEmptyMessage(1);
				return;
			}
			String url = "http://www.drugdata.example:9444/UseMed!FindMedSms?MId="
					+ medMid;
			// Both a null result and a blank reply lead to message 2 below.
			String result = HttpUtil.queryStringForHttpGet(url);
			if (result != null) {
				// Every < and > is removed, including any inside the field text itself.
				result = result.replace("<", "").replace(">", "").trim();
			}
			if (result == null || result.trim().equals("")) {
				if(dataSQLiteDatabase != null){
					dataSQLiteDatabase.close();
				}
				mHandler.sendEmptyMessage(2);
				return;
			}
			bean = new MedSpecificInfo_Bean();
			// Each field is cut from between its opening and closing tag names, which are left
			// once "<" and ">" are stripped. The offset added to indexOf must equal the tag name's
			// length. For example, "MId123/MId" gives substring(3, 6) = "123". Only the first
			// occurrence of each name is used. A missing tag makes indexOf return -1 and substring
			// throw; loadInfo's thread then handles the reply like an empty one.
			bean.setMedId(Integer.valueOf(result.substring(
					result.indexOf("MId") + 3, result.indexOf("/MId"))));
			bean.setChineseName(result.substring(
					result.indexOf("MName") + 5, result.indexOf("/MName"))
					.trim());
			bean.setTradeName(result.substring(
					result.indexOf("MPname") + 6, result.indexOf("/MPname"))
					.trim());
			bean.setEnglishName(result.substring(
					result.indexOf("MEname") + 6, result.indexOf("/MEname"))
					.trim());
			bean.setPinyin(result.substring(
					result.indexOf("MPinyin") + 7, result.indexOf("/MPinyin"))
					.trim());
			bean.setBases(result.substring(
					result.indexOf("MElement") + 8,
					result.indexOf("/MElement")).trim());
			bean.setTrait(result.substring(
					result.indexOf("MXz") + 3, result.indexOf("/MXz")).trim());
			bean.setNorms(result.substring(
					result.indexOf("MSpecification") + 14,
					result.indexOf("/MSpecification")).trim());
			bean.setDrugInteractions(result.substring(
					result.indexOf("MInteraction") + 12,
					result.indexOf("/MInteraction")).trim());
			bean.setDrugToxicology(result.substring(
					result.indexOf("MYldl") + 5, result.indexOf("/MYldl"))
					.trim());
			bean.setPharmacokinetics(result.substring(
					result.indexOf("MYddlx") + 6, result.indexOf("/MYddlx"))
					.trim());
			bean.setPackaging(result.substring(
					result.indexOf("MBz") + 3, result.indexOf("/MBz")).trim());
			bean.setValidity(result.substring(
					result.indexOf("MYxq") + 4, result.indexOf("/MYxq")).trim());
			bean.setExecutiveStandard(result.substring(
					result.indexOf("MZxbz") + 5, result.indexOf("/MZxbz"))
					.trim());
			bean.setApprovalNumber(result.substring(
					result.indexOf("MPznum") + 6, result.indexOf("/MPznum"))
					.trim());
			bean.setProducer(result.substring(
					result.indexOf("MProducer") + 9,
					result.indexOf("/MProducer")).trim());
			bean.setLicence(result.substring(
					result.indexOf("MLicense") + 8,
					result.indexOf("/MLicense")).trim());
			bean.setMedicare(result.substring(
					result.indexOf("MMedicare") + 9,
					result.indexOf("/MMedicare")).trim());
			bean.setIsPrescriptionDrug(result.substring(
					result.indexOf("MOtc") + 4, result.indexOf("/MOtc"))
					.trim());
			bean.setChemicalName(result.substring(
					result.indexOf("MHxname") + 7,
					result.indexOf("/MHxname")).trim());
			bean.setFormula(result.substring(
					result.indexOf("MJgsfzl") + 7,
					result.indexOf("/MJgsfzl")).trim());
			bean.setLocation(result.substring(
					result.indexOf("MAddress") + 8,
					result.indexOf("/MAddress")).trim());
			bean.setPostalcode(result.substring(
					result.indexOf("MPostcode") + 9,
					result.indexOf("/MPostcode")).trim());
			bean.setApprovedDate(result.substring(
					result.indexOf("MHzdate") + 7,
					result.indexOf("/MHzdate")).trim());
			
			// The eight section texts are kept in locals because they also feed childList below,
			// in the same order as the titles added by message 3.
			String yongfyongl = result.substring(
					result.indexOf("MUsage") + 6, result.indexOf("/MUsage"))
					.trim();
			bean.setUsageAndDosage(yongfyongl);
			String MSyz = result.substring(result.indexOf("MSyz") + 4,
					result.indexOf("/MSyz")).trim();
			bean.setIndication(MSyz);
			String MYfyy = result.substring(
					result.indexOf("MYfyy") + 5, result.indexOf("/MYfyy"))
					.trim();
			bean.setPregnantWomenUse(MYfyy);
			String MChildyy = result.substring(
					result.indexOf("MChildyy") + 8,
					result.indexOf("/MChildyy")).trim();
			bean.setChildrenUse(MChildyy);
			String MOlderyy = result.substring(
					result.indexOf("MOlderyy") + 8,
					result.indexOf("/MOlderyy")).trim();
			bean.setOldmanUse(MOlderyy);
			// A "0" or blank value in any of the three population fields becomes "尚不明确". The bean
			// is updated as well, so the stored row holds the replacement and the cached branch
			// shows the same text.
			if (MYfyy.equals("0") || MYfyy.trim().equals("")) {
				MYfyy = "尚不明确";
				bean.setPregnantWomenUse(MYfyy);
			}
			if (MChildyy.equals("0") || MChildyy.trim().equals("")) {
				MChildyy = "尚不明确";
				bean.setChildrenUse(MChildyy);
			}
			if (MOlderyy.equals("0") || MOlderyy.trim().equals("")) {
				MOlderyy = "尚不明确";
				bean.setOldmanUse(MOlderyy);
			}
			String MJjz = result.substring(result.indexOf("MJjz") + 4,
					result.indexOf("/MJjz")).trim();
			bean.setTaboo(MJjz);
			String blfy = result.substring(
					result.indexOf("MReaction") + 9,
					result.indexOf("/MReaction")).trim();
			bean.setUntowardEffect(blfy);
			String zysx = result.substring(
					result.indexOf("MZyxx") + 5, result.indexOf("/MZyxx"))
					.trim();
			bean.setAnnouncements(zysx);
			String ywgl = result.substring(
					result.indexOf("MYwgl") + 5, result.indexOf("/MYwgl"))
					.trim();
			bean.setOverdose(ywgl);
			String MZc = result.substring(result.indexOf("MZc") + 3,
					result.indexOf("/MZc")).trim();
			bean.setReposit(MZc);

			// Stored before childList is filled, so the next time this drug is opened the cached
			// branch is taken and no network is needed.
			dataSQLiteDatabase.insertMedSpecificInfo(bean);

			childList.add(new String[] { yongfyongl });
			childList.add(new String[] { MSyz });
			// The three population fields share one section, each introduced by its label and
			// separated by blank lines.
			childList.add(new String[] { "孕妇及哺乳期妇女用药:\n" + MYfyy
					+ "\n\n儿童用药:\n" + MChildyy + "\n\n老人用药:\n" + MOlderyy });
			childList.add(new String[] { MJjz });
			childList.add(new String[] { blfy });
			childList.add(new String[] { zysx });
			childList.add(new String[] { ywgl });
			childList.add(new String[] { MZc });
		} else {
			// Same eight-entry order as the download branch, so both branches give the adapter the
			// same layout.
			childList.add(new String[]{bean.getUsageAndDosage()});
			childList.add(new String[]{bean.getIndication()});
			childList.add(new String[]{"孕妇及哺乳期妇女用药:\n"+
					bean.getPregnantWomenUse()+"\n\n儿童用药:\n"+
					bean.getChildrenUse()+"\n\n老人用药:\n"+
					bean.getOldmanUse()});
			childList.add(new String[]{bean.getTaboo()});
			childList.add(new String[]{bean.getUntowardEffect()});
			childList.add(new String[]{bean.getAnnouncements()});
			childList.add(new String[]{bean.getOverdose()});
			childList.add(new String[]{bean.getReposit()});
		}

		if(dataSQLiteDatabase != null){
			dataSQLiteDatabase.close();
		}
		// Sent last, so the handler builds the adapter only after childList holds all eight
		// entries.
		mHandler.sendEmptyMessage(0);
	}
	//设置Expand View
	private void getData() {
		// Starts with three sections plus a "更多" entry at index 3; expanding that entry triggers
		// the switch to the full list.
		groupList.add("用法用量");
		groupList.add("适应症");
		groupList.add("特殊人群用药");
		groupList.add("更多");
		adapter = new MedExpandableAdapter(this, groupList,
				childList,mHandler);
		expandView.setAdapter(adapter);
		expandView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				// 展开“更多”时改为显示全部分组
				if(groupList.size() == 4 && groupPosition == 3){
					// The size check lets this run only while the short list is shown. After
					// message 3 there are eight titles, so expanding index 3 then behaves like any
					// other group.
					expandView.collapseGroup(groupPosition);
					mHandler.sendEmptyMessage(3);
				}
			}
		});
	}
	//触发的事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.med_specific_back: // 关闭
			finish();
			break;
		case R.id.med_specific_home: // 主页图标
			Intent mainIntent = new Intent(this, MainActivity.class);
			// CLEAR_TOP returns to an existing MainActivity in the task and removes the activities
			// above it.
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
			break;
		case R.id.med_specific_search: // 搜索图标
			Intent searchIntent = new Intent(this, SearchMainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", JXParameter.TYPE_SEARCH_MED);
			searchIntent.putExtra("data", bundle);
			startActivity(searchIntent);
			break;
		case R.id.med_specific_share: // 分享图标
			// Passes four runnables, one for each share target.
			ZenvitoDialogShow.showShareDialog(this, weiboRun, weixinFriendCircleRun,
					weixinFriendRun, mailRun);
			break;
		case R.id.med_specific_collect: // 收藏
			// Runs entirely on the UI thread. A value of 2 deletes the favourite and becomes 1;
			// any other value inserts it and becomes 2, with the icon and hint changing to match.
			if (!isRun) {
				isRun = true;
				JXDataSQLiteDatabase dataSqliteDatabase = new JXDataSQLiteDatabase(
						this);
				if (collect == 2) {
					dataSqliteDatabase.deleteCollectBean(collectBean);
					collect = 1;
					collectImage.setImageResource(R.drawable.collect);
					ZenvitoDialogShow.showHintToast(this, "已解除收藏！");
				} else {
					dataSqliteDatabase.insertMedCollectBean(userId, medCollectBean);
					collect = 2;
					collectImage.setImageResource(R.drawable.collect_h);
					ZenvitoDialogShow.showHintToast(this, "已收藏！");
				}
				if(dataSqliteDatabase != null){
					dataSqliteDatabase.close();
				}
				isRun = false;
			}
			break;
		case R.id.med_specific_specification: // 药品规格信息
			// Passes name, mid, collect and producer under the same keys that getView reads. This page then
			// finishes, so back does not return here.
			Intent intent = new Intent(this, MedDetailedSpecification.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("name", medName);
			bundle2.putString("mid", medMid);
			bundle2.putInt("collect", collect);
			bundle2.putString("producer", medCollectBean.getMedProducer());
			intent.putExtra("data", bundle2);
			startActivity(intent);

			finish();
			break;
		case R.id.med_specific_expand_close: // 关闭tips
			// Calls the same startExpand that message 4 uses once the panel is sized.
			linearExpandView.startExpand();
			break;
		}
	}
	
	/**
	 * 微博分享
	 * */
	private Runnable weiboRun = new Runnable() {
		@Override
		public void run() {
			// Without the Weibo client installed, only a toast is shown and nothing is sent.
			if (!mWeiboShareAPI.isWeiboAppInstalled()) {
				Toast.makeText(MedSpecificActivity.this, "没有安装微博客户端",
						Toast.LENGTH_SHORT).show();
			} else {
				// 创建微博消息
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); // 初始化微博的分享消息
				// The message carries both a thumbnail image and the text from getSharedText.
				weiboMessage.mediaObject = getImageObj();
				weiboMessage.textObject = getTextObj();
				// 创建发送消息请求
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				// The current time in milliseconds serves as the transaction id of the request.
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;

				// 发送消息到微博
				mWeiboShareAPI.sendRequest(MedSpecificActivity.this, request);
			}
		}
	};
	
	/**
	 * 微信好友圈分享
	 * */
	private Runnable weixinFriendCircleRun = new Runnable() {
		@Override
		public void run() {
			if (!mWeiXinApi.isWXAppInstalled()) {
				Toast.makeText(MedSpecificActivity.this, "没有安装微信客户端",
						Toast.LENGTH_SHORT).show();
			} else {
				WXWebpageObject webPage = new WXWebpageObject();
				// Shares contentUrl, which getView builds from medMid, as a web page titled with
				// the drug name.
				webPage.webpageUrl = contentUrl;
				WXMediaMessage msg = new WXMediaMessage(webPage);
				msg.title = medName;
				msg.description = "";

				Bitmap thumb = getThumbImage();
				msg.thumbData = Utils.bmpToByteArray(thumb, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
				req.message = msg;
				// WXSceneTimeline posts to the friend circle; weixinFriendRun is the same except
				// that it uses WXSceneSession.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;

				mWeiXinApi.sendReq(req);
			}

		}
	};
	
	/**
	 * 微信好友分享
	 * */
	private Runnable weixinFriendRun = new Runnable() {
		@Override
		public void run() {
			if (!mWeiXinApi.isWXAppInstalled()) {
				Toast.makeText(MedSpecificActivity.this, "没有安装微信客户端",
						Toast.LENGTH_SHORT).show();
			} else {
				WXWebpageObject webPage = new WXWebpageObject();
				webPage.webpageUrl = contentUrl;
				WXMediaMessage msg = new WXMediaMessage(webPage);
				msg.title = medName;
				msg.description = "";
				msg.thumbData = Utils.bmpToByteArray(getThumbImage(), true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				// 调用api接口发送数据到微信
				mWeiXinApi.sendReq(req);
			}
		}
	};
	
	/**
	 * 邮件发送
	 * */
	private Runnable mailRun = new Runnable() {

		@Override
		public void run() {
			// Opens a chooser so the user can pick the sending app; the body holds the drug name
			// and contentUrl.
			Intent intent = new Intent(Intent.ACTION_SEND);
			String content = medName + "\n来源自：www.drugdata.example" + "\n\n详情请点击\n"
					+ contentUrl;
			intent.setType("plain/text");
			intent.putExtra(Intent.EXTRA_SUBJECT, "药品信息");
			intent.putExtra(Intent.EXTRA_TEXT, content);
			startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
		}
	};

	/**
	 * 创建文本消息对象
	 * 
	 * @return
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = getSharedText();
		return textObject;
	}

	/**
	 * 获取分享的文字
	 * 
	 * @return
	 */
	private String getSharedText() {
		// Combines the bracketed drug name, contentUrl and a fixed pointer to the site for more
		// content.
		return "【" + medName + "】 (分享自@示例药房)\n详情请点击:" + contentUrl
				+ "\n需要查看更多内容，请到:http://www.drugdata.example/";
	}

	/**
	 * 创建图片消息对象
	 * 
	 * @return
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		Bitmap thumb = getThumbImage();
		imageObject.setImageObject(thumb);
		return imageObject;
	}

	private Bitmap getThumbImage() {
		// Decodes the same drawable on every call and passes it through Utils.smallImg, so each
		// share builds its own bitmap.
		Bitmap btm = BitmapFactory.decodeResource(MedSpecificActivity.this.getResources(),
				R.drawable.yaya_specification_default);
		return Utils.smallImg(btm);
	}
}
