package com.seldatia.security;

import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility class to encrypt and decrypt passwords
 * As message security does not ecnrypt X509 certificates,
 * this class provides an alternative encryption for passwords
 *
 */
public final class PasswordUtil
{

	/**
	 * Relative path, built with the platform separator, so it resolves against the working
	 * directory.
	 */
	private static final String SECURITY_KEY_FILE = "conf" + File.separator + "security.key";

	/**
	 * Flag indicating this class has already been initialised
	 */
	private static boolean s_bInitialised = false;

	/**
	 * Secret key only available at runtime
	 */
	private static SecretKeySpec s_aKey;

	/**
	 * The cryptographic algorithm in use
	 */
	private static final String ALGORITHM = "AES";

	/**
	 * Utility class so no need for instances
	 */
	private PasswordUtil()
	{
		// empty constructor
	}

	/**
	 * Read the key from the key file and initialise required stuff
	 *
	 * @throws IOException
	 */
	private static synchronized void init() throws IOException
	{
		// Synchronized, so concurrent first calls read the key file once. If reading throws, the
		// flag stays false and the next call tries again.
		if (PasswordUtil.s_bInitialised)
		{
			return;
		}

		// The key text needs at least 16 characters, or substring throws
		// StringIndexOutOfBoundsException. A non-ASCII character among the first 16 gives more
		// than 16 UTF-8 bytes, which is not an AES key length, so cipher init then throws
		// InvalidKeyException.
		final String sKey = ConfigFileUtil.getSecurityKey(SECURITY_KEY_FILE);
		// AES 128 bit key is 16 bytes, taken from the first 16 characters of the key file
		PasswordUtil.s_aKey = new SecretKeySpec(sKey.substring(0, 16).getBytes("UTF-8"), ALGORITHM);
		PasswordUtil.s_bInitialised = true;
	}

	/**
	 * Encrypts the data given as parameter
	 *
	 * @param sPassword
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 * @throws IOException
	 */
	public static String encrypt(final String sPassword) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException,
			IOException
	{
		PasswordUtil.init();
		// "AES" with no mode or padding takes the provider defaults. decrypt uses the same string
		// so both sides agree.
		final Cipher aCipher = Cipher.getInstance(ALGORITHM);
		aCipher.init(Cipher.ENCRYPT_MODE, PasswordUtil.s_aKey);
		// With the default PKCS5 padding, output is whole 16-byte blocks. For example, a 5-byte
		// password gives 16 bytes, which is 24 Base64 characters.
		return Base64.encode(aCipher.doFinal(sPassword.getBytes("UTF-8")));
	}

	/**
	 * Decrypts the data given as parameter
	 *
	 * @param sEncryptedPassword
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 * @throws IOException
	 */
	public static String decrypt(final String sEncryptedPassword) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException,
			IOException
	{
		PasswordUtil.init();
		final Cipher aCipher = Cipher.getInstance(ALGORITHM);
		aCipher.init(Cipher.DECRYPT_MODE, PasswordUtil.s_aKey);
		// Expects output of encrypt made with the same key file. A different key usually fails
		// with BadPaddingException.
		return new String(aCipher.doFinal(Base64.decode(sEncryptedPassword)), "UTF-8");
	}
}
