// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi): the listener PoiSearch reports to.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);
	
	void onGetPoiDetailResult(PoiDetailResult result);
}
