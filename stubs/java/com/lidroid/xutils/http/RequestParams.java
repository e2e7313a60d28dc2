/* Stand-in for the xUtils library (not served by any registry): form parameters of a request, sent
 * form-encoded in UTF-8 (a null value is sent as an empty one). */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> params = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		params.add(new String[] { name, value == null ? "" : value });
	}

	/** name=value&... in application/x-www-form-urlencoded, UTF-8. */
	public String encode() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : params) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
