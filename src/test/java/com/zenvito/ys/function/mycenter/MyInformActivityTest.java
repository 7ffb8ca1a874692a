/*
 * Tests the notifications screen. The profile centre fetches messages from the server and keeps
 * them locally; MyInformActivity shows them with an unread marker. open() always goes through the
 * centre screen, waits for its loading dialog to close, and builds MyInformActivity from the
 * intent its inform button starts. rows() turns the list into "title|v" for unread and "title|-"
 * for read, so a single string compare covers titles, order and markers. The tests open and delete
 * messages, then go back through the centre to show that the local read and delete flags hold
 * after the server data is read again.
 */
package com.zenvito.ys.function.mycenter;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvito.ys.ServerReplacement;
import com.zenvito.ys.ShadowNullStreamBitmapFactory;
import com.zenvito.ys.TestSupport;
import com.zenvito.zhiyeyaoshi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的消息：列表，打开即已读，长按删除。 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNullStreamBitmapFactory.class)
public class MyInformActivityTest {

	@Before
	public void login() throws Exception {
		ServerReplacement.start();
		TestSupport.login(RuntimeEnvironment.getApplication());
	}

	@Test
	public void openMarksReadAndLongPressDeletes() throws Exception {
		ActivityController<MyInformActivity> inform = open();
		ListView list = list(inform);
		// All three messages start unread, and the newest comes first.
		assertEquals("药学知识竞赛报名|v 药品目录已更新|v 欢迎使用本应用|v", rows(list));
		assertEquals("2015-06-18 15:00:00", ((TextView) row(list, 0).findViewById(R.id.adapter_myinform_text_time)).getText());

		// 点第一条：打开网页，回到列表时未读标记消失
		shadowOf(list).performItemClick(0);
		Intent intent = shadowOf(inform.get()).getNextStartedActivity();
		assertEquals(MyInformWebActivity.class.getName(), intent.getComponent().getClassName());
		MyInformWebActivity web = Robolectric.buildActivity(MyInformWebActivity.class, intent).setup().get();
		// The message page loads that message's own web address.
		assertEquals("http://www.server.example:9444/tongzhi/6003.htm",
				shadowOf((WebView) web.findViewById(R.id.inform_webview_wv)).getLastLoadedUrl());
		// The resume reloads the list, so it is looked up again before being read.
		inform.pause().resume();
		list = list(inform);
		assertEquals("药学知识竞赛报名|- 药品目录已更新|v 欢迎使用本应用|v", rows(list));

		// 长按第二条，确认删除
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		assertTrue(TestSupport.dialogText().contains("确定要删除这条消息吗？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_download_confirm).performClick();
		// The deleted row disappears at once, with no resume needed.
		assertEquals("药学知识竞赛报名|- 欢迎使用本应用|v", rows(list));
	}

	/** 已读、删除记在本地（readFlag、deleteFlag），再次从服务端读通知不会恢复；取消不删；删光显示空页。 */
	@Test
	public void flagsSurviveReload() throws Exception {
		ActivityController<MyInformActivity> inform = open();
		ListView list = list(inform);
		// Opens the third message, so it is marked read, then deletes the first.
		shadowOf(list).performItemClick(2);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_download_confirm).performClick();
		// open() goes through the centre again, which reads the notices from the server again.
		inform.pause().stop().destroy();

		inform = open();
		list = list(inform);
		// The deleted message stays gone and the third message is still marked read.
		assertEquals("药品目录已更新|v 欢迎使用本应用|-", rows(list));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// The "later" button cancels the dialog, and nothing is removed.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_download_later).performClick();
		assertEquals(2, list.getCount());
		// Deleting at position 0 twice removes both remaining messages.
		for (int i = 0; i < 2; i++) {
			list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_download_confirm).performClick();
		}
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, inform.get().findViewById(R.id.myinform_noinform).getVisibility());
	}

	/** 从“我的”进入（通知在那里从服务端读入本地） */
	private ActivityController<MyInformActivity> open() throws Exception {
		final MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class, new Intent()).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The centre has stored the messages locally once its loading dialog closes, so
				// the list opened next can show them.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		center.findViewById(R.id.mycenter_inform).performClick();
		return Robolectric.buildActivity(MyInformActivity.class, shadowOf(center).getNextStartedActivity()).setup();
	}

	private static ListView list(ActivityController<MyInformActivity> c) {
		return (ListView) c.get().findViewById(R.id.myinform_list);
	}

	private static View row(ListView list, int i) {
		// A null convertView makes the adapter build a new row, so this works without layout.
		return list.getAdapter().getView(i, null, list);
	}

	/** 每行“标题|v”（未读标记可见）或“标题|-” */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			View row = row(list, i);
			sb.append(i > 0 ? " " : "").append(((TextView) row.findViewById(R.id.adapter_myinform_text_title)).getText())
					.append(row.findViewById(R.id.adapter_myinform_image_hint).getVisibility() == View.VISIBLE ? "|v" : "|-");
		}
		return sb.toString();
	}
}
