/* Stand-in for the AMap (Gaode) location SDK (not served by any registry): receives location answers. */
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
