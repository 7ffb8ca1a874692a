/*
 * Constants for the two SQLite database names, the shared schema version and the table names used
 * by the helper classes and the directory wrapper.
 */
package com.zenvito.ys.db;

public class DBConfig {

	/**
	 * Passed as the schema version when the directory database is opened. Raising it runs
	 * onUpgrade, which is empty in both helpers, so existing tables are kept as they are.
	 */
	public static final int DB_VERSION = 2;
	public static final String DB_NAME_DATA = "zenvito_data";
	public static final String DB_NAME_DIRECTORY = "zenvito_directory";
	
	/** 药品基本资料 */
	public static final String TABLE_NAME_MED_INFO = "med_info";
	/** 药品特殊资料 */
	public static final String TABLE_NAME_MED_SPECIFIC_INFO = "med_specific_info";
	/** 药师建议 */
	public static final String TABLE_NAME_PHARMACIST_SUGGEST = "pharmacist_suggest";
	/** 医生建议 */
	public static final String TABLE_NAME_DOCTOR_SUGGEST = "doctor_suggest";
	/** 收藏 */
	public static final String TABLE_NAME_COLLECT = "collect";
	/** 通知 */
	public static final String TABLE_NAME_INFORM = "inform";
	
	/** 目录 */
	public static final String TABLE_NAME_DIRECTORY = "directory";
	/** 目录分类*/
	public static final String TABLE_NAME_DIRECTORY_CLASSIFY = "directory_classify";


}
