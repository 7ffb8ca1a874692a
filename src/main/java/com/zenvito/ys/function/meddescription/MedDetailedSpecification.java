/*
 * Shows the full package insert of one medicine as a scrolling list of heading and content rows,
 * read from the local SQLite store by the mid in the launching intent's "data" bundle, and lets
 * the user collect it, save it as a text file or share it. onCreate calls getView, setData,
 * setShareInfo and addGenDouClickListener in that order. getView reads the bundle and binds the
 * views, and setData fills the row list and the plain-text copy in values. onClick, load and the
 * share runnables then read the shared fields collect, values, medCollectBean and contentUrl,
 * while the lifecycle callbacks report page views to Umeng analytics.
 */
package com.zenvito.ys.function.meddescription;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvito.ys.custom.ZenvitoDialogShow;
import com.zenvito.ys.data.CollectBean;
import com.zenvito.ys.data.MedSimpleCollectBean;
import com.zenvito.ys.data.MedSpecificInfo_Bean;
import com.zenvito.ys.data.SimpleMedInfo;
import com.zenvito.ys.db.JXDataSQLiteDatabase;
import com.zenvito.ys.function.adapter.SimpleMedInfoAdapter;
import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.ys.http.UrlUtils;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 *药品具体说明书
 */
public class MedDetailedSpecification extends Activity implements IWeiboHandler {
	/**
	 * collectImage mirrors the collect state; genduo is the button that shows or hides the panel
	 * of jump links.
	 */
	private ImageView collectImage,genduo;
	/**
	 * Holds 2 when the medicine is collected; onClick treats any other value, including 0 from a
	 * missing extra, as not collected.
	 */
	private int collect;
	private String medMid,medName;
	/**
	 * The same row is inserted by a collect tap and by a successful download, under different
	 * database calls.
	 */
	private MedSimpleCollectBean medCollectBean;
	private String userId;
	/**
	 * Identifies the row that deleteCollectBean removes: the current user id, the medicine id and
	 * type 1.
	 */
	private CollectBean collectBean;
	/**
	 * Set and cleared inside one synchronous collect branch of onClick.
	 */
	private boolean isRun = false;
	/**
	 * Plain-text copy of the whole insert, built at the end of setData and written to disk by
	 * load; it stays null if setData returned early.
	 */
	private String values;
	
	//分享使用的变量
	private IWeiboShareAPI  mWeiboShareAPI;
	/**
	 * Created and registered in setShareInfo, which onCreate runs before any share runnable can be
	 * triggered.
	 */
	private IWXAPI mWeiXinApi;
	/**
	 * Share link from UrlUtils.getMedShareUrl(medMid), used by both WeChat cards, the mail body
	 * and the Weibo text.
	 */
	private String contentUrl;
	
	//简化药品说明书内容列表
	private List<SimpleMedInfo> list = new ArrayList<SimpleMedInfo>();
	/**
	 * Shows list through SimpleMedInfoAdapter; the link handlers scroll it to fixed row positions.
	 */
	private ListView listView ;
	
