// Stand-in for the Baidu location SDK (com.baidu.location): one location fix as LocationClient
// reports it. A failed fix carries no city and 4.9E-324 as latitude and longitude.
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;
	private String city;
	
	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public String getCity() {
		return city;
	}
}
