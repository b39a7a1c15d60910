package com.seldatia.unitTests;

import com.seldatia.ram.RAM;

import java.security.InvalidParameterException;

import org.testng.annotations.Test;

/**
 * Tests for simple to do Getters and Setters.
 *
 */

public class RAMSettersTest {

	
	/**
	 * Adding to the current value keeps the new setting above the minimum whatever the setting was
	 * before. The raised value is not restored afterwards.
	 */
	private static final int ADDTIME100 = 100;

	/**
	 * Test the set watcher time method
	 */
	@Test
	public void testSetWatcherTime()
	{
		int aTime = RAM.getWatcherTime();
		RAM.setWatcherTime(aTime + ADDTIME100);
		assert aTime + ADDTIME100 == RAM.getWatcherTime() : "time not set correctly";
		try
		{
			// 999 ms is below the minimum watcher time and must be refused.
			RAM.setWatcherTime(999);
			assert false : "value below the minimum accepted";
		}
		catch (InvalidParameterException e)
		{
				// If we catch this as we should it is OK.
		}
	}
	
	/**
	 * Tests RAM setLBRSConnectionRetries
	 */
	@Test
	public void testSetLBRSConnectionRetries()
	{
		int aRetries = RAM.getLBRSConnectionRetries();
		RAM.setLBRSConnectionRetries(aRetries + 1);
		assert aRetries + 1 == RAM.getLBRSConnectionRetries() : "LBRS Connection Retries not set correctly";
		try
		{
			// Zero retries must be refused.
			RAM.setLBRSConnectionRetries(0);
			assert false : "value below the minimum accepted";
		}
		catch (InvalidParameterException e)
		{
				// If we catch this as we should it is OK.
		}
		
	}

	/**
	 * Tests setWaitTimeBetweenConnectAttempts
	 */
	@Test
	public void testSetWaitTimeBetweenConnectAttempts()
	{
		int aTime = RAM.getWaitTimeBetweenConnectAttempts();
		RAM.setWaitTimeBetweenConnectAttempts(aTime + ADDTIME100);
		assert aTime + ADDTIME100 == RAM.getWaitTimeBetweenConnectAttempts() : "Wait Time Between Connect Attempts not set correctly";
		try
		{
			// 99 ms must be refused.
			RAM.setWaitTimeBetweenConnectAttempts(99);
			assert false : "value below the minimum accepted";
		}
		catch (InvalidParameterException e)
		{
				// If we catch this as we should it is OK.
		}
			
	}

	/**
	 * Tests CloseDownRAM
	 */
	@Test
	public void testCloseDownRAM()
	{
		// After closeDownRAM, getAllUID must throw InvalidParameterException rather than return an
		// empty list.
		RAM.closeDownRAM();
		try
		{
			String aRef = RAM.getAllUID();
			assert false : "close down did not work: " + aRef;
		}
		catch(InvalidParameterException e)
		{
			// no ADOWS instances are left
		}
	}

}
