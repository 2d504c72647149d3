/*
 * Adapts a java.net URLConnection to the HttpApi interface and also writes a block of license
 * entries to shared preferences. The URL-and-mode constructor opens the connection, keeps an
 * HttpURLConnection view only when the scheme yields one, and sets GET. Later accessors delegate
 * to those two fields, and the HTTP-only ones fall back to fixed values when the view is null.
 * Request method and properties must be set before anything that sends the request, such as
 * opening a stream or reading a header or the response code. saveState is static and works through
 * the LicenseManager singleton, not through any connection.
 */
package com.solsatra.android.GAND.GloftASC3;

import android.content.SharedPreferences;

import app.net.HttpApi;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

public class UrlConnectionWrapper implements HttpApi 
{
	
    /**
     * The connection every accessor reads. For HTTP and HTTPS URLs it is the same object as
     * httpConnection.
     */
    public URLConnection connection;
    /**
     * Null when the URL scheme does not yield an HttpURLConnection, for example file:. Methods
     * test it before making HTTP-only calls.
     */
    public HttpURLConnection httpConnection;
	
	/**
	 * Leaves both fields null, so every accessor that reads connection throws NullPointerException
	 * until the fields are assigned.
	 */
	public UrlConnectionWrapper()
	{
		
	}
	
	/**
	 * openConnection does not contact the server yet. The first stream, header or response call
	 * makes the connection.
	 */
	public UrlConnectionWrapper(String url, int mode) throws IOException
	{
		connection = new URL(url).openConnection();
		if(connection instanceof HttpURLConnection)
		{
			httpConnection = (HttpURLConnection) connection;
			// GET is already the HttpURLConnection default, but setting it makes the starting
			// method explicit before any later setRequestMethod call.
			httpConnection.setRequestMethod("GET");
		}
		// Input is enabled for every mode. Only output depends on the mode, so mode 1 (1 & 2 = 0)
		// or mode 0 gives a connection without a request body.
		connection.setDoInput(true);
		// Mode 2 (write) or 3 (read and write) allows a request body.
		connection.setDoOutput((mode & 2) != 0);
	}

