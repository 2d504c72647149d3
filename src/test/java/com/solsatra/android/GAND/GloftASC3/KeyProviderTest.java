/*
 * Checks the KeyProvider content provider through the application's ContentResolver, which finds
 * it by the authority in KEYS. One key/value row is inserted, then read, updated and deleted, each
 * time chosen by its key. valueOf reads a key's value, or null when there is no such row.
 */
package com.solsatra.android.GAND.GloftASC3;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyProviderTest {
    private static final Uri KEYS = Uri.parse("content://com.solsatra.android.GAND.GloftASC3.KeyProvider/key");

    private static String valueOf(ContentResolver resolver, String key) {
        // Asks for just the value column, matching the key in the bound argument.
        Cursor rows = resolver.query(KEYS, new String[] {"value"}, "key = ?", new String[] {key}, null);
        // moveToFirst is false when no row matches, which gives null after the delete.
        String value = rows.moveToFirst() ? rows.getString(0) : null;
        rows.close();
        return value;
    }

    @Test
    public void insertQueryUpdateAndDeleteKeysThroughTheResolver() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put("key", "player");
        row.put("value", "ace");
        Uri inserted = resolver.insert(KEYS, row);
        // The returned URI is KEYS with the new row's id added; this first row gets id 1.
        assertEquals(KEYS + "/1", inserted.toString());
        assertEquals("ace", valueOf(resolver, "player"));
        // KEYS names the whole table, so its type is a cursor.dir type.
        assertEquals("vnd.android.cursor.dir/mt-key", resolver.getType(KEYS));

        ContentValues update = new ContentValues();
        update.put("value", "king");
        // Update and delete each return the number of rows they changed, here just the one row.
        assertEquals(1, resolver.update(KEYS, update, "key = ?", new String[] {"player"}));
        assertEquals("king", valueOf(resolver, "player"));

        assertEquals(1, resolver.delete(KEYS, "key = ?", new String[] {"player"}));
        assertEquals(null, valueOf(resolver, "player"));
    }
}
