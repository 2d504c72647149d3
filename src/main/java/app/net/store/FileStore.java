/*
 * Store handle contract: create, check existence, open a DataOutputStream, and close.
 */
package app.net.store;

import java.io.DataOutputStream;

public interface FileStore {

    void create();
    void close();
    boolean exists();
    DataOutputStream openDataOutputStream();
    
}
