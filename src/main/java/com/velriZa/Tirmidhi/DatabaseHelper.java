/*
 * Creates the chapter and hadith tables on first open and fills them from tab-separated asset
 * files. An upgrade drops both tables and rebuilds them the same way, so every flag returns to the
 * default 0.
 */
package com.velriZa.Tirmidhi;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the hadith database. On first use it creates the chapter and hadith tables and loads the
 * shipped rows from assets/chapter.tsv and assets/hadith.tsv.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "tirmidhi.db";
	private static final int DATABASE_VERSION = 1;

	private final Context context;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + Constants.CHAPTER_TABLE + " (_id INTEGER PRIMARY KEY, "
				+ Constants.CHAPTER_NAME + " TEXT NOT NULL)");
		db.execSQL("CREATE TABLE " + Constants.HADITH_TABLE + " (_id INTEGER PRIMARY KEY, "
				+ Constants.CHAPTER_ID + " INTEGER NOT NULL, " + Constants.VOLUME + " INTEGER, "
				+ Constants.PART_TEXT + " TEXT, " + Constants.FULL_TEXT + " TEXT, "
				+ Constants.FLAG + " INTEGER NOT NULL DEFAULT 0)");
		// Chapters load before hadith rows. SQLiteOpenHelper runs onCreate inside a transaction,
		// so a failed insert or a missing asset aborts the whole creation.
		load(db, Constants.CHAPTER_TABLE);
		load(db, Constants.HADITH_TABLE);
	}

	/**
	 * Inserts the rows of assets/TABLE.tsv: tab separated, the first line names the columns.
	 */
	private void load(SQLiteDatabase db, String table) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					context.getAssets().open(table + ".tsv"), "UTF-8"));
			// The header names become the ContentValues keys, so the file's column names must
			// match the table's. Every value is put as a string, and SQLite's column affinity
			// converts numeric text in INTEGER columns.
			String[] columns = in.readLine().split("\t");
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] values = line.split("\t");
				ContentValues row = new ContentValues();
				for (int i = 0; i < columns.length; i++) {
					row.put(columns[i], values[i]);
				}
				// insertOrThrow makes a duplicate _id or a NOT NULL violation fail the creation
				// instead of silently skipping the row.
				db.insertOrThrow(table, null, row);
			}
			in.close();
		} catch (IOException e) {
			throw new SQLException("Could not load " + table + ".tsv", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + Constants.HADITH_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + Constants.CHAPTER_TABLE);
		onCreate(db);
	}
}
