/*
 * A PoiInfo that copies another PoiInfo's address, city, location and name, keeps a reference to
 * it, and carries a State flag that starts false.
 */
package com.my.daguanjia.util;

import com.baidu.mapapi.search.core.PoiInfo;

public class MyPoiInfo extends PoiInfo {
	
	public MyPoiInfo(){
		State = false;
	}
	
	public PoiInfo fpoiInfo;
	public boolean State ;

	public MyPoiInfo toMyPoiInfo(PoiInfo mpoiInfo) {
		// A null argument leaves this object unchanged; this is returned either way for chaining.
		if (mpoiInfo != null) {
			fpoiInfo = mpoiInfo;
			address = fpoiInfo.address;
			city = fpoiInfo.city;
			location = fpoiInfo.location;
			name = fpoiInfo.name;
		}
		return this;
	}
}
