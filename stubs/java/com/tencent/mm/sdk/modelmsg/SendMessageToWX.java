/* Stand-in for the WeChat SDK (not served by any registry): the share request; scene 0 is a chat, 1 the moments
 * timeline. */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
