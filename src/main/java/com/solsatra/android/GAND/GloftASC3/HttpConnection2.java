/*
 * Wraps a `java.net.URLConnection` behind the `HttpApi` interface so callers can read and write
 * through it and query its headers and URL parts. The constructor installs a default TLS socket
 * factory before opening the URL, so the new connection is created with it. HTTP-only operations
 * (status, request method, disconnect) go through `httpsConnection`, which is set only for HTTPS
 * URLs; for other schemes those methods return fixed values or do nothing.
 */
package com.solsatra.android.GAND.GloftASC3;

import app.net.HttpApi;
import app.net.SecureSession;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpConnection2 implements HttpApi {

	/**
	 * Same object as `connection` when the URL opened an HTTPS connection, otherwise null; every
	 * null check below keys off this field.
	 */
	public HttpsURLConnection httpsConnection;
	public URLConnection connection;
	public boolean trustInstalled = false;

	public HttpConnection2() {
	}

	/**
	 * Only bit 2 of `i` is read: `i` = 1 gives 1 & 2 = 0, so output is off; `i` = 3 gives 2, so
	 * output is on.
	 */
	public HttpConnection2(String url, int i) throws IOException {
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			// Null key and trust managers make the context use the platform's default ones.
			sc.init(null, null, new SecureRandom());
			// The factory is a static default that applies to HTTPS connections opened afterwards,
			// which is why it is set before `openConnection()` below.
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
		connection = new URL(url).openConnection();
		if (connection instanceof HttpsURLConnection) {
			httpsConnection = (HttpsURLConnection) connection;
		}
		// With mode 2 (write) or 3 (read and write) both streams may be opened; the request method
		// has to be set before either stream is fetched.
		connection.setDoInput(true);
		connection.setDoOutput((i & 2) != 0);
	}

	/**
	 * This method always throws.
	 */
	public SecureSession getSecurityInfo() {
		throw new UnsupportedOperationException(
				"getSecurityInfo ::: Not supported yet.");
	}

	/**
	 * Runs the same TLS setup as the constructor without opening a connection; it affects HTTPS
	 * connections opened later by any code.
	 */
	public static void initSslContext() {
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void close() {
		// Only HTTPS connections are disconnected; for any other scheme `close()` does nothing.
		if (httpsConnection != null) {
			httpsConnection.disconnect();
		}
	}

	@Override
	public InputStream openInputStream() throws IOException {
		// Fetching the input stream makes the connection send its request if it has not done so
		// yet.
		return connection.getInputStream();
	}

	@Override
	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	@Override
	public OutputStream openOutputStream() throws IOException {
		return connection.getOutputStream();
	}

	@Override
	public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(openOutputStream());
	}

	@Override
	public long getDate() {
		return connection.getDate();
	}

	@Override
	public String getEncoding() {
		return connection.getContentEncoding();
	}

	@Override
	public long getExpiration() {
		return connection.getExpiration();
	}

	@Override
	public String getFile() {
		return connection.getURL().getFile();
	}

	@Override
	public String getHeaderField(int n) {
		return connection.getHeaderField(n);
	}

	@Override
	public String getHeaderField(String name) {
		return connection.getHeaderField(name);
	}

	@Override
	public long getHeaderFieldDate(String name, long def) {
		return connection.getHeaderFieldDate(name, def);
	}

	@Override
	public int getHeaderFieldInt(String name, int def) {
		return connection.getHeaderFieldInt(name, def);
	}

	@Override
	public String getHeaderFieldKey(int n) {
		return connection.getHeaderFieldKey(n);
	}

	@Override
	public String getHost() {
		return connection.getURL().getHost();
	}

	@Override
	public long getLastModified() {
		return connection.getLastModified();
	}

	@Override
	public long getLength() {
		// The int length is widened to long; -1 from the connection means the length is unknown.
		return connection.getContentLength();
	}

	@Override
	public int getPort() {
		// Returns 0 for non-HTTPS URLs; for HTTPS, `URL.getPort()` gives -1 when the URL names no
		// port.
		return httpsConnection != null ? httpsConnection.getURL().getPort() : 0;
	}

	@Override
	public String getProtocol() {
		return connection.getURL().getProtocol();
	}

	@Override
	public String getQuery() {
		return connection.getURL().getQuery();
	}

	@Override
	public String getRef() {
		return connection.getURL().getRef();
	}

	@Override
	public String getRequestMethod() {
		// Non-HTTPS connections report GET without asking the connection.
		return httpsConnection != null ? httpsConnection.getRequestMethod()
				: "GET";
	}

	@Override
	public String getRequestProperty(String key) {
		return connection.getRequestProperty(key);
	}

	@Override
	public int getResponseCode() throws IOException {
		// Non-HTTPS connections report 200 without reading any response.
		return httpsConnection != null ? httpsConnection.getResponseCode() : HttpURLConnection.HTTP_OK;
	}

	@Override
	public String getResponseMessage() throws IOException {
		return httpsConnection != null ? httpsConnection.getResponseMessage()
				: "OK";
	}

	@Override
	public String getType() {
		return connection.getContentType();
	}

	@Override
	public String getURL() {
		return connection.getURL().toString();
	}

	@Override
	public void setRequestMethod(String string) throws ProtocolException {
		// The method is silently ignored for non-HTTPS connections.
		if (httpsConnection != null) {
			httpsConnection.setRequestMethod(string);
		}
	}

	@Override
	public void setRequestProperty(String string, String string1) {
		connection.setRequestProperty(string, string1);
	}
}
