/*
 * Holds one points-history entry: what caused it, when, and the change. All three stay as text;
 * the change is not parsed as a number here.
 */
package com.my.daguanjia.entity;

/**
 * 积分记录
 */
public class JiFenDate {
	private String credit_action; // 积分来源
	private String action_time; // 时间
	private String credit_change; // 积分变化

	public String getCredit_action() {
		return credit_action;
	}

	public void setCredit_action(String credit_action) {
		this.credit_action = credit_action;
	}

	public String getAction_time() {
		return action_time;
	}

	public void setAction_time(String action_time) {
		this.action_time = action_time;
	}

	public String getCredit_change() {
		return credit_change;
	}

	public void setCredit_change(String credit_change) {
		this.credit_change = credit_change;
	}
}
