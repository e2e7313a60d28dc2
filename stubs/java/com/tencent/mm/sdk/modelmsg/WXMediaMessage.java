/* Stand-in for the WeChat SDK (not served by any registry): the message shared, with its thumbnail as image bytes. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
