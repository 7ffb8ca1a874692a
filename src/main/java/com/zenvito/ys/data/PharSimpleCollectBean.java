/*
 * Mutable holder for one saved pharmacist-advice entry: an int id, the title shown in the saved
 * list, and the address of its content.
 */
package com.zenvito.ys.data;

/**
 * 收藏的药师建议：ID、标题和地址
 */
public class PharSimpleCollectBean {

	private int pharId; // 药师建议ID
	private String pharName; // 标题
	private String pharUrl; // 内容地址

	public int getPharId() {
		return pharId;
	}

	public void setPharId(int pharId) {
		this.pharId = pharId;
	}

	public String getPharName() {
		return pharName;
	}

	public void setPharName(String pharName) {
		this.pharName = pharName;
	}

	public String getPharUrl() {
		return pharUrl;
	}

	public void setPharUrl(String pharUrl) {
		this.pharUrl = pharUrl;
	}
}
