/*
 * Holds one car type offered for an order and can be serialized so that it can travel in a Bundle
 * and inside OrderBaseDate's list. It has no logic. Every value, prices and counts included, is
 * kept as the server's text.
 */
package com.my.daguanjia.entity;

import java.io.Serializable;

/**
 * 车型信息(car_type 返回的 cartype 项), 放在 Bundle 里传递
 */
public class SelectCarInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id; // 车型id
	private String name; // 车名
	private String intro; // 介绍
	/**
	 * The starting price, kept as text; it is the value MyOrderPayStart can show as priceCar.
	 */
	private String price; // 起步价
	private String large; // 车厢尺寸
	/**
	 * Holds the image address exactly as given; nothing here loads or checks it.
	 */
	private String urlimage; // 图片地址
	/**
	 * The default number of workers, as text. Together with wkPrice it is left for callers to
	 * parse and multiply; nothing here computes labour cost.
	 */
	private String wkCount; // 默认人数
	private String wkPrice; // 每人每小时工人费

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLarge() {
		return large;
	}

	public void setLarge(String large) {
		this.large = large;
	}

	public String getUrlimage() {
		return urlimage;
	}

	public void setUrlimage(String urlimage) {
		this.urlimage = urlimage;
	}

	public String getWkCount() {
		return wkCount;
	}

	public void setWkCount(String wkCount) {
		this.wkCount = wkCount;
	}

	public String getWkPrice() {
		return wkPrice;
	}

	public void setWkPrice(String wkPrice) {
		this.wkPrice = wkPrice;
	}
}
