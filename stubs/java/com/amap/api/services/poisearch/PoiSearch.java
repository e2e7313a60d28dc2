/* Stand-in for the AMap (Gaode) search SDK (not served by any registry): keyword search against the place list;
   the answer comes on the main thread with code 0 (success). */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;

public class PoiSearch {
	public static class Query {
		final String keyword;
		final String type;
		final String city;

		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
			this.type = type;
			this.city = city;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The query's type is ignored and the lookup itself runs on the main thread; AMap
				// filters by POI type and searches off the main thread.
				PoiResult result = new PoiResult(PlaceList.search(query.keyword, query.city));
				if (listener != null) {
					listener.onPoiSearched(result, 0);
				}
			}
		});
	}
}
