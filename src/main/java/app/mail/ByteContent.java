/*
 * Final class whose constructors do nothing and whose private static accessors for encoding,
 * length, bytes, stream, MIME type, file name and charset return null or zero.
 */
package app.mail;

import java.io.InputStream;

public final class ByteContent {

	public ByteContent() {
	}

	private ByteContent(byte b) {
	}

	private ByteContent(char c) {
	}

	private static String getEncoding() {
		return null;
	}

	private static int getLength() {
		return 0;
	}

	private static byte[] readBytes() {
		return null;
	}

	private static InputStream openStream() {
		return null;
	}

	private static String getMimeType() {
		return null;
	}

	private static String getFileName() {
		return null;
	}

	private static String getCharsetName() {
		return null;
	}
}
