/*
 * Packet that reads and writes typed data, exposing its byte buffer, offset, length and address.
 */
package app.net;

import java.io.DataInput;
import java.io.DataOutput;

public interface Datagram extends DataInput, DataOutput {
	String getAddress();

	byte[] getData();

	int getLength();

	int getOffset();

	void prepareRead();

	void prepareWrite();

	void reset();

	void clearAddress();

	void clearData();
}
