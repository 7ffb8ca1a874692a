package com.zenvito.ys.data;

/**
 * 
 * @ClassName: Pharmacist_Suggest
 * @Description: 药师建议对应的 javaBean
 * 
 */
public class Pharmacist_Suggest {

	private String contentUrl;
	private int deid;
	/**
	 * Kept as a string; the parsers store the element text unchanged.
	 */
	private String size;
	private String title;

	/**
	 * @return the contentUrl
	 */
	public String getContentUrl() {
		return contentUrl;
	}

	/**
	 * @param contentUrl
	 *            the contentUrl to set
	 */
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}


	/**
	 * @return the deid
	 */
	public int getDeid() {
		return deid;
	}

	/**
	 * @param deid
	 *            the deid to set
	 */
	public void setDeid(int deid) {
		this.deid = deid;
	}


	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Only deid is printed, so a record with deid 7 shows as "deid=7" whatever its title or URL.
	 */
	@Override
	public String toString() {
		return "deid=" + deid ;
	}

	/**
	 * @return the size
	 */
	public String getSize() {
		return size;
	}

	/**
	 * @param size
	 *            the size to set
	 */
	public void setSize(String size) {
		this.size = size;
	}

}
