/*
 * Plain holder for one pushed news item, filled field by field by NotificationHandler during XML
 * parsing and read by NotificationService when building a notification.
 */
package com.zenvito.ys.service;

/**
 * 消息推送数据封装
 * 
 */
public class NotificationData {

	private int pushId;// 消息推送id
	/**
	 * Used by NotificationService both as the PendingIntent request code and as the notification
	 * id, and the highest one seen is stored so the next poll only asks for newer items.
	 */
	private int newsId;// 新闻id
	private String pushTitle;// 消息推送主题
	private String pushType;// 推送类型
	private String pushTime;// 推送时间
	private String pushAbstract;// 推送摘要
	private String pushNewsurl;// 推送文章的url
	private String newsType;// 推送消息的新闻类型
	/**
	 * Filled from the XML element named pushNewsImageurl, not pushImageurl.
	 */
	private String pushImageurl;// 推送消息的图片url

	public int getPushId() {
		return pushId;
	}

	public void setPushId(int pushId) {
		this.pushId = pushId;
	}

	public int getNewsId() {
		return newsId;
	}

	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	public String getPushTitle() {
		return pushTitle;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}

	public String getPushType() {
		return pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}

	public String getPushAbstract() {
		return pushAbstract;
	}

	public void setPushAbstract(String pushAbstract) {
		this.pushAbstract = pushAbstract;
	}

	public String getPushNewsurl() {
		return pushNewsurl;
	}

	public void setPushNewsurl(String pushNewsurl) {
		this.pushNewsurl = pushNewsurl;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getPushImageurl() {
		return pushImageurl;
	}

	public void setPushImageurl(String pushImageurl) {
		this.pushImageurl = pushImageurl;
	}
}
