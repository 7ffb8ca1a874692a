/*
 * Mutable holder for one notification: id, type, time, title, body, a link with file name and
 * type, and a read flag. All fields except the int tid are text, so the time and the read flag are
 * not parsed here.
 */
package com.zenvito.ys.data;

/**
 * 我的通知
 */
public class MyInformBean {

	private int tid; // 通知ID
	private String type; // 类型
	private String datetime; // 时间
	private String content; // 内容
	private String title; // 标题
	private String url; // 地址
	private String fileName; // 文件名
	private String fileType; // 文件类型
	/**
	 * Text rather than boolean, so the read state is compared against whatever value the source
	 * supplies.
	 */
	private String readFlag; // 已读标记

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(String readFlag) {
		this.readFlag = readFlag;
	}
}
