/*
 * Mutable holder for one downloaded leaflet file. The download list adapter shows its name and
 * producer.
 */
package com.zenvito.ys.data;

/**
 * 已下载的说明书文件：名称、路径、药品ID、生产厂家和收藏状态
 */
public class MyDownloadBean {

	private String name; // 药品名称
	private String path; // 文件路径
	/**
	 * medId is text here, unlike the int ids in the other beans.
	 */
	private String medId; // 药品ID
	private String producer; // 生产厂家
	/**
	 * A new instance holds 0, which is neither state, until setCollect is called.
	 */
	private int collect; // 2已收藏 1未收藏

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getMedId() {
		return medId;
	}

	public void setMedId(String medId) {
		this.medId = medId;
	}

	public String getProducer() {
		return producer;
	}

	public void setProducer(String producer) {
		this.producer = producer;
	}

	public int getCollect() {
		return collect;
	}

	public void setCollect(int collect) {
		this.collect = collect;
	}
}
