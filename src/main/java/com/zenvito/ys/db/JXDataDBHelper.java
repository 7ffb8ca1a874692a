/*
 * Creates six data tables the first time the database is opened. Each CREATE TABLE statement is
 * built from a pair of string-array resources, one of column names and one of column types, read
 * at the same index. The first name becomes an autoincrement primary key, and the remaining
 * columns follow in array order. Nothing is done on upgrade, so the tables keep the shape they had
 * when the database file was first created.
 */
package com.zenvito.ys.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvito.zhiyeyaoshi.R;

/**
 * 表格的结构由资源文件中的字符串数组(字段名与字段类型)定义
 */
public class JXDataDBHelper extends SQLiteOpenHelper {

	/**
	 * Kept so onCreate can read the column arrays. onCreate only runs when the database is first
	 * opened, so this context must still be usable at that moment.
	 */
	private Context context;

	public JXDataDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer tableSb;
		String nameArr[];
		String typeArr[];
		// 创建 med_info 表
		nameArr = context.getResources().getStringArray(R.array.med_info);
		typeArr = context.getResources().getStringArray(R.array.med_info_type);
		tableSb = new StringBuffer();
		tableSb.append("create table if not exists " + DBConfig.TABLE_NAME_MED_INFO + "(");
		// SQLite accepts autoincrement only on an INTEGER PRIMARY KEY, so type entry 0 must be
		// integer. For example, names {id, name} with types {integer, text} give "create table if
		// not exists med_info(id integer primary key autoincrement,name text);".
		tableSb.append(nameArr[0] + " " + typeArr[0] + " primary key autoincrement");
		// Starts at 1 because column 0 is already written. A type array shorter than the name
		// array throws ArrayIndexOutOfBoundsException, and extra type entries are ignored. An
		// empty name array fails before this loop, at index 0.
		for (int i = 1; i < nameArr.length; i++) {
			tableSb.append("," + nameArr[i] + " " + typeArr[i]);
		}
		tableSb.append(");");
		// "if not exists" makes the statement a no-op when the table is already there.
		db.execSQL(tableSb.toString());

		// 创建 med_specific_info 表
		nameArr = context.getResources().getStringArray(R.array.med_specific_info);
		// Same construction as med_info, with this table's own name and type arrays; the other
		// tables below repeat it.
		typeArr = context.getResources().getStringArray(R.array.med_specific_info_type);
		tableSb = new StringBuffer();
		tableSb.append("create table if not exists "
				+ DBConfig.TABLE_NAME_MED_SPECIFIC_INFO + "(");
		tableSb.append(nameArr[0] + " " + typeArr[0] + " primary key autoincrement");
		for (int i = 1; i < nameArr.length; i++) {
			tableSb.append("," + nameArr[i] + " " + typeArr[i]);
		}
		tableSb.append(");");
		db.execSQL(tableSb.toString());

		// 创建 pharmacist_suggest 表
		nameArr = context.getResources().getStringArray(R.array.pharmacist_suggest);
		typeArr = context.getResources().getStringArray(R.array.pharmacist_suggest_type);
		tableSb = new StringBuffer();
		tableSb.append("create table if not exists "
				+ DBConfig.TABLE_NAME_PHARMACIST_SUGGEST + "(");
		tableSb.append(nameArr[0] + " " + typeArr[0] + " primary key autoincrement");
		for (int i = 1; i < nameArr.length; i++) {
			tableSb.append("," + nameArr[i] + " " + typeArr[i]);
		}
		tableSb.append(");");
		db.execSQL(tableSb.toString());

		// 创建 doctor_suggest 表
		nameArr = context.getResources().getStringArray(R.array.doctor_suggest);
		typeArr = context.getResources().getStringArray(R.array.doctor_suggest_type);
		tableSb = new StringBuffer();
		tableSb.append("create table if not exists "
				+ DBConfig.TABLE_NAME_DOCTOR_SUGGEST + "(");
		tableSb.append(nameArr[0] + " " + typeArr[0] + " primary key autoincrement");
		for (int i = 1; i < nameArr.length; i++) {
			tableSb.append("," + nameArr[i] + " " + typeArr[i]);
		}
		tableSb.append(");");
		db.execSQL(tableSb.toString());

		// 创建 collect 表
		nameArr = context.getResources().getStringArray(R.array.collect);
		typeArr = context.getResources().getStringArray(R.array.collect_type);
		tableSb = new StringBuffer();
		tableSb.append("create table if not exists " + DBConfig.TABLE_NAME_COLLECT
				+ "(");
		tableSb.append(nameArr[0] + " " + typeArr[0] + " primary key autoincrement");
		for (int i = 1; i < nameArr.length; i++) {
			tableSb.append("," + nameArr[i] + " " + typeArr[i]);
		}
		tableSb.append(");");
		db.execSQL(tableSb.toString());

		// 创建 inform 表
		nameArr = context.getResources().getStringArray(R.array.inform);
		typeArr = context.getResources().getStringArray(R.array.inform_type);
		tableSb = new StringBuffer();
		tableSb.append("create table if not exists " + DBConfig.TABLE_NAME_INFORM
				+ "(");
		tableSb.append(nameArr[0] + " " + typeArr[0] + " primary key autoincrement");
		for (int i = 1; i < nameArr.length; i++) {
			tableSb.append("," + nameArr[i] + " " + typeArr[i]);
		}
		tableSb.append(");");
		db.execSQL(tableSb.toString());

	}

	/**
	 * Left empty, so a DB_VERSION change alters no table. Columns added to the resource arrays
	 * only appear in databases created from scratch.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
