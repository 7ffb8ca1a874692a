/*
 * Lets a user request a password reset by e-mail address. While the address is typed, a clear icon
 * appears whenever the field is non-empty, and text ending in '@' brings up a list of common mail
 * domains to complete it. Submit validates the address, checks the network, then posts role and
 * username over HTTPS on a worker thread and passes the reply to the main-thread handler as
 * message 0. On success the handler blanks the saved password in the loginName preferences and
 * shows a hint to check the mailbox; otherwise it shows the server's text or a generic failure
 * hint.
 */
package com.zenvito.ys.function.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zenvito.ys.custom.ZenvitoDialogShow;
import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.ys.http.ConnectionUtil;
import com.zenvito.ys.http.HttpUtil;
import com.zenvito.ys.util.Utils;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForgetPasswordActivity extends Activity {

	private EditText mailEdit;
	private ImageView mailImage;
	private ListView listMail;
	/**
	 * Created by submit and dismissed by the handler once the reply arrives.
	 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		getView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("forgetPassword"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("forgetPassword");
		MobclickAgent.onPause(this);
	}

	private void getView() {
		mailImage = (ImageView) findViewById(R.id.forget_mail_clear);
		mailEdit = (EditText) findViewById(R.id.forget_mail_edit);
		listMail = (ListView) findViewById(R.id.forget_mail_list);
		mailEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				/**
				 * 监听给删除按钮赋值
				 */
				if (s.length() != 0) {
					mailImage.setVisibility(View.VISIBLE);
				} else {
					mailImage.setVisibility(View.GONE);
				}
				/**
				 * 如果输入的最后一个字符是@显示后缀列表
				 */
				String mailPrefix = mailEdit.getText().toString();
				if (mailPrefix.length() > 1) {
					String suffix = mailPrefix.substring(mailPrefix.length()-1);
					if (suffix.equals("@")) {
						addListview(mailPrefix);
						listMail.setVisibility(View.VISIBLE);
					} else
						listMail.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		/*点击根目录隐藏邮箱后缀下拉框*/
		RelativeLayout layoutRoot=(RelativeLayout) findViewById(R.id.forget_root);
		// Made clickable so taps on empty space reach the listener below.
		layoutRoot.setClickable(true);
		layoutRoot.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				listMail.setVisibility(View.GONE);
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_back:
			Utils.hideSoftInput(this);
			finish();
			break;

		case R.id.forget_home:
			Utils.hideSoftInput(this);
			Intent mainIntent = new Intent(this, MainActivity.class);
			// If MainActivity is already in the task, every activity above it, this one included,
			// is closed.
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
			break;
		case R.id.forget_mail_clear:
			// Clearing fires onTextChanged with empty text, which hides the clear icon but leaves
			// the list as it was because the length is not above 1, so the list is hidden here.
			mailEdit.setText("");
			listMail.setVisibility(View.GONE);
			break;
		case R.id.forget_submit:
			submit();
			break;
		}
	}

	private void submit() {
		if (validate()) {
			if (ConnectionUtil.isNetwork(this)) {
				progressDialog = ZenvitoDialogShow.showProgressDialog(this,
						"正在提交");

				Thread thread = new Thread(new Runnable() {

					public void run() {
						String mail = mailEdit.getText().toString()
								.trim();
						String url = "https://service.example:8443/Findpw!getFindPassWord";
						Map<String, String> map = new HashMap<String, String>();
						map.put("role", "zyys");
						map.put("username", mail);
						// Angle brackets are stripped, so "<content>msg</content>" becomes
						// "contentmsg/content". The handler relies on this form. A failed request
						// gives null.
						String result = HttpUtil.queryArgumentForHttpsPost(url,
								map);
						if (result != null) {
							result = result.replace("<", "").replace(">", "").trim();
						}
						// A failed request sends message 0 with a null obj, which the handler
						// treats as a failure.
						Message msg = new Message();
						msg.what = 0;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				});
				thread.start();
			} else {
				Toast.makeText(ForgetPasswordActivity.this,
						getString(R.string.no_network), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	

	/**
	 * 校验邮箱格式
	 */
	private boolean validate() {
		// True only for a non-blank trimmed address that Utils.isMailFormat accepts; each failing
		// case shows its own hint and returns false.
		boolean valid = false;
		String username = mailEdit.getText().toString().trim();
		if ("".equals(username)) {
			ZenvitoDialogShow.showHintToast(this, "请输入注册的邮箱地址!");
		} else if (!Utils.isMailFormat(username)) {
			ZenvitoDialogShow.showHintToast(this, "请输入有效的邮箱地址!");
		} else {
			valid = true;
		}
		return valid;
	}

	private void addListview(String mailPrefix) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map1 = new HashMap<String, String>();
		Map<String, String> map2 = new HashMap<String, String>();
		Map<String, String> map3 = new HashMap<String, String>();
		Map<String, String> map4 = new HashMap<String, String>();
		Map<String, String> map5 = new HashMap<String, String>();
		Map<String, String> map6 = new HashMap<String, String>();
		Map<String, String> map7 = new HashMap<String, String>();
		Map<String, String> map8 = new HashMap<String, String>();
		Map<String, String> map9 = new HashMap<String, String>();
		Map<String, String> map10 = new HashMap<String, String>();
		Map<String, String> map11 = new HashMap<String, String>();
		// Eleven suggestions in the order added; the prefix already ends with '@', so each entry
		// is the typed text plus a domain.
		map1.put("bigtv", mailPrefix + "sina.com");
		list.add(map1);
		map2.put("bigtv", mailPrefix + "qq.com");
		list.add(map2);
		map4.put("bigtv", mailPrefix + "126.com");
		list.add(map4);
		map3.put("bigtv", mailPrefix + "163.com");
		list.add(map3);
		map5.put("bigtv", mailPrefix + "yeah.net");
		list.add(map5);
		map6.put("bigtv", mailPrefix + "yahoo.cn");
		list.add(map6);
		map7.put("bigtv", mailPrefix + "sohu.com");
		list.add(map7);
		map8.put("bigtv", mailPrefix + "gmail.com");
		list.add(map8);
		map9.put("bigtv", mailPrefix + "sina.cn");
		list.add(map9);
		map10.put("bigtv", mailPrefix + "vip.sina.com");
		list.add(map10);
		map11.put("bigtv", mailPrefix + "139.com");
		list.add(map11);
		// Binds the bigtv value of each map to the row's text view.
		SimpleAdapter simAdapter = new SimpleAdapter(this, list,
				R.layout.adapter_username_list, new String[] { "bigtv" },
				new int[] { R.id.adapter_username_text });
		listMail.setAdapter(simAdapter);
		listMail.setDivider(getResources().getDrawable(
				R.drawable.shape_list_divider));
		// Each new trailing '@' builds a fresh adapter and listener, replacing the previous ones.
		listMail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Setting the chosen address fires onTextChanged, and since its last character is
				// no longer '@', the list hides itself.
				mailEdit.setText(list.get(position).get("bigtv"));
			}
		});
	}
	
	/**
	 * Created with the activity on the main thread, so dialog and toast calls here run on the UI
	 * thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Guarded so a dialog that is already gone is not dismissed again.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				String result = (String) msg.obj;
				// "s0" marks success. Any other reply shows the text between "content" and
				// "/content": the start index adds 7, the length of "content". A failed request or a
				// reply without that text shows a failure hint.
				if (result == null || result.indexOf("/content") < 0) {
					ZenvitoDialogShow.showHintToast(ForgetPasswordActivity.this, "提交失败，请稍后重试");
				} else if (!result.contains("s0")) {
					ZenvitoDialogShow.showHintToast(
							ForgetPasswordActivity.this, result.substring(
									result.indexOf("content") + 7,
									result.indexOf("/content")));
				} else {
					// Overwrites the stored password with an empty string; commit writes it
					// synchronously before the hint is shown.
					SharedPreferences pref = getSharedPreferences("loginName", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("password", "");
					editor.commit();
					ZenvitoDialogShow.showNewestVersionHint(
							ForgetPasswordActivity.this, "邮箱提交成功，请进入邮箱进行密码重置", 1);
				}
				break;

			default:
				break;
			}
		}
	};
}
