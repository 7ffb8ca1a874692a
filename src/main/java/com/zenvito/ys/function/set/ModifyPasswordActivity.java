/*
 * Lets a signed-in user change their password, with three length-capped fields, a validation pass
 * and a background request. confirm() runs validate(), then posts the old and new passwords with
 * the stored session id and sends the bracket-stripped reply to handler as message 0. If the reply
 * contains "s0", loginOnNeteork() signs in again with the new password on another thread and
 * rewrites the "loginInfo" preferences. It then sends message 1 to close the screen, or message 2
 * to send the user to LoginActivity. The progress dialog opened in confirm() is dismissed by
 * whichever handler branch ends the flow.
 */
package com.zenvito.ys.function.set;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvito.ys.custom.ZenvitoDialogShow;
import com.zenvito.ys.function.login.LoginActivity;
import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.ys.http.ConnectionUtil;
import com.zenvito.ys.http.HttpUtil;
import com.zenvito.ys.http.UrlUtils;
import com.zenvito.ys.util.Utils;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码界面
 */
public class ModifyPasswordActivity extends Activity{
	private ImageView newImage;
	private ImageView oldImage;
	private ImageView affirmImage;
	
	private EditText newEdit;
	private EditText oldEdit;
	private EditText affirmEdit;
	
	private Dialog progressDialog;
	/**
	 * Session id read once in getView and embedded in the update URL by confirm().
	 */
	private String session;

