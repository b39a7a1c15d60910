/*
 * Answers WS-Security password callbacks with one shared key read from a configuration file.
 * handle walks the callbacks in order, treats each as a WSPasswordCallback, fetches the key and
 * sets it as that callback's password.
 */
package com.seldatia.security;

import java.io.File;
import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.log4j.Logger;
import org.apache.ws.security.WSPasswordCallback;

/**
 * Callback class to retrieve security data
 *
 */
public class VerifyTokenCallBack implements CallbackHandler
{
	/**
	 * Name of the file containing the key
	 */
	private static final String SECURITY_KEY_FILE = "conf" + File.separator + "security.key";

	private static final Logger log = Logger.getLogger(VerifyTokenCallBack.class);

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * javax.security.auth.callback.CallbackHandler#handle(javax.security.auth
	 * .callback.Callback[])
	 */
	@Override
	public void handle(final Callback[] callbacks) throws IOException, UnsupportedCallbackException
	{
		// A null array fails here, outside the try, and propagates to the caller.
		for (final Callback aCallback : callbacks)
		{
			try
			{
				// A callback of another type throws ClassCastException here, which is logged and
				// skipped, so later callbacks are still handled.
				final WSPasswordCallback pc = (WSPasswordCallback) aCallback;
				// The key is fetched once per callback; if this throws, the callback's password
				// stays unset.
				final String sKey = ConfigFileUtil.getSecurityKey(SECURITY_KEY_FILE);
				pc.setPassword(sKey);
			}
			catch (Exception e)
			{
				// not much to do...
				log.error("Error at reading security key", e);
			}
		}
	}
}
