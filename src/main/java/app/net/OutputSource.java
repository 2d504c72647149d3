/*
 * Connection that opens plain or data-wrapped output streams, either of which may fail with
 * IOException.
 */
package app.net;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public interface OutputSource extends Connection {

    OutputStream openOutputStream() throws IOException;
    DataOutputStream openDataOutputStream() throws IOException;
    
}
