/*
 * Tests the downloads screen. download() writes instruction files straight into the user's
 * specification folder, the way the instruction page saves them, and can also record a download
 * row in the local database. readCollectShareDelete walks from the list to the message page, then
 * through collecting, sharing by mail, deleting and downloading again. Between steps it pauses and
 * resumes the list so the list reloads. producerFallback checks where each row's maker comes from.
 * A newly registered user is logged in before each test, so the folder starts empty. The userId
 * read from loginInfo names both the folder and the database rows.
 */
package com.zenvito.ys.function.mycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvito.ys.ServerReplacement;
import com.zenvito.ys.TestSupport;
import com.zenvito.ys.data.MedSimpleCollectBean;
import com.zenvito.ys.data.MedSimpleInfo_Bean;
import com.zenvito.ys.db.JXDataSQLiteDatabase;
import com.zenvito.ys.util.FileUtils;
import com.zenvito.zhiyeyaoshi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zenvito.ys.TestSupport.text;

/** 我的下载：列出下载的说明书，阅读，收藏切换，删除，分享。 */
@RunWith(RobolectricTestRunner.class)
public class MyDownloadActivityTest {

	private Context app;
	private String userId;

	@Before
	public void login() throws Exception {
		ServerReplacement.start();
		app = RuntimeEnvironment.getApplication();
		// 新用户：说明书目录是空的
		TestSupport.login(app, TestSupport.register("123456"), "123456");
		// userId feeds the folder path and the database rows, so it must be read after login has
		// stored it.
		userId = app.getSharedPreferences("loginInfo", 0).getString("userId", "");
	}

