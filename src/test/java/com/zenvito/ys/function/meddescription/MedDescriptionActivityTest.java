/*
 * Walks the drug-instruction directory from its top screen, through MedDescription2Activity
 * levels, down to one medicine. The Screens helpers open activities, follow started intents, wait
 * for lists and join row texts with "|". The first test lets the home screen sync the directory
 * into the local database, then goes offline to show that levels are read from that database,
 * turning the network back on only for the leaf. The second starts with an empty database, fetches
 * every level from the server, and checks that leaf medicines are cached. The third seeds one
 * category that has no medicines and expects a hint, after which the leaf closes.
 */
package com.zenvito.ys.function.meddescription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.zenvito.ys.Screens;
import com.zenvito.ys.ServerReplacement;
import com.zenvito.ys.TestSupport;
import com.zenvito.ys.data.Directory_Bean;
import com.zenvito.ys.data.Version_Bean;
import com.zenvito.ys.db.JXDataSQLiteDatabase;
import com.zenvito.ys.db.JXDirectorySQLiteDatabase;
import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.zhiyeyaoshi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import static com.zenvito.ys.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MedDescriptionActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		ServerReplacement.start();
	}

	/** 首页同步目录进本地库 → 药品说明书 → 逐级（断网也从库里读）→ 叶子列出药品 → 打开药品 */
	@Test
	public void homeDirectoryWalksFromDbToMedicine() throws Exception {
		// The home screen syncs the directory that the top list shows below while offline.
		MainActivity home = Screens.home();
		Screens.network(false);
		home.findViewById(R.id.main_drug_specification).performClick();
		// Screens.next returns the intent that was started for the given class.
		MedDescriptionActivity top = Screens.open(MedDescriptionActivity.class,
				Screens.next(home, MedDescriptionActivity.class));
		ListView list = Screens.shown(top, R.id.medical_info_list);
		assertEquals("抗感染药|解热镇痛药|消化系统用药|抗过敏药", Screens.rows(list));
		// 说明面板：点说明图标展开，点关闭收起
		top.findViewById(R.id.medical_info_explain).performClick();
		// The panel animates, so the main looper is advanced one second before the height is read.
		// A height above 1 counts as expanded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(top.findViewById(R.id.expanding_view).getHeight() > 1);
		top.findViewById(R.id.medical_info_expand_close).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, top.findViewById(R.id.expanding_view).getHeight());

		shadowOf(list).performItemClick(0);
		MedDescription2Activity second = Screens.open(MedDescription2Activity.class,
				Screens.next(top, MedDescription2Activity.class));
		list = Screens.shown(second, R.id.medical_info2_list);
		assertEquals("青霉素类|头孢菌素类", Screens.rows(list));
		// The network goes back on before the leaf, because its medicines are not stored yet and
		// must be fetched.
		Screens.network(true);
		shadowOf(list).performItemClick(1);
		MedDescription2Activity leaf = Screens.open(MedDescription2Activity.class,
				Screens.next(second, MedDescription2Activity.class));
		list = Screens.shown(leaf, R.id.medical_info2_list);
		assertEquals("头孢克肟胶囊(克肟宁)/南方示范药业股份有限公司", Screens.rows(list));
		shadowOf(list).performItemClick(0);
		// The row text joins name and producer with a slash. The started intent carries them
		// separately along with the mid and the collect flag.
		Bundle b = Screens.next(leaf, MedSpecificActivity.class).getBundleExtra("data");
		assertEquals("头孢克肟胶囊(克肟宁)", b.getString("name"));
		assertEquals("1002", b.getString("mid"));
		assertEquals(1, b.getInt("collect"));
		assertEquals("南方示范药业股份有限公司", b.getString("producer"));
	}

	/** 本地库无目录时从服务端取各级；叶子的药品存进库，再进来断网也列出 */
	@Test
	public void emptyDbWalksFromServerAndCachesLeaf() throws Exception {
		// A bare intent opens the top level. With nothing stored, the list comes from the server.
		MedDescriptionActivity top = Screens.open(MedDescriptionActivity.class, new Intent());
		ListView list = Screens.shown(top, R.id.medical_info_list);
		assertEquals("抗感染药|解热镇痛药|消化系统用药|抗过敏药", Screens.rows(list));
		// Row 3 is the last top-level category, and its only child leads to a leaf.
		shadowOf(list).performItemClick(3);
		MedDescription2Activity second = Screens.open(MedDescription2Activity.class,
				Screens.next(top, MedDescription2Activity.class));
		list = Screens.shown(second, R.id.medical_info2_list);
		assertEquals("抗组胺药", Screens.rows(list));
		shadowOf(list).performItemClick(0);
		// The intent is kept so the same leaf can be reopened offline.
		Intent leafIntent = Screens.next(second, MedDescription2Activity.class);
		list = Screens.shown(Screens.open(MedDescription2Activity.class, leafIntent), R.id.medical_info2_list);
		assertEquals("氯雷他定片(雷宁)/岭南示范药业有限公司", Screens.rows(list));
		// The leaf's medicine is now stored under its cid.
		assertEquals(1, new JXDataSQLiteDatabase(app).selectMedInfoByCid(141).size());
		Screens.network(false);
		list = Screens.shown(Screens.open(MedDescription2Activity.class, leafIntent), R.id.medical_info2_list);
		assertEquals("氯雷他定片(雷宁)/岭南示范药业有限公司", Screens.rows(list));
		// Still one row, so reopening offline reads the cache without writing it again.
		assertEquals(1, new JXDataSQLiteDatabase(app).selectMedInfoByCid(141).size());
	}

	/** 服务端还没有药品的叶子：提示“正在努力收集”并关闭 */
	@Test
	public void emptyLeafSaysStillCollecting() throws Exception {
		// 目录里有一个服务端尚无药品的分类（像同步写入的那样存进本地库）
		JXDirectorySQLiteDatabase dir = new JXDirectorySQLiteDatabase(app);
		// A classification row with vid 1. The node is then inserted under key 1, which ties it to
		// that row the way a sync would.
		Version_Bean version = new Version_Bean();
		version.setVid(1);
		version.setVname("药品目录");
		version.setVno("3");
		dir.insertDirectoryClassify(Collections.singletonList(version));
		Directory_Bean node = new Directory_Bean();
		// The server has no medicines for cid 105, so opening this node reaches the empty-leaf
		// case.
		node.setCid(105);
		node.setName("维生素类");
		dir.insertDirectory(Collections.singletonList(node), 1);

		MedDescriptionActivity top = Screens.open(MedDescriptionActivity.class, new Intent());
		ListView list = Screens.shown(top, R.id.medical_info_list);
		assertEquals("维生素类", Screens.rows(list));
		shadowOf(list).performItemClick(0);
		final MedDescription2Activity leaf = Screens.open(MedDescription2Activity.class,
				Screens.next(top, MedDescription2Activity.class));
		// The empty reply makes the leaf finish itself, so the toast is read only after that.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return leaf.isFinishing();
			}
		});
		assertEquals("我们正在努力收集，请你持续关注！", TestSupport.toast());
	}
}
