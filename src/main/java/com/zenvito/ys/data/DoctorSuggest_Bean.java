/*
 * Mutable holder for one doctor-advice entry. pid ties it to a directory entry's cid, and title,
 * author and time are what the advice list displays. Size, time and the new-version flag are kept
 * as text, not as numbers, dates or booleans.
 */
package com.zenvito.ys.data;

/**
 * 医师建议对应的 javaBean
 */
public class DoctorSuggest_Bean {

	private int cid; // 建议ID
	private int pid; // 所属目录ID
	private String title; // 标题
	private String size; // 大小
	private String author; // 作者
	private String time; // 时间
	/**
	 * Stored as text, so callers must compare against whatever marker the source sends.
	 */
	private String isNewVersion; // 是否新版本
	private String contentUrl; // 内容地址

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIsNewVersion() {
		return isNewVersion;
	}

	public void setIsNewVersion(String isNewVersion) {
		this.isNewVersion = isNewVersion;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
}
