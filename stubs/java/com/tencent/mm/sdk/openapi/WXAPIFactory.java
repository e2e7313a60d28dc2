/* Stand-in for the WeChat SDK (not served by any registry), standing in for the WeChat app itself: it counts as
 * installed when the package com.tencent.mm is, and sendReq hands the request to that package by an explicit
 * ACTION_SEND intent (new task): EXTRA_TEXT the page url, EXTRA_SUBJECT the title, and the extras "description",
 * "scene" (int), "thumbData" (byte[]), "transaction" and "appId". */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	/**
	 * checkSignature is ignored here; the real factory can use it to verify the WeChat app's
	 * signature.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredId = appId;

			@Override
			public boolean registerApp(String id) {
				// Always true and nothing reaches WeChat; the real call registers the app id with
				// the installed WeChat app.
				registeredId = id;
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean isWXAppSupportAPI() {
				// True whenever WeChat is installed; the real call also checks that the installed
				// version supports the open API.
				return isWXAppInstalled();
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setPackage(WECHAT_PACKAGE);
				intent.setType("text/plain");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Intent.EXTRA_TEXT, req.message.mediaObject.webpageUrl);
				intent.putExtra(Intent.EXTRA_SUBJECT, req.message.title);
				intent.putExtra("description", req.message.description);
				intent.putExtra("scene", req.scene);
				intent.putExtra("thumbData", req.message.thumbData);
				intent.putExtra("transaction", req.transaction);
				intent.putExtra("appId", registeredId);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
