/* Stand-in for the AMap (Gaode) location SDK (not served by any registry): answers on the main thread with the device's
   last known location from LocationManager (every 2 s, or once when the option says so); the city
   code is that of the nearest listed place within 50 km. */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AMapLocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			AMapLocation location = lastKnown();
			if (!option.onceLocation) {
				handler.postDelayed(this, 2000);
			}
			if (listener != null) {
				listener.onLocationChanged(location);
			}
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		handler.removeCallbacks(locate);
		handler.post(locate);
	}

	public void stopLocation() {
		handler.removeCallbacks(locate);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	/**
	 * Only each provider's last known location is read; the AMap SDK instead makes a new fix by
	 * network or GPS.
	 */
	private AMapLocation lastKnown() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return new AMapLocation(13, "没有定位服务");
		}
		try {
			List<String> providers = new ArrayList<>(manager.getProviders(true));
			providers.addAll(Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER));
			Location best = null;
			for (String provider : providers) {
				Location l;
				try {
					l = manager.getLastKnownLocation(provider);
				} catch (IllegalArgumentException e) {
					continue;
				}
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
			if (best == null) {
				return new AMapLocation(13, "定位失败，没有可用的位置");
			}
			return new AMapLocation(best, PlaceList.cityCodeAt(new LatLonPoint(best.getLatitude(), best.getLongitude()), 50000));
		} catch (SecurityException e) {
			return new AMapLocation(12, "缺少定位权限");
		}
	}
}
