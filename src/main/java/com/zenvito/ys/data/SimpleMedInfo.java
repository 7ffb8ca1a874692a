/*
 * Mutable pair of a leaflet section label and its text, both strings, with no checks on either.
 */
package com.zenvito.ys.data;

/**
 * 说明书中的一行：项目名和内容
 */
public class SimpleMedInfo {

	private String type; // 项目名
	private String content; // 内容

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
