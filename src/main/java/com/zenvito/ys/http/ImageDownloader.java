/*
 * Supplies bitmaps for ImageViews from three sources tried in order: a soft-reference memory
 * cache, a local image file, and a network download on an AsyncTask. Memory or file hits are set
 * on the view directly, but only when the view's tag equals the URL. Downloads are delivered to
 * the OnImageDownload callback instead. At most one task per URL runs at a time, tracked in map
 * from creation until onPostExecute. The background task writes each decoded image to a cache file
 * and to imageCaches, so later calls can find it.
 */
package com.zenvito.ys.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.zenvito.ys.util.FileUtils;
import com.zenvito.ys.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * ImageView加载网络异步图片回调
 * */
public class ImageDownloader {

	public interface OnImageDownload {
		public void onDownloadSuccess(Bitmap bitmap, String url);
	}

	/**
	 * In-flight tasks keyed by URL; an entry is added right after execute and removed in
	 * onPostExecute, so duplicate requests for a URL already downloading start nothing.
	 */
	private Map<String, MyAsyncTask> map = new HashMap<String, MyAsyncTask>();
	// 后台任务写入、主线程读取，需同步
	private Map<String, SoftReference<Bitmap>> imageCaches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	/**
	 * 异步下载图片，并返回下载的图片，并优先尝试获取已缓存的图片
	 * 
	 * @param url
	 *            图片地址
	 * */
	public void imageDownload(Context context, String url,
			ImageView mImageView, OnImageDownload download) {
		// 首先先在缓存中查找该图片
		SoftReference<Bitmap> softBitmap = imageCaches.get(url);
		// A cache entry may hold a reference already cleared by the garbage collector, so get()
		// must be non-null; the tag test skips views now showing a different URL.
		Bitmap bitmap;
		// 如果包含该图片，直接从缓存中读取并显示
		if (softBitmap != null && mImageView != null
				&& url.equals(mImageView.getTag())
				&& (bitmap = softBitmap.get()) != null) {
			// Memory and file hits return without calling the callback; only downloads use it.
			mImageView.setImageBitmap(bitmap);
			return;
		}
		// 如果缓存中无此图片，则从本地查找
		bitmap = FileUtils.getImage(context, url);
		// 从本地找到该图片，直接显示图片
		if (bitmap != null && mImageView != null
				&& url.equals(mImageView.getTag())) {
			mImageView.setImageBitmap(bitmap);
			return;
		}
		// 首先判断当前url对应的任务是否已经存在
		if (isNeedCreateNewTask(url) && mImageView != null) {
			// 如果不存在，则创建一个
			MyAsyncTask task = new MyAsyncTask(context, url, download);
			// Runs only when no task exists for this URL and a view was given; a second request
			// during a download returns without doing anything.
			task.execute();
			// 并把任务存入一个Map中，供查询
			map.put(url, task);
		}
	}

	/**
	 * 当前url是否已经有异步任务在执行
	 * */
	private boolean isNeedCreateNewTask(String url) {
		boolean b = false;
		// True when no task is recorded for the URL.
		if (map == null || map.get(url) == null) {
			b = true;
		}
		return b;
	}

	/**
	 * 异步任务
	 * */
	private class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {
		private String url;
		private OnImageDownload download;
		private Context context;

		public MyAsyncTask(Context context, String url, OnImageDownload download) {
			this.context = context;
			this.url = url;
			this.download = download;
		}

		/**
		 * 后台运行此方法，不可更改UI
		 * */
		@Override
		protected Bitmap doInBackground(String... params) {
			// The execute parameters are ignored; the URL comes from the constructor. A bad URL,
			// an I/O error, hitting the 20-second timeouts or failing to decode all leave the
			// result null.
			Bitmap bitmap = null;
			try {
				if (url != null) {
					URL imageUrl = new URL(url);
					// 打开网络连接
					HttpURLConnection conn = (HttpURLConnection) imageUrl
							.openConnection();
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					conn.connect();
					// 把输入流放在 Bitmap 中
					InputStream is = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
					conn.disconnect();
					// 解码失败时不写入缓存
					if (bitmap != null) {
						// 获取本地缓存的图片名称
						String imageName = Utils.getImageName(url);
						// 把bitmap对象存入本地缓存
						setBitmapToCacheFile(context, imageName, bitmap);
						// 把软引用加入缓存
						imageCaches.put(url, new SoftReference<Bitmap>(bitmap));
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		/**
		 * 返回图片到主线程处理
		 * */
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// 返回图片和这个图片所要显示的地址
			if (download != null) {
				// Also called with null when the download or decoding failed, so callbacks must
				// handle a null bitmap.
				download.onDownloadSuccess(result, url);
			}
			// 并把这个任务清除出任务集合。
			map.remove(url);
		}
	}

	/**
	 * 将bitmap放置到本地缓存
	 * */
	private boolean setBitmapToCacheFile(Context context, String imageName,
			Bitmap bitmap) {
		boolean b = false;
		try {
			FileOutputStream fos;
			// Uses the external cache directory when FileUtils reports an SD card, otherwise the
			// app-private internal files area.
			if (FileUtils.hasSDCard()) {
				File file = new File(context.getExternalCacheDir(), imageName);
				file.createNewFile();
				fos = new FileOutputStream(file);
			} else {
				fos = context.openFileOutput(imageName, Context.MODE_PRIVATE);
			}
			// 压缩bitmap写入本地
			if (null != imageName
					&& (imageName.contains(".png") || imageName
							.contains(".PNG"))) {
				// Chooses PNG when the name contains ".png" in lower or upper case; every other
				// name is written as JPEG at quality 100.
				bitmap.compress(CompressFormat.PNG, 100, fos);
			} else {
				bitmap.compress(CompressFormat.JPEG, 100, fos);
			}
			// The stream is closed even if flush throws; true is returned only when compressing,
			// flushing and closing all finished.
			try {
				fos.flush();
			} finally {
				fos.close();
			}
			b = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}
}
