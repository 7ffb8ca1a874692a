/*
 * Shows the email and password login screen and runs the login request. getView wires up the
 * inputs when the screen is created. It restores the remembered email, toggles the clear icons as
 * text changes, offers mail-domain suggestions when the username ends in "@", and hides the logo
 * while the root layout is shrunk. Clicks on views are dispatched by id in onClick. The login
 * button goes through verifyLogin and a network check before loginOnNeteork posts the MD5 of the
 * password on a worker thread. That thread parses the reply, stores the session in the loginInfo
 * preferences and reports the outcome to handler as message code 0, 1 or 2.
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
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zenvito.ys.custom.ZenvitoDialogShow;
import com.zenvito.ys.http.ConnectionUtil;
import com.zenvito.ys.http.HttpUtil;
import com.zenvito.ys.util.Utils;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends Activity
{
	private EditText editUsername;
	private EditText editPassword;
	private ListView listUsername;
	private ImageView imageUsernameClear;
	private ImageView imagePasswordClear;
	private ImageView imageIcon;
	private RelativeLayout layoutRoot;
	/**
	 * Assigned by loginOnNeteork before the worker starts, and dismissed by handler on every
	 * outcome; it stays null until the first login attempt.
	 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// getView must run after setContentView, because every findViewById it makes looks up
		// views in activity_login.
		getView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Page tracking for "login" starts here and ends in onPause, so each visible stretch of
		// the screen is counted once.
		MobclickAgent.onPageStart("login");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("login");
		MobclickAgent.onPause(this);
	}

	private void getView()
	{
		// Reads the remembered login from the loginName file; both values default to empty, so on
		// a first launch the fields start blank, and handler removes the password key after every
		// successful login.
		SharedPreferences namePref = getSharedPreferences("loginName", MODE_PRIVATE);
		String name = namePref.getString("name", "");
		String password = namePref.getString("password", "");

		imageUsernameClear = (ImageView) findViewById(R.id.login_username_clear);
		imagePasswordClear = (ImageView) findViewById(R.id.login_password_clear);

		editUsername = (EditText) findViewById(R.id.login_username_edit);
		editUsername.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() != 0)
				{
					imageUsernameClear.setVisibility(View.VISIBLE);
				} else
				{
					imageUsernameClear.setVisibility(View.GONE);
				}

				// Reads the field itself rather than s, and suggestions need at least two
				// characters, so a lone "@" shows nothing and the list keeps its visibility.
				// Example: "ab@" ends in "@", so eleven "ab@domain" rows are built and shown, and
				// typing "ab@q" hides them.
				String str = editUsername.getText().toString();
				if (str.length() > 1)
				{
					if (str.substring(str.length() - 1).equals("@"))
					{
						addListview(str);
						listUsername.setVisibility(View.VISIBLE);
					} else
					{
						listUsername.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		editPassword = (EditText) findViewById(R.id.login_password_edit);
		editPassword.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() != 0)
				{
					imagePasswordClear.setVisibility(View.VISIBLE);
				} else
				{
					imagePasswordClear.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		listUsername = (ListView) findViewById(R.id.login_list);
		imageIcon = (ImageView) findViewById(R.id.login_icon);

		layoutRoot = (RelativeLayout) findViewById(R.id.login_root);
		// Runs on every layout pass. It compares the root view's height with this layout's height
		// against 100 pixels: a root of 1920 and a layout of 1100 give 820, so the logo is hidden
		// to leave room.
		layoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// A large height difference means the soft keyboard is shown
				int heightDiff = layoutRoot.getRootView().getHeight() - layoutRoot.getHeight();
				if (heightDiff > 100)
				{
					imageIcon.setVisibility(View.GONE);
				} else
				{
					imageIcon.setVisibility(View.VISIBLE);
				}
			}
		});

		// Tapping empty space closes the suggestion list, and setClickable makes sure the layout
		// receives those taps.
		layoutRoot.setClickable(true);
		layoutRoot.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				listUsername.setVisibility(View.GONE);
			}
		});

		// The fields are filled last, which fires the watchers registered above, so the clear
		// icons already match the restored text.
		editUsername.setText(name);
		editPassword.setText(password);
	}

	/**
	 * Dispatches by the clicked view's id and ignores any other id. Clearing the username also
	 * clears the password and hides the suggestions.
	 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.login_close:
			Utils.hideSoftInput(LoginActivity.this);
			finish();
			break;
		case R.id.login_username_clear:
			editUsername.setText("");
			editPassword.setText("");
			listUsername.setVisibility(View.GONE);
			break;
		case R.id.login_password_clear:
			editPassword.setText("");
			break;
		case R.id.login_btn:
			Utils.hideSoftInput(LoginActivity.this);
			login();
			break;
		case R.id.login_register:
			Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.login_forget:
			Intent forgetIntent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
			startActivity(forgetIntent);
			break;
		}
	}

	private void login()
	{

		// Validation runs first, so an invalid form never reaches the network check or the
		// request.
		if (verifyLogin())
		{
			if (ConnectionUtil.isNetwork(LoginActivity.this))
			{
				loginOnNeteork();
			} else
			{
				Toast.makeText(LoginActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void loginOnNeteork()
	{
		// The dialog is created on the main thread before the worker starts, so handler always
		// finds one to dismiss.
		progressDialog = ZenvitoDialogShow.showProgressDialog(LoginActivity.this, "正在登录");
		new Thread()
		{
			public void run()
			{
				// The username is trimmed, but the password is hashed exactly as typed, spaces
				// included.
				String username = editUsername.getText().toString().trim();
				String password = editPassword.getText().toString();
				password = Utils.md5(password);

				Map<String, String> map = new HashMap<String, String>();
				map.put("username", username);
				map.put("password", password);
				// The role is fixed to zyys here and is stored with the session below as well.
				map.put("role", "zyys");
				String url = "https://www.login-host.example:8443/UseMed!LoginMD5";
				String xmlData = HttpUtil.queryArgumentForHttpsPost(url, map);
				// 请求失败或回复中没有状态和提示，即不是服务端的应答
				if (xmlData == null || xmlData.indexOf("</status>") < 0 || xmlData.indexOf("</content>") < 0)
				{
					handler.sendEmptyMessage(2);
					return;
				}
				// Stripping the angle brackets turns tags into plain markers, so
				// "<status>1</status>" becomes "status1/status" and each value lies between a name
				// and its "/name". The offsets +6 and +7 are the lengths of "status", "sessId",
				// "userId" and "taocan", and of "content".
				xmlData = xmlData.replace("<", "");
				xmlData = xmlData.replace(">", "");
				xmlData = xmlData.trim();

				String status = xmlData.substring(xmlData.indexOf("status") + 6, xmlData.indexOf("/status"));
				// A status containing -1 is a rejection from the server; the whole stripped reply
				// goes to handler, which pulls the content text out to show the user.
				if (status == null || status.contains("-1"))
				{
					Message msg = new Message();
					msg.what = 1;
					msg.obj = xmlData;
					handler.sendMessage(msg);
					return;
				}
				String content = xmlData.substring(xmlData.indexOf("content") + 7, xmlData.indexOf("/content"));
				String sessId = xmlData.substring(xmlData.indexOf("sessId") + 6, xmlData.indexOf("/sessId"));
				String userId = xmlData.substring(xmlData.indexOf("userId") + 6, xmlData.indexOf("/userId"));
				String taocan = xmlData.substring(xmlData.indexOf("taocan") + 6, xmlData.indexOf("/taocan"));

				String loginName = editUsername.getText().toString().trim();
				// clear() drops any earlier session before the new fields are written, so
				// loginInfo never mixes two logins. commit writes synchronously before handler is
				// told of success.
				SharedPreferences pre = getSharedPreferences("loginInfo", MODE_PRIVATE);
				SharedPreferences.Editor editor = pre.edit();
				editor.clear();
				editor.putString("status", status);
				editor.putString("sessId", sessId);
				editor.putString("userId", userId);
				editor.putString("content", content);
				editor.putString("loginName", loginName);
				editor.putString("taocan", taocan);
				editor.putString("role", "zyys");
				editor.commit();

				handler.sendEmptyMessage(0);

			}
		}.start();

	}

	/**
	 * Checks run in order and stop at the first failure, which shows one hint and moves focus to
	 * the field at fault; format, Chinese and length failures also empty that field. Example:
	 * "abc12" passes the earlier checks but has length 5, so the 6~16 hint is shown.
	 */
	private boolean verifyLogin()
	{
		boolean flag = false;
		String username = editUsername.getText().toString().trim();
		String password = editPassword.getText().toString();

		if ("".equals(username))
		{
			ZenvitoDialogShow.showHintToast(LoginActivity.this, "请输入邮箱地址");
			editUsername.requestFocus();
		} else if (!Utils.isMailFormat(username))
		{
			ZenvitoDialogShow.showHintToast(LoginActivity.this, "请输入有效的邮件地址");
			editUsername.setText("");
			editUsername.requestFocus();
		} else if ("".equals(password))
		{
			Toast.makeText(LoginActivity.this, "请输入密码！", Toast.LENGTH_SHORT).show();
			editPassword.requestFocus();
		} else if (Utils.isContainChinese(password))
		{
			ZenvitoDialogShow.showHintToast(LoginActivity.this, "密码中不能包含中文，请重新输入密码");
			editPassword.setText("");
			editPassword.requestFocus();
		} else if (password.length() < 6 || password.length() > 16)
		{
			ZenvitoDialogShow.showHintToast(LoginActivity.this, "请输入6~16位的密码");
			editPassword.setText("");
			editPassword.requestFocus();
		} else
		{
			flag = true;
		}
		return flag;
	}

	/**
	 * Builds one row per domain by appending it to the typed text, which already ends in "@", and
	 * the adapter maps each row's bigtv value into adapter_username_text. Each call replaces the
	 * adapter and the click listener. A tap writes the full address into the username field, and
	 * the watcher then hides the list because the text no longer ends in "@".
	 */
	private void addListview(final String str)
	{
		final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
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

		map1.put("bigtv", str + "sina.com");
		list.add(map1);
		map2.put("bigtv", str + "qq.com");
		list.add(map2);
		map4.put("bigtv", str + "126.com");
		list.add(map4);
		map3.put("bigtv", str + "163.com");
		list.add(map3);
		map5.put("bigtv", str + "yeah.net");
		list.add(map5);
		map6.put("bigtv", str + "yahoo.cn");
		list.add(map6);
		map7.put("bigtv", str + "sohu.com");
		list.add(map7);
		map8.put("bigtv", str + "gmail.com");
		list.add(map8);
		map9.put("bigtv", str + "sina.cn");
		list.add(map9);
		map10.put("bigtv", str + "vip.sina.com");
		list.add(map10);
		map11.put("bigtv", str + "139.com");
		list.add(map11);

		SimpleAdapter simAdapter = new SimpleAdapter(LoginActivity.this, list, R.layout.adapter_username_list,
				new String[]
				{ "bigtv" }, new int[]
				{ R.id.adapter_username_text });
		listUsername.setAdapter(simAdapter);
		listUsername.setDivider(getResources().getDrawable(R.drawable.shape_list_divider));
		listUsername.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				editUsername.setText(list.get(position).get("bigtv"));
			}
		});

	}

	/**
	 * Receives the worker's codes: 0 is success, 1 is a server rejection carrying the stripped
	 * reply, and 2 is a failed or unrecognised request. Every case dismisses the progress dialog
	 * first.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}

				// The typed email is remembered only on success, and getView reads it back the
				// next time the screen is created.
				SharedPreferences namePre = getSharedPreferences("loginName", MODE_PRIVATE);
				SharedPreferences.Editor nameEditor = namePre.edit();
				nameEditor.putString("name", editUsername.getText().toString().trim());
				// 只记住邮箱，不保存密码（也清除旧版本保存的密码）
				nameEditor.remove("password");
				nameEditor.commit();

				finish();
				break;
			case 1:
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				String xmlData = (String) msg.obj;
				// Uses the same marker parsing as the worker: the text between "content" and
				// "/content" in the stripped reply is shown as the hint.
				String showTxt = xmlData.substring(xmlData.indexOf("content") + 7, xmlData.indexOf("/content"));
				ZenvitoDialogShow.showHintToast(LoginActivity.this, showTxt);
				break;
			case 2:
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				ZenvitoDialogShow.showHintToast(LoginActivity.this, "登录失败，请稍后重试");
				break;
			}
		}
	};
}
