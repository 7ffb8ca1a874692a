// Stand-in for the microblog service's sign-in and share SDK: a plain stand-in, not the real SDK
// (no network). A share request.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {

	public String transaction;
	public WeiboMultiMessage multiMessage;
}
