package app.mail;

import app.net.Connection;

/*
 * A [connection] holding parts; the constants name content types.
 */
public interface MimePart extends Connection {

	String CONTENT_TYPE_TEXT = "text";
	String CONTENT_TYPE_BINARY = "binary";
	String CONTENT_TYPE_MULTIPART = "multipart";

	void addPart(final Message part);

	Message getHeader(final String name);

	Message getBody();

	Message getRawBody();

	void clearParts();

	int getPartCount();
}
