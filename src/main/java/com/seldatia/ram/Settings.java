package com.seldatia.ram;

import java.security.InvalidParameterException;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * Singleton holding run-time settings. Numeric values sit in AtomicInteger so a value written on
 * one thread is seen by readers on others. Each setter parses a string and range-checks it. Bad
 * input is logged and thrown, and the stored value stays as it was.
 */
public final class Settings
{
	/**
	 * Default file name for the list of started instances, used until
	 * setPathToListOfStartedAdowsInstances replaces it.
	 */
	private final static String DEFAULT_PATH_TO_STARTED_ADOWS_INSTANCES_RAM = "StartedAdowsInstances.ram";

	private static final Logger log = Logger.getLogger(Settings.class.getName());

	public final static int DEFAULTWAITTIMEBETWEENCHECKS = 60000;
	/**
	 * Lower limit enforced by setWaitTimeBetweenChecks. There is no upper limit.
	 */
	public final static int MINIMUMWAITTIMEBETWEENCHECKS = 1000;

	private final AtomicInteger m_nWaitTimeBetweenChecks = new AtomicInteger(DEFAULTWAITTIMEBETWEENCHECKS);

	// pick a unique number, rather than starting at zero
	private final AtomicInteger m_nLastUIDOfADOWSInstance = new AtomicInteger((int) System.currentTimeMillis());

	// connection retry settings
	public final static int DEFAULT_RETRY_ATTAMPTS = 2;
	private final static int MIN_RETRY_ATTAMPTS = 1;
	private final static int MAX_RETRY_ATTAMPTS = 10;
	public final static int DEFAULT_WAIT_TIME_BETWEEN_RETIES = 1000;
	public final static int MIN_WAIT_TIME_BETWEEN_RETIES = 100;
	private final static int MAX_WAIT_TIME_BETWEEN_RETIES = 60000;

	/**
	 * The default of 2 lies inside the accepted range of 1 to 10.
	 */
	private final AtomicInteger m_nLBRSConnectionRetries = new AtomicInteger(DEFAULT_RETRY_ATTAMPTS);
	/**
	 * The default of 1000 lies inside the accepted range of 101 to 60000 ms.
	 */
	private final AtomicInteger m_nWaitTimeBetweenConnectAttempts = new AtomicInteger(DEFAULT_WAIT_TIME_BETWEEN_RETIES);

	// end connection retry settings

	private static Settings INSTANCE = new Settings();

	private String m_PathToListOfStartedAdowsInstances = DEFAULT_PATH_TO_STARTED_ADOWS_INSTANCES_RAM;

	/**
	 * accessor method
	 */
	public static Settings instance()
	{
		return INSTANCE;
	}

	/**
	 * returns a new unique id for an ADOWS instance
	 */
	public int getNewUID()
	{
		// The seed is the current time in milliseconds cut to 32 bits, so it may start negative.
		// incrementAndGet is atomic, so concurrent callers never get the same id. Past
		// Integer.MAX_VALUE the next id wraps to Integer.MIN_VALUE.
		return m_nLastUIDOfADOWSInstance.incrementAndGet();
	}

	/**
	 * returns the wait time between checks
	 */
	public int getWaitTimeBetweenChecks()
	{
		return m_nWaitTimeBetweenChecks.get();
	}

	/**
	 * sets the wait time between checks
	 *
	 * @param sTime
	 */
	public void setWaitTimeBetweenChecks(final String sTime)
	{
		try
		{
			// parseInt throws NumberFormatException for null, empty or non-numeric text. The catch
			// below logs it and rethrows it unchanged.
			final int nTime = Integer.parseInt(sTime);

			// 1000 is accepted and 999 is rejected.
			if (nTime < MINIMUMWAITTIMEBETWEENCHECKS)
			{
				log.error("Exception thrown as time was below the minimum");
				throw new InvalidParameterException("Exception thrown as time was below the minimum");
			}

			log.debug(new StringBuilder("wait time between checks set to:").append(nTime).toString());
			// Writes go to the object returned by instance(), not to this. A Settings created with
			// new keeps its own value.
			Settings.instance().m_nWaitTimeBetweenChecks.set(nTime);
		}
		catch (NumberFormatException exp)
		{
			log.error("Number format exception in setWaitTimeBetweenChecks ", exp);
			// rethrow the exception
			throw exp;
		}
	}

