package com.seldatia.unitTests;

import com.seldatia.ram.ADOWSConfiguration;
import com.seldatia.ram.ADOWSController;
import com.seldatia.ram.LBRSWatcher;
import com.seldatia.ram.RAMException;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.apache.axis2.AxisFault;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

/**
 * Unit Test For LBRSWatcher
 *
 */

public class LBRSWatcherTest {

	/**
	 * The two helpers differ only in their starting port, so the two controllers of a test get
	 * separate port ranges.
	 */
	private final ADOWSConfigurationTestHelper m_ADOWSHelper;
	
	private final ADOWSConfigurationTestHelper m_AnotherADOWSHelper;
	
	private final String m_sTestURL;
	
	private final int m_nRestarts;
	
	private final String m_sPidFilePath;
	
	/**
	 * Every watcher made through createLBRSWatcher is kept here until shutdownWatchers stops it
	 * after the test method.
	 */
	private final List<LBRSWatcher> m_aWatchers = new ArrayList<LBRSWatcher>();
	
	/**
	 * Constructor
	 * @param sUsername The userName of the LBRS database
	 * @param sPassword The password of the LBRS database
	 * @param sDatabase The database to use
	 * @param sPort The port range start
	 * @param sPortSwitch The switch identifier to be used by ADOWSStart
	 * @param sExe The exe to to use, either awssrv.exe or ADOWSStart
	 * @param sSecondPort The second port number
	 * @param sTestURL the URL to create the lbrs client
	 * @param sRestarts The number of restart rounds in the restart test
	 * @param sPidPath The path in which to place the Pid Files
	 */
	@Parameters ({"UserName","Password","Database","ADOWSPortNumber80","ADOWSPortSwitch","ADOWSExe","ADOWSPortNumber82","TestURL","NumberOfRestarts","PIDPath"})
	public LBRSWatcherTest(String sUsername,String sPassword, String sDatabase,String sPort,String sPortSwitch,
			String sExe,String sSecondPort,String sTestURL,String sRestarts,String sPidPath)
	{
		m_sTestURL = sTestURL;
		// A NumberOfRestarts value that is not a number stops construction of the test class with
		// NumberFormatException.
		m_nRestarts = Integer.parseInt(sRestarts);
		m_ADOWSHelper = new ADOWSConfigurationTestHelper(sUsername,sPassword,sDatabase,Integer.parseInt(sPort), sPortSwitch, sExe);
		m_AnotherADOWSHelper = new ADOWSConfigurationTestHelper(sUsername,sPassword,sDatabase,Integer.parseInt(sSecondPort), sPortSwitch, sExe);
		m_sPidFilePath = sPidPath;
	}
	
	/**
	 * Helper method to create an ADOWSController
	 * @return the created controller
	 * @throws InvalidParameterException 
	 * @throws RAMException 
	 * @throws InterruptedException 
	 * @throws ServiceException 
	 */
	private MockADOWSController createController() throws InvalidParameterException, ServiceException, InterruptedException, RAMException 
	{
		ADOWSConfiguration aConfiguration = m_ADOWSHelper.createADOWSConfiguration();
		MockADOWSController aController = null;
		aController = new MockADOWSController(aConfiguration);
		return aController;
	}

	/**
	 * Helper method to create a controller
	 * @param aConfiguration the configuration to be used
	 * @return the created controller
	 * @throws InvalidParameterException
	 * @throws ServiceException
	 * @throws InterruptedException 
	 * @throws RAMException 
	 */
	private static MockADOWSController createController(ADOWSConfiguration aConfiguration) throws InvalidParameterException, ServiceException, InterruptedException, RAMException
	{
		MockADOWSController aController = null;
		aController = new MockADOWSController(aConfiguration);
		return aController;
	}

	/**
	 * Helper method to create an LBRSWatcher
	 * @param aController the controller to watch
	 * @return the created watcher
	 * @throws AxisFault 
	 */
	private LBRSWatcher createLBRSWatcher(ADOWSController aController) throws AxisFault
	{
		LBRSWatcher aWatcher = null;
		try
		{
			// The watcher is registered only once its constructor has succeeded. On
			// InvalidParameterException the assert fails the test, and with assertions disabled
			// null is returned.
			aWatcher = new LBRSWatcher(aController, m_sTestURL);
			m_aWatchers.add(aWatcher);
		}
		catch(InvalidParameterException e)
		{
			assert false : "Unexpected exception " + e;
		}
		return aWatcher;
	}
	
	/**
	 * Stops the ADOWS instances of the watchers a test created
	 */
	@AfterMethod
	public void shutdownWatchers()
	{
		// Shuts down every watcher the method created, then empties the list so the next method
		// starts with none.
		for (LBRSWatcher aWatcher : m_aWatchers)
		{
			aWatcher.shutdown();
		}
		m_aWatchers.clear();
	}
	

