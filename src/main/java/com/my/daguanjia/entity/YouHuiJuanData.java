/*
 * Holds one coupon's number, amount, scope, validity, notes and used flag, all as server text with
 * plain accessors.
 */
package com.my.daguanjia.entity;

/**
 * 优惠券
 */
public class YouHuiJuanData {
	private String coupon_num; // 券号
	/**
	 * The amount is text; any comparison with an order price needs a parse that allows for null or
	 * empty values.
	 */
	private String coupon_price; // 金额
	private String coupon_area; // 使用范围
	private String user_time; // 有效期
	private String coupon_intro; // 使用说明
	private String coupon_used; // "1" 未使用, "-1" 已使用

	public String getCoupon_num() {
		return coupon_num;
	}

	public void setCoupon_num(String coupon_num) {
		this.coupon_num = coupon_num;
	}

	public String getCoupon_price() {
		return coupon_price;
	}

	public void setCoupon_price(String coupon_price) {
		this.coupon_price = coupon_price;
	}

	public String getCoupon_area() {
		return coupon_area;
	}

	public void setCoupon_area(String coupon_area) {
		this.coupon_area = coupon_area;
	}

	public String getUser_time() {
		return user_time;
	}

	public void setUser_time(String user_time) {
		this.user_time = user_time;
	}

	public String getCoupon_intro() {
		return coupon_intro;
	}

	public void setCoupon_intro(String coupon_intro) {
		this.coupon_intro = coupon_intro;
	}

	/**
	 * Compare it as a string. Only "1" and "-1" are named, and any other value, including null,
	 * matches neither.
	 */
	public String getCoupon_used() {
		return coupon_used;
	}

	public void setCoupon_used(String coupon_used) {
		this.coupon_used = coupon_used;
	}
}