	/**
	 * gets the value of the path to the list of started ADOWS instances
	 */
	public String getPathToListOfStartedAdowsInstances()
	{
		return m_PathToListOfStartedAdowsInstances;
	}

	/**
	 * sets the value of the path to the list of started ADOWS instances
	 *
	 * @param sPath
	 *            must not be null
	 */
	public void setPathToListOfStartedAdowsInstances(final String sPath)
	{
		// Only null is rejected. An empty string is stored as given.
		if (sPath == null)
		{
			log.error("Path to the file of the started ADOWS instances is empy");
			throw new InvalidParameterException("Path to the file of the started ADOWS instances is empy");
		}

		Settings.instance().m_PathToListOfStartedAdowsInstances = sPath;
	}

	/**
	 * gets the number of retries
	 */
	public int getLBRSConnectionRetries()
	{
		return m_nLBRSConnectionRetries.get();
	}

	/**
	 * sets the number of retries to the given value
	 *
	 * @param sConnectionRetries
	 *            needs to be between 1 and 10 inclusive
	 */
	public void setLBRSConnectionRetries(final String sConnectionRetries)
	{
		try
		{
			final int nConnectionRetries = Integer.parseInt(sConnectionRetries);

			// Both limits are inclusive: 1 and 10 pass, 0 and 11 are rejected.
			if ((nConnectionRetries < MIN_RETRY_ATTAMPTS) || (nConnectionRetries > MAX_RETRY_ATTAMPTS))
			{
				log.fatal(new StringBuilder("The reties passed in:").append(sConnectionRetries).append(" was less than ").append(MIN_RETRY_ATTAMPTS).append(
						" or greater than ").append(MAX_RETRY_ATTAMPTS).toString());
				throw new InvalidParameterException(new StringBuilder("The reties passed in:").append(sConnectionRetries).append(" was less than ").append(
						MIN_RETRY_ATTAMPTS).append(" or greater than ").append(MAX_RETRY_ATTAMPTS).toString());
			}

			Settings.instance().m_nLBRSConnectionRetries.set(nConnectionRetries);
		}
		catch (final NumberFormatException exp)
		{
			log.fatal("Number format exception in setLBRSConnectionRetries ", exp);
			// rethrow the exception
			throw exp;
		}
	}

	/**
	 * gets the number of milliseconds to wait between attempts
	 */
	public int getWaitTimeBetweenConnectAttempts()
	{
		return m_nWaitTimeBetweenConnectAttempts.get();
	}

	/**
	 * set the number of milliseconds to wait between attempts
	 *
	 * @param sTime
	 *            must be greater than MIN_WAIT_TIME_BETWEEN_RETIES and less than or equal to MAX_WAIT_TIME_BETWEEN_RETIES
	 */
	public void setWaitTimeBetweenConnectAttempts(final String sTime)
	{
		try
		{
			final int nTime = Integer.parseInt(sTime);

			// The lower limit is exclusive and the upper inclusive: 100 is rejected, 101 passes,
			// 60000 passes and 60001 is rejected.
			if ((nTime <= MIN_WAIT_TIME_BETWEEN_RETIES) || (nTime > MAX_WAIT_TIME_BETWEEN_RETIES))
			{
				log.fatal(new StringBuilder("The wait time passed in:").append(sTime).append(" was less than ").append(MIN_WAIT_TIME_BETWEEN_RETIES).append(
						" or greater than ").append(MAX_WAIT_TIME_BETWEEN_RETIES).toString());
				throw new InvalidParameterException(new StringBuilder("The wait time passed in:").append(sTime).append(" was less than ").append(MIN_WAIT_TIME_BETWEEN_RETIES).append(" or greater than ").append(MAX_WAIT_TIME_BETWEEN_RETIES).toString());
			}

			instance().m_nWaitTimeBetweenConnectAttempts.set(nTime);
		}
		catch (final NumberFormatException exp)
		{
			log.fatal("Number format exception in setWaitTimeBetweenConnectAttempts ", exp);
			// rethrow the exception
			throw exp;
		}
	}

}
