/*
 * Provides shared steps for Robolectric screen tests. home() logs in through TestSupport, launches
 * MainActivity and waits until the directory sync has written its "医师建议" rows. network() flips
 * what ConnectionUtil.isNetwork sees. next() and open() follow and start screens. shown() and
 * rows() wait for a list and flatten its rows to text for assertions.
 */
package com.zenvito.ys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvito.ys.db.JXDirectorySQLiteDatabase;
import com.zenvito.ys.function.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** 几步共用操作：登录后打开首页并等目录同步完，取下一个打开的界面，读列表各行的文字。 */
public class Screens {

	/** 现成用户登录，像点桌面图标那样打开首页，等它把目录同步进本地库（医师建议最后写入）。 */
	public static MainActivity home() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		TestSupport.login(app);
		// 不排版（不 visible）：默认图形模式下新闻行的 BitmapFactory.decodeStream(null) 会抛异常，真机返回 null
		MainActivity home = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create().start().resume().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// A new database helper is created on every poll, so each check reads the current
				// contents of the local store.
				return !new JXDirectorySQLiteDatabase(app).selectDirectoryByNameAll("医师建议").isEmpty();
			}
		});
		return home;
	}

	/** 接通或断开网络（ConnectionUtil.isNetwork 看到的） */
	public static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Passing null as the active network makes ConnectionUtil.isNetwork return false, because
		// it checks for null before isConnected.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** 此后打开的界面里第一个 c 的 Intent（前面别的界面跳过） */
	public static Intent next(Activity from, Class<?> c) {
		Intent intent;
		// Each call to getNextStartedActivity consumes that intent. Intents for other screens
		// skipped here cannot be fetched again later.
		while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
			if (c.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		fail("没有打开 " + c.getSimpleName());
		return null;
	}

	/** 等界面的列表装上数据后返回它 */
	public static ListView shown(Activity activity, int id) throws Exception {
		final ListView list = (ListView) activity.findViewById(id);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return list.getAdapter() != null;
			}
		});
		return list;
	}

	public static <T extends Activity> T open(Class<T> c, Intent intent) {
		// setup() runs create, start, postCreate, resume and visible, so the returned activity is
		// fully laid out.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** 列表显示的各行（不含头尾），行内文字以 / 分开，行以 | 分开 */
	public static String rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			// Unwrapping the HeaderViewListAdapter drops header and footer views, so only data
			// rows are counted.
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			StringBuilder row = new StringBuilder();
			// Each row is built fresh from the adapter rather than read from the screen, so rows
			// outside the visible area are included too.
			texts(adapter.getView(i, null, list), row);
			// For example, two rows with texts "A","B" and "C" give "A/B|C".
			sb.append(sb.length() > 0 ? "|" : "").append(row);
		}
		return sb.toString();
	}

	private static void texts(View view, StringBuilder sb) {
		if (view instanceof TextView) {
			// Any TextView subclass, such as a Button, contributes its text, including empty text,
			// which still adds a "/" separator after the first entry.
			sb.append(sb.length() > 0 ? "/" : "").append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
