/*
 * Single-method contract for handing a WebView out of the object that implements it.
 */
package com.dalrivo.interfaces;

import android.webkit.WebView;

public interface ViewInterFace {
	 WebView sendView();

}
