package com.seldatia.security;

import com.seldatia.adoweb.lbrs.utils.FileSystemUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.log4j.Logger;

/**
 * Utilities for shared configurations
 *
 */
public final class ConfigFileUtil
{
	/**
	 * Path in the web content were config files
	 * are located
	 */
	private static String s_sWebContentPath = "";

	/**
	 * Prevent constructing this utility class
	 */
	private ConfigFileUtil()
	{
		// do nothing
	}

	private static final Logger log = Logger.getRootLogger();
	/**
	 * Obtains the file asked
	 *
	 * @param sFile
	 *            File to obtain
	 * @return File fully qualified path
	 * @throws UnsupportedEncodingException
	 */
	public static String getWebContentFile(final String sFile) throws UnsupportedEncodingException
	{
		try
		{
			return URLDecoder.decode(ConfigFileUtil.class.getResource("../../../../../" + sFile).getFile(), "UTF-8").substring(File.separatorChar == '\\' ? 1 : 0);
		}
		catch (final Exception e)
		{
			log.debug("Failed to get a file", e);
			return URLDecoder.decode(ConfigFileUtil.s_sWebContentPath + sFile, "UTF-8");
		}
	}

	/**
	 * Reads the key located in the config file relative to the root dir for
	 * this web service
	 *
	 * @return String with the secret key
	 * @throws UnsupportedEncodingException
	 */
	public static String getSecurityKey(final String sPath) throws UnsupportedEncodingException, IOException
	{
		return FileSystemUtil.readTextFile(new File(ConfigFileUtil.getWebContentFile(sPath)));
	}

	/**
	 * Sets up the web content path ( e.g. "/usr/local/www-root/WEB-INF/" )
	 *
	 * @param sPath
	 */
	public static void setWebContentPath(final String sPath)
	{
		ConfigFileUtil.s_sWebContentPath = sPath;
	}

}
