/*
 * Stores and reads classification rows (sort_id, name, version_num) and the directory rows filed
 * under them (cid, pid, name, sort_id). The read queries tie the two tables together by looking up
 * a classification's sort_id from its name. Every insert, select, update and delete method
 * recreates the helper if it is null, opens a database from it, and closes that database before
 * returning. Cursor values are read by column position, so the results depend on the order of the
 * column-name resource arrays.
 */
package com.zenvito.ys.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvito.ys.data.Directory_Bean;
import com.zenvito.ys.data.Version_Bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JXDirectorySQLiteDatabase {

	/**
	 * Built in the constructor. The null checks below rebuild it with the same name and version.
	 */
	private JXDirectoryDBHelper dbHelper = null;
	private Context context;

	public JXDirectorySQLiteDatabase(Context context) {
		dbHelper = new JXDirectoryDBHelper(context, DBConfig.DB_NAME_DIRECTORY, null, DBConfig.DB_VERSION);
		this.context = context;
	}

	/**
	 * 保存目录分类
	 */
	public void insertDirectoryClassify(List<Version_Bean> list) {
		if (dbHelper == null) {
			dbHelper = new JXDirectoryDBHelper(context, DBConfig.DB_NAME_DIRECTORY, null, DBConfig.DB_VERSION);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// One transaction covers the whole list, so all rows are committed together. db.insert
		// returns -1 instead of throwing when a row is rejected, so a rejected row is simply
		// missing and the others are still committed.
		db.beginTransaction();
		for (int i = 0; i < list.size(); i++) {
			ContentValues values = new ContentValues();
			// The bean's getVid value becomes sort_id, the value directory rows use to point at
			// this classification.
			values.put("sort_id", list.get(i).getVid());
			values.put("name", list.get(i).getVname());
			values.put("version_num", list.get(i).getVno());
			db.insert(DBConfig.TABLE_NAME_DIRECTORY_CLASSIFY, null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();

		db.close();
	}

	/**
	 * 保存目录
	 */
	public void insertDirectory(List<Directory_Bean> list, int sId) {
		if (dbHelper == null) {
			dbHelper = new JXDirectoryDBHelper(context, DBConfig.DB_NAME_DIRECTORY, null, DBConfig.DB_VERSION);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.beginTransaction();
		for (int i = 0; i < list.size(); i++) {
			Directory_Bean directory_Bean = list.get(i);
			ContentValues values = new ContentValues();
			values.put("cid", directory_Bean.getCid());
			values.put("pid", directory_Bean.getPid());
			// Every row in this batch gets the caller's sId, whatever the bean holds.
			// deleteDirectory removes rows by this same value.
			values.put("sort_id", sId);
			values.put("name", directory_Bean.getName());
			db.insert(DBConfig.TABLE_NAME_DIRECTORY, null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();

		db.close();
	}

	/**
	 * brief 查询目录分类
	 */
	public Map<String, Version_Bean> selectDirectoryClassify() {
		Map<String, Version_Bean> map = new HashMap<String, Version_Bean>();
		if (dbHelper == null) {
			dbHelper = new JXDirectoryDBHelper(context, DBConfig.DB_NAME_DIRECTORY, null, DBConfig.DB_VERSION);
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The indices below assume that column 0 is the primary key, followed by sort_id at 1,
		// name at 2 and version_num at 3.
		Cursor cursor = db.rawQuery("select * from " + DBConfig.TABLE_NAME_DIRECTORY_CLASSIFY, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Version_Bean version_Bean = new Version_Bean();
				version_Bean.setSort_id(cursor.getInt(1));
				version_Bean.setVname(cursor.getString(2));
				version_Bean.setVno(cursor.getString(3));
				// Keyed by name, so when names repeat, only the last row read is kept. An empty
				// table gives an empty map, not null.
				map.put(cursor.getString(2), version_Bean);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return map;
	}

	/**
	 * brief 根据名字查询目录分类的版本号
	 */
	public String selectDirectoryClassifyVersion(String name) {
		// Stays null when no classification has this name. When several match, the first row
		// returned is used.
		String vno = null;
		if (dbHelper == null) {
			dbHelper = new JXDirectoryDBHelper(context, DBConfig.DB_NAME_DIRECTORY, null, DBConfig.DB_VERSION);
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select version_num from " + DBConfig.TABLE_NAME_DIRECTORY_CLASSIFY + " where name=?", new String[] { name });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			vno = cursor.getString(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return vno;
	}

	/**
	 * brief 删除指定分类id的目录数据
	 */
	public int deleteDirectory(int id) {
		if (dbHelper == null) {
			dbHelper = new JXDirectoryDBHelper(context, DBConfig.DB_NAME_DIRECTORY, null, DBConfig.DB_VERSION);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Returns how many directory rows were removed; 0 if none had this sort_id.
		int i = db.delete(DBConfig.TABLE_NAME_DIRECTORY, "sort_id=?", new String[] { String.valueOf(id) });
		db.close();
		return i;
	}

	/**
	 * brief 更新目录分类
	 */
	public void updateDirectoryClassify(Version_Bean version_Bean) {
		if (dbHelper == null) {
			dbHelper = new JXDirectoryDBHelper(context, DBConfig.DB_NAME_DIRECTORY, null, DBConfig.DB_VERSION);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("version_num", version_Bean.getVno());
		// Only version_num is changed, on rows matched by name. No row is inserted when nothing
		// matches.
		db.update(DBConfig.TABLE_NAME_DIRECTORY_CLASSIFY, contentValues, "name=?", new String[] { version_Bean.getVname() });
		db.close();
	}

	/**
	 * brief 根据父ID返回候选目录列表
	 */
	public List<Directory_Bean> selectDirectory(int pid, String sortName) {
		if (dbHelper == null) {
			dbHelper = new JXDirectoryDBHelper(context, DBConfig.DB_NAME_DIRECTORY, null, DBConfig.DB_VERSION);
		}
		List<Directory_Bean> mlist = new ArrayList<Directory_Bean>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The subquery turns sortName into a sort_id. With no matching name it yields NULL,
		// sort_id=NULL is never true, and the list comes back empty. With several matches, SQLite
		// uses the first one.
		Cursor cursor = db.rawQuery(
				"select * from " + DBConfig.TABLE_NAME_DIRECTORY + " where pid=? and sort_id=(select sort_id from " + DBConfig.TABLE_NAME_DIRECTORY_CLASSIFY
						+ " where name=?)", new String[] { String.valueOf(pid), sortName });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Directory_Bean directory_Bean = new Directory_Bean();
				// Assumes the directory columns are ordered as key, cid, pid, sort_id, name; index
				// 3 (sort_id) is not read.
				directory_Bean.setCid(cursor.getInt(1));
				directory_Bean.setPid(cursor.getInt(2));
				directory_Bean.setName(cursor.getString(4));
				mlist.add(directory_Bean);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return mlist;
	}

	/**
	 * 返回指定类型的所有目录
	 */
	public List<Directory_Bean> selectDirectoryByNameAll(String sortName) {
		if (dbHelper == null) {
			dbHelper = new JXDirectoryDBHelper(context, DBConfig.DB_NAME_DIRECTORY, null, DBConfig.DB_VERSION);
		}
		List<Directory_Bean> mlist = new ArrayList<Directory_Bean>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Same name-to-sort_id lookup as selectDirectory, but without the pid filter, so every
		// entry of the classification is returned.
		Cursor cursor = db.rawQuery("select * from " + DBConfig.TABLE_NAME_DIRECTORY + " where sort_id=(select sort_id from " + DBConfig.TABLE_NAME_DIRECTORY_CLASSIFY
				+ " where name=?)", new String[] { sortName });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Directory_Bean directory_Bean = new Directory_Bean();
				directory_Bean.setCid(cursor.getInt(1));
				directory_Bean.setPid(cursor.getInt(2));
				directory_Bean.setName(cursor.getString(4));
				mlist.add(directory_Bean);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return mlist;
	}

	/**
	 * The methods above close their own database, and the helper opens a new one on the next call.
	 */
	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
}
