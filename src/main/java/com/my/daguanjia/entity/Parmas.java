/*
 * Holds one request parameter that cannot change after construction; HttpCon.getHttpPostReponse
 * takes several of them as varargs, as PayAsyn does.
 */
package com.my.daguanjia.entity;

/**
 * 一个请求参数: 名和值
 */
public class Parmas {
	private String name;
	private String value;

	public Parmas(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
