/*
 * Contract for a source that hands over its bytes as one array and can be closed.
 */
package app.mail;

public interface ByteSource {

	byte[] getBytes();

	void close();
}
