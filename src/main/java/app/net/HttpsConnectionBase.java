/*
 * Carries the same HTTPS wrapper behaviour as the final HttpsConnection class, but every member
 * can be overridden, so a subclass can replace single calls. It opens a URLConnection from the URL
 * string, keeps an HttpsURLConnection view when the handler provides one, and forwards stream,
 * header and URL queries. Input and output are always enabled and no request method is set.
 * Without the HTTPS view, close does nothing, getPort gives 0, the method reads as GET, and the
 * response reads as 200 OK. getSecurityInfo always throws.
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

public class HttpsConnectionBase {

	/**
	 * Generic connection that all forwarded calls use. It is set once in the constructor.
	 */
	private URLConnection connection;
    /**
     * HTTPS-typed view of the same object, or null when the handler is not HTTPS.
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
     * The mode argument does not change the setup, because input and output are both enabled below
     * regardless.
     */
    public HttpsConnectionBase(String url, int mode) throws IOException {
    	URL url1 = new URL(url);
		this.connection = url1.openConnection();
		if (this.connection instanceof HttpsURLConnection) {
			this.httpsConnection = (HttpsURLConnection) this.connection;
		}
		this.connection.setDoInput(true);
		this.connection.setDoOutput(true);
    }

    
    /**
     * Throws UnsupportedOperationException on every call. A subclass has to override it to return
     * a value.
     */
    public MediaPlayerApi getSecurityInfo() {
    	throw new java.lang.UnsupportedOperationException("getSecurityInfo ::: Not supported yet.");
    }

    /**
     * Disconnects only through the HTTPS view, so without it the call is a no-op.
     */
    public void close() {
		if (this.httpsConnection != null) 
			this.httpsConnection.disconnect();
    }

    /**
     * The first read connects and sends the request. Request settings made after this point have
     * no effect or throw.
     */
    public InputStream openInputStream() throws IOException {
		return this.connection.getInputStream();
    }

    public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(this.openInputStream());
    }

    /**
     * Always permitted, since output is enabled in the constructor. The bytes become the request
     * body.
     */
    public OutputStream openOutputStream() throws IOException {
		return this.connection.getOutputStream();
    }

    public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(this.openOutputStream());
    }

    public long getDate() {
		return this.connection.getDate();
    }

    public String getEncoding() {
		return this.connection.getContentEncoding();
    }

    public long getExpiration() {
		return this.connection.getExpiration();
    }

    public String getFile() {
		return this.connection.getURL().getFile();
    }

    /**
     * Header by position, where position 0 holds the status line for HTTP-based connections.
     */
    public String getHeaderField(int i) {
		return this.connection.getHeaderField(i);
    }

    public String getHeaderField(String s) {
		return this.connection.getHeaderField(s);
    }

    public long getHeaderFieldDate(String s, long l) {
		return this.connection.getHeaderFieldDate(s, l);
    }

    public int getHeaderFieldInt(String s, int i) {
		return this.connection.getHeaderFieldInt(s, i);
    }

    public String getHeaderFieldKey(int i) {
		return this.connection.getHeaderFieldKey(i);
    }

    public String getHost() {
		return this.connection.getURL().getHost();
    }

    public long getLastModified() {
		return this.connection.getLastModified();
    }

    /**
     * Content-Length widened to long, or -1 when it is unknown.
     */
    public long getLength() {
		return this.connection.getContentLength();
    }

    /**
     * Returns -1 when the URL has no explicit port, and 0 only when the HTTPS view is missing.
     */
    public int getPort() {
		return this.httpsConnection != null ? this.httpsConnection.getURL()
				.getPort() : 0;
    }

    public String getProtocol() {
		return this.connection.getURL().getProtocol();
    }

    public String getQuery() {
		return this.connection.getURL().getQuery();
    }

    public String getRef() {
		return this.connection.getURL().getRef();
    }

    public String getRequestMethod() {
		return this.httpsConnection != null ? this.httpsConnection
				.getRequestMethod() : "GET";
    }

    public String getRequestProperty(String s) {
		return this.connection.getRequestProperty(s);
    }

    /**
     * Without the HTTPS view this reports 200 with no network access. Otherwise it connects if
     * needed and may throw.
     */
    public int getResponseCode() throws IOException {
		return this.httpsConnection != null ? this.httpsConnection
				.getResponseCode() : HttpURLConnection.HTTP_OK;
    }

    public String getResponseMessage() throws IOException {
		return this.httpsConnection != null ? this.httpsConnection
				.getResponseMessage() : "OK";
    }

    public String getType() {
		return this.connection.getContentType();
    }

    public String getURL() {
		return this.connection.getURL().toString();
    }

    /**
     * Has no effect without the HTTPS view, and must run before the connection is made.
     */
    public void setRequestMethod(String protocol) throws ProtocolException {
		if (this.httpsConnection != null) {
			this.httpsConnection.setRequestMethod(protocol);
		}
    }

    public void setRequestProperty(String s, String s1) {
		this.connection.setRequestProperty(s, s1);
    }
}
