// Stand-in for the microblog service's sign-in and share SDK: a plain stand-in, not the real SDK
// (no network). The picture of a share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

	public Bitmap bitmap;

	public void setImageObject(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
