/*
 * Lets the signed-in user view and edit their profile, change their avatar and pick a province and
 * city. onCreate binds the views, reads the stored user and session ids and fetches the profile on
 * a worker thread; the handler fills the form from the reply. The city popup's OK button sets
 * provinceName and cityName. Confirming runs verify, then posts the fields from another worker,
 * and the handler reports the server's status. Camera or gallery results are passed as a file path
 * to ClipImageActivity, and onResume reloads the saved avatar from storage.
 */
package com.zenvito.ys.function.mycenter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvito.ys.custom.ZenvitoDialogShow;
import com.zenvito.ys.custom.wheel.OnWheelChangedListener;
import com.zenvito.ys.custom.wheel.OnWheelScrollListener;
import com.zenvito.ys.custom.wheel.WheelView;
import com.zenvito.ys.custom.wheel.adapters.AbstractWheelTextAdapter;
import com.zenvito.ys.custom.wheel.adapters.ArrayWheelAdapter;
import com.zenvito.ys.http.ConnectionUtil;
import com.zenvito.ys.http.HttpUtil;
import com.zenvito.ys.util.CityData;
import com.zenvito.ys.util.FileUtils;
import com.zenvito.ys.util.PhonePathUtils;
import com.zenvito.ys.util.Utils;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 编辑资料界面 （设置的个人信息里边的编辑资料界面）
 */

@TargetApi(Build.VERSION_CODES.KITKAT)
public class MyDataRedactActivity extends Activity {

	private EditText editName;
	private EditText editCardNo;
	private EditText editPhoneNumber;
	private EditText editWorkUnit;
	private EditText editJobTitle;
	private EditText editJob;
	private TextView textSort;
	private TextView textGender;
	private TextView textCity;

	/**
	 * Assigned inside the loadData worker and read again by the affirm worker to put the session
	 * id into the update URL.
	 */
	private SharedPreferences loginInfo;
	/**
	 * Names the per-user picture directory that holds the avatar and camera images, and is
	 * forwarded to ClipImageActivity.
	 */
	private String userId;
	private String sessionId;

	/**
	 * Request codes that onActivityResult compares requestCode against, to tell a gallery pick
	 * from a camera shot; they only need to differ from each other.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;// 相册获取图片
	private static final int CAMERA_WITH_DATA = 3023;// 拍照获取图像

	private View rootView;

	private ImageView avatarImage;

	/**
	 * Created in loadData and dismissed by handler cases 0 and 2; uploadProgressDialog is created
	 * in affirm and dismissed by cases 1 and 3.
	 */
	private Dialog progressDialog;
	private Dialog uploadProgressDialog;

