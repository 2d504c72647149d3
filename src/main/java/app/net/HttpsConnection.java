/*
 * Wraps a URLConnection opened from an https URL string, keeping an HttpsURLConnection view when
 * the handler provides one. Stream, header and URL queries are forwarded to the connection. The
 * constructor enables both input and output whatever mode is passed, and sets no request method,
 * so the URLConnection default applies. Members that need the HTTPS view fall back when it is
 * absent: close does nothing, getPort gives 0, the method reads as GET, and the response reads as
 * 200 OK. getSecurityInfo throws UnsupportedOperationException on every call.
 */
package app.net;

import com.solsatra.android.GAND.GloftASC3.S800x480.MediaPlayerApi;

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
import javax.net.ssl.TrustManager;

public final class HttpsConnection {

	/**
	 * Generic view that every forwarded call uses, and never null after construction.
	 */
	private URLConnection connection;
    /**
     * The same object cast to HttpsURLConnection, or null when the handler is not HTTPS.
     */
    private HttpsURLConnection httpsConnection;
    private boolean trusted = false;
    
	// Replaces the process-wide SSL defaults with ones that accept any certificate and host.
	private static void installTrustAllSsl() {
		TrustManager[] trustCerts = new TrustManager[] { new AcceptAllTrustManager() };

		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustCerts, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HttpsURLConnection.setDefaultHostnameVerifier(new AcceptAllHostnameVerifier());	
	}
	
    /**
     * Opening the URLConnection does not contact the server. Contact happens when a stream or
     * response value is first requested.
     */
    public HttpsConnection(String s, int i) throws IOException {
    	URL url = new URL(s);
		this.connection = url.openConnection();
		if (this.connection instanceof HttpsURLConnection) {
			this.httpsConnection = (HttpsURLConnection) this.connection;
		}
		this.connection.setDoInput(true);
		// Output is enabled for every mode, unlike the plain HTTP wrapper, which checks the write
		// bit.
		this.connection.setDoOutput(true);
    }

    
    /**
     * Declared to return MediaPlayerApi but never returns, because every call throws.
     */
    public final MediaPlayerApi getSecurityInfo() {
    	throw new java.lang.UnsupportedOperationException("getSecurityInfo ::: Not supported yet.");
    }

    /**
     * Only the HTTPS view is disconnected, so without that view close has no effect.
     */
    public final void close() {
		if (this.httpsConnection != null) 
			this.httpsConnection.disconnect();
    }

    /**
     * Connects and sends the request on first use. Method and request properties must be set
     * before this call.
     */
    public final InputStream openInputStream() throws IOException {
		return this.connection.getInputStream();
    }

    public final DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(this.openInputStream());
    }

    /**
     * Usable in any mode because output is always enabled. Data written here forms the request
     * body, sent when the response is read.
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
     * Looks up a header by position, where index 0 is the status line for HTTP-based connections.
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
     * Returns Content-Length as a long, or -1 when the server gives none.
     */
    public final long getLength() {
		return this.connection.getContentLength();
    }

    /**
     * Returns the URL's port, or -1 when the URL names none. The result is 0 only when the HTTPS
     * view is missing.
     */
    public final int getPort() {
		return this.httpsConnection != null ? this.httpsConnection.getURL()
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
		return this.httpsConnection != null ? this.httpsConnection
				.getRequestMethod() : "GET";
    }

    public final String getRequestProperty(String s) {
		return this.connection.getRequestProperty(s);
    }

    /**
     * Without the HTTPS view this returns a fixed 200. With it, the call connects if needed and
     * may throw IOException.
     */
    public final int getResponseCode() throws IOException {
		return this.httpsConnection != null ? this.httpsConnection
				.getResponseCode() : HttpURLConnection.HTTP_OK;
    }

    public final String getResponseMessage() throws IOException {
		return this.httpsConnection != null ? this.httpsConnection
				.getResponseMessage() : "OK";
    }

    public final String getType() {
		return this.connection.getContentType();
    }

    public final String getURL() {
		return this.connection.getURL().toString();
    }

    /**
     * Must be called before connecting. The call is ignored when the HTTPS view is absent.
     */
    public final void setRequestMethod(String protocol) throws ProtocolException {
		if (this.httpsConnection != null) {
			this.httpsConnection.setRequestMethod(protocol);
		}
    }

    public final void setRequestProperty(String s, String s1) {
		this.connection.setRequestProperty(s, s1);
    }
}
