package com.seldatia.unitTests;

import com.seldatia.security.PasswordUtil;
import com.seldatia.security.Security;
import com.seldatia.security.VerifyTokenCallBack;

import javax.security.auth.callback.Callback;

import org.apache.ws.security.WSPasswordCallback;
import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

/**
 * Password decryption and the WS-Security key callback
 */
public class SecurityTest
{
	/**
	 * AES with the key of conf/security.key, falling back to DES; encrypt uses AES
	 */
	@Parameters({"EncodedPassword", "Password"})
	@Test
	public void testDecrypt(final String sEncodedPassword, final String sPassword) throws Exception
	{
		// These checks use Java assert, so they run only when the JVM is started with -ea; without
		// it this test passes whatever decrypt returns.
		assert sPassword.equals(Security.instance().decrypt(sEncodedPassword)) : "AES password not decrypted";
		assert "hunter2".equals(Security.instance().decrypt("N7AVowZ8gdc=")) : "DES password not decrypted";
		// The output of encrypt is read back through PasswordUtil.decrypt rather than Security, so
		// this fails even if Security alone could read it back.
		assert "aes-secret".equals(PasswordUtil.decrypt(Security.instance().encrypt("aes-secret"))) : "encrypt does not use the key file";
	}

	/**
	 * VerifyTokenCallBack hands WSS4J the key of conf/security.key
	 */
	@Test
	public void testVerifyTokenCallBack() throws Exception
	{
		final WSPasswordCallback aCallback = new WSPasswordCallback("RAM", WSPasswordCallback.USERNAME_TOKEN);
		new VerifyTokenCallBack().handle(new Callback[] {aCallback});
		// The expected key is written here as a literal, so changing conf/security.key breaks this
		// test.
		assert "Kq8vR2xT5mW9pL3zN7cB4hJ6".equals(aCallback.getPassword()) : "wrong key " + aCallback.getPassword();
	}
}
