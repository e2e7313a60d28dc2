/* Stand-in for the RongCloud IM SDK (not served by any registry): an image message; it keeps its local file (the stand-in draws no thumbnail). */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

	private final Uri localUri;

	private ImageMessage(Uri localUri) {
		this.localUri = localUri;
	}

	/**
	 * thumUri is dropped here; the SDK keeps it as the thumbnail uri.
	 */
	public static ImageMessage obtain(Uri thumUri, Uri localUri) {
		return new ImageMessage(localUri);
	}

	public Uri getLocalUri() {
		return localUri;
	}
}
