/* Stand-in for the AMap (Gaode) location SDK (not served by any registry): a location answer; error code 0 means a fix,
   otherwise the error info says why there is none. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final int errorCode;
	private final String errorInfo;
	private final String cityCode;

	public AMapLocation(Location fix, String cityCode) {
		super(fix);
		this.errorCode = 0;
		this.errorInfo = "success";
		this.cityCode = cityCode;
	}

	public AMapLocation(int errorCode, String errorInfo) {
		super("lbs");
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
		this.cityCode = "";
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public String getCityCode() {
		return cityCode;
	}
}
