/*
 * Stores footprints in the "path" table of path.db, keyed by the server's record id. Each call
 * opens the database through the helper and closes it again, so no connection is held between
 * calls. insert keeps rows that already exist, loadAll reads them back by time, and
 * markAllDownloaded flips the status column from 0 to 1 once resources are fetched.
 */
package com.dordenia.travelbj.contentvalue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Footprints in the local SQLite database, one row per server record id.
 */
public class PathDao {

	private static final String TABLE = "path";

	/**
	 * Schema version 1; the table is created on first open.
	 */
	private final SQLiteOpenHelper helper = new SQLiteOpenHelper(MyApplication.getInstance(),
			"path.db", null, 1) {
		@Override
		public void onCreate(SQLiteDatabase db) {
			// id is the primary key, which insert relies on to skip duplicates; status defaults to
			// 0, the waiting state.
			db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, name TEXT, latitude REAL,"
					+ " longitude REAL, type INTEGER, time TEXT, url TEXT, status INTEGER DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	};

	/**
	 * A record already stored keeps its row and status.
	 */
	public void insert(PathEntity entity) {
		ContentValues values = new ContentValues();
		values.put("id", entity.id);
		values.put("name", entity.name);
		values.put("latitude", entity.latitude);
		values.put("longitude", entity.longitude);
		values.put("type", entity.type);
		values.put("time", entity.time);
		values.put("url", entity.url);
		values.put("status", entity.status);
		// CONFLICT_IGNORE leaves the existing row untouched: a record fetched again with id "12"
		// keeps its old name and a status of 1.
		helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
		helper.close();
	}

	/**
	 * All footprints, newest first.
	 */
	public List<PathEntity> loadAll() {
		List<PathEntity> list = new ArrayList<PathEntity>();
		// Sorted by the time column compared as text, descending.
		Cursor c = helper.getReadableDatabase().query(TABLE, null, null, null, null, null,
				"time DESC");
		while (c.moveToNext()) {
			PathEntity e = new PathEntity();
			e.id = c.getString(c.getColumnIndexOrThrow("id"));
			e.name = c.getString(c.getColumnIndexOrThrow("name"));
			e.latitude = c.getDouble(c.getColumnIndexOrThrow("latitude"));
			e.longitude = c.getDouble(c.getColumnIndexOrThrow("longitude"));
			e.type = c.getInt(c.getColumnIndexOrThrow("type"));
			e.time = c.getString(c.getColumnIndexOrThrow("time"));
			e.url = c.getString(c.getColumnIndexOrThrow("url"));
			e.status = c.getInt(c.getColumnIndexOrThrow("status"));
			list.add(e);
		}
		c.close();
		// Closed after the cursor, so the next call reopens the database.
		helper.close();
		return list;
	}

	/**
	 * Marks every footprint whose resources were waiting as downloaded.
	 */
	public void markAllDownloaded() {
		ContentValues values = new ContentValues();
		values.put("status", 1);
		// Only rows still at 0 change; rows with any other value are left as they are.
		helper.getWritableDatabase().update(TABLE, values, "status = ?", new String[] { "0" });
		helper.close();
	}
}
