/*
 * SQLiteOpenHelper that creates the thirdpart table the first time the database file is opened.
 * The shorter constructors fix the schema version at 1.
 */
package com.prilania.grapeagency.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase extends SQLiteOpenHelper {
	
	/**
	 * The composite key allows one row per user and open_id pair, and "if not exists" makes
	 * repeated execution harmless.
	 */
	private static final String THIRDPART_SQL = "create table if not exists thirdpart" +
			"(" +
			"userid text,open_id text,expires text,token text,type integer" +
			",primary key(userid,open_id)" +
			");";
	
	public DataBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	/**
	 * 将数据库版本定为1
	 * @param context
	 * @param name
	 * @param factory
	 */
	public DataBase(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		// Passes version 1 to the full constructor.
		this(context, name, null, 1);
	}
	
	public DataBase(Context mContext, String dbname) {
		this(mContext, dbname, null);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(THIRDPART_SQL);
	}

	/**
	 * Does nothing, so opening with a higher version leaves the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
