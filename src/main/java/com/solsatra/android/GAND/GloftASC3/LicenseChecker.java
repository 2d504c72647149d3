/*
 * Decides the app's license status and provides an AES cipher pair for strings. checkSerial and
 * validateRemote both start from FREE and load a serial key from a raw resource into the shared
 * LicenseManager singleton. They may then query a server and compare part of its reply with the
 * SERIALOK string. A match saves license state and sets PAID, a mismatch replaces the serial with
 * a fresh device-based one, and an unknown host sets DEMO. An instance built from a seed derives a
 * 128-bit key, and encrypt returns Base64 text that decrypt reverses.
 */
package com.solsatra.android.GAND.GloftASC3;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class LicenseChecker
{
    /**
     * Returns true only when the status ends as PAID. That happens when the file key equals the
     * stored license, or when the stored license is the default serial and the HTTPS reply
     * validates. DEMO and FREE both return false.
     */
    @SuppressLint({ "TrulyRandom", "InlinedApi" })
	public static boolean checkSerial() 
	{

	    String content = null;

    	// Starting from FREE means any path that sets nothing else ends as FREE, including a
    	// stored license that matches neither the file key nor the default serial.
    	LicenseManager.getInstance().setLicenseStatus(LicenseManager.getInstance().LICENSE_FREE);

    	byte[] b = LicenseManager.getInstance().readRawResource(LicenseManager.getInstance().getRawResourceId( LicenseManager.getInstance().getString2(R.string.SERIALKEY)  ));
    	
    	// Check to see if we actually have a key.
    	if(b != null) 
    	{
    		// Yes, we have a key saved to the file
    		content = new String(b);
    		LicenseManager.getInstance().setSerialKey(content);
    		
    		// Now compare the content of the file with the saved license
    		String savedLicense = LicenseManager.getInstance().getStoredLicense();
    		// A compareTo result of 0 means equal text, and getStoredLicense must not return null
    		// here or this call throws outside any try block.
    		if(savedLicense.compareTo(LicenseManager.getInstance().getSerialKey()) == 0)
            {
    			LicenseManager.getInstance().setLicenseStatus(LicenseManager.getInstance().LICENSE_PAID);
            }
    		else if (savedLicense.compareTo(LicenseManager.defaultSerial) == 0)
            {
    			
    			try 
    			{

                    String URLString = LicenseManager.getInstance().getPiracyServer();
    			    String[] paras  = {LicenseManager.getInstance().getString2(R.string.STRINGKEY) , LicenseManager.getInstance().getString2(R.string.STRINGPRODUCTID) , LicenseManager.getInstance().getString2(R.string.STRINGID)};
    			    String[] args   = {LicenseManager.getInstance().getSerialKey(), LicenseManager.defaultSerial , LicenseManager.getInstance().getDeviceId()};
    			    
                    // Every occurrence of each placeholder from paras is replaced by the value at
                    // the same index in args, in index order. A value that itself contains a later
                    // placeholder is therefore rewritten too.
                    for(int j=0; j<paras.length; j++) 
                    	URLString = URLString.replace(paras[j], args[j]);
    			    
    			    HttpsURLConnection httpsConnection = null;
    			    httpsConnection = (HttpsURLConnection) new URL(URLString).openConnection();
    			    httpsConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
    				httpsConnection.setRequestMethod("GET");
    				// 120000 ms gives two minutes each for connecting and for reading.
    				httpsConnection.setConnectTimeout(120000);
    				httpsConnection.setReadTimeout(120000);
                    InputStream httpsIn = httpsConnection.getInputStream();
                    byte[] httpsIn_buffer = new byte[250];
                    // A single read fills at most the 250-byte buffer, and bytes it leaves
                    // unfilled stay zero and are still decoded into the stored reply.
                    httpsIn.read(httpsIn_buffer);
                    LicenseManager.setServerUrl(new String(httpsIn_buffer));
                    // The slice from the getDefaultState index up to the getCheckMode index must
                    // equal SERIALOK. With 0 and 2, for example, only the first two characters
                    // count. Indexes outside the reply throw and land in the generic catch,
                    // leaving FREE.
                    LicenseManager.getInstance().setValidated(LicenseManager.getServerUrl().substring(LicenseManager.getInstance().getDefaultState(), LicenseManager.getInstance().getCheckMode()).equals(LicenseManager.getInstance().getString2(R.string.SERIALOK)));
                    
                    if (LicenseManager.getInstance().getValidated()) 
                    {
                    	// State is saved before PAID is set, so a failure while saving leaves the
                    	// status FREE.
                    	LicenseManager.saveLicenseState();
                    	LicenseManager.getInstance().setLicenseStatus(LicenseManager.getInstance().LICENSE_PAID);
                    } 
                    else 
                    {
                    	// The new serial is the device id followed by a signed random int, so an
                    	// id "abc" and -57 give "abc-57".
                    	LicenseManager.getInstance().setSerialKey(LicenseManager.getInstance().getDeviceId() + LicenseManager.getInstance().getRandom().nextInt());
                    	LicenseManager.getInstance().setLicenseStatus(LicenseManager.getInstance().LICENSE_FREE);
                    }
    			    
    			}
    			catch (UnknownHostException e) 
    			{
                    // When the host name cannot be resolved, the key falls back to the default
                    // serial and the status becomes DEMO rather than FREE.
                    LicenseManager.getInstance().setSerialKey(LicenseManager.defaultSerial);
                    LicenseManager.getInstance().setLicenseStatus(LicenseManager.getInstance().LICENSE_DEMO);
    			}
    			catch(Exception e) 
    			{
    			}

            }
    	} 
    	else 
    	{
    		// The generated serial number is the device id + a random number
    		LicenseManager.getInstance().setSerialKey(LicenseManager.getInstance().getDeviceId() + LicenseManager.getInstance().getRandom().nextInt());
    		LicenseManager.getInstance().setLicenseStatus(LicenseManager.getInstance().LICENSE_FREE);
    	}
    	
    	if(LicenseManager.getInstance().getLicenseStatus() == LicenseManager.getInstance().LICENSE_PAID) return true;
    	else return false;

	}

    /**
     * These are built only by the seed constructor. They stay null after the no-argument
     * constructor or a failed setup, and encrypt and decrypt then return null.
     */
    SecretKeySpec key;
    Cipher enc;
    Cipher dec;
    
    String pendingValue;
    
    String seed;

    public LicenseChecker()
    {
    	
    }
    
    public LicenseChecker(String seed)
    {
    	this.seed = seed;
    	// Uses AES encryption
        try {
    		byte[] rawKey = this.seed.getBytes();
    		
    		byte[] key = deriveAesKey(rawKey);

			this.key = new SecretKeySpec(key, "AES");
			
			// Creates the two ciphers, one to encrypt, one to decrypt
			enc = Cipher.getInstance("AES");
			enc.init(Cipher.ENCRYPT_MODE, this.key);
			
			dec = Cipher.getInstance("AES");
			dec.init(Cipher.DECRYPT_MODE, this.key);
        } catch (Exception e) { e.printStackTrace(); }
    }

    // The 128-bit key is the start of the seed's SHA-256, the same for the same seed on every platform.
    static byte[] deriveAesKey(byte[] rawKey) throws NoSuchAlgorithmException 
    {
		return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(rawKey), 16);
    }

    
	/**
	 * Throws NullPointerException when a is null; a null b just yields false.
	 */
	private static boolean equalStrings(String a, String b) {
		return  (a.equals(b));
	}
	
	/**
	 * Works like checkSerial but uses plain HTTP to a caller-given URL with no timeouts and never
	 * compares the stored license. Returns the reply text when the request completes, or an empty
	 * string when there is no key file or any exception occurs.
	 */
	public static String validateRemote(String URLString)
	{
		LicenseManager.getInstance().setLicenseStatus(LicenseManager.getInstance().LICENSE_FREE);
    	byte[] b = LicenseManager.getInstance().readRawResource(LicenseManager.getInstance().getRawResourceId( LicenseManager.getInstance().getString2(R.string.SERIALKEY)  ));
    	
    	// Check to see if we actually have a key.
    	if(b != null) 
    	{
    		// Yes, we have a key saved to the file
    		String content = new String(b);
    		LicenseManager.getInstance().setSerialKey(content);
    		
    		String savedLicense = LicenseManager.getInstance().getStoredLicense();
    		
			try 
			{
	            HttpURLConnection httpConnection = (HttpURLConnection) new URL(URLString).openConnection();
	            httpConnection.setRequestMethod("GET");
	            // getResponseCode sends the request, and getInputStream then throws for error
	            // statuses, which the catches below handle.
	            int resp = httpConnection.getResponseCode();
	            InputStream httpIn = httpConnection.getInputStream();
	            byte[] httpIn_buffer = new byte[250];
	            httpIn.read(httpIn_buffer);
                LicenseManager.setServerUrl(new String(httpIn_buffer));
                LicenseManager.getInstance().setValidated(LicenseManager.getServerUrl().substring(LicenseManager.getInstance().getDefaultState(), LicenseManager.getInstance().getCheckMode()).equals(LicenseManager.getInstance().getString2(R.string.SERIALOK)));
                
                if (LicenseManager.getInstance().getValidated()) 
                {
                	LicenseManager.saveLicenseState();
                	LicenseManager.getInstance().setLicenseStatus(LicenseManager.getInstance().LICENSE_PAID);
                } 
                else 
                {
                	LicenseManager.getInstance().setSerialKey(LicenseManager.getInstance().getDeviceId() + LicenseManager.getInstance().getRandom().nextInt());
                	LicenseManager.getInstance().setLicenseStatus(LicenseManager.getInstance().LICENSE_FREE);
                }
                
                return LicenseManager.getServerUrl();

			}
			catch (UnknownHostException e) 
			{
                LicenseManager.getInstance().setSerialKey(LicenseManager.defaultSerial);
                LicenseManager.getInstance().setLicenseStatus(LicenseManager.getInstance().LICENSE_DEMO);
			}
			catch(Exception e) 
			{
			}
    	}
    	return "";

	}
	
	/**
	 * Returns the reply decoded from all 250 buffer bytes after one read, and I/O errors propagate
	 * to the caller.
	 */
	private static String fetchHttp(String URLString) throws IOException
	{
        HttpURLConnection httpConnection = (HttpURLConnection) new URL(URLString).openConnection();
        httpConnection.setRequestMethod("GET");
        int resp = httpConnection.getResponseCode();
        InputStream httpIn = httpConnection.getInputStream();
        byte[] httpIn_buffer = new byte[250];
        httpIn.read(httpIn_buffer);
        return new String(httpIn_buffer);
	}
	
	/**
	 * Same as fetchHttp but over HTTPS, with the default SSL socket factory and two-minute connect
	 * and read timeouts.
	 */
	private static String fetchHttps(String URLString) throws IOException
	{
        HttpsURLConnection httpsConnection = null;
        httpsConnection = (HttpsURLConnection) new URL(URLString).openConnection();
        httpsConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
        httpsConnection.setRequestMethod("GET");
        httpsConnection.setConnectTimeout(120000);
        httpsConnection.setReadTimeout(120000);
        InputStream httpsIn = httpsConnection.getInputStream();
        byte[] httpsIn_buffer = new byte[250];
        httpsIn.read(httpsIn_buffer);
        return new String(httpsIn_buffer);
	}


    /**
     * Encodes with the default charset, encrypts with enc and returns Base64 text, or null if any
     * step fails, including when enc was never created.
     */
    public String encrypt(String plainText) 
    {
    	String result = null;
    	byte[] encryptedBytes = null;
    	try {
    		byte[] plainBytes = plainText.getBytes();
    		encryptedBytes = enc.doFinal(plainBytes);
    		result = Base64Codec.encode(encryptedBytes);
    	} catch (Exception e) { e.printStackTrace(); }
        return result;
    }


    /**
     * Base64-decodes, decrypts with dec and decodes with the default charset. Returns null for
     * text that is not valid Base64 or was not made with the same key.
     */
    public String decrypt(String encryptedText) 
    {
        String result = null;
        byte[] decryptedBytes = null;
        try {
	        byte[] encryptedBytes = Base64Codec.decode(encryptedText);
	        decryptedBytes = dec.doFinal(encryptedBytes);
	        result = new String(decryptedBytes);
        } catch (Exception e) { e.printStackTrace(); }
        return result;
    }

}
