/* Stand-in for the WeChat SDK (not served by any registry): the app's handle on the WeChat app. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(SendMessageToWX.Req req);
}
