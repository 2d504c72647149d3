/*
 * Hostname check that returns true for every host name and session, ignoring both arguments.
 */
package app.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class AcceptAllHostnameVerifier implements HostnameVerifier {

	@Override
	public final boolean verify(String s, SSLSession sslsession) {
		return true;
	}

}
