/*
 * Runs the sign-up screen: input fields with clear icons, an email-suffix picker, local
 * validation, and then a background post through HttpUtil whose reply is parsed and handed to a
 * main-thread Handler. Control goes onClick, register, verifyRegister, registerOnNetwork. The
 * worker thread reports back with what 0 (accepted), 1 (refused, with the reply string in obj) or
 * 2 (no usable reply). The handler closes the progress dialog opened by registerOnNetwork, and on
 * success stores the email and returns to LoginActivity.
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
import com.zenvito.ys.http.UrlUtils;
import com.zenvito.ys.util.Utils;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新用户注册：邮箱、真实姓名、密码及确认密码。注册成功后记住邮箱，回到登录页面并填好。
 */
public class RegisterActivity extends Activity {

	private EditText editMail;
	private EditText editName;
	private EditText editPassword;
	private EditText editVerify;
	private ListView listMail;
	/**
	 * Created in registerOnNetwork and dismissed by handler. It is null until the first request,
	 * which the handler's null check allows for.
	 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// getView must run after setContentView, because every findViewById in it looks up views
		// of that layout.
		getView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("register");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("register");
		MobclickAgent.onPause(this);
	}

	private void getView() {
		editMail = (EditText) findViewById(R.id.register_mail_edit);
		editName = (EditText) findViewById(R.id.register_real_name_edit);
		editPassword = (EditText) findViewById(R.id.register_password_edit);
		editVerify = (EditText) findViewById(R.id.register_verify_password_edit);
		listMail = (ListView) findViewById(R.id.register_mail_list);

		editMail.addTextChangedListener(new ClearWatcher((ImageView) findViewById(R.id.register_mail_clear)) {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				// 输入的最后一个字符是@时显示邮箱后缀列表
				String str = editMail.getText().toString();
				// The length check skips a lone "@", so suffixes appear only after some local
				// part: "ab@" shows the list and "@" does not. A one-character text leaves the
				// list's visibility unchanged.
				if (str.length() > 1) {
					if (str.substring(str.length() - 1).equals("@")) {
						addListview(str);
						listMail.setVisibility(View.VISIBLE);
					} else {
						listMail.setVisibility(View.GONE);
					}
				}
			}
		});
		editName.addTextChangedListener(new ClearWatcher((ImageView) findViewById(R.id.register_real_name_clear)));
		editPassword.addTextChangedListener(new ClearWatcher((ImageView) findViewById(R.id.register_password_clear)));
		editVerify.addTextChangedListener(new ClearWatcher((ImageView) findViewById(R.id.register_verify_password_clear)));

		/* 点击根布局隐藏邮箱后缀列表 */
		RelativeLayout layoutRoot = (RelativeLayout) findViewById(R.id.register_root);
		layoutRoot.setClickable(true);
		layoutRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listMail.setVisibility(View.GONE);
			}
		});
	}

	/** 有内容时显示清除图标，无内容时隐藏 */
	private class ClearWatcher implements TextWatcher {
		private ImageView clearImage;

		ClearWatcher(ImageView clearImage) {
			this.clearImage = clearImage;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Checks the new text, so clearing a field through its clear icon (setText with "")
			// also hides that icon.
			if (s.length() != 0) {
				clearImage.setVisibility(View.VISIBLE);
			} else {
				clearImage.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * Dispatches by view id and ignores ids not listed. Back, home and register hide the soft
	 * keyboard first so it does not stay on screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_back:
			Utils.hideSoftInput(this);
			finish();
			break;
		case R.id.register_home:
			Utils.hideSoftInput(this);
			Intent mainIntent = new Intent(this, MainActivity.class);
			// If MainActivity is already in the task, CLEAR_TOP closes everything above it, this
			// screen included.
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
			break;
		case R.id.register_mail_clear:
			editMail.setText("");
			// Also hidden here because the text watcher updates the list only for texts longer
			// than one character, so an emptied field would leave it showing.
			listMail.setVisibility(View.GONE);
			break;
		case R.id.register_real_name_clear:
			editName.setText("");
			break;
		case R.id.register_password_clear:
			editPassword.setText("");
			break;
		case R.id.register_verify_password_clear:
			editVerify.setText("");
			break;
		case R.id.register_btn:
			Utils.hideSoftInput(this);
			register();
			break;
		}
	}

	private void register() {
		// Validation runs first, so bad input triggers no network check or request; a failed check
		// has already shown its own hint.
		if (verifyRegister()) {
			if (ConnectionUtil.isNetwork(this)) {
				registerOnNetwork();
			} else {
				Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void registerOnNetwork() {
		// Shown on the main thread before the worker starts. Only the handler dismisses it, so
		// every path of the worker must send a message.
		progressDialog = ZenvitoDialogShow.showProgressDialog(this, "正在注册");
		new Thread() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("username", editMail.getText().toString().trim());
				// Only the MD5 of the password is sent. The email and name are trimmed but the
				// password is not, so surrounding spaces count toward it.
				map.put("password", Utils.md5(editPassword.getText().toString()));
				map.put("name", editName.getText().toString().trim());
				map.put("role", "zyys");
				String xmlData = HttpUtil.queryArgumentForHttpsPost(UrlUtils.URL_REGISTER, map);
				// 请求失败或回复中没有状态和提示，即不是服务端的应答
				if (xmlData == null || xmlData.indexOf("</status>") < 0 || xmlData.indexOf("</content>") < 0) {
					handler.sendEmptyMessage(2);
					return;
				}
				// Stripping angle brackets turns tags into plain words, so
				// "<status>-1</status><content>taken</content>" becomes
				// "status-1/statuscontenttaken/content".
				xmlData = xmlData.replace("<", "").replace(">", "").trim();

				// Takes the text between the first "status" and "/status". In the example above,
				// "status" is at index 0, plus 6 gives 6, and "/status" starts at 8, which yields
				// "-1".
				String status = xmlData.substring(xmlData.indexOf("status") + 6, xmlData.indexOf("/status"));
				Message msg = new Message();
				// status中含有-1表示注册被拒绝，content为原因
				msg.what = status.contains("-1") ? 1 : 0;
				msg.obj = xmlData;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private boolean verifyRegister() {
		// Checks run in a fixed order and stop at the first failure, each one focusing the
		// offending field. flag becomes true only when every check passes.
		boolean flag = false;
		String mail = editMail.getText().toString().trim();
		String name = editName.getText().toString().trim();
		String password = editPassword.getText().toString();
		String verify = editVerify.getText().toString();

		if ("".equals(mail)) {
			ZenvitoDialogShow.showHintToast(this, "请输入邮箱地址");
			editMail.requestFocus();
		} else if (!Utils.isMailFormat(mail)) {
			ZenvitoDialogShow.showHintToast(this, "请输入有效的邮件地址");
			editMail.setText("");
			editMail.requestFocus();
		} else if ("".equals(name)) {
			ZenvitoDialogShow.showHintToast(this, "请输入真实姓名");
			editName.requestFocus();
		} else if ("".equals(password)) {
			Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
			editPassword.requestFocus();
		} else if (Utils.isContainChinese(password)) {
			ZenvitoDialogShow.showHintToast(this, "密码中不能包含中文，请重新输入密码");
			editPassword.setText("");
			editPassword.requestFocus();
		} else if (password.length() < 6 || password.length() > 16) {
			ZenvitoDialogShow.showHintToast(this, "请输入6~16位的密码");
			editPassword.setText("");
			editPassword.requestFocus();
		} else if (!password.equals(verify)) {
			ZenvitoDialogShow.showHintToast(this, "两次输入的密码不一致，请重新输入");
			editVerify.setText("");
			editVerify.requestFocus();
		} else {
			flag = true;
		}
		return flag;
	}

	private void addListview(String str) {
		String[] suffixes = { "sina.com", "qq.com", "126.com", "163.com", "yeah.net", "yahoo.cn",
				"sohu.com", "gmail.com", "sina.cn", "vip.sina.com", "139.com" };
		final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < suffixes.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("bigtv", str + suffixes[i]);
			list.add(map);
		}
		SimpleAdapter simAdapter = new SimpleAdapter(this, list, R.layout.adapter_username_list,
				new String[] { "bigtv" }, new int[] { R.id.adapter_username_text });
		listMail.setAdapter(simAdapter);
		listMail.setDivider(getResources().getDrawable(R.drawable.shape_list_divider));
		listMail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setText fires the email watcher again, and because the chosen address does not
				// end in "@", the list hides itself.
				editMail.setText(list.get(position).get("bigtv"));
			}
		});
	}

	/**
	 * Created on the main thread as a field initializer, so handleMessage runs on the UI thread
	 * and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed first, whatever the outcome.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			String xmlData = (String) msg.obj;
			switch (msg.what) {
			case 0:
				// 记住邮箱（不保存密码），登录页面据此填好邮箱
				SharedPreferences namePre = getSharedPreferences("loginName", MODE_PRIVATE);
				SharedPreferences.Editor nameEditor = namePre.edit();
				nameEditor.putString("name", editMail.getText().toString().trim());
				// remove drops a password left from an earlier login, so the filled-in email is
				// not paired with old credentials.
				nameEditor.remove("password");
				nameEditor.commit();

				Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				// 登录页面只在创建时读取记住的邮箱，CLEAR_TOP使其重新创建（从登录提示框进入时新开登录页面）
				Intent loginIntent = new Intent(RegisterActivity.this, LoginActivity.class);
				loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(loginIntent);
				finish();
				break;
			case 1:
				// Extracts the refusal reason. In "status-1/statuscontenttaken/content", the index
				// of "content" plus 7 points just past that word, and the text up to "/content" is
				// "taken".
				String showTxt = xmlData.substring(xmlData.indexOf("content") + 7, xmlData.indexOf("/content"));
				ZenvitoDialogShow.showHintToast(RegisterActivity.this, showTxt);
				break;
			case 2:
				// A generic retry hint, because no server text is available in this case.
				ZenvitoDialogShow.showHintToast(RegisterActivity.this, "注册失败，请稍后重试");
				break;
			}
		}
	};
}