	/**
	 * Main-thread end of both background requests: 0 carries the update reply, 1 and 2 report
	 * whether the follow-up sign-in worked.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;
				// On this branch the progress dialog stays open; it is dismissed only after the
				// sign-in thread reports back.
				if(result != null && result.contains("s0")) {
					loginOnNeteork();
				} else {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// 请求失败或回复中没有提示时显示提交失败
					if (result == null || result.indexOf("/content") < 0) {
						ZenvitoDialogShow.showHintToast(ModifyPasswordActivity.this, "提交失败，请稍后重试");
					} else {
						ZenvitoDialogShow.showHintToast(ModifyPasswordActivity.this, result.substring(result.indexOf("content") + 7, result.indexOf("/content")));
					}
				}
				break;
			// Sign-in with the new password succeeded and the stored session was replaced, so the
			// user can simply go back.
			case 1:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ZenvitoDialogShow.showHintToast(ModifyPasswordActivity.this, "修改密码成功");
				finish();
				break;
				
			// The password changed but no fresh session was obtained, so the user is taken to the
			// login screen.
			case 2:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ZenvitoDialogShow.showHintToast(ModifyPasswordActivity.this, "修改密码成功，请在登录界面重新登录");
				Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		};
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		
		getView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("modifyPassword");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("modifyPassword");
		MobclickAgent.onPause(this);
	}
	/**
	 * 初始化控件
	 */
	private void getView() {
		
		// Stored at login under "sessId"; an empty string is used when nothing was saved.
		session = getSharedPreferences("loginInfo", MODE_PRIVATE).getString("sessId", "");
		
		newImage = (ImageView) findViewById(R.id.modify_password_new_clear);
		oldImage = (ImageView) findViewById(R.id.modify_password_old_clear);
		affirmImage = (ImageView) findViewById(R.id.modify_password_affirm_clear);
		
		newEdit = (EditText) findViewById(R.id.modify_password_new);
		oldEdit = (EditText) findViewById(R.id.modify_password_old);
		affirmEdit = (EditText) findViewById(R.id.modify_password_affirm);
		
		// Shows the clear button whenever the field is non-empty and caps input at 16 characters
		// as it is typed.
		newEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int num = s.length();
				if (num != 0) {
					newImage.setVisibility(View.VISIBLE);
				} else {
					newImage.setVisibility(View.GONE);
				}
                if(num > 16) {
                	ZenvitoDialogShow.showHintToast(ModifyPasswordActivity.this, "密码不能超过16位!");
                    // 只去掉这次输入中超出16位的字符，插入点后原有的文字保留
                    int end = start + count - (num - 16);
                    // Example: 14 characters, 4 inserted at 10, giving num 18. end = 10 + 4 − 2 =
                    // 12, so chars 0–11 and the original tail 14–17 are kept, giving 16
                    // characters, and the cursor lands at 12.
                    newEdit.setText(TextUtils.concat(s.subSequence(0, end), s.subSequence(start + count, num)));
                    newEdit.setSelection(end);
                }
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
		// Same clear-button and 16-character handling as the new-password field.
		oldEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int num = s.length();
				if (num != 0) {
					oldImage.setVisibility(View.VISIBLE);
				} else {
					oldImage.setVisibility(View.GONE);
				}
                if(num > 16) {
                	ZenvitoDialogShow.showHintToast(ModifyPasswordActivity.this, "密码不能超过16位!");
                    // 只去掉这次输入中超出16位的字符，插入点后原有的文字保留
                    int end = start + count - (num - 16);
                    oldEdit.setText(TextUtils.concat(s.subSequence(0, end), s.subSequence(start + count, num)));
                    oldEdit.setSelection(end);
                }
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
		// Same clear-button and 16-character handling as the new-password field.
		affirmEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int num = s.length();
				if (num != 0) {
					affirmImage.setVisibility(View.VISIBLE);
				} else {
					affirmImage.setVisibility(View.GONE);
				}
                if(num > 16) {
                	ZenvitoDialogShow.showHintToast(ModifyPasswordActivity.this, "密码不能超过16位!");
                    // 只去掉这次输入中超出16位的字符，插入点后原有的文字保留
                    int end = start + count - (num - 16);
                    affirmEdit.setText(TextUtils.concat(s.subSequence(0, end), s.subSequence(start + count, num)));
                    affirmEdit.setSelection(end);
                }
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
		
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_password_back:// 返回
			Utils.hideSoftInput(this);
			finish();
			break;
		case R.id.modify_password_home:// 主页
			Intent intent = new Intent(this, MainActivity.class);  
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.modify_password_old_clear:// 删除原密码
			oldEdit.setText("");
			break;
		case R.id.modify_password_new_clear:// 删除新密码
			newEdit.setText("");
			break;
		case R.id.modify_password_affirm_clear:// 删除确认新密码
			affirmEdit.setText("");
			break;
		case R.id.modify_password_confirm:// 确认提交
			confirm();
			break;
		}
	}
	
	/**
	 * 确认提交修改
	 */
	private void confirm() {
		// Nothing is sent unless every check passes and a network is available; the dialog is
		// opened here and closed by the handler.
		if (validate()) {
			if (ConnectionUtil.isNetwork(this)) {
				progressDialog = ZenvitoDialogShow.showProgressDialog(this, "正在提交");
				new Thread(new Runnable() {
					public void run() {
						
						String oldPwd = oldEdit.getText().toString();
						String newPwd = newEdit.getText().toString();
						
						String url = UrlUtils.getUpdatePasswordUrl(session);
						Map<String, String> nameValuePairs = new HashMap<String, String>();
						nameValuePairs.put("password", oldPwd);
						nameValuePairs.put("newpassword", newPwd);
						String response = HttpUtil.queryArgumentForHttpsPost(url, nameValuePairs);
						// Angle brackets are removed and whitespace trimmed so the handler can
						// find tags with plain indexOf; a null reply is passed on unchanged.
						if (response != null) {
							response = response.replace("<", "").replace(">", "").trim();
						}
						
						Message msg = new Message();
						msg.what = 0;
						msg.obj = response;
						handler.sendMessage(msg);
					}
				}).start();
			} else {
				Toast.makeText(ModifyPasswordActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 验证密码
	 * 
	 * @return 是否通过验证
	 */
	private boolean validate() {
		// Checks run in a fixed order, and only the first failure is shown. Old password comes
		// first: non-empty, no Chinese, 6–16 characters. Then new and confirm must be non-empty,
		// then the new one is checked for Chinese and length, and last the two must match. A field
		// is cleared only when its content is rejected, not when it is empty.
		boolean flag = false;
		String oldPwd = oldEdit.getText().toString();
		if ("".equals(oldPwd)) {
			ZenvitoDialogShow.showHintToast(this, "请输入原密码");
			oldEdit.requestFocus();
		} else if (Utils.isContainChinese(oldPwd)) {
			ZenvitoDialogShow.showHintToast(this, "密码中不能包含中文，请重新输入原密码");
			oldEdit.setText("");
			oldEdit.requestFocus();
		} else if (oldPwd.length() < 6 || oldPwd.length() > 16) {
			ZenvitoDialogShow.showHintToast(this, "请输入6~16位的原密码");
			oldEdit.setText("");
			oldEdit.requestFocus();
		} else {
			String newPwd = newEdit.getText().toString();
			String affirmPwd = affirmEdit.getText().toString();
			if ("".equals(newPwd)) {
				ZenvitoDialogShow.showHintToast(this, "请输入新密码");
				newEdit.requestFocus();
			} else if ("".equals(affirmPwd)) {
				ZenvitoDialogShow.showHintToast(this, "请输入确认密码");
				affirmEdit.requestFocus();
			} else if (Utils.isContainChinese(newPwd)) {
				ZenvitoDialogShow.showHintToast(this, "密码中不能包含中文，请重新输入新密码");
				newEdit.setText("");
				newEdit.requestFocus();
			} else if (newPwd.length() < 6 || newPwd.length() > 16) {
				ZenvitoDialogShow.showHintToast(this, "请输入6~16位的新密码");
				newEdit.setText("");
				newEdit.requestFocus();
			} else if (!newPwd.equals(affirmPwd)) {
				ZenvitoDialogShow.showHintToast(this, "确认密码与新密码不一致");
				affirmEdit.setText("");
				affirmEdit.requestFocus();
			} else {
				flag = true;
			}
		}
		return flag;
	}
	/**
	 * 用新密码重新登录，登录失败则需要在登录界面重新登录
	 */
	private void loginOnNeteork() {
		// Runs off the main thread because it makes a blocking HTTPS call and commits preferences
		// synchronously.
		new Thread() {
			@Override
			public void run() {
				SharedPreferences sP = getSharedPreferences("loginName", MODE_PRIVATE);
				String loginName = sP.getString("name", ""); // 登录名
				String loginPwd = newEdit.getText().toString(); // 登录密码

				SharedPreferences.Editor editor = sP.edit();
				// Any saved password is dropped before the attempt, so the old one cannot stay
				// stored after the change.
				editor.remove("password"); // 不保存密码
				editor.commit();
				
				Map<String, String> nameValuePairs = new HashMap<String, String>();
				nameValuePairs.put("username", loginName);
				// The login request carries an MD5 hash of the new password rather than the plain
				// text sent to the update call.
				String md5Pwd = Utils.md5(loginPwd);
				nameValuePairs.put("password", md5Pwd);
				nameValuePairs.put("role", "zyys");
				String url = "https://www.pharmacy-app.example:8443/UseMed!LoginMD5";// 登录地址
				String xmlData = HttpUtil.queryArgumentForHttpsPost(url, nameValuePairs);
				
				// A null reply becomes empty, so the status check below yields null instead of
				// throwing.
				xmlData = xmlData == null ? "" : xmlData.replace("<", "").replace(">", "").trim();
				
				// 请求失败或回复中没有状态时 status 为 null，与登录失败一样须在登录界面重新登录
				String status = xmlData.indexOf("/status") < 0 ? null : xmlData.substring(xmlData.indexOf("status") + 6, xmlData.indexOf("/status"));
				// A status containing "-1" is treated like a missing status: sign-in failed, so
				// message 2 routes to the login screen.
				if (status == null || status.contains("-1")) {
					editor.putString("password", "");
					editor.commit();
					Message msg = new Message();
					msg.what = 2;
					msg.obj = xmlData;
					handler.sendMessage(msg);
				} else {
					// Each field is cut from the bracket-stripped reply the same way as in the
					// handler; the offsets 7 and 6 skip the tag names themselves.
					String content  = xmlData.substring(xmlData.indexOf("content") + 7, xmlData.indexOf("/content"));
					String sessId = xmlData.substring(xmlData.indexOf("sessId") + 6, xmlData.indexOf("/sessId"));
					String userId = xmlData.substring(xmlData.indexOf("userId") + 6, xmlData.indexOf("/userId"));
					String taocan = xmlData.substring(xmlData.indexOf("taocan") + 6, xmlData.indexOf("/taocan"));
					
					SharedPreferences sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
					SharedPreferences.Editor editor2 = sp.edit();
					// The old session entries are cleared before the new ones are written, so
					// values from the previous login cannot be left behind.
					editor2.clear();
					editor2.putString("status", status);
					editor2.putString("sessId", sessId);
					editor2.putString("userId", userId);
					editor2.putString("content", content);
					editor2.putString("loginName", loginName);
					editor2.putString("taocan", taocan);
					editor2.putString("role", "zyys");
					editor2.commit();
					
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}
	
}
