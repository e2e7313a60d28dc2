/* Stand-in for the AMap (Gaode) search SDK (not served by any registry): the address of a point (the nearest place's name, null when
   none is within the radius) and the places around it, nearest first. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
	private final String formatAddress;
	private final List<PoiItem> pois;

	RegeocodeAddress(String formatAddress, List<PoiItem> pois) {
		this.formatAddress = formatAddress;
		this.pois = pois;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public List<PoiItem> getPois() {
		return pois;
	}
}
