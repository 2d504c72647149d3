package com.solsatra.android.GAND.GloftASC3;

import android.util.Base64;

import java.util.Arrays;

/**
 * Base64 for the licence cipher (whole arrays, through android.util.Base64) and for the Base64
 * streams (one group of 3 bytes or 4 characters at a time). The streams' option bits (1 encode,
 * 8 break lines) are theirs: every group uses the standard alphabet.
 */
final class Base64Codec {
    private static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    /** A digit's value; -1 for the padding '=', -5 for white space, -9 for any other character. */
    private static final byte[] DECODABET = new byte[128];

    static {
        Arrays.fill(DECODABET, (byte) -9);
        for (int i = 0; i < ALPHABET.length; i++) {
            DECODABET[ALPHABET[i]] = (byte) i;
        }
        DECODABET['='] = -1;
        DECODABET[' '] = DECODABET['\t'] = DECODABET['\n'] = DECODABET['\r'] = -5;
    }

    static byte[] getDecodabet(int options) {
        return DECODABET;
    }

    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    /** Encodes len (1 to 3) bytes of src into 4 characters of dest, padded with '='. */
    static byte[] encode(byte[] src, int srcOff, int len, byte[] dest, int destOff, int options) {
        int bits = (src[srcOff] & 255) << 16 | (len > 1 ? (src[srcOff + 1] & 255) << 8 : 0) | (len > 2 ? src[srcOff + 2] & 255 : 0);
        for (int i = 0; i < 4; i++) {
            dest[destOff + i] = i <= len ? ALPHABET[bits >> 18 - 6 * i & 63] : (byte) '=';
        }
        return dest;
    }

    static byte[] encode3to4(byte[] b4, byte[] threeBytes, int numSigBytes, int options) {
        return encode(threeBytes, 0, numSigBytes, b4, 0, options);
    }

    /** Decodes 4 characters of src into dest; gives the number of bytes, 3 or fewer before '='. */
    static int decode4to3(byte[] src, int srcOff, byte[] dest, int destOff, int options) {
        int bits = 0;
        int digits = 0;
        while (digits < 4 && src[srcOff + digits] != '=') {
            bits |= DECODABET[src[srcOff + digits] & 127] << 18 - 6 * digits;
            digits++;
        }
        for (int i = 0; i < digits - 1; i++) {
            dest[destOff + i] = (byte) (bits >> 16 - 8 * i);
        }
        return digits - 1;
    }
}
