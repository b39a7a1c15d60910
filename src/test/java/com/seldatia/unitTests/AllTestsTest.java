package com.seldatia.unitTests;

import com.seldatia.ram.Settings;
import com.seldatia.security.ConfigFileUtil;

import java.security.InvalidParameterException;

import org.testng.annotations.BeforeSuite;
import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

/**
 * A general unit test class. This is the primary class for the unit tests; its BeforeSuite method sets up the environment before the tests run.
 */
public class AllTestsTest {

	/**
	 * Setup the tests before any testing is performed, we set the WebContent path used by ConfigFileUtil.
	 */
	@Parameters({"WebContent"})
	@BeforeSuite
	public void testSetup(String sWebContentPath)
	{
		// BeforeSuite runs once, before any test in the suite, so ConfigFileUtil has its
		// WebContent path before the other test classes use it.
		ConfigFileUtil.setWebContentPath(sWebContentPath);
	}
	
	/**
	 * Unit test for getWaitTimeBetweenChecks.
	 */
	@Test
	public void testGetWaitTimeBetweenChecks()
	{
		// Intentionally empty; the getter is checked in testSetWaitTimeBetweenChecksInt
	}
	
	/**
	 * Unit test for testSetWaitTimeBetweenChecks.
	 */
	@Test
	public void testSetWaitTimeBetweenChecksInt()
	{
		int time = 999;
		try
		{
			// 999 is accepted either way: success and InvalidParameterException both pass, but
			// NumberFormatException or any other exception fails.
			Settings.instance().setWaitTimeBetweenChecks(String.valueOf(time));
		}
		catch (NumberFormatException e1)
		{
			assert false : "A properly formatted number was passed in to setWaitTimeBetweenChecks(int)";
		}
		catch(InvalidParameterException e)
		{
			// Do nothing this is what we expected
		}
		catch (Exception e)
		{
			assert false: "Unexpected exception in -1 setting " + e;
		}
		time = 20000;
		try
		{
			Settings.instance().setWaitTimeBetweenChecks(String.valueOf(time));
		}
		catch(Exception e)
		{
			assert false: "Unexpected exception in setting " + e;
		}
		
		// Settings is a single shared instance, so 20000 stays set for later tests in the same
		// JVM.
		time = Settings.instance().getWaitTimeBetweenChecks();
		if(time != 20000  )
		{
			assert false: "Time not set correctly to 20000";
		}
	}
	
}
