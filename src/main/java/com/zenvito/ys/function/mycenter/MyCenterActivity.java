/*
 * Shows the "my" screen with the user's name, place and avatar, plus a red badge for new notices.
 * onCreate reads the login values and starts loading notices, and onResume shows the cached avatar
 * and refetches the profile. Both worker threads report to the one handler by message code: 0
 * carries the profile text, 1 means the avatar file was rewritten, and 2 to 4 end notice loading.
 * The "count" value in the "informRed" preferences is shared by the notice loader, the handler and
 * the notice click that clears it.
 */
package com.zenvito.ys.function.mycenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvito.ys.custom.ZenvitoDialogShow;
import com.zenvito.ys.data.MyInformBean;
import com.zenvito.ys.data.parse.ParseXml;
import com.zenvito.ys.db.JXDataSQLiteDatabase;
import com.zenvito.ys.http.ConnectionUtil;
import com.zenvito.ys.http.HttpUtil;
import com.zenvito.ys.http.UrlUtils;
import com.zenvito.ys.util.FileUtils;
import com.zenvito.ys.util.Utils;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * “我的”界面，点击后显示我的个人信息和我的操作
 */
public class MyCenterActivity extends Activity {

	private List<MyInformBean> list = null;
	private ImageView imageAvatar;
	private TextView textName;
	private TextView textAddress;
	private TextView textRed;
	private String userId;
	private String sessionId;
	private Dialog progressDialog; // 缓冲栏
	private String avatarPath;
	/**
	 * Created on the notice thread for each load and closed in its finally block.
	 */
	JXDataSQLiteDatabase jxsql;

	/**
	 * Sums the insert results across the notice loop.
	 */
	private int count = 0;

