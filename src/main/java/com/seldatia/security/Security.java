package com.seldatia.security;

import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * description: utility class
 *
 */
public final class Security
{
	/**
	 * DES cipher
	 */
	private final Cipher m_Cipher;

	/**
	 * Name of the algorithm, no generation required
	 */
	private static final String ALGORITHM = "DES";
	/**
	 * Secret key in use
	 */
	private final SecretKey m_SecretKey;

	/**
	 * Private constructor
	 *
	 * @throws NoSuchPaddingException
	 * @throws NoSuchAlgorithmException
	 */
	private Security() throws NoSuchAlgorithmException, NoSuchPaddingException
	{
		// Fixed 8-byte DES key, used only by the fallback in decrypt.
		final byte pass[] = {
				(byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04, (byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08
		};

		this.m_SecretKey = new SecretKeySpec(pass, Security.ALGORITHM);
		// instance() builds a new object on every call, so each caller gets its own Cipher.
		this.m_Cipher = Cipher.getInstance(Security.ALGORITHM);
	}

	// encrypt the String passed in with the key of the key file (AES) and return it BASE64 encoded
	public String encrypt(String input)
			throws
				InvalidKeyException,
				IllegalBlockSizeException,
				javax.crypto.BadPaddingException,
				NoSuchAlgorithmException,
				NoSuchPaddingException,
				IOException
	{
		// New values are always encrypted with the AES key from the key file, never with the DES
		// key.
		return PasswordUtil.encrypt(input);
	}

	// decrypt the value of the 'encrypted' String passed in
	public String decrypt(String encryptionString)
			throws
				InvalidKeyException,
				IllegalBlockSizeException,
				javax.crypto.BadPaddingException
	{
		String recovered;

		// Any exception from the AES path, including an unreadable key file, sends the value to
		// the DES fallback. Only exceptions from the fallback reach the caller.
		try
		{
			// new algorithm to decrypt
			recovered = PasswordUtil.decrypt(encryptionString);
		}
		catch (Exception e)
		{
			// fall back to old algorithm
			m_Cipher.init(Cipher.DECRYPT_MODE, m_SecretKey);
			byte[] encryptionBytes = Base64.decode(encryptionString);
			byte[] recoveredBytes = m_Cipher.doFinal(encryptionBytes);
			// Uses the platform default charset, unlike the UTF-8 used by PasswordUtil.
			recovered = new String(recoveredBytes);
		}

		return recovered;
	}

	public static Security instance()
			throws NoSuchAlgorithmException,
				NoSuchPaddingException

	{
		return new Security();

	}
}
