/* Stand-in for the AMap (Gaode) map SDK (not served by any registry): the map's camera; camera moves are reported to the listener on the main thread. */
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	LatLng target = new LatLng(39.90923, 116.397428);
	float zoom = 10;
	private final UiSettings uiSettings = new UiSettings();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnCameraChangeListener listener;

	AMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing here; in the AMap SDK it shows the my-location layer on the map.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	/**
	 * Ignored here; the AMap SDK uses it for the my-location layer's locate or follow mode.
	 */
	public void setMyLocationType(int type) {
	}

	public void moveCamera(CameraUpdate update) {
		target = update.target;
		zoom = update.zoom;
		final CameraPosition position = new CameraPosition(target, zoom);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onCameraChange(position);
					listener.onCameraChangeFinish(position);
				}
			}
		});
	}
}
