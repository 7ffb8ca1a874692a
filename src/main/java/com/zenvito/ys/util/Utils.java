/*
 * Gathers static helpers for keyboard hiding, hashing, format checks, file and bitmap conversion,
 * and cache file naming. getImageName relies on md5, and bmpToByteArray and smallImg work on
 * Bitmaps for share thumbnails.
 */
package com.zenvito.ys.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class Utils {

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * MD5摘要，UTF-8编码，小写十六进制
	 */
	public static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xff turns signed bytes into 0–255 before formatting. Byte -1
				// becomes "ff", and byte 10 becomes "0a", so the result is always 32 characters.
				sb.append(String.format("%02x", bytes[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked errors from MessageDigest or getBytes are rethrown unchecked, so callers
			// never get null.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 是否为邮箱格式
	 */
	public static boolean isMailFormat(String mail) {
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", mail);
	}

	/**
	 * 是否包含汉字
	 */
	public static boolean isContainChinese(String text) {
		// find() succeeds on any single character in the CJK range U+4E00–U+9FA5, anywhere in the
		// text.
		return Pattern.compile("[\u4e00-\u9fa5]").matcher(text).find();
	}

	/**
	 * 服务器的空值（null或"null"）显示为空字符串
	 */
	public static String getNullValue(String value) {
		if (value == null || "null".equals(value)) {
			return "";
		}
		return value;
	}

	/**
	 * 是否有SD卡
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 图片地址对应的缓存文件名：地址的MD5加上原扩展名
	 */
	public static String getImageName(String url) {
		if (url == null) {
			return null;
		}
		String name = url;
		// The query string is stripped only to find the extension. The hash below still covers the
		// full URL, so "…/b.jpg?x=1" and "…/b.jpg?x=2" get different names, both ending in ".jpg".
		if (name.indexOf("?") >= 0) {
			name = name.substring(0, name.indexOf("?"));
		}
		name = name.substring(name.lastIndexOf("/") + 1);
		String suffix = name.lastIndexOf(".") >= 0 ? name.substring(name
				.lastIndexOf(".")) : "";
		return md5(url) + suffix;
	}

	/**
	 * 图片文件转为Base64字符串，读取失败返回null
	 */
	public static String jpegtoString(String path) {
		FileInputStream fis = null;
		try {
			File file = new File(path);
			fis = new FileInputStream(file);
			// The buffer is sized from the file length, and the loop stops at end of stream. Only
			// the off bytes actually read are encoded.
			byte[] bytes = new byte[(int) file.length()];
			int off = 0;
			int n;
			while (off < bytes.length
					&& (n = fis.read(bytes, off, bytes.length - off)) > 0) {
				off += n;
			}
			// NO_WRAP keeps the Base64 output on one line with no newline characters.
			return Base64.encodeToString(bytes, 0, off, Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static int getMaxInt(int a, int b) {
		return a > b ? a : b;
	}

	/**
	 * Bitmap转为PNG字节数组（微信分享的缩略图）
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 has no effect on the result.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling happens after compress has finished, and it frees the caller's bitmap, so
			// the caller must not use bmp again when needRecycle is true.
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * 按比例缩小为分享用的缩略图，长边不超过100像素
	 */
	public static Bitmap smallImg(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		// The scale keeps the aspect ratio by using the longer side. For example, 400×200 becomes
		// 100×50, and a bitmap already 100 or smaller comes back as the same object.
		int max = Math.max(bmp.getWidth(), bmp.getHeight());
		if (max <= 100) {
			return bmp;
		}
		return Bitmap.createScaledBitmap(bmp,
				Math.max(1, bmp.getWidth() * 100 / max),
				Math.max(1, bmp.getHeight() * 100 / max), true);
	}
}
