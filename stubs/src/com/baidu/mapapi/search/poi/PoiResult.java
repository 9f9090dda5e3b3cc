// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi): the answer to a POI search, with
// the cities that have results when the keyword is ambiguous.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	List<CityInfo> suggestCityList;
	
	public List<CityInfo> getSuggestCityList() {
		return suggestCityList;
	}
}
