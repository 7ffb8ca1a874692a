/*
 * Robolectric test that walks the pharmacist-suggestion screens against the local server
 * replacement, after logging in. It checks the top list and that its search button starts
 * SearchMainActivity with type 3. It then clicks a category and a subcategory to reach a leaf list
 * whose rows show title and size, and checks that the leaf's suggestions were stored in the local
 * database. Last, clicking a row must start WebpageActivity with its title, url, id and collect
 * flag. Each screen is opened from the Intent the previous click started, so the clicks must run
 * in this order.
 */
package com.zenvito.ys.function.pharmacist;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.zenvito.ys.Screens;
import com.zenvito.ys.ServerReplacement;
import com.zenvito.ys.TestSupport;
import com.zenvito.ys.db.JXDataSQLiteDatabase;
import com.zenvito.ys.function.SearchMainActivity;
import com.zenvito.ys.function.WebpageActivity;
import com.zenvito.zhiyeyaoshi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PharmacistSuggestActivityTest {

	/** 药师建议 → 逐级 → 叶子列出建议（DrugEdulistEx，存进库）→ 打开网页 type 1；搜索按钮开 type 3 搜索 */
	@Test
	public void suggestionsWalkToLeafAndOpenWebPage() throws Exception {
		ServerReplacement.start();
		TestSupport.login(RuntimeEnvironment.getApplication());
		PharmacistSuggestActivity top = Screens.open(PharmacistSuggestActivity.class, new Intent());
		ListView list = Screens.shown(top, R.id.medical_info_list);
		assertEquals("抗感染用药|慢病用药", Screens.rows(list));
		top.findViewById(R.id.medical_info_search).performClick();
		assertEquals(3, Screens.next(top, SearchMainActivity.class).getBundleExtra("data").getInt("type"));
		shadowOf(list).performItemClick(1);
		PharmacistSuggest2Activity second = Screens.open(PharmacistSuggest2Activity.class,
				Screens.next(top, PharmacistSuggest2Activity.class));
		list = Screens.shown(second, R.id.medical_info2_list);
		assertEquals("降糖药", Screens.rows(list));
		shadowOf(list).performItemClick(0);
		PharmacistSuggest2Activity leaf = Screens.open(PharmacistSuggest2Activity.class,
				Screens.next(second, PharmacistSuggest2Activity.class));
		list = Screens.shown(leaf, R.id.medical_info2_list);
		assertEquals("二甲双胍的服用时间/8KB|胰岛素的保存方法/7KB", Screens.rows(list));
		// 221 is the id the leaf's suggestions are stored under, so both rows shown on screen must
		// be found there.
		assertEquals(2, new JXDataSQLiteDatabase(leaf).selectPharmacistSuggestById(221).size());
		shadowOf(list).performItemClick(1);
		Bundle b = Screens.next(leaf, WebpageActivity.class).getBundleExtra("data");
		assertEquals(1, b.getInt("type"));
		assertEquals("药师建议", b.getString("title"));
		assertEquals("胰岛素的保存方法", b.getString("subject"));
		assertEquals("http://data.example:9444/ysjy/yaoshi-2006.htm", b.getString("contentUrl"));
		assertEquals(2006, b.getInt("id"));
		assertEquals(1, b.getInt("collect"));
	}
}
