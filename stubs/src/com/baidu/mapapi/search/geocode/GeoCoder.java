// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode): geocoding as a look-up in the
// place table (stubs/data/places.json). geocode finds the place in the city whose name or address
// is the address asked for, or else the first that contains it; reverseGeoCode lists the places
// within 50 km of the point, nearest first. What is not found answers RESULT_NOT_FOUND. Results
// are posted to the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;
	
	public static GeoCoder newInstance() {
		return new GeoCoder();
	}
	
	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}
	
	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		result.address = option.address;
		PoiInfo found = null;
		if (option.address != null && !option.address.equals("")) {
			for (PoiInfo p : Places.all()) {
				if (Places.inCity(p, option.city) && (p.name.equals(option.address) || p.address.equals(option.address))) {
					found = p;
					break;
				}
			}
			if (found == null) {
				for (PoiInfo p : Places.all()) {
					if (Places.matches(p, option.city, option.address)) {
						found = p;
						break;
					}
				}
			}
		}
		if (found != null) {
			result.location = found.location;
		} else {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		Places.post(new Runnable() {
			@Override
			public void run() {
				// nothing is reported after destroy()
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}
	
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		final List<PoiInfo> near = new ArrayList<PoiInfo>();
		for (PoiInfo p : Places.all()) {
			if (DistanceUtil.getDistance(option.location, p.location) <= 50000) {
				near.add(p);
			}
		}
		final ReverseGeoCodeOption o = option;
		Collections.sort(near, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(DistanceUtil.getDistance(o.location, a.location), DistanceUtil.getDistance(o.location, b.location));
			}
		});
		if (near.size() > 0) {
			result.poiList = near;
		} else {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		Places.post(new Runnable() {
			@Override
			public void run() {
				// nothing is reported after destroy()
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}
	
	public void destroy() {
		listener = null;
	}
}
