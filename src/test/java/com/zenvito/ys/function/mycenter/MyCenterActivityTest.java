/*
 * Tests the personal-center screen. On open it loads the profile from the server, saves the avatar
 * into the user's picture directory, and counts notices in the informRed preferences to drive a
 * red badge. One test sets a province, a city and a 30x20 JPEG on the server for a new account,
 * then waits for all of them to show. Another shows that opening messages zeroes the count, so a
 * later visit has no badge. The last two cover an ended session, where the fields stay empty but
 * the avatar is still requested, and no network, where the screen closes at once.
 */
package com.zenvito.ys.function.mycenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.zenvito.ys.Screens;
import com.zenvito.ys.ServerReplacement;
import com.zenvito.ys.ShadowNullStreamBitmapFactory;
import com.zenvito.ys.TestSupport;
import com.zenvito.ys.http.HttpUtil;
import com.zenvito.ys.http.UrlUtils;
import com.zenvito.ys.util.FileUtils;
import com.zenvito.zhiyeyaoshi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zenvito.ys.TestSupport.text;

/** 我的：姓名和地区来自 getShowInfo，头像，未读消息红点。 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNullStreamBitmapFactory.class)
public class MyCenterActivityTest {

	private Context app;

	@Before
	public void start() throws Exception {
		ServerReplacement.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void nameAvatarAndBadge() throws Exception {
		// 新用户：在服务端填好省市、传一张 30x20 的头像
		TestSupport.login(app, TestSupport.register("123456"), "123456");
		String sess = app.getSharedPreferences("loginInfo", 0).getString("sessId", "");
		String userId = app.getSharedPreferences("loginInfo", 0).getString("userId", "");
		Map<String, String> map = new HashMap<String, String>();
		// Values are URL-encoded before they go into the form map, and the reply must contain a
		// status of 0.
		map.put("province", URLEncoder.encode("浙江省", "UTF-8"));
		map.put("city", URLEncoder.encode("杭州市", "UTF-8"));
		assertTrue(HttpUtil.queryArgumentForHttpsPost(UrlUtils.URL_UPLOAD_MYDATA + sess, map).contains("<status>0</status>"));
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// 30x20 gives a distinctive width of 30, which the wait below looks for on the icon's
		// bitmap.
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		map.clear();
		// NO_WRAP keeps the encoded picture free of line breaks.
		map.put("picture", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
		assertTrue(HttpUtil.queryArgumentForHttpsPost(UrlUtils.getUploadAvatarImageUrl(sess), map).contains("<status>0</status>"));

		final MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class, new Intent()).setup().get();
		final File avatar = new File(FileUtils.SD_PATH + FileUtils.getPictureDir(userId), "avatar.jpg");
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// All signals are checked at once: the loading dialog is gone, the file is saved,
				// the address is filled, and the icon is built from the 30-pixel image.
				return !ShadowDialog.getLatestDialog().isShowing() && avatar.exists()
						&& text(center, R.id.mycenter_address).length() > 0
						&& ((BitmapDrawable) ((ImageView) center.findViewById(R.id.mycenter_user_icon)).getDrawable()).getBitmap().getWidth() == 30;
			}
		});
		assertEquals("测试", text(center, R.id.mycenter_name));
		// Province and city are joined with two spaces.
		assertEquals("浙江省  杭州市", text(center, R.id.mycenter_address));
		// Recorded paths carry the session as a jsessionid suffix.
		assertTrue(ServerReplacement.requests().contains("/zyys!getShowInfo;jsessionid=" + sess));
		// 三条通知都是新的：红点显示
		assertEquals(View.VISIBLE, center.findViewById(R.id.mycenter_icon_red).getVisibility());
		// count is the number of unread notices, here three.
		assertEquals(3, app.getSharedPreferences("informRed", 0).getInt("count", 0));
	}

	/** 打开我的消息后红点消失；再进“我的”时没有新消息，红点不再出现。 */
	@Test
	public void badgeClearedByOpeningMessages() throws Exception {
		TestSupport.login(app);
		MyCenterActivity center = open();
		assertEquals(View.VISIBLE, center.findViewById(R.id.mycenter_icon_red).getVisibility());
		center.findViewById(R.id.mycenter_inform).performClick();
		// The click clears the badge and resets count to 0 before the new screen is checked.
		assertEquals(MyInformActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, center.findViewById(R.id.mycenter_icon_red).getVisibility());
		// The default of -1 keeps a missing key from passing as zero.
		assertEquals(0, app.getSharedPreferences("informRed", 0).getInt("count", -1));
		// A second visit finds no new notices, so the badge stays hidden while the profile still
		// loads.
		center = open();
		assertEquals(View.GONE, center.findViewById(R.id.mycenter_icon_red).getVisibility());
		assertEquals("张晓明", text(center, R.id.mycenter_name));
	}
	/** 会话已结束：服务端的回答里没有资料，姓名和地区空着，头像照常取 */
	@Test
	public void endedSession() throws Exception {
		// An unknown session id is stored directly, without logging in.
		app.getSharedPreferences("loginInfo", 0).edit().putString("userId", "1").putString("sessId", "ended").commit();
		final MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class, new Intent()).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The avatar request shows that loading has run. The looper is then idled so
				// pending UI updates land before the empty fields are read.
				return !ShadowDialog.getLatestDialog().isShowing()
						&& ServerReplacement.requests().contains("/zyys!getShowUserImage;jsessionid=ended");
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(center, R.id.mycenter_name));
		assertEquals("", text(center, R.id.mycenter_address));
	}

	/** 没有网络：提示后关闭 */
	@Test
	public void noNetworkCloses() {
		Screens.network(false);
		MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class, new Intent()).setup().get();
		// The network check runs during setup, so the toast and the finish are already in place
		// without waiting.
		assertTrue(ShadowToast.showedToast("网络未连接,不能显示个人信息"));
		assertTrue(center.isFinishing());
	}

	/** 打开“我的”，等通知和个人资料都读完 */
	private MyCenterActivity open() throws Exception {
		// Waits until the loading dialog is gone and the name is filled.
		final MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class, new Intent()).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing() && text(center, R.id.mycenter_name).length() > 0;
			}
		});
		return center;
	}
}
