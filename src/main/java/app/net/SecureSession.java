/*
 * Reports session details: peer host, protocol, cipher suite, and certificates as MediaPlayerApi.
 */
package app.net;

import com.solsatra.android.GAND.GloftASC3.S800x480.MediaPlayerApi;

public interface SecureSession {
    MediaPlayerApi getCertificates();
    String getPeerHost();
    String getProtocol();
    String getCipherSuite();

}
