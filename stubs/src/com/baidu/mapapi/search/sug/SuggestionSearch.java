// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.sug): place suggestions as a look-up in
// the place table (stubs/data/places.json). A request answers the places whose name or address
// contains the keyword, in the option's city when one is given; none found answers
// RESULT_NOT_FOUND with no suggestion list. Results are posted to the listener on the main thread.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
	private OnGetSuggestionResultListener listener;
	
	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}
	
	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}
	
	public boolean requestSuggestion(SuggestionSearchOption option) {
		final SuggestionResult result = new SuggestionResult();
		List<SuggestionResult.SuggestionInfo> list = new ArrayList<SuggestionResult.SuggestionInfo>();
		for (PoiInfo p : Places.all()) {
			if (Places.matches(p, option.city, option.keyword)) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = p.name;
				info.city = p.city;
				list.add(info);
			}
		}
		if (list.size() > 0) {
			result.suggestions = list;
		} else {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		Places.post(new Runnable() {
			@Override
			public void run() {
				// nothing is reported after destroy()
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}
	
	public void destroy() {
		listener = null;
	}
}
