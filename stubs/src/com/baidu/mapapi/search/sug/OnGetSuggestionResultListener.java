// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.sug): the listener SuggestionSearch
// reports to.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
