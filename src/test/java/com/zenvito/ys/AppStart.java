/*
 * Launches MainActivity the way the home-screen icon does, under Robolectric with native graphics.
 * It first calls ServerReplacement.start(), then polls until main_list has an adapter. It then
 * lays out the window at 480×800, renders it to target/home.png, and prints every visible
 * non-empty text in the view tree.
 */
package com.zenvito.ys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvito.ys.function.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动示例（README 的启动命令）：像点击桌面图标一样打开首页，等首页从服务端替身加载完，
 * 把屏幕画到 target/home.png，并打印屏幕上的文字。surefire 默认不运行它。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ServerReplacement.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		ListView list = (ListView) activity.findViewById(com.zenvito.zhiyeyaoshi.R.id.main_list);
		// Polls at most 200 × 50 ms, which is about 10 seconds. Idling the main looper each time
		// runs the handler messages posted by the loading thread. After the limit the test
		// continues and draws whatever is shown.
		for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = activity.getWindow().getDecorView();
		// The decor view is measured and laid out by hand because Robolectric does not run a real
		// layout pass at a fixed screen size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/home.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("首页画面: target/home.png");
		print(root);
	}

	private static void print(View view) {
		// An invisible or gone view ends the walk for its whole subtree, so hidden children are
		// never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
