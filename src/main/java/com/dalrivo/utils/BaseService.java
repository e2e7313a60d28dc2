/*
 * Sends GET and POST requests through one xUtils HttpUtils client, putting the host saved under
 * the "host" key by Cfg in front of each relative path. Every call first checks connectivity with
 * CheckNetwork and, when offline, shows a toast instead of sending. Responses come back only
 * through the caller's RequestCallBack. The client is static, so each new BaseService rebuilds it,
 * and all instances then share the newest client along with the cookie store held in
 * Info.cookieStore.
 */
package com.dalrivo.utils;

import android.content.Context;
import android.widget.Toast;

import com.dalrivo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/*
 * 网络请求基类
 */
public class BaseService {

	private Context context = null;

	public int postCount = 0;

	private static HttpUtils client;

	public BaseService(Context context) {
		this.context = context;
		// 5000 is the client's timeout in milliseconds, a failed request is retried up to 10
		// times, and response text is decoded as GBK.
		client = new HttpUtils(5000);
		client.configRequestRetryCount(10);
		client.configResponseTextCharset("GBK");
		// Cookies go into the shared static Info.cookieStore, so a cookie set by one response is
		// sent with later requests from any instance that uses this client.
		client.configCookieStore(Info.cookieStore);
	}

	public void executeGetRequest(String url, RequestCallBack<String> callBack) {
		// The host is read on every call, so a changed setting applies to the next request. The
		// path is appended as is, so a saved host ending in "/" plus Info.login gives a URL ending
		// in "/index.php/User/Login/joink".
		String host = Cfg.loadStr(context, "host", "");
		if (CheckNetwork.isNetworkConnected(context)) {
			client.send(HttpRequest.HttpMethod.GET, host + url, callBack);
		} else {
			// This overload and the map overload show literal text, while the other methods show
			// R.string.error.
			Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	public void executePostRequest(String url, Map<String, String> map,
			RequestCallBack<String> callBack) {
		String host = Cfg.loadStr(context, "host", "");
		RequestParams params = new RequestParams();
		// Every map entry becomes a form body parameter, and this happens before the connectivity
		// check, unlike in the other POST methods.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			params.addBodyParameter(entry.getKey(), entry.getValue());
		}
		if (CheckNetwork.isNetworkConnected(context)) {
			client.send(HttpRequest.HttpMethod.POST, host + url, params,
					callBack);
		} else {
			Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	public void executePostRequest(String url, RequestParams params,
			RequestCallBack<String> callBack) {
		if (CheckNetwork.isNetworkConnected(context)) {
			String host = Cfg.loadStr(context, "host", "");
			client.send(HttpRequest.HttpMethod.POST, host + url, params,
					callBack);
		} else {
			// Offline, nothing is sent and the caller's callback is never invoked, so callers get
			// no failure signal beyond this toast.
			Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
		}
	}

	public void executePostRequest(String url, RequestCallBack<String> callBack) {
		if (CheckNetwork.isNetworkConnected(context)) {
			String host = Cfg.loadStr(context, "host", "");
			client.send(HttpRequest.HttpMethod.POST, host + url, callBack);
		} else {
			Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * registerRequest sends exactly like the RequestParams overload of executePostRequest.
	 */
	public void registerRequest(String url, RequestParams params,
			RequestCallBack<String> callBack) {
		if (CheckNetwork.isNetworkConnected(context)) {
			String host = Cfg.loadStr(context, "host", "");
			client.send(HttpRequest.HttpMethod.POST, host + url, params,
					callBack);
		} else {
			Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
		}
	}

}
