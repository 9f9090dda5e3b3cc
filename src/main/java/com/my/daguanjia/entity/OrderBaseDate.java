/*
 * Holds the full detail of one order as returned by order_content, and can be serialized so that
 * it can travel in a Bundle or Intent. It is a plain holder with no logic. Every value is a String
 * taken from the response, plus two lists, one of ratings and one of car types.
 */
package com.my.daguanjia.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单详情(order_content 返回), 放在 Bundle 和 Intent 里传递
 */
public class OrderBaseDate implements Serializable {
	/**
	 * Kept fixed so that the serialized form stays compatible as fields change. Every field type
	 * must remain Serializable; String, ArrayList, OrderPingJia and SelectCarInfo all are, and any
	 * new field type must be too, or writing the object into a Bundle fails.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field holds the server's text unchanged. Nothing here parses, trims or validates, so
	 * any of them may be null, empty or non-numeric, and callers that convert prices or times must
	 * allow for that.
	 */
	private String order_num;
	private String order_state;
	private String order_state_intro;
	private String order_time;
	private String refund_state;
	private String order_state_day;
	private String order_state_time;
	private String worker_price_intro;
	private String order_client_intro;
	private String worker_name;
	private String remark;
	private String username;
	private String total_price;
	private String discount;
	private String worker_count;
	/**
	 * The price fields and their _intro companions are stored separately; no amount is computed
	 * from another inside this class.
	 */
	private String time_price;
	private String time_price_intro;
	private String estimate_price;
	private String estimate_price_intro;
	private String final_price;
	private String final_price_intro;
	private String remover_date;
	private String client_name;
	private String begin_address;
	private String end_address;
	private String mileage_info;
	private String mileage_price;
	private String remover_state;
	private String carPlate;
	private String worker_tel;
	private String urgent_tel;
	private String service_tel;
	/**
	 * The begin, finish and count times are independent strings, so whatever fills them is
	 * responsible for keeping them consistent.
	 */
	private String out_begin_time;
	private String out_finish_time;
	private String in_begin_time;
	private String in_finish_time;
	private String out_count_time;
	private String in_count_time;
	private String augment_order_num;
	private String worker_price;
	private String coupon;
	private String coupon_price;
	/**
	 * Both lists stay null until their setters are called.
	 */
	private ArrayList<OrderPingJia> orderPingJiasList; // 评价
	private ArrayList<SelectCarInfo> carInfoList; // 车型

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getOrder_state_intro() {
		return order_state_intro;
	}

	public void setOrder_state_intro(String order_state_intro) {
		this.order_state_intro = order_state_intro;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public void setRefund_state(String refund_state) {
		this.refund_state = refund_state;
	}

	public String getOrder_state_day() {
		return order_state_day;
	}

	public void setOrder_state_day(String order_state_day) {
		this.order_state_day = order_state_day;
	}

	public String getOrder_state_time() {
		return order_state_time;
	}

	public void setOrder_state_time(String order_state_time) {
		this.order_state_time = order_state_time;
	}

	public String getWorker_price_intro() {
		return worker_price_intro;
	}

	public void setWorker_price_intro(String worker_price_intro) {
		this.worker_price_intro = worker_price_intro;
	}

	public String getOrder_client_intro() {
		return order_client_intro;
	}

	public void setOrder_client_intro(String order_client_intro) {
		this.order_client_intro = order_client_intro;
	}

	public String getWorker_name() {
		return worker_name;
	}

	public void setWorker_name(String worker_name) {
		this.worker_name = worker_name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setWorker_count(String worker_count) {
		this.worker_count = worker_count;
	}

	public String getTime_price() {
		return time_price;
	}

	public void setTime_price(String time_price) {
		this.time_price = time_price;
	}

	public String getTime_price_intro() {
		return time_price_intro;
	}

	public void setTime_price_intro(String time_price_intro) {
		this.time_price_intro = time_price_intro;
	}

	public String getEstimate_price() {
		return estimate_price;
	}

	public void setEstimate_price(String estimate_price) {
		this.estimate_price = estimate_price;
	}

	public void setEstimate_price_intro(String estimate_price_intro) {
		this.estimate_price_intro = estimate_price_intro;
	}

	public String getFinal_price() {
		return final_price;
	}

	public void setFinal_price(String final_price) {
		this.final_price = final_price;
	}

	public void setFinal_price_intro(String final_price_intro) {
		this.final_price_intro = final_price_intro;
	}

	public String getRemover_date() {
		return remover_date;
	}

	public void setRemover_date(String remover_date) {
		this.remover_date = remover_date;
	}

	public String getClient_name() {
		return client_name;
	}

	public void setClient_name(String client_name) {
		this.client_name = client_name;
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

	public String getRemover_state() {
		return remover_state;
	}

	public void setRemover_state(String remover_state) {
		this.remover_state = remover_state;
	}

	public String getCarPlate() {
		return carPlate;
	}

	public void setCarPlate(String carPlate) {
		this.carPlate = carPlate;
	}

	public String getWorker_tel() {
		return worker_tel;
	}

	public void setWorker_tel(String worker_tel) {
		this.worker_tel = worker_tel;
	}

	public String getUrgent_tel() {
		return urgent_tel;
	}

	public void setUrgent_tel(String urgent_tel) {
		this.urgent_tel = urgent_tel;
	}

	public void setService_tel(String service_tel) {
		this.service_tel = service_tel;
	}

	public String getOut_begin_time() {
		return out_begin_time;
	}

	public void setOut_begin_time(String out_begin_time) {
		this.out_begin_time = out_begin_time;
	}

	public String getOut_finish_time() {
		return out_finish_time;
	}

	public void setOut_finish_time(String out_finish_time) {
		this.out_finish_time = out_finish_time;
	}

	public String getIn_begin_time() {
		return in_begin_time;
	}

	public void setIn_begin_time(String in_begin_time) {
		this.in_begin_time = in_begin_time;
	}

	public String getIn_finish_time() {
		return in_finish_time;
	}

	public void setIn_finish_time(String in_finish_time) {
		this.in_finish_time = in_finish_time;
	}

	public String getOut_count_time() {
		return out_count_time;
	}

	public void setOut_count_time(String out_count_time) {
		this.out_count_time = out_count_time;
	}

	public String getIn_count_time() {
		return in_count_time;
	}

	public void setIn_count_time(String in_count_time) {
		this.in_count_time = in_count_time;
	}

	public void setAugment_order_num(String augment_order_num) {
		this.augment_order_num = augment_order_num;
	}

	public String getWorker_price() {
		return worker_price;
	}

	public void setWorker_price(String worker_price) {
		this.worker_price = worker_price;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getCoupon_price() {
		return coupon_price;
	}

	public void setCoupon_price(String coupon_price) {
		this.coupon_price = coupon_price;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it change this object's content
	 * too.
	 */
	public ArrayList<OrderPingJia> getOrderPingJiasList() {
		return orderPingJiasList;
	}

	public void setOrderPingJiasList(ArrayList<OrderPingJia> orderPingJiasList) {
		this.orderPingJiasList = orderPingJiasList;
	}

	public ArrayList<SelectCarInfo> getCarInfoList() {
		return carInfoList;
	}

	/**
	 * Stores the reference without copying; the caller's list and this object share the same
	 * entries.
	 */
	public void setCarInfoList(ArrayList<SelectCarInfo> carInfoList) {
		this.carInfoList = carInfoList;
	}
}