	/**
	 * The handler is built when the activity is constructed on the main thread, so every case runs
	 * there and may touch views. Case 0 fills the form from loadData, and case 2 closes the screen
	 * when loadData got no profile. Case 1 handles the reply from affirm, and case 3 its failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}

				// The text arrives with angle brackets already stripped, so a tag pair such as
				// pmname…/pmname surrounds each value; the slicing needs every tag to be present
				// in the reply.
				String mydataEditInfo = (String) msg.obj;

				// Each value starts right after its tag name and ends at the matching "/"-prefixed
				// name; e.g. "pmnameLi/pmname" gives indexOf 0, plus 6 (the length of "pmname"),
				// up to index 8, which is "Li". Every offset below is the length of its own tag
				// name.
				String name = Utils.getNullValue(mydataEditInfo.substring(mydataEditInfo.indexOf("pmname") + 6, mydataEditInfo.indexOf("/pmname")));
				editName.setText(name);
				// 进入到文本框最后一个字符
				editName.setSelection(name.length());
				String cardNo = Utils.getNullValue(mydataEditInfo
						.substring(
								mydataEditInfo.indexOf("pmzyzgzh") + 8,
								mydataEditInfo.indexOf("/pmzyzgzh")));
				editCardNo.setText(cardNo);
				String sort = Utils.getNullValue(mydataEditInfo.substring(mydataEditInfo.indexOf("pmcategory") + 10, mydataEditInfo.indexOf("/pmcategory")));
				textSort.setText(sort);

				String phoneNumber = Utils.getNullValue(mydataEditInfo
						.substring(mydataEditInfo.indexOf("pmphonenumber") + 13,
								mydataEditInfo.indexOf("/pmphonenumber")));
				editPhoneNumber.setText(phoneNumber);

				String gender = Utils.getNullValue(mydataEditInfo.substring(mydataEditInfo.indexOf("pmsex")+5,mydataEditInfo.indexOf("/pmsex")));
				textGender.setText(gender);

				String workUnit = Utils.getNullValue(mydataEditInfo
						.substring(
								mydataEditInfo.indexOf("pmworkunit") + 10,
								mydataEditInfo.indexOf("/pmworkunit")));
				editWorkUnit.setText(workUnit);

				String jobTitle = Utils.getNullValue(mydataEditInfo
						.substring(
								mydataEditInfo.indexOf("pmpositional") + 12,
								mydataEditInfo.indexOf("/pmpositional")));
				editJobTitle.setText(jobTitle);

				String job = Utils.getNullValue(mydataEditInfo.substring(mydataEditInfo.indexOf("pmduties") + 8,
						mydataEditInfo.indexOf("/pmduties")));
				editJob.setText(job);
				// Kept in fields as well as shown, because affirm sends province and city as
				// separate parameters and the city popup overwrites both.
				provinceName = Utils.getNullValue(mydataEditInfo.substring(
						mydataEditInfo.indexOf("pmprovince")+10, mydataEditInfo.indexOf("/pmprovince")));
				cityName = Utils.getNullValue(mydataEditInfo.substring(
						mydataEditInfo.indexOf("pmcity")+6, mydataEditInfo.indexOf("/pmcity")));
				// Shown joined with no separator, the same way the popup's OK button writes it.
				textCity.setText(provinceName + cityName);
				break;
			case 1:
				if(uploadProgressDialog.isShowing()){
					uploadProgressDialog.dismiss();
				}
				String resultInfo = (String) msg.obj;
				// Sliced the same way as case 0: 6 and 7 are the lengths of "status" and
				// "content". Status "0" counts as success and closes the screen; any other status
				// shows the server's content text.
				String status = resultInfo.substring(resultInfo.indexOf("status")+6, resultInfo.indexOf("/status"));
				String content = resultInfo.substring(resultInfo.indexOf("content")+7, resultInfo.indexOf("/content"));
				if ("0".equals(status)){
					ZenvitoDialogShow.showHintToast(MyDataRedactActivity.this, "资料修改成功!");
					MyDataRedactActivity.this.finish();
				}else {
					Toast.makeText(MyDataRedactActivity.this, content, Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// 资料没有取到，与没有网络时一样关闭界面
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				Toast.makeText(MyDataRedactActivity.this, "网络连接超时，未能获取数据！", Toast.LENGTH_SHORT).show();
				MyDataRedactActivity.this.finish();
				break;
			case 3:
				if(uploadProgressDialog.isShowing()){
					uploadProgressDialog.dismiss();
				}
				Toast.makeText(MyDataRedactActivity.this, "资料修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Screen size in pixels, set by getScreenSize; the city popup uses the full width and half the
	 * height.
	 */
	private int width;
	private int height;
	private String cityName;
	private String provinceName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a field because the city popup needs a view of this window to anchor
		// showAtLocation.
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_mydata_redact, null);
		setContentView(rootView);
		// getView must run before loadData, since the handler writes into the bound views and the
		// avatar path in onResume needs userId.
		getView();
		getScreenSize();
		loadData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read in onResume rather than onCreate so that an avatar saved by ClipImageActivity
		// appears on return; decodeFile returns null when the file is missing or cannot be
		// decoded, and the default image is used then.
		Bitmap bm = BitmapFactory.decodeFile(FileUtils.SD_PATH + FileUtils.getPictureDir(userId) + File.separator + "avatar.jpg");// 根据路径找到刚保存的头像并显示出来
		if(bm != null){
			avatarImage.setImageBitmap(bm);
		}else {
			avatarImage.setImageResource(R.drawable.default_avatar);
		}
		
		// Page-timing analytics calls, started here and ended in onPause.
		MobclickAgent.onPageStart("myDtaRedact");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("myDtaRedact");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Binds the form views and reads userId and sessionId from the "loginInfo" preferences; both
	 * default to an empty string when absent.
	 */
	public void getView() {
		editName = (EditText) findViewById(R.id.mydata_redact_name_edit);// 姓名
		editCardNo = (EditText) findViewById(R.id.mydata_redact_card_no_edit);// 执业证书编号
		editPhoneNumber = (EditText) findViewById(R.id.mydata_redact_phone_number_edit);// 手机号码
		editWorkUnit = (EditText) findViewById(R.id.mydata_redact_work_unit_edit);// 工作单位
		editJobTitle = (EditText) findViewById(R.id.mydata_redact_job_title_edit);// 职称
		editJob = (EditText) findViewById(R.id.mydata_redact_job_edit);// 职务
		textSort = (TextView) findViewById(R.id.mydata_redact_sort_text);// 执业类别
		textGender = (TextView) findViewById(R.id.mydata_redact_gender_text);// 性别

		textCity = (TextView) findViewById(R.id.mydata_redact_city_text);// 所在城市

		avatarImage = (ImageView) findViewById(R.id.mydata_redact_check_picture);// 头像

		SharedPreferences pref = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		userId = pref.getString("userId", "");
		sessionId = pref.getString("sessId", "");
	}
	
	/**
	 * 获取屏幕宽高
	 */
	@SuppressWarnings("deprecation")
	private void getScreenSize(){
		// The deprecated Display getters give the full display size in pixels.
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
	}

	/**
	 * 加载预存数据
	 */
	private void loadData() {
		if (ConnectionUtil.isNetwork(MyDataRedactActivity.this)) {
			progressDialog = ZenvitoDialogShow.showProgressDialog(MyDataRedactActivity.this, "正在加载");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Reads the session id again on the worker and keeps the preferences in
					// loginInfo for the later upload.
					loginInfo = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
					String sessId = loginInfo.getString("sessId", "");
					String url = "https://www.app-server.example:8443/zyys!getShowInfo;jsessionid=" + sessId;
					// Sends no form fields; the session alone selects whose profile comes back.
					String mydataEditInfo = HttpUtil.queryArgumentForHttpsPost(url, null);
					// As in the home screen's session check, a reply without "pmid" holds no profile
					// (an ended session, an error page); a failed request gives null.
					if (mydataEditInfo == null || mydataEditInfo.indexOf("pmid") < 0) {
						handler.sendEmptyMessage(2);
						return;
					}
					// Removing every "<" and ">" turns each tag into its bare name, which is the
					// form the handler's indexOf slicing expects.
					String strippedInfo = mydataEditInfo.replace("<", "").replace(">", "").trim();
					
					Message msg = new Message();
					msg.what = 0;
					msg.obj = strippedInfo;
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			// Without a network the screen closes at once, so no form is shown without loaded
			// data.
			Toast.makeText(MyDataRedactActivity.this, "网络未连接！", Toast.LENGTH_SHORT).show();
			MyDataRedactActivity.this.finish();
		}
	}

	/**
	 * Dispatches on the clicked view's id. Text rows focus their field, choice rows open a
	 * two-option picker, and the city row opens the wheel popup.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mydata_redact_back:// 返回按钮
			MyDataRedactActivity.this.finish();
			break;
		case R.id.mydata_redact_affirm:// 确定按钮
			affirm();
			break;
		case R.id.mydata_redact_modify_picture:// 修改头像
			Utils.hideSoftInput(this);
			doPickPhotoAction();
			break;
		case R.id.mydata_redact_check_picture:// 头像框
			Utils.hideSoftInput(this);
			break;
		case R.id.mydata_redact_name:// 姓名按钮
			// The same five steps repeat for each text row: make the field focusable by touch,
			// focus it, open the soft keyboard with no flags and put the cursor after the last
			// character.
			editName.setFocusable(true);
			editName.setFocusableInTouchMode(true);
			editName.requestFocus();
			editName.findFocus();
			InputMethodManager inputName = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputName.showSoftInput(editName, 0);
			editName.setSelection(editName.getText().length());
			break;
		case R.id.mydata_redact_card_no:// 执业证书编号按钮
			editCardNo.setFocusable(true);
			editCardNo.setFocusableInTouchMode(true);
			editCardNo.requestFocus();
			editCardNo.findFocus();
			InputMethodManager inputCardNo = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputCardNo.showSoftInput(editCardNo, 0);
			editCardNo.setSelection(editCardNo.getText().length());
			break;
		case R.id.mydata_redact_sort:// 执业类别按钮
			// Offers the two practice categories and passes textSort as the target for the chosen
			// label.
			ZenvitoDialogShow.showMydataCheck(this, "类别", "药学", "中药学", textSort);
			break;
		case R.id.mydata_redact_phone_number:// 手机号按钮
			editPhoneNumber.setFocusable(true);
			editPhoneNumber.setFocusableInTouchMode(true);
			editPhoneNumber.requestFocus();
			editPhoneNumber.findFocus();
			InputMethodManager inputPhoneNumber = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputPhoneNumber.showSoftInput(editPhoneNumber, 0);
			editPhoneNumber.setSelection(editPhoneNumber.getText().length());
			break;
		case R.id.mydata_redact_gender:// 性别按钮
			ZenvitoDialogShow.showMydataCheck(MyDataRedactActivity.this, "性别", "男", "女", textGender);
			break;
		case R.id.mydata_redact_work_unit:// 工作单位按钮
			editWorkUnit.setFocusable(true);
			editWorkUnit.setFocusableInTouchMode(true);
			editWorkUnit.requestFocus();
			editWorkUnit.findFocus();
			InputMethodManager inputWorkUnit = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputWorkUnit.showSoftInput(editWorkUnit, 0);
			editWorkUnit.setSelection(editWorkUnit.getText().length());
			break;
		case R.id.mydata_redact_job_title:// 职称按钮
			editJobTitle.setFocusable(true);
			editJobTitle.setFocusableInTouchMode(true);
			editJobTitle.requestFocus();
			editJobTitle.findFocus();
			InputMethodManager inputJobTitle = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputJobTitle.showSoftInput(editJobTitle, 0);
			editJobTitle.setSelection(editJobTitle.getText().length());
			break;
		case R.id.mydata_redact_job:// 职务按钮
			editJob.setFocusable(true);
			editJob.setFocusableInTouchMode(true);
			editJob.requestFocus();
			editJob.findFocus();
			InputMethodManager inputJob = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputJob.showSoftInput(editJob, 0);
			editJob.setSelection(editJob.getText().length());
			break;
		case R.id.mydata_redact_city:
			Utils.hideSoftInput(this);
			PopupWindow popupWindow = makePopupWindow();
			// Hides the keyboard first so that it does not cover the popup, which is anchored at
			// the bottom centre of rootView.
			popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
			break;
		}
	}

	/**
	 * 修改头像对话框
	 */
	private void doPickPhotoAction() {
		// Wraps the activity in the light system theme so that the dialog and its list rows share
		// that theme.
		final Context dialogContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String cancel = "返回";
		String[] choices;
		choices = new String[2];
		choices[0] = "拍照"; // 拍照
		choices[1] = "从相册中选择"; // 从相册中选择
		final ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogContext);
		builder.setTitle("选择图片");
		// A checked index of -1 leaves no row preselected; tapping a row dismisses the dialog, and
		// then index 0 starts the camera and index 1 the gallery.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						dialog.dismiss();
						switch (item) {
						case 0:
							// 判断是否已插入SDCard
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								// The camera is only started when external storage is mounted,
								// because the photo is written there.
								doTakePhoto();
							} else {
								Toast.makeText(MyDataRedactActivity.this, "请插入SD卡",
										Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							doPickPhotoFromGallery();
							break;
						default:
							break;
						}
					}
				});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 拍照获取图片
	 */
	private void doTakePhoto() {
		// EXTRA_OUTPUT makes the camera write the full image to image.jpg in the user's picture
		// directory; onActivityResult rebuilds this same path from SD_PATH, so the two must stay
		// in step.
		File parent = FileUtils.createSDDirectory(FileUtils.getPictureDir(userId));
		Intent imageCaptureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 下面这句指定调用相机拍照后的照片存储的路径
		Uri imageUri = Uri.fromFile(new File(parent, "image.jpg"));
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(imageCaptureIntent, CAMERA_WITH_DATA);
	}

	/**
	 * 从相册中取图片
	 */
	private void doPickPhotoFromGallery() {
		Intent intent = new Intent();
		
		// Below KitKat the generic content picker is used; from KitKat on, the document picker
		// with CATEGORY_OPENABLE returns a URI that can be opened as a stream.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent.setAction(Intent.ACTION_GET_CONTENT);
		} else {
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
		}
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * 取得相册或者相机中照片的异步返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored. For a gallery pick, the returned content URI is
		// turned into a file path; for a camera shot, the known output file is used. Both paths go
		// to ClipImageActivity in a Bundle under "data".
		if (resultCode == RESULT_OK) {
			Intent intent = null;
			Bundle bundle = null;

			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:// 调用Gallery返回的
				Uri home_uri = data.getData();
				String avatar_path = PhonePathUtils.getPath(this, home_uri);

				intent = new Intent(this, ClipImageActivity.class);
				bundle = new Bundle();
				bundle.putString("path", avatar_path);
				bundle.putString("userId", userId);
				bundle.putString("sessId", sessionId);
				intent.putExtra("data", bundle);
				// Started without a result callback; the cropped avatar is picked up by onResume
				// when this screen returns to the front.
				startActivity(intent);
				break;
			case CAMERA_WITH_DATA:// 照相机程序返回的,再次调用图片剪辑程序去修剪图片
				String cameraimageUrl = FileUtils.SD_PATH + FileUtils.getPictureDir(userId) + File.separator + "image.jpg";

				intent = new Intent(this, ClipImageActivity.class);
				bundle = new Bundle();
				bundle.putString("path", cameraimageUrl);
				bundle.putString("userId", userId);
				bundle.putString("sessId", sessionId);
				intent.putExtra("data", bundle);
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * 确定
	 */
	private void affirm() {
		// Nothing is sent unless verify passes, and without a network only a toast is shown and
		// the form stays open.
		if (verify()) {
			if (ConnectionUtil.isNetwork(MyDataRedactActivity.this)) {
				uploadProgressDialog = ZenvitoDialogShow.showProgressDialog(this, "正在上传");
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String sessId = loginInfo.getString("sessId", "");
							String url = "https://www.app-server.example:8443/zyys!getUpdateInfo;jsessionid="
									+ sessId;
							Map<String, String> map = new HashMap<String, String>();
							// Free-text fields are URL-encoded as UTF-8; the card number and phone
							// number are sent as typed.
							map.put("name", URLEncoder.encode(editName.getText().toString().trim(), "UTF-8"));
							map.put("zyzgzh", editCardNo.getText().toString().trim());
							map.put("category", URLEncoder.encode(textSort.getText().toString().trim(), "UTF-8"));
							map.put("phone", editPhoneNumber.getText().toString().trim());
							map.put("sex", URLEncoder.encode(textGender.getText().toString().trim(), "UTF-8"));
							map.put("workunit", URLEncoder.encode(editWorkUnit.getText().toString().trim(), "UTF-8"));
							map.put("positional", URLEncoder.encode(editJobTitle.getText().toString().trim(),"UTF-8"));
							map.put("duties", URLEncoder.encode(editJob.getText().toString().trim(), "UTF-8"));
							// A null provinceName or cityName makes URLEncoder.encode throw, and
							// the catch below then reports failure through case 3.
							map.put("province", URLEncoder.encode(provinceName, "UTF-8"));
							map.put("city", URLEncoder.encode(cityName, "UTF-8"));
							String resultInfo = HttpUtil.queryArgumentForHttpsPost(url, map);
							// 请求失败或回复中没有状态和提示
							if (resultInfo == null || resultInfo.indexOf("</status>") < 0 || resultInfo.indexOf("</content>") < 0) {
								handler.sendEmptyMessage(3);
								return;
							}
							// Strips the brackets as in loadData, so that the handler can slice
							// "status" and "content" by tag name.
							resultInfo = resultInfo.replace("<", "").replace(">", "").trim();
							
							Message msg = new Message();
							msg.what = 1;
							msg.obj = resultInfo;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(3);
						}
					}
				}).start();
			} else {
				Toast.makeText(MyDataRedactActivity.this, "网络未连接！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 提交的验证
	 */
	private boolean verify() {
		// Checks run in order, and only the first failure shows a hint. Rules: name 1–15
		// characters after trimming; card number empty or 15–27 characters; phone empty or 11
		// characters starting with "1"; work unit at most 80; title and duty at most 45. E.g.
		// phone "23456789012" passes the length check but fails the leading "1" check.
		boolean b = false;
		if (editName.getText().toString().trim().length() > 15) {
			ZenvitoDialogShow.showHintToast(this, "姓名输入不能多于15个字");
		} else if (!(editCardNo.getText().toString().trim().equals(""))
				&& (editCardNo.getText().toString().trim().length() < 15 || editCardNo.getText().toString().trim().length() > 27)) {
			ZenvitoDialogShow.showHintToast(this, "执业资格证号输入位数为15~27位");
		} else if (editName.getText().toString().trim().equals("")) {
			ZenvitoDialogShow.showHintToast(this, "请输入您的姓名");
		} else if (editPhoneNumber.getText().toString().trim().length() != 11
				&& !(editPhoneNumber.getText().toString().trim().equals(""))) {
			ZenvitoDialogShow.showHintToast(this, "请输入11位手机号码");
		} else if (!(editPhoneNumber.getText().toString().trim().startsWith("1")) && !(editPhoneNumber.getText().toString().trim().equals(""))) {
			ZenvitoDialogShow.showHintToast(this, "请输入正确的手机号码");
		} else if (editWorkUnit.getText().toString().trim().length() > 80) {
			ZenvitoDialogShow.showHintToast(this, "工作单位输入不能多于80字");
		} else if (editJobTitle.getText().toString().trim().length() > 45) {
			ZenvitoDialogShow.showHintToast(this, "职称输入不能多于45字");
		} else if (editJob.getText().toString().trim().length() > 45) {
			ZenvitoDialogShow.showHintToast(this, "职务输入不能多于45字");
		} else {
			b = true;
		}
		return b;
	}

	/**
	 * 选择城市弹出框
	 */
	private PopupWindow makePopupWindow() {
		// Builds a popup with three wheels, province, city and ccity, plus a header text view and
		// OK and cancel buttons; a new popup is built on each open.
		final PopupWindow window = new PopupWindow(this);//创建一个popupWindow，this是上下文对象
		View contentView = LayoutInflater.from(this).inflate(R.layout.cities_layout, null);//一个文件对应一个View，也就是把xml布局文件，转换成view对象
		window.setContentView(contentView);//window绑定contentView
		tv = (TextView) contentView.findViewById(R.id.tv_cityName);
		final WheelView country = (WheelView) contentView.findViewById(R.id.country);
		country.setVisibleItems(3);//wheeView一次显示的项目数
		country.setViewAdapter(new CountryAdapter(this));
		// CITIES is indexed in parallel with PROVINCES: CITIES[i] lists the cities of
		// PROVINCES[i].
		final String cities[][] = CityData.CITIES;
		final WheelView city = (WheelView) contentView.findViewById(R.id.city);
		city.setVisibleItems(0);//轮子视图将具有可见项wheeView的数目显示
		// Refills the city wheel only when no drag is in progress; during a drag the refill waits
		// for onScrollingFinished, so it happens once at the final position.
		country.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updateCities(city, cities, newValue);
				}
			}
		});

		// All three wheels share one scrolling flag, which is set when any of them starts a drag
		// and cleared when it ends.
		country.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateCities(city, cities, country.getCurrentItem());
				tv.setText(CityData.PROVINCES[country.getCurrentItem()]);
			}
		});
		final WheelView ccity = (WheelView) contentView.findViewById(R.id.ccity);
		ccity.setVisibleItems(0);
		// While not dragging, a change in the city wheel refills ccity from the current province's
		// city list, centred on its middle entry.
		city.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updatecCities(ccity, cities, country.getCurrentItem(), newValue);
				}
			}
		});
		city.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updatecCities(ccity, cities, country.getCurrentItem(), city.getCurrentItem());
				tv.setText("cityhere");
			}
		});
		ccity.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// Header shows the province and the city wheel's city joined by a dash, both read
				// from the current wheel positions.
				tv.setText(CityData.PROVINCES[country.getCurrentItem()] + "-" + CityData.CITIES[country.getCurrentItem()][city.getCurrentItem()]);
			}
		});
		// The popup opens on the second province, index 1.
		country.setCurrentItem(1);
		TextView tv_ok = (TextView) contentView.findViewById(R.id.tv_ok);
		TextView tv_quxiao = (TextView) contentView.findViewById(R.id.tv_quxiao);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the current province and city into the fields affirm uploads, and shows
				// them in textCity with no separator.
				provinceName = CityData.PROVINCES[country.getCurrentItem()];
				textCity.setText(provinceName + CityData.CITIES[country.getCurrentItem()][city.getCurrentItem()]);
				cityName = CityData.CITIES[country.getCurrentItem()][city.getCurrentItem()];
				window.dismiss();
			}
		});
		tv_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				window.dismiss();
			}
		});
		// Full screen width and half its height, from the sizes measured in getScreenSize.
		window.setWidth(width);//设置popupWindow的宽高
		window.setHeight(height/2);
		window.setFocusable(true);//设置popupWindow里边的视图可以获得焦点
		window.setTouchable(true);//设置popupWindow是否可以被触摸
		// With focusable and outside-touch both set, a tap outside the popup dismisses it.
		window.setOutsideTouchable(true);//如果popupWindow外边被点击了，则消失
		return window;
		
	}

	/**
	 * Shared by every wheel listener in the open popup to hold back refills while a drag is in
	 * progress.
	 */
	private boolean scrolling = false;
	/**
	 * Header text view of the most recently built popup, reassigned by each call to
	 * makePopupWindow.
	 */
	private TextView tv;
	/**
	 * Updates the city wheeel
	 */
	private void updateCities(WheelView city, String cities[][], int index) {
		// Replaces the wheel's adapter with a new one over cities[index] and selects the middle
		// entry; e.g. 7 cities gives 7 / 2 = 3, the fourth city.
		ArrayWheelAdapter<String> adapter =
				new ArrayWheelAdapter<String>(this, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(cities[index].length / 2);
	}

	/**
	 * Updates the ccity wheeel
	 */
	private void updatecCities(WheelView city, String cities[][], int index, int ccindex) {

		// Fills the given wheel exactly as updateCities does, from cities[index] with text size
		// 18, centred on the middle entry.
		ArrayWheelAdapter<String> adapter =
				new ArrayWheelAdapter<String>(this, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(cities[index].length / 2);


	}

	/**
	 * Supplies the PROVINCES names to the province wheel, inflating country_layout for each row
	 * and putting the name into its country_name text view; the item count is the array length.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		private String countries[] = CityData.PROVINCES;
		protected CountryAdapter(Context context) {
			super(context, R.layout.country_layout, NO_RESOURCE);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}
}
