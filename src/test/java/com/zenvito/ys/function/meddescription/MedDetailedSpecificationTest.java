/*
 * Opens the full-instruction screen from a medicine detail screen. It checks the 24 label/value
 * rows, the jump links, collecting, and saving as a text file. MedSpecificActivityTest's row and
 * groups helpers open the detail screen and wait until it has loaded before its specification
 * button is clicked. Downloads are tried three times: with storage removed the download fails,
 * with it mounted it writes a UTF-8 file and records mid 1002, and a repeat neither rewrites the
 * file nor adds a second record.
 */
package com.zenvito.ys.function.meddescription;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zenvito.ys.Screens;
import com.zenvito.ys.ServerReplacement;
import com.zenvito.ys.TestSupport;
import com.zenvito.ys.db.JXDataSQLiteDatabase;
import com.zenvito.ys.util.FileUtils;
import com.zenvito.zhiyeyaoshi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MedDetailedSpecificationTest {

	/** 详情页点“说明书” → 24 行，链接跳到对应行，收藏，下载为 txt（文件名与内容），重复下载不再写 */
	@Test
	public void fullSpecificationLinksCollectAndDownload() throws Exception {
		ServerReplacement.start();
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.login(app);
		MedSpecificActivity detail = Screens.open(MedSpecificActivity.class,
				MedSpecificActivityTest.row("头孢克肟胶囊(克肟宁)", "1002", "南方示范药业股份有限公司"));
		MedSpecificActivityTest.groups(detail);
		detail.findViewById(R.id.med_specific_specification).performClick();
		MedDetailedSpecification spec = Screens.open(MedDetailedSpecification.class,
				Screens.next(detail, MedDetailedSpecification.class));

		ListView list = (ListView) spec.findViewById(R.id.med_detailed_list);
		// Rows are joined with "|", so splitting gives one "label/value" entry per row.
		String[] rows = Screens.rows(list).split("\\|");
		assertEquals(24, rows.length);
		assertEquals("[药品中文名/头孢克肟胶囊, 药品商品名/克肟宁, 英文或拉丁名/Cefixime Capsules]",
				Arrays.toString(Arrays.copyOf(rows, 3)));
		assertEquals("孕妇及哺乳期妇女用药/尚不明确", rows[11]);
		assertEquals("生产企业/南方示范药业股份有限公司", rows[23]);
		// 链接：展开链接面板，点“用法用量”跳到第 7 行
		spec.findViewById(R.id.genduo).performClick();
		assertEquals(View.VISIBLE, spec.findViewById(R.id.sms_genduo).getVisibility());
		spec.findViewById(R.id.TextView03).performClick();
		// The jump is posted, so the main looper must idle before the first visible row is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The link scrolls the list so its target row, 7, is at the top.
		assertEquals(7, list.getFirstVisiblePosition());

		spec.findViewById(R.id.med_detailed_collect).performClick();
		assertEquals("已收藏！", TestSupport.toast());
		JXDataSQLiteDatabase db = new JXDataSQLiteDatabase(app);
		// The collect is listed under the query (1, "1"). The download below is listed under (4,
		// "1").
		assertTrue(db.selectIdByUseridAndType(1, "1").contains(1002));

		// With storage removed, the download stops before writing anything.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		spec.findViewById(R.id.med_detailed_download).performClick();
		assertEquals("没有外部储存空间，未能下载！", TestSupport.toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		spec.findViewById(R.id.med_detailed_download).performClick();
		assertEquals("下载完成！", TestSupport.toast());
		// The file name is built from the mid and the medicine name, under FileUtils.SD_PATH.
		File file = new File(FileUtils.SD_PATH + "yaya/phar/1/specification/1002_头孢克肟胶囊(克肟宁).txt");
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// Each row becomes a bracketed label line, then its value, then a blank line. The final
		// value has no trailing newline, as the endsWith check shows.
		assertTrue(text, text.startsWith("【药品中文名】\n头孢克肟胶囊\n\n【药品商品名】\n克肟宁\n\n"));
		assertTrue(text, text.contains("\n\n【孕妇及哺乳期妇女用药】\n尚不明确\n\n【儿童用药】\n尚不明确\n\n【老人用药】\n高龄患者慎用。\n\n"));
		assertTrue(text, text.endsWith("\n\n【批准文号】\n国药准字H20000002\n\n【生产企业】\n南方示范药业股份有限公司"));
		assertEquals(Arrays.asList(1002), db.selectIdByUseridAndType(4, "1"));
		// The existing file is detected, so only a toast appears and the record list still holds
		// one entry.
		spec.findViewById(R.id.med_detailed_download).performClick();
		assertEquals("文件已经下载！", TestSupport.toast());
		assertEquals(Arrays.asList(1002), db.selectIdByUseridAndType(4, "1"));
	}
}
