/*
 * Lets the user crop a picture into an avatar and sends it to the server. The image path and login
 * values come in a bundle named "data". The image is decoded at a reduced size when it is wide and
 * handed to the clipping view. On confirm, the cropped bitmap is saved as avatar.jpg in the user's
 * picture folder. The upload then starts on its own thread, and the screen closes without waiting
 * for it.
 */
package com.zenvito.ys.function.mycenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenvito.ys.custom.photoclip.ClipImageLayoutView;
import com.zenvito.ys.http.HttpUtil;
import com.zenvito.ys.http.UrlUtils;
import com.zenvito.ys.util.FileUtils;
import com.zenvito.ys.util.Utils;
import com.zenvito.zhiyeyaoshi.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片剪切
 */
public class ClipImageActivity extends Activity {

	private ClipImageLayoutView clipImage;
	private String userId;
	private String sessionId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_image);
		getView();
	}
	/**
	 * 友盟统计
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("clipImage");
		MobclickAgent.onResume(this);	
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("clipImage");
		MobclickAgent.onPause(this);	
	}
	/**
	 * 得到布局
	 */
	private void getView(){
		Bundle data = getIntent().getBundleExtra("data");
		String path = data.getString("path");
		userId = data.getString("userId");
		sessionId = data.getString("sessId");
		Bitmap bm;
		// The decode runs twice: this first pass, with inJustDecodeBounds set, only fills outWidth
		// and allocates no pixels.
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		
		/**
		 * 宽度不大于1080时使用原尺寸，
		 * 宽度大于1080时按宽度与1080之比进行采样缩小
		 */
		options.inJustDecodeBounds = true;  
		BitmapFactory.decodeFile(path, options); // 此时返回bm为空  
		/**  
		 * 计算缩放比  
		 */ 
		int width = options.outWidth;
		options.inJustDecodeBounds = false;  
		if(width>1080){
			// Integer division, so a width of 2400 gives 2400/1080 = 2 and the bitmap is decoded
			// about 1200 pixels wide.
			options.inSampleSize = width/1080;
		}
		bm = BitmapFactory.decodeFile(path,options);
		
		clipImage = (ClipImageLayoutView) findViewById(R.id.clip_image_layout);
		clipImage.setZoomImageBm(bm);
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v){
		switch(v.getId()){
		case R.id.clip_image_back:
			finish();
			break;
		case R.id.clip_image_ok:	
			try {
				Bitmap bm = clipImage.clip();
				
				//新建文件类并将头像图片转换为jpg格式存入文件夹以便上传
				File file;
				File fileAvatar;
				OutputStream os;
				// The upload path below is rebuilt from SD_PATH and getPictureDir, so it must stay
				// in step with the folder and name used here.
				file = FileUtils.createSDDirectory(FileUtils.getPictureDir(userId));
				fileAvatar = new File(file,"avatar.jpg");
				os = new FileOutputStream(fileAvatar);
				try {
					// JPEG at quality 60 keeps the file that is uploaded small.
					bm.compress(Bitmap.CompressFormat.JPEG, 60, os);
					os.flush();
				} finally {
					// The stream is closed in finally, so it is closed even when compress or flush
					// throws.
					os.close();
				}
				upload(FileUtils.SD_PATH + FileUtils.getPictureDir(userId)+File.separator+"avatar.jpg");
				// The activity finishes right after the thread starts, and the upload's outcome is
				// never reported.
				finish();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Both failures show the same toast and keep the screen open so the user can try
				// again.
				Toast.makeText(this, "头像保存失败", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "头像保存失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	/**
	 * 上传头像图片
	 */
	private void upload(final String path){
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				String httpUrl = UrlUtils.getUploadAvatarImageUrl(sessionId);
				Map<String,String> paramsMap = new HashMap<String,String>();
				// The field "picture" carries whatever Utils.jpegtoString makes of the saved file.
				paramsMap.put("picture", Utils.jpegtoString(path));
				HttpUtil.queryArgumentForHttpsPost(httpUrl,paramsMap);
			}
		}).start();
	}
}
