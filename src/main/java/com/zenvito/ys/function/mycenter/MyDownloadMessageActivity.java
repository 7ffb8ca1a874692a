/*
 * Shows the text of a downloaded drug file, toggles a favourite record for it in the local
 * database, deletes the file, or shares a link built from the drug id. onCreate runs getView
 * first, which reads the "data" bundle into the fields that onClick and the share runnables use
 * later. setShareInfo then registers the WeChat and Weibo share APIs that those runnables call.
 * The share dialog gets four Runnables that build messages from medName and contentUrl. Both
 * social shares use a thumbnail made from one bundled drawable.
 */
package com.zenvito.ys.function.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvito.ys.custom.ZenvitoDialogShow;
import com.zenvito.ys.data.CollectBean;
import com.zenvito.ys.data.MedSimpleCollectBean;
import com.zenvito.ys.db.JXDataSQLiteDatabase;
import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.ys.http.UrlUtils;
import com.zenvito.ys.util.FileUtils;
import com.zenvito.ys.util.Utils;
import com.zenvito.zhiyeyaoshi.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 *  类描述：下载药品详情
 */
public class MyDownloadMessageActivity extends Activity {

	private ImageView collectImage;
	private String medName;
	private String medMid;
	private String path;
	/**
	 * Favourite state from the caller: 2 means favourited (highlighted icon) and 1 means not.
	 * onClick flips between the two, and any other value, such as 0 when the key is missing,
	 * leaves the layout's icon, so the first tap inserts.
	 */
	private int collect;
	private String userId;
	/**
	 * Key for removing the favourite: user id, drug id and type 1.
	 */
	private CollectBean collectBean;
	/**
	 * Row data inserted when the drug is favourited, built from the bundle's id, name and
	 * producer.
	 */
	private MedSimpleCollectBean medCollectBean;
	/**
	 * Set for the duration of the favourite toggle so a second tap is skipped while it is true.
	 */
	private boolean isRun = false;
	/**
	 * Share link derived from medMid in getView and used by all four share runnables.
	 */
	private String contentUrl;
	
