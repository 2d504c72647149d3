package app.cursor;

import com.solsatra.android.wrapper.ResourceLoader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * A record store, kept in the app's private files: the file "<name>" holds the last id given out,
 * and each record is the file "<name>_<id>". Ids start at 1 and are not given out twice.
 */
public class DataSource {
    /** The stores opened since the last closeRecordStores, by name. */
    private static HashMap openStores = new HashMap();

    String name;
    int lastId;

    private DataSource(String name) {
        this.name = name;
    }

    /**
     * The store of that name; without create, a store that doesn't exist fails.
     */
    public static DataSource openRecordStore(String name, boolean create) throws ExceptionBase {
        DataSource store = (DataSource) openStores.get(name);
        if (store == null) {
            store = new DataSource(name);
            try {
                if (file(name).exists()) {
                    DataInputStream in = new DataInputStream(new FileInputStream(file(name)));
                    try {
                        store.lastId = in.readInt();
                    } finally {
                        in.close();
                    }
                } else if (create) {
                    store.writeLastId();
                } else {
                    throw new ExceptionBase((byte) 0);
                }
            } catch (IOException e) {
                throw new ExceptionBase((byte) 0);
            }
            openStores.put(name, store);
        }
        return store;
    }

    public static void closeRecordStores() {
        openStores.clear();
    }

    public static boolean recordExists(String recordName) {
        return file(recordName).exists();
    }

    public int getRecordCount() {
        int count = 0;
        for (int id = 1; id <= lastId; id++) {
            if (recordExists(name + "_" + id)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Stores length bytes of data from offset as a new record, and returns its id.
     */
    public int addRecord(byte[] data, int offset, int length) throws ExceptionBase {
        lastId++;
        try {
            writeLastId();
            write(lastId, data, offset, length);
        } catch (IOException e) {
            throw new ExceptionBase((byte) 0);
        }
        return lastId;
    }

    public byte[] readRecord(int id) throws CursorException {
        File record = file(name + "_" + id);
        try {
            byte[] data = new byte[(int) record.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(record));
            in.readFully(data);
            in.close();
            return data;
        } catch (IOException e) {
            throw new CursorException();
        }
    }

    /**
     * Replaces the record's data with length bytes of data from offset.
     */
    public void setRecord(int id, byte[] data, int offset, int length) throws ExceptionBase {
        if (!recordExists(name + "_" + id)) {
            throw new CursorException();
        }
        try {
            write(id, data, offset, length);
        } catch (IOException e) {
            throw new ExceptionBase((byte) 0);
        }
    }

    private void writeLastId() throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file(name)));
        out.writeInt(lastId);
        out.close();
    }

    private void write(int id, byte[] data, int offset, int length) throws IOException {
        FileOutputStream out = new FileOutputStream(file(name + "_" + id));
        out.write(data, offset, length);
        out.close();
    }

    private static File file(String name) {
        return new File(ResourceLoader.getContext().getFilesDir(), name);
    }
}
