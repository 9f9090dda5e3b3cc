// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi): the POI search. The app only
// creates it, sets its listener and destroys it; it never sends a search, so none is answered.
package com.baidu.mapapi.search.poi;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;
	
	public static PoiSearch newInstance() {
		return new PoiSearch();
	}
	
	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}
	
	public void destroy() {
		listener = null;
	}
}
