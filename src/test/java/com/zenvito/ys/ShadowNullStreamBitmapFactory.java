/*
 * Makes Robolectric's BitmapFactory answer null for a null stream, as the platform does, and hands
 * every other stream to Robolectric's own decoding; the one-argument overload routes through the
 * three-argument one so both share the null check.
 */
package com.zenvito.ys;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.InputStream;

/**
 * 测试用：Android 的 BitmapFactory.decodeStream(null) 返回 null（应用读不到缓存图片时正是如此），
 * Robolectric 的替身却抛异常；这里照 Android 返回 null，其余交给 Robolectric。
 */
@Implements(BitmapFactory.class)
public class ShadowNullStreamBitmapFactory extends ShadowBitmapFactory {

	@Implementation
	protected static Bitmap decodeStream(InputStream is) {
		return decodeStream(is, null, null);
	}

	@Implementation
	protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
		return is == null ? null : ShadowBitmapFactory.decodeStream(is, outPadding, opts);
	}
}
