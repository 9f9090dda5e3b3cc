/*
 * Holds one city entry with its id and name as strings, with plain getters and setters for
 * mapping.
 */
package com.my.daguanjia.entity;

/**
 * 城市: fastjson 按 city_list 的键 id 和 city 填入
 */
public class City {
	private String id; // 城市id
	private String city; // 城市名

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
