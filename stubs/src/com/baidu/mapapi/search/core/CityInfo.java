// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.core): a city where a POI search found
// results.
package com.baidu.mapapi.search.core;

public class CityInfo {
	public String city;
}
