/*
 * Wraps a java.net URLConnection opened from a URL string and forwards stream, header and URL
 * queries to it. The constructor sets the request method to GET, always enables input, and enables
 * output only when the mode has its write bit. If the URL's handler is not HTTP, the HTTP-only
 * members fall back instead. In that case close does nothing, getPort gives 0, the method reads as
 * GET, the response reads as 200 OK, and setRequestMethod is ignored. The request method and
 * properties must be set before any stream or response value is requested, because URLConnection
 * fixes them once it has connected.
 */
package app.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

public final class HttpConnection {

	/**
	 * Generic view used for every forwarded call, and never null after construction.
	 */
	private URLConnection connection;
	/**
	 * The same object cast to HttpURLConnection, or null when the handler is not HTTP. Every
	 * HTTP-only member checks it.
	 */
	private HttpURLConnection httpConnection;
	
    public HttpConnection(String s, int i) throws IOException {
		this.connection = new URL(s).openConnection();
		if (this.connection instanceof HttpURLConnection) {
			this.httpConnection = (HttpURLConnection) this.connection;
			this.httpConnection.setRequestMethod("GET");
		}
		this.connection.setDoInput(true);
		// Mode 2 (write) or 3 (read and write) allows a request body.
		this.connection.setDoOutput((i & 2) != 0);
    }

    /**
     * Only an HTTP connection is disconnected, because other URLConnection types have no
     * disconnect call.
     */
    public final void close() {
		if (this.httpConnection != null)
			this.httpConnection.disconnect();
    }

    /**
     * The first call connects and sends the request. After that, request method and properties can
     * no longer change.
     */
    public final InputStream openInputStream() throws IOException {
		return this.connection.getInputStream();
    }

    public final DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(this.openInputStream());
    }

    /**
     * Throws the URLConnection's exception when the mode lacked the write bit, for example mode 1,
     * because output was never enabled.
     */
    public final OutputStream openOutputStream() throws IOException {
		return this.connection.getOutputStream();
    }

    public final DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(this.openOutputStream());
    }

    public final long getDate() {
		return this.connection.getDate();
    }

    public final String getEncoding() {
		return this.connection.getContentEncoding();
    }

    public final long getExpiration() {
		return this.connection.getExpiration();
    }

    public final String getFile() {
		return this.connection.getURL().getFile();
    }

    /**
     * Looks up a header by position. For HTTP, index 0 is the status line.
     */
    public final String getHeaderField(int i) {
		return this.connection.getHeaderField(i);
    }

    public final String getHeaderField(String s) {
		return this.connection.getHeaderField(s);
    }

    public final long getHeaderFieldDate(String s, long l) {
		return this.connection.getHeaderFieldDate(s, l);
    }

    public final int getHeaderFieldInt(String s, int i) {
		return this.connection.getHeaderFieldInt(s, i);
    }

    public final String getHeaderFieldKey(int i) {
		return this.connection.getHeaderFieldKey(i);
    }

    public final String getHost() {
		return this.connection.getURL().getHost();
    }

    public final long getLastModified() {
		return this.connection.getLastModified();
    }

    /**
     * Returns the Content-Length value widened to long, or -1 when the length is unknown.
     */
    public final long getLength() {
		return this.connection.getContentLength();
    }

    /**
     * Returns the URL's port, which is -1 when the URL names none. The result is 0 only for a
     * non-HTTP connection.
     */
    public final int getPort() {
		return this.httpConnection != null ? this.httpConnection.getURL()
				.getPort() : 0;
    }

    public final String getProtocol() {
		return this.connection.getURL().getProtocol();
    }

    public final String getQuery() {
		return this.connection.getURL().getQuery();
    }

    public final String getRef() {
		return this.connection.getURL().getRef();
    }

    public final String getRequestMethod() {
		return this.httpConnection != null ? this.httpConnection
				.getRequestMethod() : "GET";
    }

    public final String getRequestProperty(String s) {
		return this.connection.getRequestProperty(s);
    }

    /**
     * A non-HTTP connection reports a fixed 200 without contacting anything. For HTTP, this call
     * connects if needed and may throw.
     */
    public final int getResponseCode() throws IOException {
		return this.httpConnection != null ? this.httpConnection
				.getResponseCode() : HttpURLConnection.HTTP_OK;
    }

    public final String getResponseMessage() throws IOException {
		return this.httpConnection != null ? this.httpConnection
				.getResponseMessage() : "OK";
    }

    public final String getType() {
		return this.connection.getContentType();
    }

    public final String getURL() {
		return this.connection.getURL().toString();
    }

    /**
     * Takes effect only before connecting, and does nothing for a non-HTTP connection.
     */
    public final void setRequestMethod(String s) throws ProtocolException {
		if (this.httpConnection != null) {
			this.httpConnection.setRequestMethod(s);
		}
    }

    public final void setRequestProperty(String s, String s1) {
		this.connection.setRequestProperty(s, s1);
    }
}
