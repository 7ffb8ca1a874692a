package com.zenvito.ys.data;

/**
 * 收藏药品的简单数据，只包含药品ID，药品名和生产厂家
 * 
 * 
 */
public class MedSimpleCollectBean {
	/**
	 * Defaults to 0 until setMid is called; the accessors spell it mid, and name and producer stay
	 * null until set.
	 */
	private int Mid;
	private String medName; // 药品的名称
	private String medProducer; // 药品的生产厂家

	/**
	 * @return the mid
	 */
	public int getMid() {
		return Mid;
	}

	/**
	 * @param mid
	 *            the mid to set
	 */
	public void setMid(int mid) {
		this.Mid = mid;
	}

	/**
	 * @return the medName
	 */
	public String getMedName() {
		return medName;
	}

	/**
	 * @param medName
	 *            the medName to set
	 */
	public void setMedName(String medName) {
		this.medName = medName;
	}

	/**
	 * @return the medProducer
	 */
	public String getMedProducer() {
		return medProducer;
	}

	/**
	 * @param medProducer
	 *            the medProducer to set
	 */
	public void setMedProducer(String medProducer) {
		this.medProducer = medProducer;
	}
}
