/*
 * Picks a connection handler for a URL string by testing it in a fixed order: the exact
 * acceleration-sensor URL, then the sms, http, https and socket prefixes. The sensor handler is
 * created lazily and stored in MotionSensorProvider.instance, so every caller shares that one
 * object, while each other match builds a new object per call. A URL that matches nothing yields
 * null rather than an exception.
 */
package app.net;

import app.sensor.MotionSensorProvider;
import app.messaging.SmsConnection;
import com.solsatra.android.GAND.GloftASC3.SocketConnection;
import com.solsatra.android.GAND.GloftASC3.UrlConnectionWrapper;
import com.solsatra.android.GAND.GloftASC3.HttpConnection2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ConnectionFactory {
	
	private static Connection nullConnection() {
		return null;
	}

	private static InputStream nullInputStream() {
		return null;
	}

	private static OutputStream nullOutputStream() {
		return null;
	}

	private static DataInputStream nullDataInputStream() {
		return null;
	}

	private static DataOutputStream nullDataOutputStream() {
		return null;
	}
	
	/**
	 * These are bit flags: read is 1, write is 2, and 3 sets both bits. The http and https
	 * branches always pass 3.
	 */
	private static int MODE_READ = 1;
	private static int MODE_WRITE = 2;
	private static int MODE_READ_WRITE = 3;
	
	public static Connection openConnection(String url) throws IOException {
		// The exact sensor URL is tested first. A null url passes this equals test and then throws
		// NullPointerException at the first startsWith call.
		if ("android://sensorinfo_JSR256_acceleration".equals(url)) {
			if (MotionSensorProvider.instance == null) {
				MotionSensorProvider.instance = new MotionSensorProvider();
			}
			return MotionSensorProvider.instance;
		}
		// This matches only "sms:" and "SMS:". A mixed-case prefix such as "Sms:" falls through to
		// the null result.
		if (url.startsWith("sms:") || url.startsWith("sms:".toUpperCase()))
			return new SmsConnection(url);
		if (url.startsWith("http://"))
			return new UrlConnectionWrapper(url, MODE_READ_WRITE);
		if (url.startsWith("https://"))
			return new HttpConnection2(url, MODE_READ_WRITE);
		if (url.startsWith("socket://"))
			return new SocketConnection(url);
		return null;
	}
	
	/**
	 * Always returns null, because no current connection is tracked here.
	 */
	public static Connection getCurrentConnection() {
		return nullConnection();
	}

}
