/* Stand-in for the AMap (Gaode) search SDK (not served by any registry): reverse geocoding against the place list;
   the answer comes on the main thread with code 0 (success). */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The query's latLonType is ignored here; the AMap SDK uses it to tell GPS from
				// AMap coordinates.
				List<PoiItem> pois = PlaceList.near(query.point, query.radius);
				RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(pois.isEmpty() ? null : pois.get(0).toString(), pois));
				if (listener != null) {
					listener.onRegeocodeSearched(result, 0);
				}
			}
		});
	}
}
