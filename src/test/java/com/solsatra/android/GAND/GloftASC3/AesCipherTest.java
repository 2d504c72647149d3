/*
 * Checks that AesCipher and LicenseChecker encrypt a record so that only the same seed decrypts
 * it, and that Base64OutputStream and Base64InputStream give the same output as java.util.Base64.
 * In these tests option 1 encodes, 0 decodes, and 8 added to 1 puts a line break after 76
 * characters. Decoding takes input with or without that break.
 */
package com.solsatra.android.GAND.GloftASC3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {
    /**
     * Only the record's exact text is compared after a round trip; its fields mean nothing to
     * these tests.
     */
    private static final String RECORD = "-4711#0123456789abcdef#42#0000000000000000";

    /** The key comes from the seed alone: another instance, as in the next launch, reads the record. */
    @Test
    public void whatIsEncryptedDecryptsUnderTheSameSeedOnly() {
        // The seed decides the key: a new instance with the same seed decrypts, and a different
        // seed does not give the record back.
        String sealed = new AesCipher("BFLL0123456789abcdef").encrypt(RECORD);
        assertEquals(RECORD, new AesCipher("BFLL0123456789abcdef").decrypt(sealed));
        assertNotEquals(RECORD, new AesCipher("BFLLfedcba9876543210").decrypt(sealed));

        // LicenseChecker keeps the same rule on its own encrypt and decrypt.
        String stored = new LicenseChecker("BFLL0123456789abcdef").encrypt(RECORD);
        assertEquals(RECORD, new LicenseChecker("BFLL0123456789abcdef").decrypt(stored));
        assertNotEquals(RECORD, new LicenseChecker("BFLLfedcba9876543210").decrypt(stored));
    }

    private static byte[] through(InputStream in) throws Exception {
        return in.readAllBytes();
    }

    /**
     * Writes everything, then closes before reading: 100 bytes are 33 groups of three and one byte
     * over, and that last group, padded with ==, only ends with the input.
     */
    private static byte[] through(byte[] data, int options) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream out = new Base64OutputStream(bytes, options);
        out.write(data);
        out.close();
        return bytes.toByteArray();
    }

    @Test
    public void base64StreamsEncodeAndDecodeWithAndWithoutLineBreaks() throws Exception {
        byte[] data = new byte[100];
        for (int i = 0; i < data.length; i++) {
            // Multiplying by 37 and cutting to a byte spreads the values over the whole byte
            // range, wrapping past 127.
            data[i] = (byte) (i * 37);
        }
        String plain = Base64.getEncoder().encodeToString(data);
        // 100 bytes encode to 136 characters, so a break after every 76 puts a single "\n" after
        // the 76th and none at the end.
        String broken = plain.substring(0, 76) + "\n" + plain.substring(76);

        // The output stream and the input stream must give the same text for each option.
        assertEquals(plain, new String(through(data, 1)));
        assertEquals(broken, new String(through(data, 1 | 8)));
        assertEquals(plain, new String(through(new Base64InputStream(new ByteArrayInputStream(data), 1))));
        assertEquals(broken, new String(through(new Base64InputStream(new ByteArrayInputStream(data), 1 | 8))));

        // Decoding, with either stream, must take the text with or without the break and give back
        // the original 100 bytes.
        assertArrayEquals(data, through(plain.getBytes(), 0));
        assertArrayEquals(data, through(broken.getBytes(), 0));
        assertArrayEquals(data, through(new Base64InputStream(new ByteArrayInputStream(plain.getBytes()), 0)));
        assertArrayEquals(data, through(new Base64InputStream(new ByteArrayInputStream(broken.getBytes()), 0)));
    }
}
