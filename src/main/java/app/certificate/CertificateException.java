/*
 * Checked certificate error built on IOException; neither constructor stores a message or an error
 * code, so callers can tell only the exception's type.
 */
package app.certificate;

import com.solsatra.android.GAND.GloftASC3.S800x480.MediaPlayerApi;

import java.io.IOException;

/**
 * Being an IOException, it is caught by any handler for IOException, and being final it cannot be
 * subclassed.
 */
public final class CertificateException extends IOException {

    private static byte     errorCode10 = (byte) 10;
    private static byte     errorCode11 = (byte) 11;
    private static byte     errorCode12 = (byte) 12;
    private static byte     errorCode13 = (byte) 13;
    private static byte     errorCode14 = (byte) 14;
    private static byte     errorCode1 = (byte) 1;
    private static byte     errorCode2 = (byte) 2;
    private static byte     errorCode3 = (byte) 3;
    private static byte     errorCode4 = (byte) 4;
    private static byte     errorCode5 = (byte) 5;
    private static byte     errorCode6 = (byte) 6;
    private static byte     errorCode7 = (byte) 7;
    private static byte     errorCode8 = (byte) 8;
    private static byte     errorCode9 = (byte) 9;

    /**
     * Creates an instance of the class
     */
    public CertificateException() {
    }

    /**
     * Always returns null.
     */
    private static MediaPlayerApi getHandle() {
        return null;
    }

    /**
     * Always returns 0.
     */
    private static byte getErrorCode() {
        return 0;
    }

    /**
     * Creates an instance of the class; the code is ignored.
     */
    private CertificateException(byte errorCode) {
    }

}
