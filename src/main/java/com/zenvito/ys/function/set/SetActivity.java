/*
 * Settings screen that binds or unbinds a Weibo account, opens the market, feedback and info
 * screens, logs out, and checks for a newer app version. The stored Weibo token decides the
 * binding label in onResume and the action a click takes. Authorization starts in onClick, comes
 * back through onActivityResult into the SsoHandler, and ends in AuthListener, which saves a valid
 * token. The update check fetches version text on a worker thread, compares it with the installed
 * versionName, and posts a code to handler. Handler code 0 means newer, 1 means same and 2 means
 * failure; handler then shows the matching dialog or toast on the main thread.
 */
package com.zenvito.ys.function.set;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvito.ys.custom.ZenvitoDialogShow;
import com.zenvito.ys.function.AccessTokenKeeper;
import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.ys.http.ConnectionUtil;
import com.zenvito.ys.http.HttpUtil;
import com.zenvito.ys.http.UrlUtils;
import com.zenvito.zhiyeyaoshi.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.umeng.analytics.MobclickAgent;

public class SetActivity extends Activity {

	// 授权认证信息
	private AuthInfo mAuthInfo;
	// SSO 授权实例
	private SsoHandler mSsoHandler;
	// 微博认证信息
	private Oauth2AccessToken mAccessToken;

	/**
	 * Token as last read from preferences, in onResume or after unbinding; onClick compares its
	 * expiry with the clock, while mAccessToken only holds a token just parsed in AuthListener.
	 */
	private Oauth2AccessToken accessToken;

	private static final String tag = "SetActivity";

