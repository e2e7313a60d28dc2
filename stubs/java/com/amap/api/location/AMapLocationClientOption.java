/* Stand-in for the AMap (Gaode) location SDK (not served by any registry): location settings. */
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		/**
		 * Only high accuracy exists here; the SDK also has Battery_Saving and Device_Sensors.
		 */
		Hight_Accuracy
	}

	AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	boolean onceLocation;

	public void setLocationMode(AMapLocationMode mode) {
		locationMode = mode;
	}

	public void setOnceLocation(boolean once) {
		onceLocation = once;
	}
}
