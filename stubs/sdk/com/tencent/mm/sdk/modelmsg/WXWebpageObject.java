// Stand-in for the messenger service's share SDK: a plain stand-in, not the real SDK
// (no network). The web page of a share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;
}
