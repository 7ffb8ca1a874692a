/*
 * Follows an avatar change end to end. The profile edit screen picks a picture through the
 * document picker, ClipImageActivity crops it to a square and saves avatar.jpg under the user's
 * picture directory, and the edit screen shows it after a resume. The test then waits until the
 * server returns an avatar for the session, deletes the local file, and checks that
 * MyCenterActivity downloads the avatar again and displays it. The server starts once for the
 * whole class. shows compares the decoded file with the image view's bitmap.
 */
package com.zenvito.ys.function.mycenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvito.ys.ServerReplacement;
import com.zenvito.ys.TestSupport;
import com.zenvito.ys.http.HttpUtil;
import com.zenvito.ys.http.UrlUtils;
import com.zenvito.ys.util.FileUtils;
import com.zenvito.zhiyeyaoshi.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static com.zenvito.ys.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClipImageActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() throws Exception {
		ServerReplacement.start();
	}

	/** 编辑资料→从相册选图→裁切，存 avatar.jpg 并上传；回到编辑资料即显示，我的界面从服务端取回 */
	@Test
	public void changeAvatar() throws Exception {
		// register creates an account with this password, and login signs it in so loginInfo has a
		// userId and sessId.
		TestSupport.login(app, TestSupport.register("123456"), "123456");
		SharedPreferences info = app.getSharedPreferences("loginInfo", 0);
		String userId = info.getString("userId", "");
		final String sessId = info.getString("sessId", "");
		ActivityController<MyDataRedactActivity> c = Robolectric.buildActivity(MyDataRedactActivity.class,
				new Intent(app, MyDataRedactActivity.class)).setup();
		final MyDataRedactActivity edit = c.get();
		// Waits for the profile load to fill the name before the picture menu is used.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ((TextView) edit.findViewById(R.id.mydata_redact_name_edit)).length() > 0;
			}
		});

		edit.findViewById(R.id.mydata_redact_modify_picture).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // 从相册中选择
		// The gallery choice starts ACTION_OPEN_DOCUMENT for a result, not a plain activity.
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
		File picture = new File(app.getCacheDir(), "picked.png");
		// The picture is deliberately 400x300, so getting a square back below shows the crop took
		// place.
		Bitmap bm = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(picture);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// receiveResult sends the file URI back as the picker's result, and the edit screen reacts
		// by starting the clip screen.
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// The clip screen receives the path and the session, which it needs to save and upload.
		Intent intent = shadowOf(edit).getNextStartedActivity();
		Bundle data = intent.getBundleExtra("data");
		assertEquals(picture.getPath(), data.getString("path"));
		assertEquals(userId, data.getString("userId"));
		assertEquals(sessId, data.getString("sessId"));
		ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
		clip.findViewById(R.id.clip_image_ok).performClick();
		// One OK click both saves the file and closes the screen.
		assertTrue(clip.isFinishing());
		final File avatar = new File(FileUtils.SD_PATH + FileUtils.getPictureDir(userId), "avatar.jpg");
		Bitmap saved = BitmapFactory.decodeFile(avatar.getPath());
		assertTrue(saved.getWidth() > 0 && saved.getWidth() == saved.getHeight()); // 正方形裁切框

		ImageView shown = (ImageView) edit.findViewById(R.id.mydata_redact_check_picture);
		// The view does not change while the screen stays resumed. It shows the file only after a
		// pause and resume.
		assertFalse(shows(shown, avatar));
		c.pause().resume();
		assertTrue(shows(shown, avatar));

		// 服务端收下了头像；删去本地文件后，我的界面从 getShowUserImage 取回并显示
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return HttpUtil.queryArgumentForHttpsPost(UrlUtils.getAvatarImageUrl(sessId), null) != null;
			}
		});
		// With the file deleted, the center screen can only show the avatar by fetching it.
		assertTrue(avatar.delete());
		MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
		final ImageView icon = (ImageView) center.findViewById(R.id.mycenter_user_icon);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return avatar.exists() && shows(icon, avatar);
			}
		});
	}

	/** 图片框显示的正是该文件里的图 */
	private static boolean shows(ImageView view, File file) {
		// sameAs compares size, configuration and pixels, so a different image fails.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(file.getPath()));
	}
}
