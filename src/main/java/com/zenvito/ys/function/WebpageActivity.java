/*
 * Shows a web page whose details come from the "data" bundle of the launching intent, with a title
 * bar, an optional bookmark toggle kept in the local database, an expandable explanation panel,
 * and sharing to Weibo, WeChat (timeline or chat) and email. onCreate must call getView to read
 * the extras, then setExpand to find the WebView, and only then load contentUrl. The share
 * runnables and the bookmark toggle read the fields these steps fill. The type extra decides which
 * buttons show, which bookmark record is built and which default picture a share falls back to.
 */
package com.zenvito.ys.function;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvito.ys.custom.ZenvitoDialogShow;
import com.zenvito.ys.custom.expandview.LinearExpandView;
import com.zenvito.ys.data.CollectBean;
import com.zenvito.ys.data.PharSimpleCollectBean;
import com.zenvito.ys.db.JXDataSQLiteDatabase;
import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.ys.util.FileUtils;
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

/**
 * 类别名称：WebpageActivity
 * 类别功能说明：网页
 */
public class WebpageActivity extends Activity implements IWeiboHandler {
	
	private LinearExpandView expandView;
	private TextView expandInfoText;
	/**
	 * Set while a bookmark toggle is running and cleared when it ends; a collect click that
	 * arrives while it is true does nothing.
	 */
	private boolean isRun = false;
	/**
	 * The explanation panel's height is computed only on the first expand; later expands reuse it.
	 */
	private boolean isMeasure = false;
	/**
	 * The WebView is invalidated only on the first expand.
	 */
	private boolean isSure = false;
	/**
	 * Built only for non-news pages, so it stays null when the type is news.
	 */
	private CollectBean collectBean;
	/**
	 * Built only for pharmacist pages; the pharmacist insert path uses it instead of collectBean.
	 */
	private PharSimpleCollectBean pharCollectBean;
	/**
	 * 1 means not bookmarked and 2 means bookmarked. A missing extra reads as 0, which shows
	 * neither icon, and a click then takes the insert branch.
	 */
	private int collect;
	private int type;
	private ImageView collectImage;
	private String title;
	private String subject;
	private String content;
	private String imageUrl;
	private String contentUrl;
	private WebView wv;
	/**
	 * Read from the "loginInfo" preferences only for non-news pages; it is an empty string when no
	 * user is logged in.
	 */
	private String userId;
	private IWXAPI api;//传到指定应用的实例
	private IWeiboShareAPI  mWeiboShareAPI;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webpage);
		getView();
		setExpand();
		// This must follow getView and setExpand, because contentUrl comes from getView and wv is
		// only looked up in setExpand.
		wv.loadUrl(contentUrl);
		// The share runnables use api and mWeiboShareAPI, so a share started before onCreate
		// finishes would fail.
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", false);//初始化AppId
		api.registerApp("WECHAT_APP_ID");//将AppId注册到微信
		
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "WEIBO_APP_KEY");//初始化APP Key
		mWeiboShareAPI.registerApp();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name "webpage" is paired with the onPageEnd call in onPause.
		MobclickAgent.onPageStart("webpage");
    	MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("webpage");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 名称：getView
	 * 说明：初始化页面内容
	 */
	private void getView() {
		TextView titleText = (TextView)findViewById(R.id.webpage_title);
		collectImage = (ImageView)findViewById(R.id.webpage_collect);
		// The launching intent must carry this bundle; without it the next line throws on null.
		Bundle bundle = getIntent().getBundleExtra("data");
		type = bundle.getInt("type");
		contentUrl = bundle.getString("contentUrl");
		imageUrl = bundle.getString("imageUrl");
		subject = bundle.getString("subject");
		content = bundle.getString("content");
		// On news pages the explain button becomes a home button, search and collect are hidden,
		// and no bookmark state or record is built.
		if (type == JXParameter.URL_TYPE_NEWS) {
			((ImageView)findViewById(R.id.webpage_explain)).setImageResource(R.drawable.home);
			findViewById(R.id.webpage_search).setVisibility(View.GONE);
			collectImage.setVisibility(View.GONE);
		} else {
			if (type == JXParameter.URL_TYPE_DOCTOR_SUGGEST) {
				findViewById(R.id.webpage_search).setVisibility(View.GONE);
			}
			// collect and id read as 0 when they are absent from the bundle.
			collect = bundle.getInt("collect");
			int id = bundle.getInt("id");
			if (collect == 1) {// 未收藏
				collectImage.setImageResource(R.drawable.collect);
			} else if (collect == 2) {// 已收藏
				collectImage.setImageResource(R.drawable.collect_h);
			}
			/*
			 * 获取登录用户ID，未登录时为空字符串
			 */
			userId = this.getSharedPreferences("loginInfo", MODE_PRIVATE).getString("userId", "");
			collectBean = new CollectBean();// 收藏对象
			collectBean.setUserId(userId);
			collectBean.setCollectId(id);// 收藏ID
			// The bookmark type stored is 2 for doctor pages and 3 for pharmacist pages; any other
			// non-news type sets no type.
			if (type == JXParameter.URL_TYPE_DOCTOR_SUGGEST) {// 医生
				collectBean.setType(2);
			} else if (type == JXParameter.URL_TYPE_PHARMACIST_SUGGEST) { //药师
				collectBean.setType(3);
				// A pharmacist bookmark also keeps the name (subject) and page URL for its own
				// table insert.
				pharCollectBean = new PharSimpleCollectBean();
				pharCollectBean.setPharId(id);
				pharCollectBean.setPharName(subject);
				pharCollectBean.setPharUrl(contentUrl);
			}
		}
		title = bundle.getString("title");
		titleText.setText(title);
	}
	
	/**
	 * 名称：setExpand
	 * 说明：设置影藏内容
	 */
	private void setExpand() {
		wv = (WebView)findViewById(R.id.webpage_web);
		expandInfoText = (TextView) findViewById(R.id.webpage_expand_text);// 解释内容
		// Lets the explanation text scroll inside its fixed-height view.
		expandInfoText.setMovementMethod(new ScrollingMovementMethod());
		expandInfoText.setText(getString(R.string.web_content_i));
		expandView = (LinearExpandView) findViewById(R.id.webpage_expand);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webpage_back:
			finish();
			break;
		case R.id.webpage_explain:
			if (type == JXParameter.URL_TYPE_NEWS) {//回主页面
				Intent mainIntent = new Intent(this, MainActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
			} else {//解释
				// Panel height is the screen height minus the WebView's top on screen. For
				// example, a 1920-pixel screen with the WebView top at 240 gives 1680.
				if (!isMeasure) {//首次展开时计算高度
					int[] position = new int[2];
					wv.getLocationOnScreen(position);//此为获得高度，必须先获得屏幕高度，然后再减去此
					DisplayMetrics metric = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metric);
					int height = metric.heightPixels;
					int expandHeight = height - position[1];
					isMeasure = true;
					expandView.setHeight(expandHeight);
				}
				expandView.startExpand();
				if (!isSure) {
					wv.invalidate();
					isSure = true;
				}
			}
			break;
		// Always opens the pharmacist search, whatever the page type.
		case R.id.webpage_search:
			Intent searchIntent = new Intent(this, SearchMainActivity.class);
			Bundle b = new Bundle();
			b.putInt("type", JXParameter.TYPE_SEARCH_PHAR);
			searchIntent.putExtra("data", b);
			startActivity(searchIntent);
			break;
		case R.id.webpage_share:
			// The dialog gets one runnable per share target, in the order Weibo, WeChat timeline,
			// WeChat chat, email.
			ZenvitoDialogShow.showShareDialog(WebpageActivity.this, weiboRun, weixinFriendCircleRun, weixinFriendRun, mailRun);
			break;
		case R.id.webpage_collect:
			if (!isRun) {
				isRun = true;
				// A new database helper is opened on each click and closed once the change is
				// done.
				JXDataSQLiteDatabase dataSqliteDatabase = new JXDataSQLiteDatabase(this);// 数据库操作类
				// Removal uses collectBean for every type. Insertion uses the pharmacist table for
				// pharmacist pages and collectBean otherwise. The icon and the collect field flip
				// to match the change.
				if (collect == 2) {// 已收藏
					dataSqliteDatabase.deleteCollectBean(collectBean);// 从数据库删除
					collect = 1;
					collectImage.setImageResource(R.drawable.collect);// 换图标
					ZenvitoDialogShow.showHintToast(WebpageActivity.this, "已解除收藏！");
				} else {// 未收藏
					if (type == JXParameter.URL_TYPE_PHARMACIST_SUGGEST) {
						dataSqliteDatabase.insertPharCollectBean(userId, pharCollectBean);// 插入药师
					} else {
						dataSqliteDatabase.insertCollectBean(collectBean);// 插入数据库
					}
					collect = 2;
					collectImage.setImageResource(R.drawable.collect_h);// 换图标
					ZenvitoDialogShow.showHintToast(WebpageActivity.this, "已收藏！");
				}
				if (dataSqliteDatabase != null) {
					dataSqliteDatabase.close();// 关闭数据库
				}
				isRun = false;
			}
			break;
		case R.id.webpage_expand_close:
			// Reuses the same startExpand call that the explain button makes.
			expandView.startExpand();
			break;
		default:
			break;
		}
	}
	
	/**以下為新浪微博*/
	private Runnable weiboRun = new Runnable() {
		@Override
		public void run() {
			// The Weibo message carries a picture from getThumbImage (the full image or a default)
			// and the text from getSharedText.
			if (mWeiboShareAPI.isWeiboAppInstalled()) {
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
                weiboMessage.mediaObject = getImageObj();
                weiboMessage.textObject = getTextObj();
                
				// 初始化从第三方到微博的消息请求
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				// 用transaction唯一标识一个请求
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				
				// 发送请求消息到微博，唤起微博分享界面
				mWeiboShareAPI.sendRequest(WebpageActivity.this, request);
			} else {
				Toast.makeText(WebpageActivity.this, "没有安装微博客户端", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 说明：微信朋友圈
	 */
	private Runnable weixinFriendCircleRun = new Runnable() {
		@Override
		public void run() {
			if (api.isWXAppInstalled()) {
				WXWebpageObject webpage = new WXWebpageObject();//初始化一个WXWebpageObject
				webpage.webpageUrl = contentUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = subject;
				msg.description = content;
				// WeChat shares use the size-limited picture loader, unlike Weibo, and send it as
				// bytes in thumbData.
				Bitmap thumb = getThumbImageLimit(imageUrl);
				msg.thumbData = Utils.bmpToByteArray(thumb, true);
				
				SendMessageToWX.Req req = new SendMessageToWX.Req();// 初始化一个请求
				req.transaction = String.valueOf(System.currentTimeMillis());//用transaction唯一标识一个请求
				req.message = msg;
				// Timeline scene posts to the friend circle; the runnable below is identical
				// except that it uses the single-chat scene.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);// 调用api接口发送数据到微信
			} else {
				Toast.makeText(WebpageActivity.this, "没有安装微信客户端", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 说明：微信好友
	 */
	private Runnable weixinFriendRun = new Runnable() {
		@Override
		public void run() {
			if (api.isWXAppInstalled()) {
				WXWebpageObject webpage = new WXWebpageObject();//初始化一个WXWebpageObject
				webpage.webpageUrl = contentUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = subject;
				msg.description = content;
				Bitmap thumb = getThumbImageLimit(imageUrl);
				msg.thumbData = Utils.bmpToByteArray(thumb, true);
				
				SendMessageToWX.Req req = new SendMessageToWX.Req();// 初始化一个请求
				req.transaction = String.valueOf(System.currentTimeMillis());//用transaction唯一标识一个请求
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);// 调用api接口发送数据到微信
			} else {
				Toast.makeText(WebpageActivity.this, "没有安装微信客户端", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 说明：邮件
	 */
	private Runnable mailRun = new Runnable() {
		@Override
		public void run() {
			// Opens a chooser for any app that accepts ACTION_SEND with this type. The body is the
			// subject, a source line and the page URL.
			Intent intent = new Intent(Intent.ACTION_SEND);
			String msg = subject + "\n" + "来源自：www.medsite.example" + "\n\n"
					+ "详情请点击\n" + contentUrl;
			intent.setType("plain/text");
			intent.putExtra(Intent.EXTRA_SUBJECT, "医药新闻");
			intent.putExtra(Intent.EXTRA_TEXT, msg);
			startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
		}
	};
	
	private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = getSharedText();
        return textObject;
    }
	
	/**
	 * 初始化要分享到新浪微博的文字内容
	 */
	private String getSharedText() {  
		// With subject "Aspirin" the text starts "【Aspirin】 (分享自@示例账号)", followed by a line with
		// the page URL and a fixed line pointing to the site home.
		return "【"+subject +"】"+" (分享自@示例账号)"+"\n"+
							"详情请点击:" +contentUrl+ "\n" +
							"需要查看更多内容，请到:http://www.medsite.example/";
	}  
	
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		Bitmap thumb = getThumbImage(imageUrl);
		imageObject.setImageObject(thumb);
		return imageObject;
	}
	
	/**
	 * 微博分享获取图片，无图片时使用默认图片
	 */
	private Bitmap getThumbImage(String url) {
		Bitmap thumb = null;
		// A null or blank URL, or a load that returns null, falls back to the default picture for
		// the page type.
		if (url == null || "".equals(url.trim())) {
			thumb = getDefaultThumbImage();
		} else {
			thumb = FileUtils.getImage(this, url);
			if (thumb == null) {
				thumb = getDefaultThumbImage();
			}
		}
		return thumb; 
	}
	
	/**
	 * 微信分享获取限制大小的图片，无图片时使用默认图片
	 */
	private Bitmap getThumbImageLimit(String url) {
		Bitmap thumb = null;
		if (url == null || "".equals(url.trim())) {
			thumb = getDefaultThumbImage();
		} else {
			// Same fallback rules as getThumbImage, but the picture comes from
			// FileUtils.getImageLimit.
			thumb = FileUtils.getImageLimit(this, url);
			if (thumb == null) {
				thumb = getDefaultThumbImage();
			}
		}
		return thumb; 
	}
	
	/**
	 * 内容无图片时，按类型获取缩小后的默认图片
	 */
	private Bitmap getDefaultThumbImage() {
		Bitmap thumb = null;
		// News pages and any unknown type share the same default picture. Every default is passed
		// through Utils.smallImg before it is returned.
		if (type == JXParameter.URL_TYPE_NEWS) {
			thumb = BitmapFactory.decodeResource(getResources(), R.drawable.yaya_default);
		} else if (type == JXParameter.URL_TYPE_DOCTOR_SUGGEST) {// 医生
			thumb = BitmapFactory.decodeResource(getResources(), R.drawable.yaya_doctor_default);
		} else if (type == JXParameter.URL_TYPE_PHARMACIST_SUGGEST) {// 药师
			thumb = BitmapFactory.decodeResource(getResources(), R.drawable.yaya_pharmacist_default);
		} else {
			thumb = BitmapFactory.decodeResource(getResources(), R.drawable.yaya_default);
		}
		return Utils.smallImg(thumb);
	}
}
