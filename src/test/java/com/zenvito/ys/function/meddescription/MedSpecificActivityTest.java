/*
 * Tests the medicine detail screen, which loads instruction text into an expandable list and
 * offers collect, share and full-specification actions. Each test starts the server, logs in, and
 * opens the screen with an intent from row. MedDetailedSpecificationTest reuses that helper.
 * groups polls until the list has an adapter, which means the asynchronous load has arrived. The
 * tests cover the group list and its expansion, values of "0" shown as unclear whether read from
 * the server or from the cache, and a reply missing its tags, which closes the screen and stores
 * nothing.
 */
package com.zenvito.ys.function.meddescription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.zenvito.ys.Screens;
import com.zenvito.ys.ServerReplacement;
import com.zenvito.ys.TestSupport;
import com.zenvito.ys.db.JXDataSQLiteDatabase;
import com.zenvito.zhiyeyaoshi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import java.util.concurrent.Callable;

import static com.zenvito.ys.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MedSpecificActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		ServerReplacement.start();
		TestSupport.login(app);
	}

	/** 药品行点开时带的 extras（MedDescription2Activity、SearchMainActivity 都这样放） */
	static Intent row(String name, String mid, String producer) {
		// collect is always 1 here, and the other fields come from the caller.
		Bundle b = new Bundle();
		b.putString("name", name);
		b.putString("mid", mid);
		b.putInt("collect", 1);
		b.putString("producer", producer);
		return new Intent(RuntimeEnvironment.getApplication(), MedSpecificActivity.class).putExtra("data", b);
	}

	/**
	 * Package-private so the specification test can wait on the same condition.
	 */
	static ExpandableListView groups(MedSpecificActivity activity) throws Exception {
		final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.med_specific_expand);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return list.getExpandableListAdapter() != null;
			}
		});
		return list;
	}

	/** 说明从 FindMedSms 取来，四组，“更多”换成全部八组；收藏/取消；邮件分享；打开完整说明书 */
	@Test
	public void medicineDetailGroupsCollectShareAndSpecification() throws Exception {
		MedSpecificActivity detail = Screens.open(MedSpecificActivity.class,
				row("阿莫西林胶囊(安莫宁)", "1001", "康源示范制药有限公司"));
		ExpandableListView list = groups(detail);
		// The last group acts as a "more" button. After group 0 expands, its child takes position
		// 1, so "more" moves to position 4.
		assertEquals("用法用量|适应症|特殊人群用药|更多", Screens.rows(list));
		shadowOf(list).performItemClick(0);
		assertTrue(Screens.rows(list).startsWith("用法用量|口服。成人一次0.5克，每6至8小时1次。|适应症"));
		shadowOf(list).performItemClick(4);
		// The eight groups replace the four asynchronously.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return list.getExpandableListAdapter().getGroupCount() == 8;
			}
		});
		assertTrue(Screens.rows(list).endsWith("|适应症|特殊人群用药|禁忌|不良反应|注意事项|药物过量|贮藏"));

		// One button toggles collecting. The first click stores mid 1001, and the second removes
		// it.
		detail.findViewById(R.id.med_specific_collect).performClick();
		assertEquals("已收藏！", TestSupport.toast());
		assertTrue(new JXDataSQLiteDatabase(app).selectIdByUseridAndType(1, "1").contains(1001));
		detail.findViewById(R.id.med_specific_collect).performClick();
		assertEquals("已解除收藏！", TestSupport.toast());
		assertFalse(new JXDataSQLiteDatabase(app).selectIdByUseridAndType(1, "1").contains(1001));

		detail.findViewById(R.id.med_specific_share).performClick();
		// The mail option starts a chooser, and the mail intent itself sits in its EXTRA_INTENT.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_mail).performClick();
		Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The text is the name, a source line, and a detail link built from the mid.
		assertEquals("阿莫西林胶囊(安莫宁)\n来源自：www.drugdata.example\n\n详情请点击\n"
				+ "http://203.0.113.10:9444/sms!ShowMedicine?mid=1001", mail.getStringExtra(Intent.EXTRA_TEXT));

		detail.findViewById(R.id.med_specific_specification).performClick();
		// The full-specification screen receives the same four extras, and the detail screen
		// finishes itself.
		Bundle b = Screens.next(detail, MedDetailedSpecification.class).getBundleExtra("data");
		assertEquals("阿莫西林胶囊(安莫宁)|1001|1|康源示范制药有限公司", b.getString("name") + "|" + b.getString("mid")
				+ "|" + b.getInt("collect") + "|" + b.getString("producer"));
		assertTrue(detail.isFinishing());
	}

	/** 特殊人群为 "0" 时显示“尚不明确”；存进库后断网再打开，仍是同样的文字 */
	@Test
	public void zeroSpecialGroupsReadUnclearAlsoFromCache() throws Exception {
		String expected = "特殊人群用药|孕妇及哺乳期妇女用药:\n尚不明确\n\n儿童用药:\n尚不明确\n\n老人用药:\n高龄患者慎用。|更多";
		Intent intent = row("头孢克肟胶囊(克肟宁)", "1002", "南方示范药业股份有限公司");
		ExpandableListView list = groups(Screens.open(MedSpecificActivity.class, intent));
		// Position 2 is the special-groups group. Clicking it shows the child text with the "0"
		// values as unclear.
		shadowOf(list).performItemClick(2);
		assertTrue(Screens.rows(list), Screens.rows(list).endsWith(expected));
		// The second open is offline, so it reads the copy the first open stored.
		Screens.network(false);
		list = groups(Screens.open(MedSpecificActivity.class, intent));
		shadowOf(list).performItemClick(2);
		assertTrue(Screens.rows(list), Screens.rows(list).endsWith(expected));
	}

	/** 应答缺了标签（只有编号和名称）：像取不到数据那样提示并关闭，什么也不存 */
	@Test
	public void replyLackingTagsClosesWithHint() throws Exception {
		final MedSpecificActivity detail = Screens.open(MedSpecificActivity.class,
				row("复方甘草片", "1007", "康源示范制药有限公司"));
		// The reply without tags makes the screen close itself after showing the timeout hint.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return detail.isFinishing();
			}
		});
		assertEquals("网络连接超时，未能获取数据！", TestSupport.toast());
		// Null shows that nothing was cached for mid 1007.
		assertNull(new JXDataSQLiteDatabase(app).selectMedSpecificInfoByMid("1007"));
	}
}
