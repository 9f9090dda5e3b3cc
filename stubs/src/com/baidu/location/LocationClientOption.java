// Stand-in for the Baidu location SDK (com.baidu.location): the options the app sets. They do not
// change the fix LocationClient reports.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}
	
	LocationMode mode;
	String coorType;
	boolean isNeedAddress;
	
	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}
	
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}
	
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
