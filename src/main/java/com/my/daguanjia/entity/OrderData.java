/*
 * Holds the summary of one order, used both for the confirmation after an order is created and for
 * a row in the order list. It can be serialized so that it can travel in a Bundle or Intent. It
 * has no logic: every field is a String stored exactly as set.
 */
package com.my.daguanjia.entity;

import java.io.Serializable;

/**
 * 订单: 创建订单后的确认信息, 及订单列表的一行; 放在 Bundle 和 Intent 里传递
 */
public class OrderData implements Serializable {
	/**
	 * Kept fixed so the serialized form stays stable. Every field is a String, which keeps the
	 * whole object Serializable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * MyOrderPayStart.paySuccess sets only this field before passing the object to
	 * MyOrderContentActivity, so a receiver must not assume the other fields are filled.
	 */
	private String order_num; // 订单号
	private String remover_date; // 搬家时间
	private String begin_address; // 起点
	private String end_address; // 终点
	private String remark; // 备注
	private String car_name; // 车名称
	/**
	 * Price and count fields stay text; any arithmetic on them needs a parse that copes with null
	 * or empty values.
	 */
	private String price; // 车辆原价
	private String worker_price_intro; // 总人数实惠金额
	private String worker_price; // 工人费
	private String mileage_info; // 里程公里数
	private String mileage_price; // 公里费
	private String estimate_price; // 预估价
	private String order_price; // 订单金额
	private String order_renshu; // 人数
	private String order_state; // 订单状态
	/**
	 * Holds a separate order number of its own, alongside order_num.
	 */
	private String order_budan; // 补单号
	private String order_state_intro; // 状态说明

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getRemover_date() {
		return remover_date;
	}

	public void setRemover_date(String remover_date) {
		this.remover_date = remover_date;
	}

	public String getBegin_address() {
		return begin_address;
	}

	public void setBegin_address(String begin_address) {
		this.begin_address = begin_address;
	}

	public String getEnd_address() {
		return end_address;
	}

	public void setEnd_address(String end_address) {
		this.end_address = end_address;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCar_name() {
		return car_name;
	}

	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getWorker_price_intro() {
		return worker_price_intro;
	}

	public void setWorker_price_intro(String worker_price_intro) {
		this.worker_price_intro = worker_price_intro;
	}

	public String getWorker_price() {
		return worker_price;
	}

	public void setWorker_price(String worker_price) {
		this.worker_price = worker_price;
	}

	public String getMileage_info() {
		return mileage_info;
	}

	public void setMileage_info(String mileage_info) {
		this.mileage_info = mileage_info;
	}

	public String getMileage_price() {
		return mileage_price;
	}

	public void setMileage_price(String mileage_price) {
		this.mileage_price = mileage_price;
	}

	public String getEstimate_price() {
		return estimate_price;
	}

	public void setEstimate_price(String estimate_price) {
		this.estimate_price = estimate_price;
	}

	public String getOrder_price() {
		return order_price;
	}

	public void setOrder_price(String order_price) {
		this.order_price = order_price;
	}

	public String getOrder_renshu() {
		return order_renshu;
	}

	public void setOrder_renshu(String order_renshu) {
		this.order_renshu = order_renshu;
	}

	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getOrder_budan() {
		return order_budan;
	}

	public void setOrder_budan(String order_budan) {
		this.order_budan = order_budan;
	}

	public String getOrder_state_intro() {
		return order_state_intro;
	}

	public void setOrder_state_intro(String order_state_intro) {
		this.order_state_intro = order_state_intro;
	}
}
