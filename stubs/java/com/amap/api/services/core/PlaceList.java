/* Stand-in for the AMap (Gaode) search SDK (not served by any registry): the search server's places, read from
   /amap-places.txt on the class path (one a line: name, lat, lng, city code; tab- or comma-separated). */
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlaceList {
	private static List<PoiItem> places;

	private static synchronized List<PoiItem> all() {
		if (places == null) {
			List<PoiItem> list = new ArrayList<>();
			InputStream in = PlaceList.class.getResourceAsStream("/amap-places.txt");
			if (in != null) {
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
					String line;
					while ((line = reader.readLine()) != null) {
						String[] f = line.split("[\t,]");
						if (f.length >= 4) {
							list.add(new PoiItem(f[0].trim(), new LatLonPoint(Double.parseDouble(f[1].trim()), Double.parseDouble(f[2].trim())), f[3].trim()));
						}
					}
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			places = list;
		}
		return places;
	}

	public static double distance(LatLonPoint a, LatLonPoint b) {
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude())) * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	public static List<PoiItem> near(final LatLonPoint point, double radius) {
		List<PoiItem> list = new ArrayList<>();
		for (PoiItem p : all()) {
			if (distance(point, p.getLatLonPoint()) <= radius) {
				list.add(p);
			}
		}
		Collections.sort(list, new Comparator<PoiItem>() {
			@Override
			public int compare(PoiItem a, PoiItem b) {
				return Double.compare(distance(point, a.getLatLonPoint()), distance(point, b.getLatLonPoint()));
			}
		});
		return list;
	}

	public static List<PoiItem> search(String keyword, String cityCode) {
		List<PoiItem> list = new ArrayList<>();
		for (PoiItem p : all()) {
			if (p.toString().contains(keyword) && (cityCode == null || cityCode.isEmpty() || cityCode.equals(p.cityCode))) {
				list.add(p);
			}
		}
		return list;
	}

	public static String cityCodeAt(LatLonPoint point, double radius) {
		List<PoiItem> list = near(point, radius);
		return list.isEmpty() ? "" : list.get(0).cityCode;
	}
}
