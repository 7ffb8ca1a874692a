// Stand-in for the microblog service's sign-in and share SDK: a plain stand-in, not the real SDK
// (no network). A share message: text and picture.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject mediaObject;
}
