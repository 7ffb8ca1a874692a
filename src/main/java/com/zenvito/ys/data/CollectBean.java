/*
 * Mutable holder with no validation: type is a bare int, so any value is accepted, and collectId
 * is an int while userId is a String.
 */
package com.zenvito.ys.data;

/**
 * 收藏记录：收藏对象ID、收藏类别（1药品 2医生建议 3药师建议 4下载的药品）和用户ID
 */
public class CollectBean {

	private int collectId; // 收藏对象ID
	private int type; // 收藏类别
	private String userId; // 用户ID

	public int getCollectId() {
		return collectId;
	}

	public void setCollectId(int collectId) {
		this.collectId = collectId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
