/*
 * Creates the directory classification table and the directory table when the database is first
 * opened. Each CREATE TABLE statement joins a string-array resource of column names with a
 * parallel array of column types, and the first column becomes an autoincrement primary key.
 * Upgrades change nothing.
 */
package com.zenvito.ys.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvito.zhiyeyaoshi.R;

/**
 * 表格的结构由资源文件中的字符串数组(字段名与字段类型)定义
 */
public class JXDirectoryDBHelper extends SQLiteOpenHelper {

	/**
	 * Used only in onCreate to read the column arrays from resources.
	 */
	private Context context;

	public JXDirectoryDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer tableSb;
		String nameArr[];
		String typeArr[];
		// 创建 directory_classify 表
		nameArr = context.getResources().getStringArray(R.array.directory_classify);
		typeArr = context.getResources().getStringArray(R.array.directory_classify_type);
		tableSb = new StringBuffer();
		tableSb.append("create table if not exists " + DBConfig.TABLE_NAME_DIRECTORY_CLASSIFY + "(");
		// Type entry 0 must be integer for SQLite to accept autoincrement. A type array shorter
		// than the name array throws inside the loop below.
		tableSb.append(nameArr[0] + " " + typeArr[0] + " primary key autoincrement");
		for (int i = 1; i < nameArr.length; i++) {
			tableSb.append("," + nameArr[i] + " " + typeArr[i]);
		}
		tableSb.append(");");
		db.execSQL(tableSb.toString());

		// 创建 directory 表
		nameArr = context.getResources().getStringArray(R.array.directory);
		typeArr = context.getResources().getStringArray(R.array.directory_type);
		tableSb = new StringBuffer();
		// The order of the directory name array fixes the column indices that
		// JXDirectorySQLiteDatabase reads from "select *".
		tableSb.append("create table if not exists " + DBConfig.TABLE_NAME_DIRECTORY + "(");
		tableSb.append(nameArr[0] + " " + typeArr[0] + " primary key autoincrement");
		for (int i = 1; i < nameArr.length; i++) {
			tableSb.append("," + nameArr[i] + " " + typeArr[i]);
		}
		tableSb.append(");");
		db.execSQL(tableSb.toString());

	}

	/**
	 * Empty, so raising the version leaves both tables and their rows untouched.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
