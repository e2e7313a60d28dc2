/* Stand-in for the AMap (Gaode) search SDK (not served by any registry): a reverse-geocoding answer. */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
	private final RegeocodeAddress address;

	RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