	/** 界面跳转 */
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.mycenter_back:
			finish();
			break;
		case R.id.mycenter_redact: // 编辑和修改个人资料
			intent = new Intent(this, MyDataRedactActivity.class);
			startActivity(intent);
			break;
		case R.id.mycenter_download: // 我的下载
			intent = new Intent(this, MyDownloadActivity.class);
			startActivity(intent);
			break;
		case R.id.mycenter_collect: // 我的收藏
			intent = new Intent(this, MyCollectActivity.class);
			startActivity(intent);
			break;
		case R.id.mycenter_inform:
			intent = new Intent(this, MyInformActivity.class);
			startActivity(intent);
			// Setting the stored count to 0 keeps the handler's case 4 from showing the badge
			// again until new notices are counted.
			SharedPreferences sp = getSharedPreferences("informRed", MODE_PRIVATE);
			SharedPreferences.Editor de = sp.edit();
			de.putInt("count", 0);
			de.commit();
			textRed.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 界面创建
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycenter);
		getView();
		loadInformData();
	}

	/**
	 * 友盟统计
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("myCenter");
		MobclickAgent.onResume(this);

		// avatarPath is set here before loadData runs, because its thread and handler case 1 both
		// read it.
		FileUtils.createSDDirectory(FileUtils.getPictureDir(userId));
		avatarPath = FileUtils.SD_PATH + FileUtils.getPictureDir(userId)
				+ File.separator + "avatar.jpg";
		// decodeFile gives null when no avatar has been saved yet, so the default image is shown.
		Bitmap bm = BitmapFactory.decodeFile(avatarPath);
		if (null != bm) {
			imageAvatar.setImageBitmap(bm);
		} else {
			imageAvatar.setImageResource(R.drawable.default_avatar);
		}
		// Runs on every resume, so the profile and avatar are fetched again whenever the screen
		// returns.
		loadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("myCenter");
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取控件
	 */
	private void getView() {

		SharedPreferences pref = getSharedPreferences("loginInfo", MODE_PRIVATE);
		userId = pref.getString("userId", "");
		// Both default to an empty string when the login values are absent.
		sessionId = pref.getString("sessId", "");
		textName = (TextView) findViewById(R.id.mycenter_name);
		textAddress = (TextView) findViewById(R.id.mycenter_address);
		imageAvatar = (ImageView) findViewById(R.id.mycenter_user_icon);
		textRed = (TextView) findViewById(R.id.mycenter_icon_red);
	}

	private void loadData() {
		if (ConnectionUtil.isNetwork(this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String httpUrl = "https://www.service.example:8443/zyys!getShowInfo;jsessionid="
								+ sessionId;
						String result = HttpUtil.queryArgumentForHttpsPost(
								httpUrl, null);
						if (result != null) {
							// Stripping the angle brackets turns "<pmcity>Xi'an</pmcity>" into
							// "pmcityXi'an/pmcity", which handler case 0 then cuts between the
							// marker names.
							result = result.replace("<", "").replace(">", "");
							result = result.trim();
						}
						Message msg = new Message();
						msg.what = 0;
						msg.obj = result;
						// Sent even when result is null, because case 0 checks for that.
						handler.sendMessage(msg);
						InputStream is = HttpUtil
								.queryStreamArgumentForHttpsPost(
										UrlUtils.getAvatarImageUrl(sessionId),
										null);
						// A failed or empty download leaves bm null, so the old avatar file is
						// kept as it is.
						Bitmap bm = BitmapFactory.decodeStream(is);
						if (is != null) {
							is.close();
						}
						if(null!=bm){
							OutputStream os = new FileOutputStream(new File(avatarPath));
							try {
								bm.compress(Bitmap.CompressFormat.JPEG, 100, os);
								os.flush();
							} finally {
								os.close();
							}
						}
						// Sent only after the file is written, so case 1 reads the new image.
						handler.sendEmptyMessage(1);
					} catch (FileNotFoundException e) {
						// When an exception is thrown, message 1 is skipped, but message 0 may
						// already have been sent.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(this, "网络未连接,不能显示个人信息", Toast.LENGTH_SHORT)
					.show();
			// Without a network the screen closes at once, and the notice thread separately posts
			// message 3.
			finish();
		}
	}

	/**
	 * 加载通知数据，并显示缓冲栏
	 */
	private void loadInformData() {
		// The dialog is dismissed only by handler cases 2, 3 and 4, so every outcome of this
		// thread has to send one of them.
		progressDialog = ZenvitoDialogShow.showProgressDialog(this, "正在加载数据");
		new Thread(new Runnable() {
			public void run() {
				if (!ConnectionUtil.isNetwork(MyCenterActivity.this)) {
					handler.sendEmptyMessage(3);
				} else {
					try {
						list = ParseXml.getInformXmlInfo();
						if (list.size() > 0) {
							jxsql = new JXDataSQLiteDatabase(
									MyCenterActivity.this);

							for (int i = 0; i < list.size(); i++) {
								// If three notices return 1, 0 and 1, count ends at 2 and the
								// badge will show.
								count = jxsql.insertInformByinformId(userId,
										list.get(i)) + count;
							}
							//判断新消息数量是否不少于1，存储消息数量
							if (count >= 1) {
								SharedPreferences sp = getSharedPreferences(
										"informRed", MODE_PRIVATE);
								SharedPreferences.Editor de = sp.edit();
								de.putInt("count", count);
								de.commit();
							}
							handler.sendEmptyMessage(4);
						} else {
							// An empty list is reported as a network error.
							handler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception from parsing or inserting still sends 4, so the dialog
						// does not stay open.
						handler.sendEmptyMessage(4);
					} finally {
						// jxsql is still null when the list was empty or parsing failed before it
						// was created.
						if (jxsql != null) {
							jxsql.close();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * The handler is created on the main thread, so handleMessage runs where the views may be
	 * touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;
				String name = "";
				String province = "";
				String city = "";
				// The +6 and +10 skip the marker names pmname and pmcity (6 chars) and pmprovince
				// (10). A failed request or a reply without the markers (an ended session, an error
				// page) leaves the name and place empty.
				if (result == null || result.indexOf("/pmname") < 0 || result.indexOf("/pmprovince") < 0
						|| result.indexOf("/pmcity") < 0) {
					break;
				}
				name = result.substring(result.indexOf("pmname") + 6,
						result.indexOf("/pmname"));
				name = Utils.getNullValue(name);
				province = result.substring(
						result.indexOf("pmprovince") + 10,
						result.indexOf("/pmprovince"));
				province = Utils.getNullValue(province);
				city = result.substring(result.indexOf("pmcity") + 6,
						result.indexOf("/pmcity"));
				city = Utils.getNullValue(city);
				textName.setText(name);
				// The province and city are joined with two spaces.
				textAddress.setText(province + "  " + city);
				break;
			case 1:
				Bitmap bm = BitmapFactory.decodeFile(avatarPath);
				if (null != bm) {
					imageAvatar.setImageBitmap(bm);
				}else{
					imageAvatar.setImageResource(R.drawable.default_avatar);
				}
				break;
			case 2:	
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				Toast.makeText(MyCenterActivity.this, "网络连接错误",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				Toast.makeText(MyCenterActivity.this, "网络未连接，请先连接网咯",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				SharedPreferences sharedPref = getSharedPreferences("informRed", MODE_PRIVATE);
				int count = sharedPref.getInt("count", 0);
				// The badge is only ever shown here, and only the notice click hides it.
				if (count >= 1) {
					textRed.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
}
