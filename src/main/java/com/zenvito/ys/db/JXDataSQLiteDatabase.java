/*
 * Stores and reads the app's local SQLite copies of medicine summaries and full leaflets,
 * pharmacist and doctor suggestions grouped by category, a user's collected items, and per-user
 * notifications. Every public method follows one pattern: make sure a helper exists, open a
 * readable or writable database, run one parameterized query or a batch of inserts, copy columns
 * by position into beans, then close the cursor and the database before returning. One collect
 * table holds all saved items, told apart by a numeric type (1, 3 and 4 are written here).
 * Notifications are never physically removed; deleteFlag and readFlag strings mark their state.
 */
package com.zenvito.ys.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvito.ys.data.CollectBean;
import com.zenvito.ys.data.DoctorSuggest_Bean;
import com.zenvito.ys.data.MedSimpleCollectBean;
import com.zenvito.ys.data.MedSimpleInfo_Bean;
import com.zenvito.ys.data.MedSpecificInfo_Bean;
import com.zenvito.ys.data.MyInformBean;
import com.zenvito.ys.data.PharSimpleCollectBean;
import com.zenvito.ys.data.Pharmacist_Suggest;

import java.util.ArrayList;
import java.util.List;

/**
 * 各操作在dbHelper为空时重新创建JXDataDBHelper
 */
public class JXDataSQLiteDatabase {
	/**
	 * Built in the constructor and rebuilt by each method if null; close() closes it but keeps the
	 * reference, so a later call reuses it, and SQLiteOpenHelper reopens the database on the next
	 * get call.
	 */
	private JXDataDBHelper dbHelper;
	/**
	 * Kept only so a null helper can be recreated with the same name and version.
	 */
	private Context context;

	public JXDataSQLiteDatabase(Context context) {
		// Every recreation below passes the same DBConfig.DB_NAME_DATA and DBConfig.DB_VERSION. A
		// different version here would trigger the helper's upgrade or downgrade path.
		dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		this.context = context;
	}

