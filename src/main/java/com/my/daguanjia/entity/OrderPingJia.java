/*
 * Holds one rating on an order, the star value and the text, and can be serialized so that it
 * travels inside OrderBaseDate.
 */
package com.my.daguanjia.entity;

import java.io.Serializable;

/**
 * 订单评价
 */
public class OrderPingJia implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as text; nothing here checks that it falls in any range.
	 */
	private String star; // 星级
	private String content; // 评价内容

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
