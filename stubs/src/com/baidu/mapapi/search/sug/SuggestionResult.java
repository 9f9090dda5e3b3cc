// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.sug): the answer to a suggestion request,
// one entry per place found (null when nothing is found).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
	List<SuggestionInfo> suggestions;
	
	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
	
	public static class SuggestionInfo {
		public String key;
		public String city;
	}
}
