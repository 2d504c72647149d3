package com.solsatra.android.GAND.GloftASC3;

import android.os.Build;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * The key comes from a SHA1PRNG seeded with the secret's bytes before any output. The same secret
 * therefore gives the same 128-bit key when the same provider is used. Each direction reuses one
 * Cipher, so calls must not overlap across threads.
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
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            // On API 17 and up, the "Crypto" provider is requested by name.
            SecureRandom secureRandom = Build.VERSION.SDK_INT >= 17 ? SecureRandom.getInstance("SHA1PRNG", "Crypto") : SecureRandom.getInstance("SHA1PRNG");
            secureRandom.setSeed(secretKeyBytes);
            keyGen.init(128, secureRandom);
            SecretKeySpec key = new SecretKeySpec(keyGen.generateKey().getEncoded(), "AES");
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
    private static byte[] generateKeyBytes(byte[] secretKeyBytes) throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        SecureRandom secureRandom = Build.VERSION.SDK_INT >= 17 ? SecureRandom.getInstance("SHA1PRNG", "Crypto") : SecureRandom.getInstance("SHA1PRNG");
        secureRandom.setSeed(secretKeyBytes);
        keyGen.init(128, secureRandom);
        return keyGen.generateKey().getEncoded();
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
