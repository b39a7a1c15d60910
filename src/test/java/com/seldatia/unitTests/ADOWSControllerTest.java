package com.seldatia.unitTests;

import com.seldatia.ram.ADOWSConfiguration;
import com.seldatia.ram.ADOWSController;

import java.security.InvalidParameterException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.GenericValidator;
import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

/**
 * Unit Tests for ADOWSController
 */

public class ADOWSControllerTest {

	private final ADOWSConfigurationTestHelper m_ADOWSHelper;
	
	private final String m_sPidPath;
	
	/**
	 * Constructor
	 * @param sUsername The username to be used by the instances
	 * @param sPassword The password associated with the username
	 * @param sDatabase The database name to be used
	 * @param sPort The start of the range of ADOWS work ports 
	 * @param sPortSwitch The switch for ADOWSStart
	 * @param sExe The ADOWS Instance to be created
	 * @param sNonExisting A non existing file (not used)
	 * @param sPidPath The expected path of the pid file
	 */
	@Parameters ({"UserName","Password","Database","ADOWSPortNumber80","ADOWSPortSwitch","ADOWSExe","NonExistingFile","PIDPath"})
	public ADOWSControllerTest(String sUsername,String sPassword, String sDatabase,String sPort,String sPortSwitch,
			String sExe,String sNonExisting,String sPidPath)
	{
		// Integer.parseInt throws NumberFormatException if ADOWSPortNumber80 is not a whole
		// number, and then the test class cannot be built.
		m_ADOWSHelper = new ADOWSConfigurationTestHelper(sUsername,sPassword,sDatabase,Integer.parseInt(sPort),sPortSwitch,sExe);
		m_sPidPath = sPidPath;
	}

	/**
	 * Unit test for ADOWSController
	 */
	@Test
	public void testADOWSController()
	{
		ADOWSController control = null;
		ADOWSConfiguration aConfiguration;
		try
		{
			aConfiguration = m_ADOWSHelper.createADOWSConfiguration(); 
			control = new ADOWSController(aConfiguration);
			// Shut down right after construction so the instance is stopped before any later check
			// can fail.
			control.shutdownNow();
		}
		catch (Exception e)
		{
			// These checks use Java assert, so they only take effect when the JVM runs with
			// assertions enabled.
			assert false : "Unexpected exception thrown " + e;
		}
		try
		{
			control = new ADOWSController(null);
			// assert false throws AssertionError, which is an Error, so neither catch below
			// handles it and the test fails.
			assert false : "An exception should be thrown as a null was passed into the constructor";
		}
		catch (InvalidParameterException e)
		{
			// This is fine
		}
		catch(Exception e)
		{
			assert false : "Unexpected exception thrown " + e;
		}
	}
	
	/**
	 * Test getConfiguration
	 */
	@Test
	public void testGetConfiguration()
	{
		ADOWSController control = null;
		ADOWSConfiguration aConfiguration = null;
		try
		{
			aConfiguration = m_ADOWSHelper.createADOWSConfiguration();
			control = new ADOWSController(aConfiguration);
			ADOWSConfiguration aRetreivedConfiguration = control.getConfiguration();
			// The configuration is read before shutdown, and the instance is stopped before the
			// comparison below can fail.
			control.shutdownNow();
			
			// GUIDs are compared by value, port ranges with equals, and start paths by their
			// joined text, so two separately built paths with the same elements still match.
			if(	aConfiguration.getGUID() != aRetreivedConfiguration.getGUID() ||
				!aConfiguration.getPortRange().equals(aRetreivedConfiguration.getPortRange()) ||
				!StringUtils.join(aConfiguration.getADOWSStartPath(),"").equals(StringUtils.join(aRetreivedConfiguration.getADOWSStartPath(),"")))
			{
				assert false : "Returned configuration is not the same as the configuration given";
			}
		}
		catch (Exception e)
		{
			assert false : "Unexpected exception thrown " + e;
		}
	}
	
	/**
	 * Test getFileName
	 */
	@Test
	public void testgetFileName()
	{
		ADOWSController control = null;
		ADOWSConfiguration aConfiguration = null;
		try
		{
			aConfiguration = m_ADOWSHelper.createADOWSConfiguration();
			control = new ADOWSController(aConfiguration);
			String aFilePath = control.getFileName();
			control.shutdownNow();
			// isBlankOrNull is true for null, for empty text and for text that is only whitespace.
			if( GenericValidator.isBlankOrNull(aFilePath))
			{
				assert false : "Blank returned in getFileName";
			}
			String aTestString = m_sPidPath;
			// An exact string match against the PIDPath parameter, so separators and case must
			// match too.
			if( !aTestString.equals(aFilePath))
			{
				assert false : "Returned an incorrect path to PID file:" + aFilePath;
			}
		}
		catch (Exception e)
		{
			assert false : "Unexpected exception thrown " + e;
		}
	}
	
	/**
	 * Test getGUID
	 */
	@Test
	public void testgetGUID()
	{
		ADOWSController control = null;
		ADOWSConfiguration aConfiguration = null;
		try
		{
			aConfiguration = m_ADOWSHelper.createADOWSConfiguration();
			control = new ADOWSController(aConfiguration);
			int aGUID = control.getGUID();
			control.shutdownNow();
			if(aGUID != aConfiguration.getGUID())
			{
				assert false : "unknown GUID:" + aConfiguration.getGUID() + " returned from getGUID";
			}
		}
		catch (Exception e)
		{
			assert false : "Unexpected exception thrown " + e;
		}
	}
	
	/**
	 * Test for getProc
	 */
	@Test
	public void testgetProc()
	{
		ADOWSController control = null;
		ADOWSConfiguration aConfiguration = null;
		try
		{
			aConfiguration = m_ADOWSHelper.createADOWSConfiguration();
			control = new ADOWSController(aConfiguration);
			Process aProc = control.getProc();
			control.shutdownNow();
			if(aProc == null)
			{
				assert false : "Unable to get proc from ADOWSController";
			}
		}
		catch (Exception e)
		{
			assert false : "Unexpected exception thrown " + e;
		}
	}

	
	
	
}
