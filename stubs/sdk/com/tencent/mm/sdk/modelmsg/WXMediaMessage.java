// Stand-in for the messenger service's share SDK: a plain stand-in, not the real SDK
// (no network). A share message: title, description, thumbnail and web page.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public String title;
	public String description;
	public byte[] thumbData;
	/**
	 * Typed WXWebpageObject here; the SDK's field takes any IMediaObject.
	 */
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
