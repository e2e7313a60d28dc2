/* Stand-in for the AMap (Gaode) map SDK (not served by any registry): a plain view holding the camera state. */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
	private final AMap map = new AMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("amap_lat")) {
			map.target = new LatLng(savedInstanceState.getDouble("amap_lat"), savedInstanceState.getDouble("amap_lng"));
			map.zoom = savedInstanceState.getFloat("amap_zoom");
		}
	}

	/**
	 * These lifecycle calls do nothing here; the AMap SDK pauses, resumes and frees map rendering
	 * with them.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putDouble("amap_lat", map.target.latitude);
		outState.putDouble("amap_lng", map.target.longitude);
		outState.putFloat("amap_zoom", map.zoom);
	}

	public AMap getMap() {
		return map;
	}
}