	// 通过药品名称查询的方法
	public List<MedSimpleInfo_Bean> selectMedInfoByName(String medName) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		List<MedSimpleInfo_Bean> list = new ArrayList<MedSimpleInfo_Bean>();
		// The handle is closed at the end of this method, so it is not reused between calls; each
		// query opens the database again through the helper.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from med_info where med_name=?",
				new String[] { medName });
		MedSimpleInfo_Bean bean = null;
		// No match leaves the list empty rather than null, so callers can iterate the result
		// directly.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				bean = new MedSimpleInfo_Bean();
				// Columns are read by position from select *, starting at index 1, so these
				// indices must follow the column order that the helper creates for med_info.
				bean.setMid(c.getInt(1));
				bean.setmName(c.getString(2));
				bean.setmNickName(c.getString(3));
				bean.setmStandardnum(c.getString(4));
				bean.setmProducer(c.getString(5));
				list.add(bean);

				// 需要游标移动才能得到数据库表中的数据
				c.moveToNext();
			}
		}
		if (c != null) {
			c.close();
		}
		// The cursor is closed before the database so no open cursor outlives its connection.
		db.close();
		return list;
	}

	// 通过类别id查询的方法
	public List<MedSimpleInfo_Bean> selectMedInfoByCid(int cid) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		List<MedSimpleInfo_Bean> list = new ArrayList<MedSimpleInfo_Bean>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// rawQuery binds only strings, so a category id of 5 is sent as "5"; SQLite's column
		// affinity decides how it compares with pid.
		Cursor c = db.rawQuery("select * from med_info where pid=?",
				new String[] { String.valueOf(cid) });
		MedSimpleInfo_Bean bean = null;
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				bean = new MedSimpleInfo_Bean();
				bean.setMid(c.getInt(1));
				bean.setmName(c.getString(2));
				bean.setmNickName(c.getString(3));
				bean.setmStandardnum(c.getString(4));
				bean.setmProducer(c.getString(5));
				list.add(bean);

				// 需要游标移动才能得到数据库表中的数据
				c.moveToNext();
			}
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return list;
	}

	// 通过药品id查询的方法
	public MedSimpleInfo_Bean selectMedInfoByMedId(String id) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		// Stays null when no row has this med_id, which callers can treat as "not cached".
		MedSimpleInfo_Bean bean = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from med_info where med_id=?",
				new String[] { id });
		
		// Only the first matching row is used, even if several rows share the med_id.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
				bean = new MedSimpleInfo_Bean();
				bean.setMid(c.getInt(1));
				bean.setmName(c.getString(2));
				bean.setmNickName(c.getString(3));
				bean.setmStandardnum(c.getString(4));
				bean.setmProducer(c.getString(5));

		}
		if (c != null) {
			c.close();
		}
		db.close();
		return bean;
	}

	// 通过收藏类别和用户id查询的方法
	public List<Integer> selectIdByUseridAndType(int type, String userId) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		List<Integer> list = new ArrayList<Integer>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The type argument picks which kind of collected item to list; the insert methods below
		// write 1 for medicines, 3 for pharmacist suggestions and 4 through
		// insertLoadMedCollectBean.
		Cursor c = db.rawQuery(
				"select * from collect where type=? and user_id=?",
				new String[] { String.valueOf(type), userId });
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			Integer collectId = null;
			while (!c.isAfterLast()) {
				// Only position 1 is returned, giving the stored ids; for example, type 1 and user
				// "u1" yields the medicine ids that user saved.
				collectId = c.getInt(1);
				list.add(collectId);
				// 需要游标移动才能得到数据库表中的数据
				c.moveToNext();
			}
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return list;
	}

	// 通过用户id查询MedSimpleCollectBean
	public List<MedSimpleCollectBean> selectMedSimpleCollectByUserId(
			String userId) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		List<MedSimpleCollectBean> list = new ArrayList<MedSimpleCollectBean>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery(
				"select * from collect where type=? and user_id=?",
				new String[] { "1", userId });
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			MedSimpleCollectBean msc = null;
			while (!c.isAfterLast()) {
				msc = new MedSimpleCollectBean();
				msc.setMid(c.getInt(1));
				// Positions 4 and 5 hold med_name and med_producer, which insertMedCollectBean
				// fills; rows saved through insertCollectBean do not set these columns.
				msc.setMedName(c.getString(4));
				msc.setMedProducer(c.getString(5));
				list.add(msc);
				// 需要游标移动才能得到数据库表中的数据
				c.moveToNext();
			}
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return list;
	}

	// 通过userId查询PharSimpleCollectBean
	public List<PharSimpleCollectBean> selectPharSimpleCollectBeanByUserId(
			String userId) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		List<PharSimpleCollectBean> list = new ArrayList<PharSimpleCollectBean>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery(
				"select * from collect where type=? and user_id=?",
				new String[] { "3", userId });
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			PharSimpleCollectBean psc = null;
			while (!c.isAfterLast()) {
				psc = new PharSimpleCollectBean();
				psc.setPharId(c.getInt(1));
				// Position 4 is the med_name column, which insertPharCollectBean reuses for the
				// suggestion's title.
				psc.setPharName(c.getString(4));
				psc.setPharUrl(c.getString(5));
				list.add(psc);
				// 需要游标移动才能得到数据库表中的数据
				c.moveToNext();
			}
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return list;
	}

	// 通过userid和medId查询收藏中是否存在
	public MedSimpleCollectBean selectSingleMedSimpleCollectByUserIdAndId(
			String userId, String medId, int collectType) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		MedSimpleCollectBean msc = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// All three keys must match, so the same id saved under type 1 and type 4 counts as two
		// separate entries.
		Cursor c = db.rawQuery(
				"select * from collect where type=? and user_id=? and collect_id=?",
				new String[] { String.valueOf(collectType), userId, medId });
		// A null return means this user has not collected the id under that type; a non-null bean
		// means at least one such row exists.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			msc = new MedSimpleCollectBean();
			msc.setMid(c.getInt(1));
			msc.setMedName(c.getString(4));
			msc.setMedProducer(c.getString(5));
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return msc;
	}

	// 通过pid查询该类别下的药剂师建议
	public List<Pharmacist_Suggest> selectPharmacistSuggestById(int pid) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		List<Pharmacist_Suggest> list = new ArrayList<Pharmacist_Suggest>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Rows are grouped by the category pid passed to insertPharmacistSuggest.
		Cursor c = db.rawQuery("select * from pharmacist_suggest where pid=?",
				new String[] { String.valueOf(pid) });
		Pharmacist_Suggest bean = null;
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				bean = new Pharmacist_Suggest();
				// Position 2 is read back as the suggestion's own id, the value
				// insertPharmacistSuggest stores in phar_id; the category pid is not copied into
				// the bean.
				bean.setDeid(c.getInt(2));
				bean.setTitle(c.getString(3));
				bean.setSize(c.getString(4));
				bean.setContentUrl(c.getString(5));
				list.add(bean);

				// 需要游标移动才能得到数据库表中的数据
				c.moveToNext();
			}
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return list;
	}

	// 通过id查询药剂师建议
	public Pharmacist_Suggest selectPharmacistSuggestByOwnId(int id) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		Pharmacist_Suggest bean = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Looks up by the suggestion's own id (phar_id), not by category, and keeps only the first
		// match.
		Cursor c = db.rawQuery(
				"select * from pharmacist_suggest where phar_id=?",
				new String[] { String.valueOf(id) });
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			bean = new Pharmacist_Suggest();
			bean.setDeid(c.getInt(2));
			bean.setTitle(c.getString(3));
			bean.setSize(c.getString(4));
			bean.setContentUrl(c.getString(5));
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return bean;
	}

	// 通过pid查询该类别下的医生建议
	public List<DoctorSuggest_Bean> selectDoctorSuggestById(int pid) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		List<DoctorSuggest_Bean> list = new ArrayList<DoctorSuggest_Bean>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from doctor_suggest where pid=?",
				new String[] { String.valueOf(pid) });
		DoctorSuggest_Bean bean = null;
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				bean = new DoctorSuggest_Bean();
				// Unlike the pharmacist reader, this one copies the category at position 1 into
				// the bean as well as the suggestion id at position 2.
				bean.setPid(c.getInt(1));
				bean.setCid(c.getInt(2));
				bean.setTitle(c.getString(3));
				bean.setAuthor(c.getString(4));
				bean.setTime(c.getString(5));
				bean.setSize(c.getString(6));
				bean.setIsNewVersion(c.getString(7));
				bean.setContentUrl(c.getString(8));
				list.add(bean);

				// 需要游标移动才能得到数据库表中的数据
				c.moveToNext();
			}
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return list;
	}

	// 通过id查询医生建议
	public DoctorSuggest_Bean selectDoctorSuggestByOwnId(int id) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		DoctorSuggest_Bean bean = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// d_id holds the value insertDoctorSuggest takes from getCid(), so the id passed here must
		// be that value.
		Cursor c = db.rawQuery("select * from doctor_suggest where d_id=?",
				new String[] { String.valueOf(id) });
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			bean = new DoctorSuggest_Bean();
			bean.setPid(c.getInt(1));
			bean.setCid(c.getInt(2));
			bean.setTitle(c.getString(3));
			bean.setAuthor(c.getString(4));
			bean.setTime(c.getString(5));
			bean.setSize(c.getString(6));
			bean.setIsNewVersion(c.getString(7));
			bean.setContentUrl(c.getString(8));
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return bean;
	}

	// 通过药品id查询药品说明书
	public MedSpecificInfo_Bean selectMedSpecificInfoByMid(String medId) {
		// Null is returned when no leaflet is stored for this med_id.
		MedSpecificInfo_Bean bean = null;
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery(
				"select * from med_specific_info where med_id=?",
				new String[] { medId });
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			bean = new MedSpecificInfo_Bean();
			// Positions 2 through 34 are the 33 text fields, in the same order
			// insertMedSpecificInfo writes them after med_id; med_id is not copied back into the
			// bean.
			bean.setChineseName(c.getString(2));
			bean.setTradeName(c.getString(3));
			bean.setEnglishName(c.getString(4));
			bean.setPinyin(c.getString(5));
			bean.setBases(c.getString(6));
			bean.setTrait(c.getString(7));
			bean.setIndication(c.getString(8));
			bean.setNorms(c.getString(9));
			bean.setUsageAndDosage(c.getString(10));
			bean.setUntowardEffect(c.getString(11));
			bean.setTaboo(c.getString(12));
			bean.setAnnouncements(c.getString(13));
			bean.setPregnantWomenUse(c.getString(14));
			bean.setChildrenUse(c.getString(15));
			bean.setOldmanUse(c.getString(16));
			bean.setDrugInteractions(c.getString(17));
			bean.setOverdose(c.getString(18));
			bean.setDrugToxicology(c.getString(19));
			bean.setPharmacokinetics(c.getString(20));
			bean.setReposit(c.getString(21));
			bean.setPackaging(c.getString(22));
			bean.setValidity(c.getString(23));
			bean.setExecutiveStandard(c.getString(24));
			bean.setApprovalNumber(c.getString(25));
			bean.setProducer(c.getString(26));
			bean.setLicence(c.getString(27));
			bean.setMedicare(c.getString(28));
			bean.setIsPrescriptionDrug(c.getString(29));
			bean.setChemicalName(c.getString(30));
			bean.setFormula(c.getString(31));
			bean.setLocation(c.getString(32));
			bean.setPostalcode(c.getString(33));
			bean.setApprovedDate(c.getString(34));
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return bean;
	}

	// 插入该类别下的通用药品简单信息
	public void insertMedInfo(List<MedSimpleInfo_Bean> list, int pid,
			boolean isHaveFlag) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		// All rows go into one transaction, so a large list is committed in a single write instead
		// of one commit per row.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		MedSimpleInfo_Bean bean = null;
		// An empty list still opens and commits an empty transaction and closes the database.
		for (int i = 0; i < list.size(); i++) {
			bean = list.get(i);
			ContentValues values = new ContentValues();
			values.put("med_id", bean.getMid());
			values.put("med_name", bean.getmName());
			values.put("med_nickname", bean.getmNickName());
			values.put("med_standard_no", bean.getmStandardnum());
			values.put("med_producer", bean.getmProducer());

			// When the flag is false, pid is omitted and the column gets its default, so
			// selectMedInfoByCid cannot find these rows under this category.
			if (isHaveFlag) {
				values.put("pid", pid);
			}
			// SQLiteDatabase.insert returns -1 instead of throwing when a row fails, so one bad
			// row does not stop the loop or cancel the commit.
			db.insert("med_info", null, values);
		}

		// Without setTransactionSuccessful before endTransaction, every insert in the batch would
		// be rolled back.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();

	}

	// 插入该类别下的药剂师建议
	public void insertPharmacistSuggest(List<Pharmacist_Suggest> list, int pid) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		Pharmacist_Suggest bean = null;
		for (int i = 0; i < list.size(); i++) {
			bean = list.get(i);
			ContentValues values = new ContentValues();
			values.put("pid", pid);
			// The suggestion's own id comes from getDeid() and is what
			// selectPharmacistSuggestByOwnId searches for.
			values.put("phar_id", bean.getDeid());
			values.put("title", bean.getTitle());
			values.put("size", bean.getSize());
			values.put("url", bean.getContentUrl());
			db.insert("pharmacist_suggest", null, values);

		}

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();

	}

	// 插入该类别下的医生建议
	public void insertDoctorSuggest(List<DoctorSuggest_Bean> list, int pid) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		DoctorSuggest_Bean bean = null;
		for (int i = 0; i < list.size(); i++) {
			bean = list.get(i);
			ContentValues values = new ContentValues();
			values.put("pid", pid);
			// The id taken from getCid() becomes d_id, and selectDoctorSuggestByOwnId searches on
			// it.
			values.put("d_id", bean.getCid());
			values.put("title", bean.getTitle());
			values.put("author", bean.getAuthor());
			values.put("time", bean.getTime());
			values.put("size", bean.getSize());
			values.put("is_new_version", bean.getIsNewVersion());
			values.put("url", bean.getContentUrl());
			db.insert("doctor_suggest", null, values);

		}

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();

	}

	// 添加收藏
	public void insertCollectBean(CollectBean bean) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Only the three key columns are written, so a row saved here has no name or producer for
		// the collect readers to show.
		ContentValues values = new ContentValues();
		values.put("collect_id", bean.getCollectId());
		values.put("type", bean.getType());
		values.put("user_id", bean.getUserId());
		db.insert("collect", null, values);
		db.close();
	}

	// 添加MedSimpleCollectBean方法
	public void insertMedCollectBean(String userId,
			MedSimpleCollectBean medBean) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("collect_id", medBean.getMid());
		// Type 1 is the value selectMedSimpleCollectByUserId filters on.
		values.put("type", 1);
		values.put("user_id", userId);
		values.put("med_name", medBean.getMedName());
		values.put("med_producer", medBean.getMedProducer());
		db.insert("collect", null, values);
		db.close();
	}

	// 添加收藏类别为4的MedSimpleCollectBean方法
		public void insertLoadMedCollectBean(String userId,
				MedSimpleCollectBean medBean) {
			if (dbHelper == null) {
				dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
			}
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("collect_id", medBean.getMid());
			// Type 4 rows have the same layout as type 1 but are kept apart;
			// selectIdByUseridAndType or selectSingleMedSimpleCollectByUserIdAndId with type 4
			// reads them.
			values.put("type", 4);
			values.put("user_id", userId);
			values.put("med_name", medBean.getMedName());
			values.put("med_producer", medBean.getMedProducer());
			db.insert("collect", null, values);
			db.close();
		}

	// 添加PharSimpleCollectBean收藏
	public void insertPharCollectBean(String userId,
			PharSimpleCollectBean pharBean) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("collect_id", pharBean.getPharId());
		values.put("type", 3);
		values.put("user_id", userId);
		values.put("med_name", pharBean.getPharName());
		// The suggestion's URL is stored in the med_producer column, so
		// selectPharSimpleCollectBeanByUserId reads it back from index 5 as setPharUrl. The two
		// methods must agree on this reuse of columns.
		values.put("med_producer", pharBean.getPharUrl());
		db.insert("collect", null, values);
		db.close();
	}

	// 删除收藏
	public void deleteCollectBean(CollectBean bean) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Every row matching all three values is removed, so duplicate saves of one item are
		// deleted together; a row with no match deletes nothing and does not fail.
		db.delete(
				"collect",
				"collect_id=? and type=? and user_id=?",
				new String[] { String.valueOf(bean.getCollectId()),
						String.valueOf(bean.getType()), bean.getUserId() });
		db.close();
	}

	// 插入通知
	public void insertInform(String userId, MyInformBean bean) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// A transaction around one insert makes no difference to the outcome; the row is committed
		// as soon as endTransaction runs.
		db.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("inform_id", bean.getTid());
		values.put("title", bean.getTitle());
		values.put("url", bean.getUrl());
		values.put("datetime", bean.getDatetime());
		// New notifications start as not deleted ("no") and unread ("r_no"); updateInform and
		// updateInformRead switch these to "yes" and "r_yes".
		values.put("deleteFlag", "no");
		values.put("readFlag", "r_no");
		values.put("user_id", userId);
		db.insert("inform", null, values);

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	// 插入通知的时候先查询数据库和比对表中是否存在
	public int insertInformByinformId(String userId, MyInformBean bean) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		int flag;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery(
				"select * from inform where inform_id=? and user_id=?",
				new String[] { String.valueOf(bean.getTid()), userId });
		// Soft-deleted rows still count here, so a notification the user deleted is not added
		// back.
		if (c.getCount() > 0) {
			flag = 0;
			if (c != null) {
				c.close();
			}
			db.close();
			return flag;
		} else {
			flag = 1;
			c.close();
			// The cursor is closed first, then insertInform opens and closes its own writable
			// handle.
			this.insertInform(userId, bean);
		}
		return flag;
	}

	// 更新删除标记
	public void updateInform(int informId, String userId) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		ContentValues values = new ContentValues();
		// This is a soft delete: the row stays and is only hidden from selectInformByDeleteflag.
		values.put("deleteFlag", "yes");
		db.update("inform", values, "inform_id=? and user_id=?",
				new String[] { String.valueOf(informId), userId });

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	// 查询不被删除的通知
	public List<MyInformBean> selectInformByDeleteflag(String userId) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		List<MyInformBean> list = new ArrayList<MyInformBean>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery(
				"select * from inform where user_id=? and deleteFlag=?",
				new String[] { userId, "no" });
		MyInformBean bean = null;
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				bean = new MyInformBean();
				// Positions 1 through 4 and 6 are read; position 5 is skipped because the query
				// already fixes the delete flag, so the bean's read state comes from position 6.
				bean.setTid(c.getInt(1));
				bean.setTitle(c.getString(2));
				bean.setUrl(c.getString(3));
				bean.setDatetime(c.getString(4));
				bean.setReadFlag(c.getString(6));
				list.add(bean);

				// 需要游标移动才能得到数据库表中的数据
				c.moveToNext();
			}
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return list;
	}

	// 更新阅读标记
	public void updateInformRead(int informId, String userId) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		ContentValues values = new ContentValues();
		// Changes one user's copy only, since the update also matches user_id.
		values.put("readFlag", "r_yes");
		db.update("inform", values, "inform_id=? and user_id=?",
				new String[] { String.valueOf(informId), userId });

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	// 插入药品详细信息
	public void insertMedSpecificInfo(MedSpecificInfo_Bean bean) {
		if (dbHelper == null) {
			dbHelper = new JXDataDBHelper(context, DBConfig.DB_NAME_DATA, null, DBConfig.DB_VERSION);
		}
		// Every leaflet field goes into one row keyed by med_id, which selectMedSpecificInfoByMid
		// later reads back by position.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("med_id", bean.getMedId());
		values.put("chinese_name", bean.getChineseName());
		values.put("trade_name", bean.getTradeName());
		values.put("english_name", bean.getEnglishName());
		values.put("pinyin", bean.getPinyin());
		values.put("bases", bean.getBases());
		values.put("trait", bean.getTrait());
		values.put("indication", bean.getIndication());
		values.put("norms", bean.getNorms());
		values.put("usage_and_dosage", bean.getUsageAndDosage());
		values.put("untoward_effect", bean.getUntowardEffect());
		values.put("taboo", bean.getTaboo());
		values.put("announcements", bean.getAnnouncements());
		values.put("pregnant_women_use", bean.getPregnantWomenUse());
		values.put("children_use", bean.getChildrenUse());
		values.put("oldman_use", bean.getOldmanUse());
		values.put("drug_interactions", bean.getDrugInteractions());
		values.put("overdose", bean.getOverdose());
		values.put("drug_toxicology", bean.getDrugToxicology());
		values.put("pharmacokinetics", bean.getPharmacokinetics());
		values.put("reposit", bean.getReposit());
		values.put("packaging", bean.getPackaging());
		values.put("validity", bean.getValidity());
		values.put("executive_standard", bean.getExecutiveStandard());
		values.put("approval_number", bean.getApprovalNumber());
		values.put("producer", bean.getProducer());
		values.put("licence", bean.getLicence());
		values.put("medicare", bean.getMedicare());
		values.put("is_prescription_drug", bean.getIsPrescriptionDrug());
		values.put("chemical_name", bean.getChemicalName());
		values.put("formula", bean.getFormula());
		values.put("location", bean.getLocation());
		values.put("postalcode", bean.getPostalcode());
		values.put("approved_date", bean.getApprovedDate());
		db.insert("med_specific_info", null, values);

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * Only the helper is closed; the methods above already close their own cursors and database
	 * handles.
	 */
	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
}
