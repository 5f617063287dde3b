/*
 * Gives the app its SQLite database under DB_NAME and DB_VERSION from ConstantsUtil, and builds
 * the one items table that holds notes and folders alike when SQLiteOpenHelper first creates the
 * file.
 */
package com.dravefen.database;

import static com.dravefen.provider.ConstantsUtil.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the notes database and creates the items table on first use.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	// items表的建表语句，NoteProvider.deleteAndCreateItems重建表时也用它
	public static final String CREATE_ITEMS = " CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " + ID
			+ " integer primary key autoincrement , " + CONTENT + " text , " + UPDATE_DATE
			+ " date " + "," + UPDATE_TIME + " time " + "," + ALARM_TIME + " time " + ","
			+ BG_COLOR + " varchar " + "," + SIZE + " varchar " + "," + LIST_MODE
			+ " varchar" + "," + APPWIDGETID + " varchar" + ","
			+ WIDGET_TYPE + " varchar" + "," + IS_FOLDER + " varchar " + "," + PARENT_FOLDER
			+ " varchar " + " );";

	public DBOpenHelper(Context context) {
		// A null factory means default cursors; SQLiteOpenHelper compares DB_VERSION with the
		// stored version to choose between onCreate and onUpgrade.
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Called only when the database file is new; IF NOT EXISTS lets the same statement run
		// again when the table already exists.
		db.execSQL(CREATE_ITEMS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
