/*
 * Shows details of a new app version passed in through the launching Intent, then downloads the
 * package on a background thread and hands it to the system installer. download() fills filePath
 * and downloadSize from the worker thread and reports through handler. Message 0 updates the bar,
 * 1 means the download finished, 2 means it failed, and 3 means a non-empty file was already on
 * the card. Messages 1 and 3 both call openFile on the main thread, so installation always starts
 * from the UI side.
 */
package com.zenvito.ys.function.set;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvito.ys.function.main.MainActivity;
import com.zenvito.ys.http.ConnectionUtil;
import com.zenvito.ys.util.FileUtils;
import com.zenvito.ys.util.Utils;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载并安装
 */
public class DownloadNewapkActivity extends Activity {
	private String loadPath;
	private String version;
	private String filePath;
	private ProgressBar progress;
	private int downloadSize = 0;
	
	/**
	 * Runs on the main thread and is the only place the worker's results reach the views; the
	 * switch on msg.what is the protocol download() sends.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Reads the shared downloadSize field rather than the message, so the bar shows
				// the latest total the worker has reached.
				progress.setProgress(downloadSize);
				break;
			case 1:
				progress.setVisibility(View.GONE);
				Toast.makeText(DownloadNewapkActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
				openFile(new File(filePath));
				break;
			case 2:
				progress.setVisibility(View.GONE);
				Toast.makeText(DownloadNewapkActivity.this, "下载出错", Toast.LENGTH_SHORT).show();
				break;
			// An earlier complete download is reused: no toast, straight to the installer.
			case 3:
				progress.setVisibility(View.GONE);
				openFile(new File(filePath));
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_newapk);
		
		getView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("downloadNewApk");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("downloadNewApk");
		MobclickAgent.onPause(this);
	}
	/**
	 * 初始化控件
	 */
	private void getView() {
		// Every value comes from the "data" bundle; the layout shows version and size as given,
		// with the resource label prefixed.
		Bundle extras = getIntent().getBundleExtra("data");
		version = extras.getString("vno");
		String content = extras.getString("content");
		String size = extras.getString("size");
		loadPath = extras.getString("path");
		
		TextView newapk_version = (TextView) findViewById(R.id.newapk_version);
		newapk_version.setText(getString(R.string.newapk_version) + version);
		TextView newapk_size = (TextView) findViewById(R.id.newapk_size);
		newapk_size.setText(getString(R.string.newapk_size) + size);
		TextView newapk_content = (TextView) findViewById(R.id.newapk_content);
		// A missing description may arrive as the literal text "null" as well as empty; both show
		// the fallback text instead.
		if(!"null".equals(content) && !"".equals(content)) {
			newapk_content.setText(content);
		} else {
			newapk_content.setText("无");
		}
			
		progress = (ProgressBar) findViewById(R.id.newapk_progress);

	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newapk_back:// 返回
			finish();
			break;
		case R.id.newapk_home:// 主页
			Intent intent = new Intent(this, MainActivity.class);  
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.newapk_download_btn:// 下载按钮
			download();
			break;
		}
	}
	/**
	 * 下载并安装
	 */
	private void download() {
		if(!ConnectionUtil.isNetwork(this)) {
			Toast.makeText(DownloadNewapkActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		} else {
			if(!Utils.hasSDCard()) {
				Toast.makeText(DownloadNewapkActivity.this, "请插入SD卡", Toast.LENGTH_SHORT).show();
				return;
			}
			// Reset before each start so a second tap counts from zero rather than adding to the
			// last run's total.
			downloadSize = 0;
			progress.setProgress(0);
			progress.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				public void run() {
					try {
						// 创建目录文件
						File dir = FileUtils.createSDDirectory(FileUtils.DOWNLOAD_PATH);
						
						// filePath is kept for the handler, which opens it after messages 1 and 3,
						// and for the IOException branch, which deletes it.
						filePath = FileUtils.SD_PATH + FileUtils.DOWNLOAD_PATH + File.separator + "yaya药师" + version + ".apk";
						
						File files = new File(dir, "yaya药师" + version + ".apk");
						
						// A non-empty file is taken as a finished download and the network step is
						// skipped; this holds because a failed transfer deletes its file below.
						if (!files.exists()) { // 如果文件不存在就创建文件
							files.createNewFile();
						}else if(files.length() != 0) {
							handler.sendEmptyMessage(3);
							return;
						}
						
						// 用URL获取网络路径
						URL url = new URL(loadPath);
						// 打开HttpURLConnection
						HttpURLConnection con = (HttpURLConnection) url.openConnection();

						int fileSize = con.getContentLength();// 获取connection所指向URL的内容长度
						// The bar's maximum is the server-reported length, so it fills in step
						// with the byte count added in the loop.
						progress.setMax(fileSize);// 给进度条设置最大值
						con.connect();
						int code = con.getResponseCode();
						// Any status other than 200 is reported as an error without writing to the
						// file.
						if (code == HttpURLConnection.HTTP_OK) {
							InputStream is = con.getInputStream();// 获取输入流
							FileOutputStream fos = new FileOutputStream(files);
							try {
								byte[] buffer = new byte[1024];
								int len = 0;

								while ((len = is.read(buffer)) != -1) {
									fos.write(buffer, 0, len);
									// Running total of bytes written; each 1024-byte chunk posts
									// message 0 so the bar advances as data arrives.
									downloadSize += len;
									Message msg = new Message();
									msg.what = 0;
									msg.arg1 = downloadSize;
									handler.sendMessage(msg);
								}
								fos.flush();
							} finally {
								fos.close();
								is.close();
								con.disconnect();
							}
							// 文件写完并关闭后才安装
							handler.sendEmptyMessage(1);
						} else {
							con.disconnect();
							handler.sendEmptyMessage(2);
						}

					} catch (MalformedURLException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					} catch (IOException e) {
						e.printStackTrace();
						// 中途出错的文件不完整，删除它，再次下载时重新下载
						new File(filePath).delete();
						handler.sendEmptyMessage(2);
					}
				}
			}).start();
			
		}
	}

	/*
	 * 安装文件
	 */
	private void openFile(File file) {
		Intent intent = new Intent();
		// Starts the installer as a new task with the package-archive MIME type.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
}
