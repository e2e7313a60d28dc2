/* Stand-in for the xUtils library (not served by any registry): only the request methods HttpUtils.send takes. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only GET and POST exist here; xUtils also offers PUT, DELETE, HEAD, OPTIONS and others.
		 */
		GET, POST
	}
}
