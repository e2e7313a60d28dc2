/* Stand-in for the AMap (Gaode) search SDK (not served by any registry): a forward-geocoding answer (never produced here). */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
