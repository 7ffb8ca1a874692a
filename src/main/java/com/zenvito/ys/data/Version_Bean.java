/*
 * Mutable holder pairing a category's name and version string with two int ids, vid and sort_id.
 */
package com.zenvito.ys.data;

/**
 * 目录分类的版本信息
 */
public class Version_Bean {

	private String vname; // 分类名称
	private String vno; // 版本号
	private int vid; // 分类ID
	/**
	 * Distinct from vid; both default to 0 until set.
	 */
	private int sort_id; // 本地分类ID

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getVno() {
		return vno;
	}

	public void setVno(String vno) {
		this.vno = vno;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public int getSort_id() {
		return sort_id;
	}

	public void setSort_id(int sort_id) {
		this.sort_id = sort_id;
	}
}