	/**
	 * Tests for the constructor for LBRSWatcher
	 * @throws RAMException 
	 * @throws InterruptedException 
	 * @throws ServiceException 
	 * @throws AxisFault 
	 */
	@Test
	public void testLBRSWatcher() throws ServiceException, InterruptedException, AxisFault, RAMException
	{
		ADOWSConfiguration aInvalidConfiguration = null;
		MockADOWSController aInvalidController = null;
		MockADOWSController aController = createController();
		try
		{
			// A null configuration must be refused with InvalidParameterException. The assert line
			// runs only if construction succeeded.
			aInvalidController = new MockADOWSController(aInvalidConfiguration);
			assert false : "an exception was not thrown " + aInvalidController.getGUID();
		}
		catch(InvalidParameterException e)
		{
			// Expected
		}
		// Created through the helper so this controller is shut down after the test.
		LBRSWatcher aWatcher = createLBRSWatcher(aController);
		
		try
		{
			// A null controller must be refused with InvalidParameterException.
			aWatcher = new LBRSWatcher(null,m_sTestURL);
			assert false : "InvalidParameterException should of been thrown " + aWatcher.getId();
		}
		catch(InvalidParameterException e)
		{
			// Expected.
		}
		
		// A URL with the unknown scheme "ht" must fail with some exception other than
		// InvalidParameterException. Any other Exception counts as a pass. AssertionError is not
		// an Exception, so the assert below still fails the test.
		String aInvalidString = "ht:8989/sdfsdfsd";
		try
		{
			aWatcher = new LBRSWatcher(aController,aInvalidString);
			assert false : "MalformedURLException should of been thrown " + aWatcher.getName();
		}
		catch(InvalidParameterException e)
		{
			assert false : "Unexpected Invalid Parameter exception " + e;
		}
		catch(Exception e)
		{
			// expected exception. Trying to find name from invalid URL
		}
	}
	

	
	/**
	 * Test for get LBRS UR.
	 * @throws InterruptedException 
	 * @throws ServiceException 
	 * @throws InvalidParameterException 
	 * @throws RAMException 
	 * @throws AxisFault 
	 */
	@Test
	public void testGetLBRSURL() throws InvalidParameterException, ServiceException, InterruptedException, RAMException, AxisFault
	{
		MockADOWSController aController = createController();
		LBRSWatcher aWatcher = createLBRSWatcher(aController);
		assert m_sTestURL.equals(aWatcher.getLBRSURL()): "unexpected URL returned " + aWatcher.getLBRSURL();
	}
	
	/**
	 * Test for getUids.
	 * @throws AxisFault 
	 */
	@Test
	public void testGetUIDS() throws InvalidParameterException, ServiceException, InterruptedException, RAMException, AxisFault
	{
		ADOWSConfiguration aConfiguration = m_ADOWSHelper.createADOWSConfiguration();
		MockADOWSController aController = createController(aConfiguration);
		ADOWSConfiguration anOtherConfiguration = m_AnotherADOWSHelper.createADOWSConfiguration();		
		MockADOWSController anOtherController = createController(anOtherConfiguration);
		LBRSWatcher aWatcher = createLBRSWatcher( aController);		
		aWatcher.addController(anOtherController);
		// Each GUID is followed by one space, in the order the controllers were added, constructor
		// controller first. GUIDs 11 and 22 give "11 22 ".
		String testUIDS = "" + aConfiguration.getGUID() + " " + anOtherConfiguration.getGUID() + " ";
		assert aWatcher.getUIDS().equals(testUIDS): "Unexpected UIDS returned>" + aWatcher.getUIDS() + "<";
	}
	
	/**
	 * Test for add controller
	 * @throws AxisFault 
	 */
	@Test
	public void testAddController() throws InvalidParameterException, ServiceException, InterruptedException, RAMException, AxisFault
	{
		ADOWSConfiguration aConfiguration = m_ADOWSHelper.createADOWSConfiguration();
		MockADOWSController aController = createController(aConfiguration);
		ADOWSConfiguration anOtherConfiguration = m_AnotherADOWSHelper.createADOWSConfiguration();		
		MockADOWSController anOtherController = createController(anOtherConfiguration);
		LBRSWatcher aWatcher = createLBRSWatcher( aController);		
		aWatcher.addController(anOtherController);
		String testUIDS = "" + aConfiguration.getGUID() + " " + anOtherConfiguration.getGUID() + " ";
		assert aWatcher.getUIDS().equals(testUIDS): "Unexpected UIDS returned>" + aWatcher.getUIDS() + "<";
	}
	
