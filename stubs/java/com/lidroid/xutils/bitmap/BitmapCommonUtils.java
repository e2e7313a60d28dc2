/* Stand-in for the xUtils library (not served by any registry): picks the decode size for a view. */
package com.lidroid.xutils.bitmap;

import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapCommonUtils {

	/** The view's size (laid out, else its layout params) where known, never more than the given maxima. */
	public static BitmapSize optimizeMaxSizeByView(View view, int maxImageWidth, int maxImageHeight) {
		int width = view.getWidth();
		int height = view.getHeight();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (width <= 0 && lp != null)
			width = lp.width;
		if (height <= 0 && lp != null)
			height = lp.height;
		return new BitmapSize(width > 0 ? Math.min(width, maxImageWidth) : maxImageWidth,
				height > 0 ? Math.min(height, maxImageHeight) : maxImageHeight);
	}
}
