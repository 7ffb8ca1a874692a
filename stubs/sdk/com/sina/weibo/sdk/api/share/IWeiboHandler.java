// Stand-in for the microblog service's sign-in and share SDK: a plain stand-in, not the real SDK
// (no network). Marks the activities that share; the stand-in sends them no responses.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
}
