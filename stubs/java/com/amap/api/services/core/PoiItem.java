/* Stand-in for the AMap (Gaode) search SDK (not served by any registry): a place; toString() is its name. */
package com.amap.api.services.core;

public class PoiItem {
	private final String title;
	private final LatLonPoint point;
	final String cityCode;

	public PoiItem(String title, LatLonPoint point, String cityCode) {
		this.title = title;
		this.point = point;
		this.cityCode = cityCode;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	@Override
	public String toString() {
		return title;
	}
}
