/*
 * Holds one notice's title and content strings for MyMineGongGaoAdapter to show in a row.
 */
package com.my.daguanjia.entity;

/**
 * 公告
 */
public class GongGaoData {
	private String title; // 标题
	private String content; // 内容

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
