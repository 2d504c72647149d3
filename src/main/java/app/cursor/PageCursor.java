/*
 * Steps through a DataSource's records by numeric id, from 1 up to the source's lastId, counting
 * an id as present only when a record named after the source and that id exists. currentIndex
 * holds the last id visited, with 0 meaning before the first, and readCount tracks net moves,
 * which hasNext and hasPrevious compare against the cached entry count.
 */
package app.cursor;

import com.solsatra.android.GAND.GloftASC3.S800x480.MediaPlayerApi;
import com.solsatra.android.wrapper.WrapperConfig;

public class PageCursor {
    DataSource source;
    /**
     * -1 marks the count as not yet computed; only getCount assigns it, so reset and rewind keep
     * the old value.
     */
    int cachedCount = -1;
    int currentIndex = 0;
    int readCount;

    public PageCursor(DataSource source, MediaPlayerApi primary, MediaPlayerApi secondary) {
        // The flag is only read when a player is given; its value is not used.
        if (primary != null || secondary != null) {
            boolean enabled = WrapperConfig.debugMode;
        }
        this.source = source;
        reset();
    }

    public void destroy() {
    }

    // An entry exists when a record named "<source name>_<id>" is present.
    boolean hasEntry(int id) {
        return DataSource.recordExists(source.name + "_" + id);
    }

    public boolean isPending() {
        return false;
    }

    public int getCount() {
        if (cachedCount < 0) {
            cachedCount = 0;
            try {
                int count = source.getRecordCount();
                // Stops once the found entries reach the source's record count, so with a count of
                // 2 and entries at ids 3 and 7 the scan ends at 7.
                for (int i = 1; cachedCount < count && i <= source.lastId; i++) {
                    if (hasEntry(i)) {
                        cachedCount++;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                cachedCount = 0;
            }
        }
        return cachedCount;
    }

    public byte[] getNextData() throws CursorException {
        return source.readRecord(nextIndex());
    }

    public int nextIndex() throws CursorException {
        int i = currentIndex + 1;
        // When the next id is missing, scans upward to the first present id: from id 2 with
        // entries at 2 and 5, ids 3 and 4 are skipped and 5 is returned. Past lastId it throws and
        // leaves the position unchanged.
        if (i > source.lastId || !hasEntry(i)) {
            while(i <= source.lastId && !hasEntry(i)) {
                i++;
            }
            if (i > source.lastId) {
                String msg = "id: " + i;
                throw new CursorException();
            }
            readCount++;
            currentIndex = i;

        } else {
            readCount++;
            currentIndex = i;
        }
        return i;
    }

    public byte[] getPreviousData() throws CursorException {
        return source.readRecord(previousIndex());
    }

    public int previousIndex() throws CursorException {
        int i = currentIndex - 1;
        if (i <= 0 || !hasEntry(i)) {
            while (i>0 && !hasEntry(i)) {
                i--;
            }
            // Ids below 1 never exist, so running off the front throws without moving.
            if (i <= 0) {
                String msg = "id: " + i;
                throw new CursorException();
            }
            readCount--;
            currentIndex = i;
        } else {
            readCount--;
            currentIndex = i;
        }
        return i;
    }

    public boolean hasNext() {
        return readCount < getCount();
    }

    public boolean hasPrevious() {
        return readCount > 0;
    }

    public void rewind() {
        reset();
    }

    public void close() {

    }

    public void reset() {
        // Back before the first entry: the enumeration starts again.
        currentIndex = 0;
        readCount = 0;
    }
}
