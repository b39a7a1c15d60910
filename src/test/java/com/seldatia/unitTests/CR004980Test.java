package com.seldatia.unitTests;

import com.seldatia.ram.RAM;

import org.testng.annotations.Test;

/**
 * Unit Test to verify that CR004980 is fixed
 *
 */
public class CR004980Test {

	/**
	 * Simple test, restarting an unknown GUID should only report that the GUID is unknown.
	 */
	@Test
	public void CR004980()
	{
		RAM.getInstance();
		try
		{
			// Passes if no exception is thrown, and also if the exception names the unknown GUID.
			RAM.restartInstanceExternal(12345678);
		}
		catch(Exception e)
		{
			assert e.getMessage().contains("GUID is unknown 12345678") : "unknown and unexpected exception thrown during CR004980 test " + e.getMessage();
		}
	}
	
}
