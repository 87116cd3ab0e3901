/*
 * Keeps tracking record strings in one SQLite table whose autoincrement id gives their insertion
 * order, so reads return the oldest first and each delete removes a single copy.
 */
package com.jallatix.android.ads;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tracking records not yet taken by the ad server.
 */
final class JallaTixSqliteManager extends SQLiteOpenHelper {

	JallaTixSqliteManager(Context context) {
		// This is version 1 of jallatix.db, and onUpgrade is empty, so raising the version leaves
		// the table as it is.
		super(context, "jallatix.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE records (id INTEGER PRIMARY KEY AUTOINCREMENT, record TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The records in the order stored. */
	CopyOnWriteArrayList<String> GetAllRecord() {
		CopyOnWriteArrayList<String> records = new CopyOnWriteArrayList<String>();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT record FROM records ORDER BY id", null);
		try {
			while (cursor.moveToNext()) {
				records.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return records;
	}

	void InsertRecord(String record) {
		getWritableDatabase().execSQL("INSERT INTO records (record) VALUES (?)", new Object[] { record });
	}

	/** Removes the earliest stored copy of record. */
	void DeleteRecord(String record) {
		// With duplicates, for example the same text at ids 4 and 7, only id 4 is removed, so each
		// delete matches one earlier insert.
		getWritableDatabase().execSQL(
				"DELETE FROM records WHERE id = (SELECT MIN(id) FROM records WHERE record = ?)",
				new Object[] { record });
	}
}
