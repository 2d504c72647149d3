package com.solsatra.android.GAND.GloftASC3;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The key is the first 128 bits of the SHA-256 of the secret's bytes, so the same secret gives the
 * same key on every platform. Each direction reuses one Cipher, so calls must not overlap across
 * threads.
 */
public final class AesCipher {
    private String label;
    private Cipher decryptCipher;
    private SecretKeySpec secretKey;
    private String secret;
    private Cipher encryptCipher;

    public AesCipher(String secret) {
        this.secret = secret;
        try {
            byte[] secretKeyBytes = this.secret.getBytes();
            SecretKeySpec key = new SecretKeySpec(generateKeyBytes(secretKeyBytes), "AES");
            this.secretKey = key;
            this.encryptCipher = Cipher.getInstance("AES");
            // Mode 1 is ENCRYPT_MODE and mode 2 is DECRYPT_MODE. Plain "AES" takes the provider's
            // default mode and padding.
            this.encryptCipher.init(1, this.secretKey);
            this.decryptCipher = Cipher.getInstance("AES");
            this.decryptCipher.init(2, this.secretKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same derivation as the constructor and returns the raw 16 key bytes.
     */
    private static byte[] generateKeyBytes(byte[] secretKeyBytes) throws NoSuchAlgorithmException {
        return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(secretKeyBytes), 16);
    }

    /**
     * Uses default-charset bytes and produces Base64 text. Returns null on any error.
     */
    public final String encrypt(String raw) {
        try {
            byte[] rawBytes = raw.getBytes();
            return Base64Codec.encode(this.encryptCipher.doFinal(rawBytes));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for bad Base64, a wrong key or bad padding.
     */
    public final String decrypt(String encrypted) {
        try {
            return new String(this.decryptCipher.doFinal(Base64Codec.decode(encrypted)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
