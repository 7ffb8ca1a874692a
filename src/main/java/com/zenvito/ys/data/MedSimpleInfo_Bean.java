/*
 * Mutable holder for one row of a drug list, identified by the int mid, with name, alias, standard
 * number and producer stored as text.
 */
package com.zenvito.ys.data;

/**
 * 药品列表中的简单信息：药品ID、名称、别名、标准号和生产厂家
 */
public class MedSimpleInfo_Bean {

	private int mid; // 药品ID
	private String mName; // 药品名称
	private String mNickName; // 药品别名
	private String mStandardnum; // 标准号
	private String mProducer; // 生产厂家

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	/**
	 * Accessor names keep the lowercase m of the field names, so callers use getmName rather than
	 * getMName.
	 */
	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmNickName() {
		return mNickName;
	}

	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public String getmStandardnum() {
		return mStandardnum;
	}

	public void setmStandardnum(String mStandardnum) {
		this.mStandardnum = mStandardnum;
	}

	public String getmProducer() {
		return mProducer;
	}

	public void setmProducer(String mProducer) {
		this.mProducer = mProducer;
	}
}
