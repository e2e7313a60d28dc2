/* Stand-in for the AMap (Gaode) map SDK (not served by any registry): the map's control settings. */
package com.amap.api.maps;

public class UiSettings {
	UiSettings() {
	}

	/**
	 * Ignored, unlike AMap.
	 */
	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
