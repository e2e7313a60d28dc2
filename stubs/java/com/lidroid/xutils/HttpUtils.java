/* Stand-in for the xUtils library (not served by any registry): HTTP requests over HttpURLConnection on a
 * background thread. A request body is form-encoded UTF-8; the answer text is decoded with the charset of the
 * response's Content-Type, else the configured one; failed connections are retried as configured (not after a
 * timeout or an unknown host); a status of 300 or more is a failure. The cookie store is only kept. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.client.CookieStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final int timeout;
	private int retryCount = 3;
	private String charset = "UTF-8";
	private CookieStore cookieStore;

	public HttpUtils() {
		this(15000);
	}

	/** connTimeout: connect and read timeout in milliseconds. */
	public HttpUtils(int connTimeout) {
		timeout = connTimeout;
	}

	public void configRequestRetryCount(int count) {
		retryCount = count;
	}

	public void configResponseTextCharset(String charSet) {
		charset = charSet;
	}

	public void configCookieStore(CookieStore cookieStore) {
		// The store is only kept: no cookie is sent or saved by these requests, while xUtils
		// attaches the store to its HTTP client's context so cookies carry over between requests.
		this.cookieStore = cookieStore;
	}

	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * xUtils's send returns an HttpHandler that can cancel the request; here nothing is returned,
	 * so a started request always runs to its success or failure callback.
	 */
	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final ResponseInfo<String> info = new ResponseInfo<String>(fetch(method, url, params));
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (final HttpException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		});
	}

	private String fetch(HttpMethod method, String url, RequestParams params) throws HttpException {
		for (int attempt = 0;; attempt++) {
			try {
				return request(method, url, params);
			} catch (IOException e) {
				if (attempt >= retryCount || e instanceof InterruptedIOException || e instanceof UnknownHostException)
					throw new HttpException(e.toString(), e);
			}
		}
	}

	private String request(HttpMethod method, String url, RequestParams params) throws IOException, HttpException {
		String body = params == null ? "" : params.encode();
		if (method == HttpMethod.GET && body.length() > 0)
			url += (url.indexOf('?') < 0 ? "?" : "&") + body;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				byte[] bytes = body.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(bytes.length);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 300)
				throw new HttpException(code + " " + conn.getResponseMessage(), null);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				text.write(buf, 0, n);
			in.close();
			return new String(text.toByteArray(), charsetOf(conn.getContentType()));
		} finally {
			conn.disconnect();
		}
	}

	private String charsetOf(String contentType) {
		if (contentType != null)
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.regionMatches(true, 0, "charset=", 0, 8))
					return part.substring(8).replace("\"", "").trim();
			}
		return charset;
	}
}
