/*
 * Stores third-party account bindings per user in the thirdpart table of grape.db. Both addBean
 * overloads open the writable database, check has, and insert only when no row for that user and
 * open_id exists. getBind reads which of two binding types a user has. has uses the shared db
 * field, so it only works after a public method has opened it.
 */
package com.prilania.grapeagency.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prilania.grapeagency.been.ThirdPartItemBean;

public class ThirdPartDao {

	/**
	 * db is shared by the public methods and has; each public method reassigns it before use.
	 */
	private DataBase mDataBase = null;
	private SQLiteDatabase db = null;
	private static final String DBNAME = "grape.db";

	private static final String TABLENAME = "thirdpart";

	public ThirdPartDao(Context mContext) {
		mDataBase = new DataBase(mContext, DBNAME);
	}

	public long addBean(String userid, ThirdPartItemBean bean) {
		// Stays -1 when the database isn't open or the row already exists; otherwise it takes
		// insert's result, which is also -1 if the insert fails.
		long id = -1;
		db = mDataBase.getWritableDatabase();
		if (db.isOpen()) {
			// Checking first avoids a primary-key conflict on a repeated userid and open_id.
			if (!has(userid, bean.open_id)) {
				ContentValues value = new ContentValues();
				value.put("userid", userid);
				value.put("open_id", bean.open_id);
				value.put("expires", bean.expire);
				value.put("token", bean.access_token);
				value.put("type", bean.type);
				id = db.insert(TABLENAME, null, value);
				db.close();
			}
		}

		return id;
	}

	/**
	 * Precondition: db has been opened by the calling method.
	 */
	private boolean has(String userid, String open_id) {
		boolean exists = false;
		Cursor cursor = db.rawQuery("select * from " + TABLENAME + " where userid=? and open_id=?", new String[] { userid,
				open_id });
		if (cursor.getCount() > 0) {
			exists = true;
		}
		cursor.close();
		return exists;
	}

	/**
	 * Same flow as the bean overload, with each column passed directly.
	 */
	public long addBean(String userid, String open_id, String expires, String token, int type) {
		long id = -1;
		db = mDataBase.getWritableDatabase();
		if (db.isOpen()) {
			if (!has(userid, open_id)) {
				ContentValues value = new ContentValues();
				value.put("userid", userid);
				value.put("open_id", open_id);
				value.put("expires", expires);
				value.put("token", token);
				value.put("type", type);
				id = db.insert(TABLENAME, null, value);
				db.close();
			}
		}
		return id;
	}

	public boolean[] getBind(String userid) {
		db = mDataBase.getWritableDatabase();
		// Index 0 means a row of type 1; index 1 means a row of any other type.
		boolean[] isBind = { false, false };
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select type from " + TABLENAME + " where userid=?", new String[] { userid });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Examples: two rows give {true,true} without reading their types. One row of type
				// 1 gives {true,false}, one of type 2 gives {false,true}, and no rows give
				// {false,false}.
				if (cursor.getCount() == 2) {
					isBind[0] = true;
					isBind[1] = true;
				} else {
					int type = cursor.getInt(cursor.getColumnIndex("type"));
					if (type == 1) {
						isBind[0] = true;
						isBind[1] = false;
					} else {
						isBind[0] = false;
						isBind[1] = true;
					}
				}
			}
			cursor.close();
			db.close();
		}
		return isBind;
	}

}