	/**
	 * Test for shutdown
	 * @throws AxisFault 
	 */
	@Test
	public void testShutdown() throws InvalidParameterException, ServiceException, InterruptedException, RAMException, AxisFault
	{
		ADOWSConfiguration aConfiguration = m_ADOWSHelper.createADOWSConfiguration();
		MockADOWSController aController = createController(aConfiguration);
		ADOWSConfiguration anOtherConfiguration = m_AnotherADOWSHelper.createADOWSConfiguration();		
		MockADOWSController anOtherController = createController(anOtherConfiguration);
		LBRSWatcher aWatcher = createLBRSWatcher(aController);		
		aWatcher.addController(anOtherController);
		aWatcher.shutdown();
		String testUIDS = "" + aConfiguration.getGUID() + " " + anOtherConfiguration.getGUID() + " " ;
		// After shutdown the two-GUID string must no longer come back. What getUIDS returns
		// instead is not fixed here.
		assert !aWatcher.getUIDS().equals(testUIDS): "Unexpected UIDS returned>" + aWatcher.getUIDS() + "< as they should not now exist" ;
	}

	
	/**
	 * Tests for IsPortNumberUsed
	 * @throws AxisFault 
	 */
	@Test
	public void testIsPortNumberUsed() throws InvalidParameterException, ServiceException, InterruptedException, RAMException, AxisFault
	{		
		ADOWSConfiguration aConfiguration = m_ADOWSHelper.createADOWSConfiguration();
		MockADOWSController aController = createController(aConfiguration);
		ADOWSConfiguration anOtherConfiguration = m_AnotherADOWSHelper.createADOWSConfiguration();		
		MockADOWSController anOtherController = createController(anOtherConfiguration);
		LBRSWatcher aWatcher = createLBRSWatcher(aController);		
		aWatcher.addController(anOtherController);
		// The ranges of both controllers must count as used, and a range holding only port 4587,
		// outside both, must not.
		List<Integer> port = aConfiguration.getPortRange();
		assert aWatcher.isPortRangeUsed(port) : "Unexpected port not used";
		port = anOtherController.getPortRange();
		assert aWatcher.isPortRangeUsed(port): "Unexpected port not used";
		port = new ArrayList<Integer>();
		port.add(4587);
		assert !aWatcher.isPortRangeUsed(port) : "Unexpected port used";
		
	}
	
	/**
	 * Restarts the ADOWS Controllers m_nRestarts times
	 * @throws RAMException 
	 * @throws AxisFault 
	 */
	@Test
	public void testRestart() throws RAMException, InvalidParameterException, ServiceException, InterruptedException, AxisFault
	{
		// Each round builds fresh controllers and a watcher. The watchers of all rounds are
		// stopped only after the method ends.
		for(int i=0;i<m_nRestarts;i++)
		{
			ADOWSConfiguration aConfiguration = m_ADOWSHelper.createADOWSConfiguration();
			MockADOWSController aController = createController(aConfiguration);
			ADOWSConfiguration anOtherConfiguration =  m_AnotherADOWSHelper.createADOWSConfiguration();		
			MockADOWSController anOtherController = createController(anOtherConfiguration);
			LBRSWatcher aWatcher = createLBRSWatcher( aController);		
			aWatcher.addController(anOtherController);
			// 123456 is a GUID neither controller holds. If one of them happens to hold it, 121133
			// is used instead.
			int testNumber = 123456;
			if((aController.getGUID() == testNumber) || (anOtherController.getGUID() == testNumber))
			{
				testNumber = 121133;
			}
			// An unknown GUID may be reported either by false or by an exception, and both are
			// accepted.
			try
			{
				assert !aWatcher.restart( testNumber) : "guid should not exist";
			}
			catch(Exception e)
			{
				// An unknown GUID may also be reported by an exception
			}
			testNumber = aController.getGUID();
			assert aWatcher.restart(testNumber) : "Restart should succeed";
			// Only exceptions are tolerated for a repeated restart. A false result throws
			// AssertionError, which this catch does not take.
			try
			{
				assert aWatcher.restart(testNumber) : "Restart should succeed";
			}
			catch(Exception e)
			{
			}
			testNumber = anOtherController.getGUID();
			assert aWatcher.restart(testNumber) : "Restart should succeed";
		}
	}

	/**
	 * Test for GetFileNames
	 * @throws AxisFault 
	 */
	@Test
	public void testGetFileNames() throws InvalidParameterException, ServiceException, InterruptedException, RAMException, AxisFault
	{
		ADOWSConfiguration aConfiguration = m_ADOWSHelper.createADOWSConfiguration();
		MockADOWSController aController = createController(aConfiguration);
		ADOWSConfiguration anOtherConfiguration = m_AnotherADOWSHelper.createADOWSConfiguration();		
		MockADOWSController anOtherController = createController(anOtherConfiguration);
		LBRSWatcher aWatcher = createLBRSWatcher(aController);		
		aWatcher.addController(anOtherController);
		String  sResult = aWatcher.getFileNames();
		// The PID path parameter must appear as a substring of the file names returned.
		String  sResultCheck = m_sPidFilePath;
		assert sResult.contains(sResultCheck) : "getFileNames returned:" + sResult + " not:" +  sResultCheck;
	}

	
}
