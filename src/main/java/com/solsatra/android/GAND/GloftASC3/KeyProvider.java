/*
 * Content provider over the single SQLite table "glshare", opened through a KeyDbHelper. Every
 * operation matches the URI against the static matcher, where the authority's "key" path gives
 * code 1. That is the only accepted case: other URIs throw IllegalArgumentException, except in
 * getType, which returns null. Inserts, updates and deletes notify observers of the URI given, and
 * query registers that URI on its cursor, so those cursors hear of later writes. onCreate must run
 * before any operation, because it creates the helper.
 */
package com.solsatra.android.GAND.GloftASC3;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class KeyProvider extends ContentProvider {

	private static Uri CONTENT_URI;

	private static String CONTENT_TYPE = "vnd.android.cursor.dir/mt-key";
	private static final String KEY_PATH = "key";
	private static final String AUTHORITY = "com.solsatra.android.GAND.GloftASC3.KeyProvider";

	private static int KEY_MATCH_CODE = 1;

	/**
	 * Shared by all instances; it is filled once in the static block.
	 */
	private static final UriMatcher uriMatcher;
	private KeyDbHelper dbHelper;

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int matchCode = uriMatcher.match(uri);
		// The database is opened before the URI is checked, so an unmatched URI still opens it
		// before the exception is thrown.
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch (matchCode) {
			case 1:
				// where and whereArgs pass straight to SQLite, and the call returns the number of
				// rows removed.
				int deleteCount = db.delete("glshare", where, whereArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				return deleteCount;
			default:
				throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
			case 1:
				return CONTENT_TYPE;
		}
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int matchCode = uriMatcher.match(uri);

		switch (matchCode) {
			case 1: {
				SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
				long rowId = sqlDb.insert("glshare", null, values);
				// SQLiteDatabase.insert returns -1 on failure, so only a positive id counts as a
				// stored row.
				if (rowId > 0L) {
					// The new row's URI is the request URI plus the id: ".../key" with id 5 gives
					// ".../key/5".
					Uri rowUri = ContentUris.withAppendedId(uri, rowId);
					// Observers are notified on the table URI, not on the row URI just built.
					getContext().getContentResolver().notifyChange(uri, null);
					return rowUri;
				}
				throw new SQLException("Failed to insert row into " + uri);
			}
			default:
				throw new IllegalArgumentException("Invalid URI for insert");
		}
	}

	@Override
	public boolean onCreate() {
		dbHelper = new KeyDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("glshare");

		if (1 == uriMatcher.match(uri)) {
			SQLiteDatabase sqlDb = dbHelper.getReadableDatabase();
			Cursor cursor = sqlBuilder.query(sqlDb, projection, selection, selectionArgs, null, null, sortOrder);
			// Ties the cursor to this URI, so the notifyChange calls in insert, update and delete
			// reach it.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		}
		throw new IllegalArgumentException("Unknown URI");
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		int matchCode = uriMatcher.match(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (matchCode) {
			case 1:
				int updateCount = db.update("glshare", values, where, whereArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				return updateCount;
		}
		throw new IllegalArgumentException("Unknown URI");
	}

	static {
		Uri.parse("content://" + AUTHORITY + "/" + KEY_PATH);
		// -1 is the code match returns for any URI that was not added.
		uriMatcher = new UriMatcher(-1);
		// "key" is the only registered path, so every operation accepts exactly one URI form.
		uriMatcher.addURI(AUTHORITY, "key", 1);
	}
}
