/*
 * Static file helpers: reading images from the app cache, picking the external cache when storage
 * is mounted and the internal one otherwise, plain text read/write, and paths on external storage.
 * SD_PATH is the shared root, and the folder helpers return paths relative to it for
 * createSDDirectory and getSDFile.
 */
package com.zenvito.ys.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	public static final String AVATAR_NAME = "avatar.jpg";

	public static final String BUFFER_PICTURE_NAME = "image.jpg";

	/**
	 * Computed once when the class loads and ends with a separator, so relative paths are appended
	 * directly.
	 */
	public static final String SD_PATH = Environment
			.getExternalStorageDirectory() + File.separator;

	public static final String DOWNLOAD_PATH = "yaya" + File.separator + "phar"
			+ File.separator + "download";

	/**
	 * Returns null when name is null, the file is missing or cannot be opened; the caller owns and
	 * must close the stream.
	 */
	public static InputStream getStreamFromCacheFile(Context context,
			String name) {
		InputStream stream = null;
		try {
			if (name != null) {
				File file = null;
				if (hasSDCard()) {
					file = new File(context.getExternalCacheDir(), name);
				} else {
					file = new File(context.getCacheDir(), name);
				}
				if (file.exists()) {
					stream = new FileInputStream(file);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return stream;
	}

	public static Bitmap getImage(Context context, String url) {
		Bitmap imageResult = null;
		String imageName = Utils.getImageName(url);
		InputStream is = getStreamFromCacheFile(context, imageName);
		// The stream comes from the same cache lookup, so a missing file gives a null stream here.
		imageResult = BitmapFactory.decodeStream(is);
		// Closed here because getStreamFromCacheFile hands the stream to its caller.
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return imageResult;
	}

	/**
	 * 获取也出小缩略图
	 */
	public static Bitmap getImageLimit(Context context, String url) {
		String imageName = Utils.getImageName(url);
		String path = "";
		if (Utils.hasSDCard()) {
			path = context.getExternalCacheDir().getAbsolutePath()
					+ File.separator + imageName;
		} else {
			path = context.getCacheDir().getAbsolutePath() + File.separator
					+ imageName;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// First pass reads only the image size into outHeight, without decoding the pixels.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		int outHeight = opt.outHeight;
		opt.inJustDecodeBounds = false;
		if (outHeight > 80) {
			// Integer division: height 250 gives a sample size of 3, height 100 gives 1, and 80 or
			// less keeps the full size.
			opt.inSampleSize = outHeight / 80;
		}
		return BitmapFactory.decodeFile(path, opt);
	}

	/**
	 * 写入txt文件
	 */
	public static void writeToTxt(String path, String data) {
		try {
			File f = new File(path);
			if (!f.exists()) {
				f.createNewFile();
			}

			// FileWriter replaces any existing content rather than appending.
			BufferedWriter out = new BufferedWriter(new FileWriter(f));
			out.write(data);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取txt文件为String
	 */
	public static String readTxtFile(String path) {
		File file = new File(path);
		// 如果path是传递过来的参数，可以做一个非目录的判断
		if (!file.exists()) {
			// Null means the file is missing, while an empty file gives "".
			return null;
		} else {
			String data = "";
			try {
				FileReader fileReader = new FileReader(file);
				BufferedReader bufferedReader = new BufferedReader(fileReader);
				String s;
				while ((s = bufferedReader.readLine()) != null) {
					// Every line, including the last, gets "\r\n", whatever line ending the file
					// used.
					data += s + "\r\n";
				}
				if (bufferedReader != null) {
					bufferedReader.close();
				}
				if (fileReader != null) {
					fileReader.close();
				}
				return data;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After an exception the text read so far is returned.
			return data;
		}
	}

	public static boolean deleteFile(String file) {
		File f = new File(file);
		if (!f.exists()) {
			return false;
		} else {
			// False both when the file is missing and when deletion fails.
			return f.delete();
		}
	}

	public static boolean hasSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 在SD卡上创建文件夹
	 * 
	 * @param dirName
	 *            相对于SD卡根目录的路径
	 */
	public static File createSDDirectory(String dirName) {
		File f = new File(SD_PATH + dirName);
		// The result of mkdirs is ignored; the File is returned whether or not the folder exists.
		if (!f.exists() && !f.isDirectory()) {
			f.mkdirs();
		}
		return f;
	}

	/**
	 * 获取SD卡上的文件
	 * 
	 * @param relativePath
	 *            相对于SD卡根目录的路径
	 */
	public static File getSDFile(String relativePath) {
		return new File(SD_PATH + relativePath);
	}

	/**
	 * Relative to SD_PATH: userID 7 gives yaya/phar/7/specification.
	 */
	public static String getSpecificationDir(String userID) {
		return "yaya" + File.separator + "phar" + File.separator + userID
				+ File.separator + "specification";
	}

	public static String getPictureDir(String userID) {
		return "yaya" + File.separator + "phar" + File.separator + userID
				+ File.separator + "picture";
	}
}
