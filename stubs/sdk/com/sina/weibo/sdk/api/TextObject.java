// Stand-in for the microblog service's sign-in and share SDK: a plain stand-in, not the real SDK
// (no network). The text of a share.
package com.sina.weibo.sdk.api;

public class TextObject {

	public String text;
}