	/**
	 * Both share APIs are created in setShareInfo, which onCreate calls, so they are non-null by
	 * the time the share dialog can run a runnable.
	 */
	private IWXAPI mWeiXinApi;
	private IWeiboShareAPI mWeiboShareAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydownload_message);
		getView();
		setShareInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics page time covers only the visible
		// period.
		MobclickAgent.onPageStart("myDownloadMessage"); // 统计页面
		MobclickAgent.onResume(MyDownloadMessageActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("myDownloadMessage");
		MobclickAgent.onPause(MyDownloadMessageActivity.this);
	}

	private void getView() {
		collectImage = (ImageView) findViewById(R.id.mydownload_message_collect);
		// The caller must supply this bundle, or the next line throws a NullPointerException.
		Bundle bundle = getIntent().getBundleExtra("data");
		medName = bundle.getString("name");
		path = bundle.getString("path");
		medMid = bundle.getString("medid");
		contentUrl = UrlUtils.getMedShareUrl(medMid);
		// getInt returns 0 when the key is absent, which matches neither icon branch below.
		collect = bundle.getInt("collect");
		String producer = bundle.getString("producer");
		
		if(collect == 1)
			collectImage.setImageResource(R.drawable.collect);
		else if(collect == 2)
			collectImage.setImageResource(R.drawable.collect_h);

		// Falls back to an empty user id when none is stored, and favourites are then read and
		// written under that value.
		userId = getSharedPreferences("loginInfo", MODE_PRIVATE).getString("userId", "");
		collectBean = new CollectBean();
		collectBean.setUserId(userId);
		// medid must parse as a decimal integer. Otherwise Integer.valueOf throws
		// NumberFormatException and the activity fails during onCreate.
		collectBean.setCollectId(Integer.valueOf(medMid));
		collectBean.setType(1);

		medCollectBean = new MedSimpleCollectBean();
		medCollectBean.setMid(Integer.valueOf(medMid));
		medCollectBean.setMedName(medName);
		medCollectBean.setMedProducer(producer);
		
		TextView tvTitle = (TextView) findViewById(R.id.mydownload_message_title);
		tvTitle.setText(getString(R.string.title_my_download));

		TextView tvClassify = (TextView) findViewById(R.id.mydownload_message_classify);
		tvClassify.setText(medName);
		
		TextView text = (TextView) findViewById(R.id.mydownload_message_text);
		// Lets the TextView scroll long file contents on its own.
		text.setMovementMethod(new ScrollingMovementMethod());
		String result = FileUtils.readTxtFile(path);
		// A null or empty read shows the error text instead; the leading newline keeps both cases
		// aligned the same way.
		if (result != null && !result.equals("")) {
			text.setText("\n" + result);
		} else {
			text.setText("\n此文件出错或者不存在！");
		}
	}

	/**
	 * 初始化分享提供者对象
	 */
	private void setShareInfo(){
		mWeiXinApi = WXAPIFactory.createWXAPI(this, "WEIXIN_APP_ID", false);
        mWeiXinApi.registerApp("WEIXIN_APP_ID");
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
	}

	/**
	 * Shared click handler that dispatches on the clicked view's id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mydownload_message_back:
			finish();
			break;
		case R.id.mydownload_message_home:
			Intent intent = new Intent(this, MainActivity.class);
			// With CLEAR_TOP, activities stacked above an existing MainActivity in the task are
			// finished instead of a new copy being stacked on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.mydownload_message_share:
			ZenvitoDialogShow.showShareDialog(this, weiboRun, weixinFriendCircleRun, weixinFriendRun, mailRun);
			break;
		case R.id.mydownload_message_collect:
			if(!isRun){
				isRun = true;
				JXDataSQLiteDatabase dataSqliteDatabase = new JXDataSQLiteDatabase(this);
				// Database change, icon and toast move together. For example, collect 2 deletes
				// the row and becomes 1; collect 1 (or 0) inserts and becomes 2.
				if(collect == 2){
					dataSqliteDatabase.deleteCollectBean(collectBean);
					collect = 1;
					collectImage.setImageResource(R.drawable.collect);
					ZenvitoDialogShow.showHintToast(this, "已解除收藏！");
				}else{
					dataSqliteDatabase.insertMedCollectBean(userId, medCollectBean);
					collect = 2;
					collectImage.setImageResource(R.drawable.collect_h);
					ZenvitoDialogShow.showHintToast(this, "已收藏！");
				}
				// A new helper is opened on each tap and closed here once the toggle is done.
				if(dataSqliteDatabase != null)
					dataSqliteDatabase.close();
				
				isRun = false;
			}
			break;
		case R.id.mydownload_message_delete:
			// The page closes right after the delete, whatever the delete returns.
			FileUtils.deleteFile(path);
			finish();
			break;
		}
	}

	
	private Runnable mailRun = new Runnable() {
		
		@Override
		public void run() {
			Intent intent= new Intent(android.content.Intent.ACTION_SEND);
			// The mail body has the drug name, a source line and the share link on separate lines.
			String msg = medName + "\n来源自：www.medsite.example" + "\n\n详情请点击\n" + contentUrl;
		    intent.setType("plain/text");      //设置分享内容的类型
		    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "药品信息");
		    intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
		                  //创建分享的Dialog
		    intent = Intent.createChooser(intent, "请选择邮件发送软件");
		    MyDownloadMessageActivity.this.startActivity(intent);
		}
	};
	
	private Runnable weiboRun = new Runnable() {
		
		@Override
		public void run() {
			// The request is sent only when the Weibo client is installed; otherwise a toast is
			// shown.
			if (mWeiboShareAPI.isWeiboAppInstalled()) {
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.mediaObject = getImageObj();
				weiboMessage.textObject = getTextObj();
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				// The current time in milliseconds serves as the request's transaction id.
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				mWeiboShareAPI.sendRequest(MyDownloadMessageActivity.this, request);
			} else {
				Toast.makeText(MyDownloadMessageActivity.this, "没有安装微博客户端", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Shares a web page card that points to contentUrl, titled with the drug name and carrying the
	 * thumbnail bytes.
	 */
	private Runnable weixinFriendRun = new Runnable() {
		
		@Override
		public void run() {
			if (mWeiXinApi.isWXAppInstalled()) {
				WXWebpageObject webObj = new WXWebpageObject();
				webObj.webpageUrl = contentUrl;
				WXMediaMessage msg = new WXMediaMessage(webObj);
				msg.title = medName;
				msg.description = "";

				Bitmap bmp = getThumbImage();
				msg.thumbData = Utils.bmpToByteArray(bmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// WXSceneSession sends the card to a single chat.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				mWeiXinApi.sendReq(req);
			} else
				Toast.makeText(MyDownloadMessageActivity.this, "没有安装微信客户端", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Same as weixinFriendRun except the scene, which posts to the WeChat Moments timeline.
	 */
	private Runnable weixinFriendCircleRun = new Runnable() {
		
		@Override
		public void run() {
			if (mWeiXinApi.isWXAppInstalled()) {
				WXWebpageObject webObj = new WXWebpageObject();
				webObj.webpageUrl = contentUrl;
				WXMediaMessage msg = new WXMediaMessage(webObj);
				msg.title = medName;
				msg.description = "";
				
				Bitmap bmp = getThumbImage();
				msg.thumbData = Utils.bmpToByteArray(bmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// WXSceneTimeline is the only difference from weixinFriendRun.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				mWeiXinApi.sendReq(req);
			} else
				Toast.makeText(MyDownloadMessageActivity.this, "没有安装微信客户端", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * 用于sina微博分享文本
	 * 
	 * @return 文本对象
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		// Weibo text and image are built separately and attached to one WeiboMultiMessage in
		// weiboRun.
		textObject.text = getSharedText();
		return textObject;
	}

	/**
	 * 分享的文本
	 * 
	 * @return 要分享的文本
	 */
	private String getSharedText() {
		// For a drug named X this yields "【X】 (分享自@示例账号)", then the link line, then the site line.
		return "【" + medName + "】 (分享自@示例账号)\n详情请点击:" + contentUrl + "\n需要查看更多内容，请到:http://www.medsite.example/";
	}

	/**
	 * 用于sina微博分享图片
	 * 
	 * @return 缩略图对象
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		Bitmap bmp = getThumbImage();
		imageObject.setImageObject(bmp);
		return imageObject;
	}

	/**
	 * 获取缩略图
	 * 
	 * @return 缩略图的Bitmap对象
	 */
	private Bitmap getThumbImage() {
		// The thumbnail is the same bundled drawable for every drug, then passed through
		// Utils.smallImg.
		Bitmap bmt = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.yaya_specification_default);
		return Utils.smallImg(bmt);
	}
	
}
