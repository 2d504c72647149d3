/*
 * Connection contract that adds raw and typed input streams to what it inherits.
 */
package app.net;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract interface InputConnection extends Connection, OutputSource {
	InputStream openInputStream() throws IOException;

	DataInputStream openDataInputStream() throws IOException;
}