	/**
	 * Writes twenty string entries under keys gl_a to gl_t, read from string resources, then
	 * commits and asks LicenseManager to verify the stored server. Seventeen values are encrypted
	 * four-field strings. The other three, gl_d, gl_l and gl_s, come from buildRequestToken,
	 * buildCheckToken and encryptServerAddress.
	 */
	public static void saveState() 
	{
	    SharedPreferences.Editor storedVariables = LicenseManager.getInstance().getSharedPreferences().edit();
	    // Each four-field string is a random long, the license counter and two random ints, joined
	    // by the SHARP_CHAR resource. With long 42, counter 3 and ints 7 and -1 it is 42, 3, 7 and
	    // -1 with that separator between each pair. Java evaluates the concatenation left to
	    // right, so the long is drawn before the two ints.
	    storedVariables.putString(LicenseManager.getInstance().getString2(R.string.gl_a), LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt()));
	    // Every entry draws fresh numbers from the shared Random, so the entries differ from one
	    // another even though each holds the same counter.
	    storedVariables.putString(LicenseManager.getInstance().getString2(R.string.gl_b), LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt()));
	    storedVariables.putString(LicenseManager.getInstance().getString2(R.string.gl_c), LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt()));
	    // This value comes from buildRequestToken, so it need not follow the four-field format of
	    // the entries around it.
	    storedVariables.putString(LicenseManager.getInstance().getString2(R.string.gl_d), LicenseManager.getInstance().buildRequestToken());
	    storedVariables.putString(LicenseManager.getInstance().getString2(R.string.gl_e), LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt()));
	    storedVariables.putString(LicenseManager.getInstance().getString2(R.string.gl_f), LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt()));
	    storedVariables.putString(LicenseManager.getInstance().getString2(R.string.gl_g), LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt()));
	    storedVariables.putString(LicenseManager.getInstance().getString2(R.string.gl_h), LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt()));
	    storedVariables.putString(LicenseManager.getInstance().getString2(R.string.gl_i), LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt()));
	    storedVariables.putString(LicenseManager.getInstance().getString2(R.string.gl_j), LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt()));
	    storedVariables.putString(LicenseManager.getInstance().getString2(R.string.gl_k), LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt()));
	    // This value is also built by LicenseManager, through buildCheckToken, rather than from
	    // random numbers.
	    storedVariables.putString(LicenseManager.getInstance().getString2(R.string.gl_l), LicenseManager.getInstance().buildCheckToken());
	    storedVariables.putString(LicenseManager.getInstance().getString2(R.string.gl_m), LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt()));
	    storedVariables.putString(LicenseManager.getInstance().getString2(R.string.gl_n), LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt()));
	    storedVariables.putString(LicenseManager.getInstance().getString2(R.string.gl_o), LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt()));
	    storedVariables.putString(LicenseManager.getInstance().getString2(R.string.gl_p), LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt()));
	    storedVariables.putString(LicenseManager.getInstance().getString2(R.string.gl_q), LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt()));
	    storedVariables.putString(LicenseManager.getInstance().getString2(R.string.gl_r), LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt()));
	    // The server address entry is produced by encryptServerAddress.
	    storedVariables.putString(LicenseManager.getInstance().getString2(R.string.gl_s), LicenseManager.getInstance().encryptServerAddress());
	    storedVariables.putString(LicenseManager.getInstance().getString2(R.string.gl_t), LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt()));
	    // commit writes synchronously before returning, so verifyStoredServer runs only after all
	    // twenty entries are stored.
	    storedVariables.commit();
	    LicenseManager.getInstance().verifyStoredServer();
	}
	
	/**
	 * Builds and encrypts one four-field string in the same format as the saveState entries. Each
	 * call consumes one long and two ints from the shared Random.
	 */
	private static String generateTokenG()
	{
		return LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt());
	}
	/**
	 * This body and each of the following generators through generateTokenZ are identical, so a
	 * change to the string format must be made in every one of them and in saveState.
	 */
	private static String generateTokenH()
	{
		return LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt());
	}
	private static String generateTokenI()
	{
		return LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt());
	}
	private static String generateTokenJ()
	{
		return LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt());
	}
	private static String generateTokenK()
	{
		return LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt());
	}
	private static String generateTokenL()
	{
		return LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt());
	}
	private static String generateTokenM()
	{
		return LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt());
	}
	private static String generateTokenN()
	{
		return LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt());
	}
	private static String generateTokenO()
	{
		return LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt());
	}
	private static String generateTokenP()
	{
		return LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt());
	}
	private static String generateTokenQ()
	{
		return LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt());
	}
	private static String generateTokenR()
	{
		return LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt());
	}
	private static String generateTokenS()
	{
		return LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt());
	}
	private static String generateTokenT()
	{
		return LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt());
	}
	private static String generateTokenU()
	{
		return LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt());
	}
	private static String generateTokenV()
	{
		return LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt());
	}
	private static String generateTokenW()
	{
		return LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt());
	}
	private static String generateTokenX()
	{
		return LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt());
	}
	private static String generateTokenY()
	{
		return LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt());
	}
	private static String generateTokenZ()
	{
		// Every generator and saveState advance the same Random, so changing the order of their
		// calls changes which numbers each string receives.
		return LicenseManager.getInstance().getCipher().encrypt(LicenseManager.getInstance().getRandom().nextLong() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getLicenseCounter() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt() + LicenseManager.getInstance().getString2(R.string.SHARP_CHAR) + LicenseManager.getInstance().getRandom().nextInt());
	}
	
	/**
	 * Only HTTP connections are disconnected. For other schemes close does nothing, and streams
	 * opened earlier stay as they were.
	 */
	@Override
	public void close() 
	{
		if(httpConnection!=null)
		{
			httpConnection.disconnect();
		}
	}

	@Override
	public InputStream openInputStream() throws IOException 
	{
		// For HTTP this sends the request if needed and throws an IOException for statuses of 400
		// and above instead of returning the error body.
		return connection.getInputStream();
	}

	@Override
	public DataInputStream openDataInputStream() throws IOException 
	{
		// Each call wraps the stream anew, and closing the DataInputStream also closes the stream
		// beneath it.
		return new DataInputStream(openInputStream());
	}

	@Override
	public OutputStream openOutputStream() throws IOException 
	{
		// Throws unless the constructor mode had bit 2 set, because getOutputStream requires
		// doOutput. On Android an HttpURLConnection uses POST instead of GET once output is
		// enabled.
		return connection.getOutputStream();
	}

	@Override
	public DataOutputStream openDataOutputStream() throws IOException 
	{
		// Like openDataInputStream, each call adds a new wrapper over the connection's output.
		return new DataOutputStream(openOutputStream());
	}

	@Override
	public long getDate() 
	{
		// The Date header in milliseconds since the epoch, or 0 when absent. Reading it sends the
		// request if it was not yet sent.
		return connection.getDate();
	}

	@Override
	public String getEncoding() 
	{
		// This is the Content-Encoding header, such as gzip, not the character set, and it is null
		// when absent.
		return connection.getContentEncoding();
	}

	@Override
	public long getExpiration() 
	{
		// The Expires header in milliseconds, or 0 when absent.
		return connection.getExpiration();
	}

	@Override
	public String getFile() 
	{
		return connection.getURL().getFile();
	}

	@Override
	public String getHeaderField(int n) 
	{
		// The header value by position, or null past the last header. On HttpURLConnection index 0
		// holds the status line.
		return connection.getHeaderField(n);
	}

	@Override
	public String getHeaderField(String name) 
	{
		// Null when the named header is absent.
		return connection.getHeaderField(name);
	}

	@Override
	public long getHeaderFieldDate(String name, long def) 
	{
		// Parses the header as a date, and returns def when the header is missing or cannot be
		// parsed.
		return connection.getHeaderFieldDate(name, def);
	}

	@Override
	public int getHeaderFieldInt(String name, int def) 
	{
		// Returns def when the header is missing or not an integer.
		return connection.getHeaderFieldInt(name, def);
	}

	@Override
	public String getHeaderFieldKey(int n) 
	{
		// The key at position n, or null past the end. On HttpURLConnection key 0 is null because
		// that position holds the status line.
		return connection.getHeaderFieldKey(n);
	}

	@Override
	public String getHost() 
	{
		// Taken from the URL, so reading it sends no request.
		return connection.getURL().getHost();
	}

	@Override
	public long getLastModified() 
	{
		// The Last-Modified header in milliseconds, or 0 when absent.
		return connection.getLastModified();
	}

	@Override
	public long getLength() 
	{
		// Content-Length widened from int to long, giving -1 when unknown and also when the length
		// exceeds Integer.MAX_VALUE.
		return connection.getContentLength();
	}

	@Override
	public int getPort() 
	{
		return (httpConnection != null) ? httpConnection.getURL().getPort() : 0;
	}

	@Override
	public String getProtocol() 
	{
		return connection.getURL().getProtocol();
	}

	@Override
	public String getQuery() 
	{
		// Null when the URL has no query part.
		return connection.getURL().getQuery();
	}

	@Override
	public String getRef() 
	{
		// The fragment after #, or null when there is none.
		return connection.getURL().getRef();
	}

	@Override
	public String getRequestMethod() 
	{
		// Non-HTTP connections have no request method, so GET is reported, matching the
		// constructor's setting for HTTP.
		return (httpConnection != null) ? httpConnection.getRequestMethod() : "GET";
	}

	@Override
	public String getRequestProperty(String key) 
	{
		return connection.getRequestProperty(key);
	}

	@Override
	public int getResponseCode() throws IOException 
	{
		// Sends the request if needed. HttpURLConnection returns -1 when the reply is not valid
		// HTTP, and non-HTTP connections report 200.
		return (httpConnection != null) ? httpConnection.getResponseCode() : HttpURLConnection.HTTP_OK;
	}

	@Override
	public String getResponseMessage() throws IOException
	{
		// The reason phrase from the status line, which may be null. Non-HTTP connections report
		// OK.
		return (httpConnection != null) ? httpConnection.getResponseMessage() : "OK";
	}

	@Override
	public String getType() 
	{
		// The Content-Type header, such as text/html; charset=UTF-8, or null when absent.
		return connection.getContentType();
	}

	@Override
	public String getURL()
	{
		return connection.getURL().toString();
	}

	@Override
	public void setRequestMethod(String method) throws ProtocolException 
	{
		// Ignored for non-HTTP connections. For HTTP it throws ProtocolException once connected or
		// for a method name HttpURLConnection does not accept.
		if(httpConnection != null)
			httpConnection.setRequestMethod(method);
	}

	@Override
	public void setRequestProperty(String key, String value) 
	{
		// Must be called before the request is sent, because URLConnection throws
		// IllegalStateException afterwards. A second call with the same key replaces the earlier
		// value.
		connection.setRequestProperty(key, value);
	}

}
