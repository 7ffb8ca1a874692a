/*
 * Walks the doctor suggestion screens against the stub server, logged in as the existing user: the
 * top list, a second level, then a leaf list whose rows are dated articles. Each step clicks a
 * row, takes the intent the click started and opens it as the next screen. The last click yields
 * the bundle for the web page screen, type 0, with the article's subject, address and id.
 */
package com.zenvito.ys.function.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.zenvito.ys.Screens;
import com.zenvito.ys.ServerReplacement;
import com.zenvito.ys.TestSupport;
import com.zenvito.ys.db.JXDataSQLiteDatabase;
import com.zenvito.ys.function.WebpageActivity;
import com.zenvito.zhiyeyaoshi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoctorSuggestActivityTest {

	/** 医生建议 → 逐级 → 叶子列出建议（YsjylistEx，存进库）→ 打开网页 type 0 */
	@Test
	public void suggestionsWalkToLeafAndOpenWebPage() throws Exception {
		ServerReplacement.start();
		TestSupport.login(RuntimeEnvironment.getApplication());
		DoctorSuggestActivity top = Screens.open(DoctorSuggestActivity.class, new Intent());
		ListView list = Screens.shown(top, R.id.medical_info_list);
		assertEquals("儿科|内科", Screens.rows(list));
		// These lists have no header row: position 1 is the second row.
		shadowOf(list).performItemClick(1);
		DoctorSuggest2Activity second = Screens.open(DoctorSuggest2Activity.class,
				Screens.next(top, DoctorSuggest2Activity.class));
		list = Screens.shown(second, R.id.medical_info2_list);
		assertEquals("高血压", Screens.rows(list));
		shadowOf(list).performItemClick(0);
		DoctorSuggest2Activity leaf = Screens.open(DoctorSuggest2Activity.class,
				Screens.next(second, DoctorSuggest2Activity.class));
		list = Screens.shown(leaf, R.id.medical_info2_list);
		assertEquals("高血压患者的日常饮食/陈医生  2015-05-20|降压药不可随意停用/陈医生  2015-06-08", Screens.rows(list));
		// Both leaf rows were saved to the local database under 321.
		assertEquals(2, new JXDataSQLiteDatabase(leaf).selectDoctorSuggestById(321).size());
		shadowOf(list).performItemClick(1);
		Bundle b = Screens.next(leaf, WebpageActivity.class).getBundleExtra("data");
		assertEquals(0, b.getInt("type"));
		assertEquals("医生建议", b.getString("title"));
		assertEquals("降压药不可随意停用", b.getString("subject"));
		assertEquals("http://www.service.example:9444/yisheng/3004.htm", b.getString("contentUrl"));
		assertEquals(3004, b.getInt("id"));
		// Collect 1: not yet collected.
		assertEquals(1, b.getInt("collect"));
	}
}
