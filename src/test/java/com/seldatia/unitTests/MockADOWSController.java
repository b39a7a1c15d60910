package com.seldatia.unitTests;

import com.seldatia.ram.ADOWSConfiguration;
import com.seldatia.ram.ADOWSController;
import com.seldatia.ram.RAMException;

import java.security.InvalidParameterException;

import javax.xml.rpc.ServiceException;

/**
 * A Mock ADOWSController that will not handle the restart but instead allow for other attributes to be checked manually
 *
 */
public class MockADOWSController extends ADOWSController {
	
	public MockADOWSController (ADOWSConfiguration config) throws InvalidParameterException, ServiceException, InterruptedException, RAMException
	{
		// Runs the parent constructor unchanged, so a null configuration is still rejected.
		super(config);
	}
	
	/**
	 * DO NOTHING AS WE WANT TO CHECK THE FAILURE
	 */
	@Override
	public void tryRestart()
	{
		// DO NOTHING AS WE WANT TO CHECK THE FAILURE
	}
}
