/* Stand-in for the xUtils library (not served by any registry): when given to BitmapUtils.display, it is told the
 * outcome (on the main thread) instead of the view being set; onLoadFailed gets the configured failed image or null. */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class BitmapLoadCallBack<T extends View> {

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap);

	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