	//链接控件XML
	private RelativeLayout sms_genduo;
	/**
	 * Jump links inside sms_genduo; each scrolls the list to one fixed row index.
	 */
	private TextView traitLink, indicationLink, normsLink, usageLink, untowardEffectLink, tabooLink, announcementsLink, pregnantWomenLink;
	/**
	 * Starts true, so the first tap on genduo makes the panel visible.
	 */
	boolean isLinkHidden = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_med_detailed_specification);
		// getView must run first because setData reads medMid and fills listView, and
		// addGenDouClickListener needs the views it binds.
		getView();
		// If setData calls finish(), onCreate still goes on to the next two calls, because finish
		// only schedules the close.
		setData();
		setShareInfo();
		addGenDouClickListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the two calls pair
		// up.
		MobclickAgent.onPageStart("medDetailed"); 
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("medDetailed"); 
		MobclickAgent.onPause(this);
	}

	/**
	 * Binds views and reads the launch bundle; getBundleExtra("data") must not be null and "mid"
	 * must be a decimal integer string, or the calls below throw.
	 */
	private void getView(){
		TextView titleText = (TextView)findViewById(R.id.med_detailed_title);
		titleText.setText(getString(R.string.btn_drug_specification));	
		listView = (ListView)findViewById(R.id.med_detailed_list);
		collectImage = (ImageView)findViewById(R.id.med_detailed_collect);
		
		Bundle bundle = getIntent().getBundleExtra("data");
		medName = bundle.getString("name");
		medMid = bundle.getString("mid");
		// Derived once here from medMid and reused by every share path.
		contentUrl = UrlUtils.getMedShareUrl(medMid);
		// Bundle.getInt returns 0 for a missing key, and 0 matches neither branch below, so the
		// layout's own icon stays.
		collect = bundle.getInt("collect");	
		String producer = bundle.getString("producer");
		if ( collect == 1 ) {
			collectImage.setImageResource(R.drawable.collect);
		} else if ( collect == 2 ) {
			collectImage.setImageResource(R.drawable.collect_h);
		}
		// userId is shared by collectBean, the collect insert and the download directory.
		SharedPreferences preferences = getSharedPreferences("loginInfo",MODE_PRIVATE);
		userId = preferences.getString("userId","");
		collectBean = new CollectBean();
		collectBean.setUserId(userId);
		// Integer.valueOf throws NumberFormatException for a mid such as "12a"; valid input like
		// "123" gives collect id 123.
		collectBean.setCollectId(Integer.valueOf(medMid));
		collectBean.setType(1);
		
		// Carries name and producer from the bundle, not from the database bean, for the collect
		// and download records.
		medCollectBean = new MedSimpleCollectBean();
		medCollectBean.setMid(Integer.valueOf(medMid));
		medCollectBean.setMedName(medName);
		medCollectBean.setMedProducer(producer);
		TextView classifyText = (TextView)findViewById(R.id.med_detailed_classify);
		classifyText.setText(medName);
		
		// Which link view goes with which row is fixed only by the indices in
		// addGenDouClickListener.
		sms_genduo = (RelativeLayout) findViewById(R.id.sms_genduo);
		genduo = (ImageView) findViewById(R.id.genduo);
		traitLink = (TextView) findViewById(R.id.textView1);
		indicationLink = (TextView) findViewById(R.id.TextView02);
		normsLink = (TextView) findViewById(R.id.TextView01);
		usageLink = (TextView) findViewById(R.id.TextView03);
		untowardEffectLink = (TextView) findViewById(R.id.TextView04);
		tabooLink = (TextView) findViewById(R.id.TextView05);
		announcementsLink = (TextView) findViewById(R.id.TextView06);
		pregnantWomenLink = (TextView) findViewById(R.id.TextView07);
	}	
	
	/*
	 * 获取药品数据
	 */
	private void setData(){		
		// Opens a helper for one lookup by mid and closes it right after, before any field is
		// read.
		JXDataSQLiteDatabase dataSqliteDatabase = new JXDataSQLiteDatabase(this);
		MedSpecificInfo_Bean bean = dataSqliteDatabase.selectMedSpecificInfoByMid(medMid);
		if(dataSqliteDatabase != null){
			dataSqliteDatabase.close();
		}
		
		// With no row for this mid the screen closes with a toast; list stays empty and values
		// stays null.
		if(bean == null){
			Toast.makeText(this, "找不到具体说明书！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		// Each field that is exactly the empty string is replaced by the placeholder 尚不明确, so no
		// row shows up blank.
		String bases = bean.getBases();
		if(bases.equals("")) {
			bases = "尚不明确";
		}
		
		String trait = bean.getTrait();
		if(trait.equals("")) {
			trait = "尚不明确";
		}		
		
		String indication = bean.getIndication();
		if(indication.equals("")) {
			indication = "尚不明确";
		}							
		
		String norms = bean.getNorms();
		if(norms.equals("")) {
			norms = "尚不明确";
		}
		
		String usageAndDosage = bean.getUsageAndDosage();
		if(usageAndDosage.equals("")) {
			usageAndDosage = "尚不明确";
		}
		
		String untowardEffect = bean.getUntowardEffect();
		if(untowardEffect.equals("")) {
			untowardEffect = "尚不明确";
		}
		
		String taboo = bean.getTaboo();
		if(taboo.equals("")) {
			taboo = "尚不明确";
		}
		
		String announcements = bean.getAnnouncements();
		if(announcements.equals("")) {
			announcements = "尚不明确";
		}
		
		String pregnantWomenUse = bean.getPregnantWomenUse();
		if(pregnantWomenUse.equals("")) {
			pregnantWomenUse = "尚不明确";
		}
		
		String childrenUse = bean.getChildrenUse();
		if(childrenUse.equals("")) {
			childrenUse = "尚不明确";
		}
		
		String oldmanUse = bean.getOldmanUse();
		if(oldmanUse.equals("")) {
			oldmanUse = "尚不明确";
		}
		
		String drugInteractions = bean.getDrugInteractions();
		if(drugInteractions.equals("")) {
			drugInteractions = "尚不明确";
		}
		
		String overdose = bean.getOverdose();
		if(overdose.equals("")) {
			overdose = "尚不明确";
		}
		
		String drugToxicology = bean.getDrugToxicology();
		if(drugToxicology.equals("")) {
			drugToxicology = "尚不明确";
		}
		
		String drugStorage = bean.getReposit();
		if(drugStorage.equals("")) {
			drugStorage = "尚不明确";
		}
		
		String packaging = bean.getPackaging();
		if(packaging.equals("")) {
			packaging = "尚不明确";
		}
		
		String validity = bean.getValidity();
		if(validity.equals("")) {
			validity = "尚不明确";
		}
		
		String executiveStandard = bean.getExecutiveStandard();
		if(executiveStandard.equals("")) {
			executiveStandard = "尚不明确";
		}		
		
		String approvalNumber = bean.getApprovalNumber();
		if(approvalNumber.equals("")) {
			approvalNumber = "尚不明确";
		}		
		
		String producer = bean.getProducer();
		if(producer.equals("")) {
			producer = "尚不明确";
		}
		
		///////以下为 中英文名  商品名字  简化
		String medChineseName = bean.getChineseName();
		// English and trade names get the placeholder; the Chinese name is shown as stored.
		String medEngName = bean.getEnglishName();
		if(medEngName.equals(""))medEngName = "尚不明确";
		String medComName = bean.getTradeName();
		if(medComName.equals(""))medComName = "尚不明确";
		
		// Each SimpleMedInfo is one row: setType is the heading, setContent the body text.
		SimpleMedInfo sms = new SimpleMedInfo();
		sms.setType("药品中文名");
		sms.setContent(medChineseName);
		SimpleMedInfo sms1 = new SimpleMedInfo();
		sms1.setType("药品商品名");
		sms1.setContent(medComName);
		SimpleMedInfo sms2 = new SimpleMedInfo();
		sms2.setType("英文或拉丁名");
		sms2.setContent(medEngName);
		
		SimpleMedInfo sms3 = new SimpleMedInfo();
		sms3.setType("成份");
		sms3.setContent(bases);
		SimpleMedInfo sms4 = new SimpleMedInfo();
		sms4.setType("性状");
		sms4.setContent(trait);
		SimpleMedInfo sms5 = new SimpleMedInfo();
		sms5.setType("适应症");
		sms5.setContent(indication);		
		SimpleMedInfo sms6 = new SimpleMedInfo();
		sms6.setType("规格");
		sms6.setContent(norms);
		SimpleMedInfo sms7 = new SimpleMedInfo();
		sms7.setType("用法用量");
		sms7.setContent(usageAndDosage);
		SimpleMedInfo sms8 = new SimpleMedInfo();
		sms8.setType("不良反应");
		sms8.setContent(untowardEffect);
		SimpleMedInfo sms9 = new SimpleMedInfo();
		sms9.setType("禁忌");
		sms9.setContent(taboo);
		SimpleMedInfo sms10 = new SimpleMedInfo();
		sms10.setType("注意事项");
		sms10.setContent(announcements);
		SimpleMedInfo sms11 = new SimpleMedInfo();
		sms11.setType("孕妇及哺乳期妇女用药");
		sms11.setContent(pregnantWomenUse);
		SimpleMedInfo sms12 = new SimpleMedInfo();
		sms12.setType("儿童用药");
		sms12.setContent(childrenUse);
		SimpleMedInfo sms13 = new SimpleMedInfo();
		sms13.setType("老人用药");
		sms13.setContent(oldmanUse);
		SimpleMedInfo sms14 = new SimpleMedInfo();
		sms14.setType("药物相互作用");
		sms14.setContent(drugInteractions);
		SimpleMedInfo sms15 = new SimpleMedInfo();
		sms15.setType("药物过量");
		sms15.setContent(overdose);
		SimpleMedInfo sms16 = new SimpleMedInfo();
		sms16.setType("药毒原理");
		sms16.setContent(drugToxicology);
		SimpleMedInfo sms17 = new SimpleMedInfo();
		sms17.setType("药代动力学");
		// This row always shows the placeholder; no bean field is read for it.
		sms17.setContent("尚不明确");
		SimpleMedInfo sms18 = new SimpleMedInfo();
		sms18.setType("贮藏");
		sms18.setContent(drugStorage);
		SimpleMedInfo sms19 = new SimpleMedInfo();
		sms19.setType("包装");
		sms19.setContent(packaging);
		SimpleMedInfo sms20 = new SimpleMedInfo();
		sms20.setType("有效期");
		sms20.setContent(validity);
		SimpleMedInfo sms21 = new SimpleMedInfo();
		sms21.setType("执行标准");
		sms21.setContent(executiveStandard);
		SimpleMedInfo sms22 = new SimpleMedInfo();
		sms22.setType("批准文号");
		sms22.setContent(approvalNumber);
		SimpleMedInfo sms23 = new SimpleMedInfo();
		sms23.setType("生产企业");
		sms23.setContent(producer);
		
		
		// The add order fixes the row positions 0 to 23; the jump links depend on positions 4 to
		// 11 staying where they are.
		list.add(sms); 
		list.add(sms1); 
		list.add(sms2); 
		list.add(sms3); 		
		list.add(sms4); 
		list.add(sms5); 
		list.add(sms6); 
		list.add(sms7); 
		list.add(sms8); 		
		list.add(sms9); 
		list.add(sms10); 
		list.add(sms11); 
		list.add(sms12); 
		list.add(sms13); 		
		list.add(sms14); 
		list.add(sms15); 
		list.add(sms16); 
		list.add(sms17); 
		list.add(sms18); 		
		list.add(sms19); 
		list.add(sms20); 
		list.add(sms21); 
		list.add(sms22); 
		list.add(sms23); 		
		// The adapter receives the filled list after every row has been added.
		SimpleMedInfoAdapter adapter = new  SimpleMedInfoAdapter(this, list );
		listView.setAdapter(adapter);
		// No divider and a transparent selector, so tapped rows show no highlight.
		listView.setDivider(null);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		
		// Builds the download text as 24 blocks of a bracketed heading, a newline, the content and
		// a blank line; for a Chinese name A the first block is "【药品中文名】\nA\n\n", and the last
		// block, 生产企业, ends without a trailing newline.
		values = new StringBuilder().append("【药品中文名】").append("\n").append(medChineseName).append("\n").append("\n")
			.append("【药品商品名】").append("\n").append(medComName).append("\n").append("\n")
			.append("【英文或拉丁名】").append("\n").append(medEngName).append("\n").append("\n")
			.append("【成份】").append("\n").append(bases).append("\n").append("\n")
			.append("【性状】").append("\n").append(trait).append("\n").append("\n")
			.append("【适应症】").append("\n").append(indication).append("\n").append("\n")
			.append("【规格】").append("\n").append(norms).append("\n").append("\n")
			.append("【用法用量】").append("\n").append(usageAndDosage).append("\n").append("\n")
			.append("【不良反应】").append("\n").append(untowardEffect).append("\n").append("\n")
			.append("【禁忌】").append("\n").append(taboo).append("\n").append("\n")
			.append("【注意事项】").append("\n").append(announcements).append("\n").append("\n")
			.append("【孕妇及哺乳期妇女用药】").append("\n").append(pregnantWomenUse).append("\n").append("\n")
			.append("【儿童用药】").append("\n").append(childrenUse).append("\n").append("\n")
			.append("【老人用药】").append("\n").append(oldmanUse).append("\n").append("\n")
			.append("【药物相互作用】").append("\n").append(drugInteractions).append("\n").append("\n")
			.append("【药物过量】").append("\n").append(overdose).append("\n").append("\n")
			.append("【药理毒理】").append("\n").append(drugToxicology).append("\n").append("\n")
			.append("【药代动力学】").append("\n").append("尚不明确").append("\n").append("\n")  
			.append("【贮藏】").append("\n").append(drugStorage).append("\n").append("\n")
			.append("【包装】").append("\n").append(packaging).append("\n").append("\n")
			.append("【有效期】").append("\n").append(validity).append("\n").append("\n")
			.append("【执行标准】").append("\n").append(executiveStandard).append("\n").append("\n")
			.append("【批准文号】").append("\n").append(approvalNumber).append("\n").append("\n")
			.append("【生产企业】").append("\n").append(producer).toString();
	}
	//链接点击事件
	private void addGenDouClickListener(){
		// Shows or hides the link panel; the flag and the visibility must always change together.
		genduo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the flag and the panel's visibility together.
				if(isLinkHidden){
					isLinkHidden=false;
					sms_genduo.setVisibility(View.VISIBLE);
				}else{
					isLinkHidden=true;
					sms_genduo.setVisibility(View.GONE);
				}
				
			}
		});
		// Position 4 is the 性状 row; the links below continue with 5 for 适应症 up to 11 for
		// 孕妇及哺乳期妇女用药, matching the add order in setData.
		traitLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setSelection scrolls the list so the chosen row sits at the top.
				listView.setSelection(4);
			}
		});
		indicationLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setSelection(5);
			}
		});
		normsLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setSelection(6);
			}
		});
		usageLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setSelection(7);
			}
		});
		untowardEffectLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setSelection(8);
			}
		});
		tabooLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setSelection(9);
			}
		});
		announcementsLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setSelection(10);
			}
		});
		pregnantWomenLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setSelection(11);
			}
		});
		
	}
	/*
	 * 初始化分享页面APIFactory
	 */
	private void setShareInfo() {
		// The WeChat API must be created and registered with the app id before the share runnables
		// call isWXAppInstalled or sendReq.
		mWeiXinApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        // 将该app注册到微信
        mWeiXinApi.registerApp("YOUR_WEIXIN_APP_ID");
		
		// The Weibo API is created and registered here, once per activity instance, before
		// weiboRun can use it.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
	}
	
	
	/**
	 * Bound through android:onClick in the layout, so it has to stay public and take a single
	 * View. Ids not listed below are ignored.
	 */
	public void onClick(View v){
		// Cases are view ids from the layout; back simply finishes this activity.
		switch (v.getId()) {
		case R.id.med_detailed_back :
			finish();
			break;						
		case R.id.med_detailed_home :
			Intent mainIntent = new Intent(this,MainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the task and finishes the
			// activities above it, this screen included.
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);						
			break;
		case R.id.med_detailed_share:					
			// The dialog receives all four runnables and runs whichever share target the user
			// picks.
			ZenvitoDialogShow.showShareDialog(this, weiboRun, weixinFriendCircleRun, weixinFriendRun, mailRun);
			break;
		case R.id.med_detailed_collect:	
			// The guard only skips a tap that arrives while the previous collect branch is still
			// running.
			if(!isRun) {
				isRun = true;
				JXDataSQLiteDatabase dataSqliteDatabase = new JXDataSQLiteDatabase(this);
				// Collected items are deleted through collectBean; anything else is inserted
				// through medCollectBean. Each branch flips collect and the icon, so the next tap
				// undoes the last one.
				if ( collect == 2 ) {
					dataSqliteDatabase.deleteCollectBean(collectBean);
					collect = 1 ;
					collectImage.setImageResource(R.drawable.collect);	
					ZenvitoDialogShow.showHintToast(this, "已解除收藏！");
				} else {
					dataSqliteDatabase.insertMedCollectBean(userId,medCollectBean);
					collect = 2;
					collectImage.setImageResource(R.drawable.collect_h);
					ZenvitoDialogShow.showHintToast(this, "已收藏！");
				}	
				// The helper is closed after either branch, and isRun is cleared only after that.
				if(dataSqliteDatabase != null){
					dataSqliteDatabase.close() ;
				}
				isRun = false;
			}					
			break;
		case R.id.med_detailed_download :					
			// Saves values to a text file, see load.
			load();
			break;
		default:
			break;
		}
	}
	
	/*
	 * 下载说明书
	 */
	private void load(){
		// Without external storage nothing is written and no download record is added.
		if(!FileUtils.hasSDCard()) {
			Toast.makeText(this, "没有外部储存空间，未能下载！", Toast.LENGTH_SHORT).show();
			return;
		}
		JXDataSQLiteDatabase dataSqliteDatabase = new JXDataSQLiteDatabase(this);
		SharedPreferences preferences = getSharedPreferences("loginInfo",MODE_PRIVATE); 
		// Reads userId again from the login preferences for the directory and the record, apart
		// from the field set in getView.
		String userId = preferences.getString("userId","");
		String specificationDir = FileUtils.getSpecificationDir(userId);
		
		FileUtils.createSDDirectory(specificationDir);
		// The path is SD_PATH, then the user's specification directory, then mid_name.txt; mid 123
		// with name Aspirin gives the file name 123_Aspirin.txt.
		String filePath = FileUtils.SD_PATH + specificationDir + File.separator + medMid + "_" + medName + ".txt";
		File file = new File(filePath);
		// An existing file is neither overwritten nor recorded a second time; only a new file is
		// written and added to the download table.
		if(!file.exists()){
			FileUtils.writeToTxt(filePath, values);
			dataSqliteDatabase.insertLoadMedCollectBean(userId,medCollectBean);
			Toast.makeText(this, "下载完成！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "文件已经下载！", Toast.LENGTH_SHORT).show();
		}
		if(dataSqliteDatabase != null){
			dataSqliteDatabase.close();
		}
	}
	
	/*
	 * 微信朋友圈
	 */
	private Runnable weixinFriendCircleRun = new Runnable() {
		
		@Override
		public void run() {
			// Sends a web page card to the WeChat timeline, with contentUrl as link, the medicine
			// name as title and an empty description.
			if (mWeiXinApi.isWXAppInstalled()) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = contentUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = medName ;
				msg.description = "" ;
				
				Bitmap thumb = getThumbImage();
				// The thumbnail is the scaled default drawable from getThumbImage, turned into the
				// byte array the message carries.
				msg.thumbData = Utils.bmpToByteArray(thumb, true);
					
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as the request's transaction id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// WXSceneTimeline posts to the timeline; weixinFriendRun builds the same request
				// with WXSceneSession for a chat.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				mWeiXinApi.sendReq(req);
			} else {
				Toast.makeText(MedDetailedSpecification.this, "没有安装微信客户端", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/*
	 * 微信朋友
	 */
	private Runnable weixinFriendRun = new Runnable() {
		@Override
		public void run() {
			// Same card as the timeline share, sent to a single chat instead.
			if (mWeiXinApi.isWXAppInstalled()) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = contentUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = medName ;
				msg.description = "" ;
				
				Bitmap thumb = getThumbImage();					
				msg.thumbData = Utils.bmpToByteArray(thumb ,true);
					
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				mWeiXinApi.sendReq(req);
			} else {
				Toast.makeText(MedDetailedSpecification.this, "没有安装微信客户端", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/*
	 * 微博
	 */
	private Runnable weiboRun = new Runnable() {
		@Override
		public void run() {						
			// Posts the Weibo text from getSharedText together with the thumbnail image, if the
			// Weibo app is installed.
			if (mWeiboShareAPI.isWeiboAppInstalled()) {
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.textObject = getTextObj();
				weiboMessage.mediaObject = getImageObj();
					
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
					
				// The request is sent with this activity as context, just as the API was
				// registered in setShareInfo.
				mWeiboShareAPI.sendRequest(MedDetailedSpecification.this, request);
					
			} else {
				Toast.makeText(MedDetailedSpecification.this, "没有安装微博客户端", Toast.LENGTH_SHORT).show();
			}		
		}
	};
	
	/*
	 * 邮件
	 */
	private Runnable mailRun = new Runnable() {
		@Override
		public void run() {
			// Builds a send intent whose subject is fixed and whose body is the medicine name, a
			// source line and contentUrl.
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		     
		    String msg = medName + "\n来源自：www.druginfo.example"
		    		+ "\n\n详情请点击\n" + contentUrl;
		    intent.setType("plain/text");
		    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "药品信息");
		    intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
		    // createChooser makes the system show the app picker with this title instead of going
		    // straight to a default app.
		    MedDetailedSpecification.this.startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
		}
	};

	
	/*
	 * 获取新浪微博的分享文字
	 */
	private TextObject getTextObj(){
		// Wraps getSharedText for the Weibo message text.
		TextObject textObject = new TextObject();
		textObject.text = getSharedText();
		return textObject;
	}
	
	private String getSharedText() {
		// The Weibo text puts the medicine name in brackets, then an attribution, the contentUrl
		// link and a pointer to the main site.
		return "【"+ medName + "】"
				+ " (分享自@示例药典)" + "\n详情请点击:" + contentUrl
				+ "\n" + "需要查看更多内容，请到:"
				+ "http://www.druginfo.example/";
	}
	
	/*
	 * 获取新浪微博带的图片
	 */
	private ImageObject getImageObj() {	
		// Weibo gets the image as a Bitmap object, while the WeChat cards carry the same thumbnail
		// as bytes.
		ImageObject imageObject = new ImageObject();
		Bitmap thumb = getThumbImage();
		imageObject.setImageObject(thumb);
		return imageObject;
	}
	
	private Bitmap getThumbImage() {
		// Decodes the default drawable on every call, so each share builds a fresh bitmap, and
		// returns it after Utils.smallImg.
		Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.yaya_specification_default);
		return Utils.smallImg(mBitmap);
	}
}