	private TextView textSina;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		textSina = (TextView) findViewById(R.id.set_binding_sina_text);
		// mSsoHandler is built from this AuthInfo here, so it exists before any click or activity
		// result reaches it.
		mAuthInfo = new AuthInfo(SetActivity.this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(SetActivity.this, mAuthInfo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从SharedPreferences中读取上次已保存好的AccessToken等信息
		accessToken = AccessTokenKeeper.readAccessToken(this);
		long currentTime = System.currentTimeMillis();
		// Valid while the current time is at or before the expiry time, matching the test in
		// onClick, so the label always names the action a click will take.
		if (currentTime > accessToken.getExpiresTime()) {
			textSina.setText(R.string.binding_sina);
		} else {
			textSina.setText(R.string.remove_binding_snia);
		}

		// Page and session tracking opened here is closed in onPause; the two calls must stay
		// paired.
		MobclickAgent.onPageStart("set");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("set");
		MobclickAgent.onPause(this);
	}

	/**
	 * 設置界面按鈕點击事件
	 * */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_back:
			finish();
			break;
		case R.id.set_binding_sina:
			// Same boundary as onResume: a token expiring exactly now still counts as bound and
			// offers unbinding.
			if (System.currentTimeMillis() <= accessToken.getExpiresTime()) {
				// 解除認證
				ZenvitoDialogShow.showSelectableDialog(this, "是否取消微博绑定",
						"取消", new Runnable() {

							@Override
							public void run() {
								AccessTokenKeeper.clear(SetActivity.this);
								Toast.makeText(SetActivity.this,
										R.string.weibo_remove,
										Toast.LENGTH_SHORT).show();
								// Re-read after clearing so the field reflects the cleared
								// preferences and the next click no longer takes the unbind branch
								// for the old token.
								accessToken = AccessTokenKeeper
										.readAccessToken(SetActivity.this);
								textSina.setText(R.string.binding_sina);
							}
						});
			} else {
				// The result returns through onActivityResult, which hands it to mSsoHandler,
				// which then calls AuthListener.
				mSsoHandler.authorize(new AuthListener());// 進行認證
			}
			break;
		case R.id.set_check_update:
			checkUpdate();
			break;
		case R.id.set_comment:
			// Market URI built from this app's package name; when no app handles it,
			// ActivityNotFoundException is caught and only a toast is shown.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(SetActivity.this, "没有找到应用市场", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.set_feedback:
			Intent data = new Intent(Intent.ACTION_SEND);
			data.setType("text/plain");
			data.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "app@server.example" });
			data.putExtra(android.content.Intent.EXTRA_SUBJECT, "合理用药--意见反馈");
			data.putExtra(android.content.Intent.EXTRA_TEXT, " ");
			startActivity(data);
			break;
		case R.id.set_disclaimer:
			Intent disIntent = new Intent(SetActivity.this,
					DisclaimerActivity.class);
			startActivity(disIntent);
			break;
		case R.id.set_update_log:
			Intent updateIntent = new Intent(SetActivity.this,
					ChangeLogActivity.class);
			startActivity(updateIntent);
			break;
		case R.id.set_about:
			Intent aboutIntent = new Intent(SetActivity.this,
					AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.set_modify_password:
			Intent modifyIntent = new Intent(SetActivity.this,
					ModifyPasswordActivity.class);
			startActivity(modifyIntent);
			break;
		case R.id.set_exit:
			ZenvitoDialogShow.showSelectableDialog(this,
					getString(R.string.exit_title),
					getString(R.string.btn_cancel), new Runnable() {

						@Override
						public void run() {
							// Logout wipes both the Weibo token and every key in the loginInfo
							// preferences; commit writes synchronously, so MainActivity starts
							// after the data is gone.
							AccessTokenKeeper.clear(SetActivity.this);// 清除微博授权信息
							SharedPreferences spre = getSharedPreferences(
									"loginInfo",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = spre.edit();
							editor.clear();
							editor.commit();
							Intent exitIntent = new Intent(SetActivity.this,
									MainActivity.class);
							startActivity(exitIntent);
						}
					});
			break;
		}
	}

	/**
	 * 微博认证授权回调方法，重写该方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		if (mSsoHandler != null) {
			// Without this forwarding the Weibo authorization never reaches AuthListener.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 微博认证监听器
	 * */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onCancel() {
			Toast.makeText(SetActivity.this, R.string.weibo_accredit_failed,
					Toast.LENGTH_SHORT).show();
		}

		/**
		 * The label is not changed here; it stays as it was until onResume next reads the stored
		 * token.
		 */
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(SetActivity.this,
						mAccessToken);
				Toast.makeText(SetActivity.this,
						R.string.weibo_accredit_success, Toast.LENGTH_SHORT)
						.show();
			} else {
				// On an invalid session the bundle may still hold a code, which is appended to the
				// failure text only when non-empty.
				String code = values.getString("code");
				String message = getString(R.string.weibo_accredit_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(SetActivity.this, message, Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(SetActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 检查更新
	 * */
	private void checkUpdate() {
		// Checks connectivity first, so the worker thread starts only when a network is present.
		if (!ConnectionUtil.isNetwork(this)) {
			Toast.makeText(SetActivity.this, getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		} else {
			// Network work runs off the main thread; results reach the UI only through handler
			// messages.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 查詢新版本，返回遠程的最新版本號和更新內容
					String result = HttpUtil
							.queryStringForHttpGet(UrlUtils.URL_UPDATE);
					// 请求失败或回复中没有版本号
					if (result == null || result.indexOf("</vno>") < 0) {
						handler.sendEmptyMessage(2);
						return;
					}
					// Removing the angle brackets turns "<vno>1.2</vno>" into "vno1.2/vno"; the
					// substring from index 0+3 to the index of "/vno" (6) gives "1.2".
					result = result.replace("<", "");
					result = result.replace(">", "");
					result = result.trim();
					// 截取出版本號
					String vno = result.substring(
							result.indexOf("vno") + 3, result.indexOf("/vno"));
					// 當前版本號
					String currentVno = null;
					try {
						PackageManager packageManager = SetActivity.this
								.getPackageManager();
						PackageInfo packageInfo;
						packageInfo = packageManager.getPackageInfo(
								getPackageName(), 0);
						Log.i(tag, packageInfo.toString());
						currentVno = packageInfo.versionName;
						Log.i(tag, "当前版本号：" + currentVno);
						Log.i(tag, "联网当前版本号：" + vno);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// Plain string equality: any difference from the installed versionName,
					// including a lower remote one, goes to the download offer.
					if (currentVno.equals(vno)) {
						// 當前版本號與遠程最新版本號一樣
						handler.sendEmptyMessage(1);
					} else {
						Message msg = new Message();
						msg.what = 0;
						// The whole stripped reply is passed on so handler can extract the other
						// tagged fields.
						msg.obj = result;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views and dialogs.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 解析result獲取新版應用信息
				String results = (String) msg.obj;
				// Each field is cut between its tag name and "/tag", offset by the tag's length:
				// downloadurl is 11, contents and filesize 8, vno 3. For example,
				// "filesize2MB/filesize" yields "2MB".
				final String path = results.substring(
						results.indexOf("downloadurl") + 11,
						results.indexOf("/downloadurl"));
				final String content = results.substring(
						results.indexOf("contents") + 8,
						results.indexOf("/contents"));
				final String size = results.substring(
						results.indexOf("filesize") + 8,
						results.indexOf("/filesize"));
				final String vno = results.substring(
						results.indexOf("vno") + 3, results.indexOf("/vno"));
				ZenvitoDialogShow.showSelectableDialog(SetActivity.this,
						getString(R.string.download_app),
						getString(R.string.btn_later), new Runnable() {

							@Override
							public void run() {
								// 點擊立即下載跳轉到下載界面
								Intent updateIntent = new Intent(
										SetActivity.this,
										DownloadNewapkActivity.class);
								// The four values travel in one Bundle under the extra name
								// "data".
								Bundle bundle = new Bundle();
								bundle.putString("path", path);
								bundle.putString("content", content);
								bundle.putString("size", size);
								bundle.putString("vno", vno);
								updateIntent.putExtra("data", bundle);
								startActivity(updateIntent);
							}
						});
				break;
			case 1:
				// 現在版本已是最新版本，提示不需更新
				ZenvitoDialogShow.showNewestVersionHint(SetActivity.this,
						getString(R.string.newest_version),
						2);
				break;
			case 2:
				// Sent both when the request returned null and when the reply had no closing vno
				// tag.
				Toast.makeText(SetActivity.this, "网络连接超时，未能获取数据！", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

}
