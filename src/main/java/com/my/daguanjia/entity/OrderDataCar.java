/*
 * Wraps a list of SelectCarInfo car types; the list stays null until it is set and is returned
 * without copying.
 */
package com.my.daguanjia.entity;

import java.util.ArrayList;

/**
 * 车型列表
 */
public class OrderDataCar {
	private ArrayList<SelectCarInfo> carInfoList;

	public ArrayList<SelectCarInfo> getCarInfoList() {
		return carInfoList;
	}

	public void setCarInfoList(ArrayList<SelectCarInfo> carInfoList) {
		this.carInfoList = carInfoList;
	}
}