	@Test
	public void readCollectShareDelete() throws Exception {
		String path = download(1001, "阿莫西林胶囊(安莫宁)", "康源示范制药有限公司");
		ActivityController<MyDownloadActivity> downloads = Robolectric.buildActivity(MyDownloadActivity.class, new Intent()).setup();
		ListView list = (ListView) downloads.get().findViewById(R.id.mydownload_list);
		// rows() shows each row as "name maker".
		assertEquals("[阿莫西林胶囊(安莫宁) 康源示范制药有限公司]", rows(list).toString());

		Intent intent = tap(downloads, 0);
		Bundle b = intent.getBundleExtra("data");
		assertEquals(path, b.getString("path"));
		assertEquals("1001", b.getString("medid"));
		// 1 means not yet collected; after collecting, the same tap sends 2.
		assertEquals(1, b.getInt("collect"));
		ActivityController<MyDownloadMessageActivity> message = Robolectric.buildActivity(MyDownloadMessageActivity.class, intent).setup();
		MyDownloadMessageActivity m = message.get();
		assertEquals("阿莫西林胶囊(安莫宁)", text(m, R.id.mydownload_message_classify));
		// The page shows the file with a leading newline and \r\n line breaks, while download()
		// wrote plain \n.
		assertEquals("\n【药品中文名】\r\n阿莫西林胶囊\r\n\r\n【生产企业】\r\n康源示范制药有限公司\r\n", text(m, R.id.mydownload_message_text));

		// 收藏：写入收藏表（类型 1），回到列表后这条带“已收藏”
		m.findViewById(R.id.mydownload_message_collect).performClick();
		assertEquals("已收藏！", TestSupport.toast());
		// Collecting writes straight to the collection table for this user, which is read back
		// here.
		List<MedSimpleCollectBean> c = new JXDataSQLiteDatabase(m).selectMedSimpleCollectByUserId(userId);
		assertEquals(1, c.size());
		assertEquals("阿莫西林胶囊(安莫宁)", c.get(0).getMedName());
		assertEquals("康源示范制药有限公司", c.get(0).getMedProducer());

		// 分享到邮件：正文带药品分享地址
		m.findViewById(R.id.mydownload_message_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_mail).performClick();
		// The mail option starts a chooser; the actual mail intent is carried inside it under
		// EXTRA_INTENT.
		Intent mail = shadowOf(m).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://203.0.113.10:9444/sms!ShowMedicine?mid=1001"));

		message.pause().stop().destroy();
		// The message page is destroyed first, and resuming the list makes it pick up the new
		// collect state.
		downloads.pause().resume();
		assertEquals(2, tap(downloads, 0).getBundleExtra("data").getInt("collect"));

		// 删除：文件没了，页面关闭，列表变空
		message = Robolectric.buildActivity(MyDownloadMessageActivity.class, intent).setup();
		message.get().findViewById(R.id.mydownload_message_delete).performClick();
		assertFalse(new File(path).exists());
		assertTrue(message.get().isFinishing());
		downloads.pause().resume();
		// Once the only file is gone, the list is hidden and the no-download view is shown.
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, downloads.get().findViewById(R.id.mydownload_nodownload).getVisibility());
		// 再下载一份：回到列表时又显示出来
		download(1001, "阿莫西林胶囊(安莫宁)", "康源示范制药有限公司");
		downloads.pause().resume();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getCount());
	}

	/** 厂家先取药品表，再取下载时记下的（收藏类型 4），都没有时写“暂时不明确”。 */
	@Test
	public void producerFallback() throws Exception {
		// 浏览过目录的药品在药品表里
		MedSimpleInfo_Bean med = new MedSimpleInfo_Bean();
		med.setMid(1001);
		med.setmName("阿莫西林胶囊");
		med.setmProducer("康源示范制药有限公司");
		// Puts medicine 1001 in the medicine table, as if its catalogue had been browsed.
		new JXDataSQLiteDatabase(app).insertMedInfo(Collections.singletonList(med), 111, true);
		// 1001 has no download record, so its maker comes from the medicine table; 1003 has only a
		// record; 1005 has neither, so it shows "暂时不明确".
		download(1001, "阿莫西林胶囊(安莫宁)", null);
		download(1003, "布洛芬缓释胶囊(布康)", "岭南示范药业有限公司");
		download(1005, "氯雷他定片(雷宁)", null);
		ActivityController<MyDownloadActivity> downloads = Robolectric.buildActivity(MyDownloadActivity.class, new Intent()).setup();
		List<String> rows = rows((ListView) downloads.get().findViewById(R.id.mydownload_list));
		// Sorted because the test does not fix the list's order.
		Collections.sort(rows);
		assertEquals("[布洛芬缓释胶囊(布康) 岭南示范药业有限公司, 氯雷他定片(雷宁) 暂时不明确, 阿莫西林胶囊(安莫宁) 康源示范制药有限公司]",
				rows.toString());
	}

	/** 像说明书页的下载那样写文件（药品ID_名称.txt）并记下载记录；producer 为 null 时不记 */
	private String download(int mid, String name, String producer) {
		// The name is built from the id and display name; for example, 1001 with "阿莫西林胶囊(安莫宁)"
		// gives 1001_阿莫西林胶囊(安莫宁).txt under the user's folder.
		String path = FileUtils.SD_PATH + FileUtils.getSpecificationDir(userId) + File.separator + mid + "_" + name + ".txt";
		FileUtils.createSDDirectory(FileUtils.getSpecificationDir(userId));
		// replaceAll cuts everything from the first "(" onward, so the file body holds "阿莫西林胶囊". A
		// null producer is written out as the text "null".
		FileUtils.writeToTxt(path, "【药品中文名】\n" + name.replaceAll("\\(.*", "") + "\n\n【生产企业】\n" + producer + "\n");
		// The download record is written only when a maker is given, which is how producerFallback
		// gets rows with no record.
		if (producer != null) {
			MedSimpleCollectBean bean = new MedSimpleCollectBean();
			bean.setMid(mid);
			bean.setMedName(name);
			bean.setMedProducer(producer);
			new JXDataSQLiteDatabase(app).insertLoadMedCollectBean(userId, bean);
		}
		return path;
	}

	private static Intent tap(ActivityController<MyDownloadActivity> c, int row) {
		shadowOf((ListView) c.get().findViewById(R.id.mydownload_list)).performItemClick(row);
		// getNextStartedActivity removes the intent from the queue, so each tap returns its own
		// intent.
		return shadowOf(c.get()).getNextStartedActivity();
	}

	/** 每行“名称 厂家” */
	private static List<String> rows(ListView list) {
		List<String> rows = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are rendered from the adapter, so they can be read without a layout pass.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.med_description_name_adapter)).getText() + " "
					+ ((TextView) row.findViewById(R.id.med_description_producer_adapter)).getText());
		}
		return rows;
	}
}
