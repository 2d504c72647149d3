/*
 * Opens glshare.db at schema version 1; onCreate makes the table when the file is first created,
 * and upgrades change nothing.
 */
package com.solsatra.android.GAND.GloftASC3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * KeyProvider's database: the table glshare, one key and its value a row.
 */
final class KeyDbHelper extends SQLiteOpenHelper {
    KeyDbHelper(Context context) {
        super(context, "glshare.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing makes key unique, so one key can have several rows.
        db.execSQL("CREATE TABLE glshare (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
