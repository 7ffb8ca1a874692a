/*
 * Mutable holder for one news item: int id, type, subject, update date, summary, and the addresses
 * of its image and full content. Everything except nid is text, so the date is not parsed and the
 * addresses are not validated.
 */
package com.zenvito.ys.data;

/**
 * 新闻条目
 */
public class NewsBean {

	private int nid; // 新闻ID
	private String type; // 类型
	private String subject; // 标题
	private String updateDate; // 更新日期
	private String content; // 摘要
	/**
	 * Stays null if never set, since no default is supplied.
	 */
	private String imageUrl; // 图片地址
	private String contentUrl; // 内容地址

	public void setNid(int nid) {
		this.nid = nid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
}
