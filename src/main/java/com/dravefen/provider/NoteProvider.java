/*
 * Exposes the items table through a ContentProvider, using the DBOpenHelper created in onCreate.
 * Each query, insert, update and delete opens a database handle, stores it in the static database
 * field and runs its SQL. A UriMatcher tells the whole-table path apart from the path with a
 * numeric id. In delete, query and update, the id is added to the caller's selection so that only
 * that row is touched. insert notifies observers of the new row's URI.
 */
package com.dravefen.provider;

import static com.dravefen.provider.ConstantsUtil.*;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.dravefen.database.DBOpenHelper;

public class NoteProvider extends ContentProvider {
	private static final UriMatcher uriMatcher; // 路由匹配
	/**
	 * Static so that deleteAndCreateItems can reach it without an instance; it holds whichever
	 * handle the last CRUD call opened.
	 */
	private static SQLiteDatabase database;

	private DBOpenHelper helper;
	private Context mContext;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// provider maps to CODE_ALL_DATA and provider/<digits> to CODE_SPECIFIC_DATA. Any other
		// URI gives NO_MATCH, which getType, delete and query reject with
		// IllegalArgumentException.
		uriMatcher.addURI(AUTHORITY, PATH, CODE_ALL_DATA);
		uriMatcher.addURI(AUTHORITY, PATH + "/#", CODE_SPECIFIC_DATA);
	}

	@Override
	public boolean onCreate() {
		mContext = getContext();
		helper = new DBOpenHelper(mContext);
		return true;
	}

	// 获取当前Uri的类型
	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case CODE_ALL_DATA:
			return CONTENT_ALL_TYPE;
		case CODE_SPECIFIC_DATA:
			return CONTENT_SPECIFIC_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI" + uri);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		database = helper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case CODE_ALL_DATA:
			count = database.delete(TABLE_NAME, selection, selectionArgs);
			break;
		case CODE_SPECIFIC_DATA:
			// The path segments are [provider, id], so index 1 is the row id; for example
			// .../provider/7 with selection isfolder = 'no' becomes _id=7 AND(isfolder = 'no').
			String id = uri.getPathSegments().get(1);
			count = database.delete(TABLE_NAME,
					ID + "=" + id + (!TextUtils.isEmpty(selection) ? " AND(" + selection + ")" : ""),
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI" + uri);
		}
		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		database = helper.getWritableDatabase();
		// The URI is not matched here, so any URI inserts into items; rawId is -1 when
		// SQLiteDatabase.insert fails.
		long rawId = database.insert(TABLE_NAME, "", values);
		Uri url = ContentUris.withAppendedId(CONTENT_URI, rawId);
		getContext().getContentResolver().notifyChange(url, null);
		return url;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] 
			selectionArgs, String sortOrder) {
		database = helper.getReadableDatabase();
		Cursor mCursor = null;
		switch (uriMatcher.match(uri)) {
		case CODE_ALL_DATA:
			mCursor = database.query(TABLE_NAME, projection, selection, selectionArgs, null,
					null, sortOrder);
			break;
		case CODE_SPECIFIC_DATA:
			String id = uri.getPathSegments().get(1);
			mCursor = database.query(TABLE_NAME, projection, ID
					+ "=" + id + (!TextUtils.isEmpty(selection) ? " AND(" + selection + ")" : ""),
					selectionArgs, null, null, sortOrder);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI" + uri);
		}
		return mCursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		database = helper.getWritableDatabase();
		// A single-note URI updates only the row with its id.
		if (uriMatcher.match(uri) == CODE_SPECIFIC_DATA) {
			// The id is bound as a ? argument appended after the caller's arguments, so it pairs
			// with the _id=? clause that concatenateWhere adds last.
			selection = DatabaseUtils.concatenateWhere(selection, ID + "=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getPathSegments().get(1) });
		}
		return database.update(TABLE_NAME, values, selection, selectionArgs);
	}

	// 删除并重建items表
	public static void deleteAndCreateItems(Context context) {
		// Needs the static handle set by an earlier query, insert, update or delete in this
		// process. It drops items and recreates it from DBOpenHelper.CREATE_ITEMS, so every row is
		// lost.
		database.execSQL(" DROP TABLE IF EXISTS " + TABLE_NAME + ";");
		database.execSQL(DBOpenHelper.CREATE_ITEMS);
	}
}
