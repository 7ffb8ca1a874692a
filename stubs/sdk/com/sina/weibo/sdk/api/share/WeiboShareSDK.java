// Stand-in for the microblog service's sign-in and share SDK: a plain stand-in, not the real SDK
// (no network). Its share API reports the client as installed, logs what each request carries
// and reports success.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboShareSDK {

	private static final String TAG = "WeiboShareSDK";

	public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
		return new IWeiboShareAPI() {

			@Override
			public boolean registerApp() {
				Log.i(TAG, "registerApp appKey=" + appKey);
				return true;
			}

			@Override
			public boolean isWeiboAppInstalled() {
				// Always true in this stub, whereas the real SDK checks whether the microblog
				// client is installed on the device.
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity,
					SendMultiMessageToWeiboRequest request) {
				WeiboMultiMessage message = request.multiMessage;
				String text = null;
				String image = "none";
				if (message != null && message.textObject != null) {
					text = message.textObject.text;
				}
				if (message != null && message.mediaObject != null
						&& message.mediaObject.bitmap != null) {
					Bitmap bitmap = message.mediaObject.bitmap;
					image = bitmap.getWidth() + "x" + bitmap.getHeight();
				}
				Log.i(TAG, "share transaction=" + request.transaction + " text="
						+ text + " image=" + image);
				return true;
			}
		};
	}
}
