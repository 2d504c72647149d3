/*
 * Checks DataSource, a store of numbered byte records, and PageCursor, which reads them in order.
 * startGame creates a GameActivity, whose files directory holds the stores, and closes every open
 * store so no test inherits one. The tests cover adding, reading, changing, closing and reopening
 * records, the error for a store that doesn't exist, and a cursor that rewinds after its last
 * record.
 */
package app.cursor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.audio2.GameActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {
    private GameActivity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(GameActivity.class).create().get();
        DataSource.closeRecordStores();
    }

    private static byte[] bytes(String s) {
        // The platform's default charset; for these ASCII strings that is one byte per character.
        return s.getBytes();
    }

    @Test
    public void recordsAreStoredEnumeratedChangedAndKept() throws Exception {
        DataSource store = DataSource.openRecordStore("save", true);
        // Only the length bytes from the offset are stored: offset 1 and length 5 of "xfirst" give
        // "first". Record ids start at 1 and go up by one.
        assertEquals(1, store.addRecord(bytes("xfirst"), 1, 5));
        assertEquals(2, store.addRecord(bytes("second"), 0, 6));
        assertArrayEquals(bytes("first"), store.readRecord(1));

        PageCursor cursor = new PageCursor(store, null, null);
        assertEquals(2, cursor.getCount());
        assertArrayEquals(bytes("first"), cursor.getNextData());
        assertArrayEquals(bytes("second"), cursor.getNextData());
        assertFalse(cursor.hasNext());

        // setRecord writes a new length, 7, over the record's old length of 5.
        store.setRecord(1, bytes("changed"), 0, 7);
        DataSource.closeRecordStores();

        // With create false the store opens only because it exists; the changed record has
        // survived the close.
        DataSource reopened = DataSource.openRecordStore("save", false);
        assertArrayEquals(bytes("changed"), reopened.readRecord(1));
        // Ids carry on from the last one after a reopen, and each record is a file named after the
        // store and its id, here save_3.
        assertEquals(3, reopened.addRecord(bytes("third"), 0, 5));
        assertTrue(new File(activity.getFilesDir(), "save_3").exists());
    }

    @Test(expected = ExceptionBase.class)
    public void aMissingStoreIsNotOpenedWithoutCreate() throws Exception {
        DataSource.openRecordStore("missing", false);
    }

    @Test
    public void aRewoundCursorReadsTheRecordsAgainFromTheFirstAndStopsAtTheLast() throws Exception {
        DataSource store = DataSource.openRecordStore("again", true);
        store.addRecord(bytes("a"), 0, 1);
        store.addRecord(bytes("b"), 0, 1);

        PageCursor cursor = new PageCursor(store, null, null);
        cursor.getNextData();
        cursor.getNextData();
        assertFalse(cursor.hasNext());
        try {
            // nextIndex after the last record throws rather than returning an index.
            cursor.nextIndex();
            fail();
        } catch (CursorException e) {
        }
        // rewind takes the cursor back before the first record, so the same two records come back
        // in the same order.
        cursor.rewind();
        assertTrue(cursor.hasNext());
        assertArrayEquals(bytes("a"), cursor.getNextData());
        assertArrayEquals(bytes("b"), cursor.getNextData());
    }
}
