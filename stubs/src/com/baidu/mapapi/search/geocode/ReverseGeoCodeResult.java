// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode): the answer to a reverse
// geocode, the places near the point, nearest first (null when none is near).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	List<PoiInfo> poiList;
	
	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
