/*
 * Declares an HTTP connection on top of InputConnection: the request method and request properties
 * to set, then the response's status code and message, its headers by index or by name, and header
 * values read as dates or ints with a default.
 */
package app.net;

import java.io.IOException;

/**
 * An HTTP or HTTPS connection: the request, then the response's status, headers and body.
 */
public interface HttpApi extends InputConnection {
	long getDate();

	String getEncoding();

	long getExpiration();

	String getFile();

	String getHeaderField(int n);

	String getHeaderField(String name);

	long getHeaderFieldDate(String name, long def);

	int getHeaderFieldInt(String name, int def);

	String getHeaderFieldKey(int n);

	String getHost();

	long getLastModified();

	long getLength();

	int getPort();

	String getProtocol();

	String getQuery();

	String getRef();

	String getRequestMethod();

	String getRequestProperty(String key);

	/**
	 * Can throw IOException, so reading the status may fail on I/O.
	 */
	int getResponseCode() throws IOException;

	String getResponseMessage() throws IOException;

	String getType();

	String getURL();

	void setRequestMethod(String method) throws IOException;

	void setRequestProperty(String key, String value);
}
