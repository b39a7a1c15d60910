package com.seldatia.unitTests;

import com.seldatia.ram.RAM;
import com.seldatia.ram.RAMException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.security.InvalidParameterException;

import javax.xml.rpc.ServiceException;

import org.apache.axis2.AxisFault;
import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

/**
 * Unit tests for the RAM
 */
public class RAMTest
{
	
  /**
	 *  Value to set default timeout
	 */
	private static final int DEFAULTTESTWATCHERTIME = 20000;

	/**
	 * Space string value used in tests 
	 */
	private static final String SPACE_STRING = " ";

	/**
 * Failure message for when the method fails to fail when no url is passed in
 * that returns an uid
 */
private static final String
    NO_BLANK_URL_EXCEPTION =
        "GetUIDOfAdowsForLBRS should of thrown a blank url exception :";

/**
 * Incorrect values returned by stop instances call
 */
	private static final String
    GET_UID_FOR_A_BLANK_URL =
        "Returned a value after a call to StopInstances for a blank URL :";

	/**
 * No incorrect value returned by start instance call
 */
private static final String
    UID_STOPPED_INSTANCES =
        "Returned a value after a call to StopInstances for the LBRS :";

/**
 * Failure message for when the method fails to set the default wait time
 */
private static final String DEFAULT_WAIT_TIME_NOT_SET =
    "Default wait time was not set";
/**
 * Failure message for when the method fails to set the wait time to 20
 */
private static final String FAIL_WAIT_TIME_NOT_SET =
    "Wait time was not set to 20";

/**
 * Failure message for the when method getAllUID fails, it's caused by GetAllUID
 * returning blank.
 */
private static final String FAIL_GET_ALL_UID_BLANK =
    "GetAllUID returned blank";
/**
 * Failure message for the when method getAllUID fails, it's caused by GetAllUID
 * returning an incorrect uid or url
 */
private static final String GET_ALL_UIDINCORRECT =
    "GetAllUID returned an incorrect uid or url";

/**
 * Failure message for the when method getUIDOfAdowsForLBRSS, fails to throw and
 * exception for a url entered that is not valid
 */
private static final String NO_EXCEPTION_GET_UID =
    "GetUIDOfAdowsForLBRS should of thrown a URL_Has_No_Instances_Exception";
/**
 * Failure message for the when method getUIDOfAdowsForLBRS , returns something
 * that is not a number
 */
private static final String UID_OF_ADOWS_NO_NUMBER =
    "GetUIDOfAdowsForLBRS did not pass back a number";
/**
 * Failure method for the when method getUIDOfAdowsForLBRS , returns an
 * incorrect uid
 */
private static final String UID_OF_ADOWS_INCORRECT =
    "GetUIDOfAdowsForLBRS returned an incorrect uid";
/**
 * Failure message for the when method is not detected that two lbrses are using
 * the same port
 */
private static final String PORT_NUMBER_NOT_DETECTED =
    "Port number aleady in use not detected";
/**
 * Failure message for when method fails to detect that an non existing exe file
 * is passed to start instance
 */
private static final String NON_EXISTENCE_EXE =
    "Non existence of exe not detected";
/**
 * Failure message for when method fails to detect that an blank exe file is
 * passed to start instance
 */
private static final String BLANK_EXE_NOT_DETECTED =
    "Blank exe not detected";
/**
 * Failure message for when method fails to detect that an blank switches are
 * passed to start instance
 */
private static final String BLANK_SWITCHES_NOT_DETECTED =
    "Blank switches not detected";
/**
 * Failure message for when method fails to detect that an blank stac port
 * number is passed to start instance
 */
private static final String BLANK_PORT_NOT_DETECTED =
    "Blank port number not detected";
/**
 * Failure message for when method fails to detect that an blank database name
 * is passed to start instance
 */
private static final String
    BLANK_DB_NOT_DETECTED = "Blank database not detected";
/**
 * Failure message for when method fails to detect that an blank password is
 * passed to start instance
 */
private static final String BLANK_PASSWORD_NOT_DETECTED =
    "Blank password not detected";
/**
 * Failure message for when method fails to detect that an blank user name is
 * passed to start instance
 */
private static final String BLANK_USER_NOT_DETECTED =
    "Blank user not detected";
/**
 * Failure message for when method fails to detect that an blank url is passed
 * to start instance
 */
private static final String
    BLANK_URL_NOT_DETECTED = "Blank url not detected";

/**
 * UserName to log into stac
 */
private final String m_sUsername;
/**
 * Password to log into stac
 */
private final String m_sEncodedPassword;
/**
 * Database that Stac connects with to store plans
 */
private final String m_sDatabase;
/**
 * Port that the first instance of LBRS is run from
 */
private final String m_sPort;
/**
 *  Port that the RAM is run from
 */
private final String m_sRAMPort;
/**
 * Command line switches for instance
 */
private final String m_sSwitches;
/**
 * EXE to run LBRS
 */
private final String m_sExe;
/**
 * A string for the non existence exe file
 */
private final String m_sNonExisting;

/**
 * URL that should be used for the unit tests to spin up an instance
 */
private final String m_sTestURL;

	/**
	 * Creates and initializes the class
	 * 
	 * @param sNonExisting
	 *            A string for the non existence exe file
	 * @param sPortNumber
	 *            Port that the first instance of LBRS is run from
	 * @param sPortSwitch
	 *            Switch to run the LBRS on a certain port
	 * @param sDatabase
	 *            Database that Stac connects with to store plans
	 * @param sUserName
	 *            UserName to log into stac
	 * @param sExistingFile
	 *            EXE to run LBRS
	 * @param sEncodedPassword
	 *            Password to log into stac
	 * @param sRAMPort
	 *            Port that the RAM is run from
	 * @param sTestURL
	 *            URL that should be used to set up the instances for this test
	 *            class
	 */
	@Parameters({"NonExistingFile", "ADOWSPortNumber80", "ADOWSPortSwitch",
	              "Database", "UserName", "ADOWSExe", "EncodedPassword",
	              "RAMPortNumber", "TestURL"})
	public RAMTest(String sNonExisting, String sPortNumber, String sPortSwitch,
	                String sDatabase, String sUserName, String sExistingFile,
	                String sEncodedPassword, String sRAMPort, String sTestURL)
	{
    // Arguments bind by the order of @Parameters, not by name, so sExistingFile receives ADOWSExe.
    m_sUsername = sUserName;
    m_sEncodedPassword = sEncodedPassword;
    m_sDatabase = sDatabase;
    m_sPort = sPortNumber;
    m_sRAMPort = sRAMPort;
    m_sSwitches = sPortSwitch;
    m_sExe = sExistingFile;
    m_sNonExisting = sNonExisting;
    m_sTestURL = sTestURL;

	}

	/**
	 * Unit test for startInstance.
	 * 
	 * @throws AxisFault
	 * @throws RAMException
	 * 
	 * @throws ServiceException
	 * @throws InterruptedException
	 * 
	 */
	@Test
	public void testStartInstance() throws AxisFault, RAMException, ServiceException, InterruptedException
	{
    // Test a blank url is not accepted
    try
    {
      // Each of these calls blanks one argument and keeps the rest as in a valid call, so a
      // refusal can only come from that argument.
      RAM.startInstance("", m_sUsername, m_sEncodedPassword, m_sDatabase,
                          m_sRAMPort, m_sSwitches, m_sExe);
      assert false : BLANK_URL_NOT_DETECTED;
    } catch (InvalidParameterException e)
    {
      // Exception expected
    }

    // Test a blank user name is not accepted
    try
    {
      RAM.startInstance(m_sTestURL, "", m_sEncodedPassword, m_sDatabase,
                          m_sRAMPort, m_sSwitches, m_sExe);
      assert false : BLANK_USER_NOT_DETECTED;
    } catch (InvalidParameterException e)
    {
      // Exception expected
    }

    // Test a blank password is not accepted
    try
    {
      RAM.startInstance(m_sTestURL, m_sUsername, "", m_sDatabase, m_sRAMPort,
                          m_sSwitches, m_sExe);
      assert false : BLANK_PASSWORD_NOT_DETECTED;
    } catch (InvalidParameterException e)
    {
      // Exception expected
    }

    // Test a blank database name is not accepted
    try
    {
      RAM.startInstance(m_sTestURL, m_sUsername, m_sEncodedPassword, "",
                          m_sRAMPort, m_sSwitches, m_sExe);
      assert false : BLANK_DB_NOT_DETECTED;
    } catch (InvalidParameterException e)
    {
      // Exception expected
    }

    // Test a blank port number is not accepted
    try
    {
      // Port "0" must be refused in the same way as a blank value.
      RAM.startInstance(m_sTestURL, m_sUsername, m_sEncodedPassword,
                          m_sDatabase, "0", m_sSwitches, m_sExe);
      assert false : BLANK_PORT_NOT_DETECTED;
    } catch (InvalidParameterException e)
    {
      // Exception expected
    }

	    // Test a blank switches are not accepted
    try
    {
      RAM.startInstance(m_sTestURL, m_sUsername, m_sEncodedPassword,
                          m_sDatabase, m_sRAMPort, "", m_sExe);
      assert false : BLANK_SWITCHES_NOT_DETECTED;
    } catch (InvalidParameterException e)
    {
      // Exception expected
    }

    // Test blank exes are not accepted
    try
    {
      RAM.startInstance(m_sTestURL, m_sUsername, m_sEncodedPassword,
                          m_sDatabase, m_sRAMPort, m_sSwitches, "");
      assert false : BLANK_EXE_NOT_DETECTED;
    } catch (InvalidParameterException e)
    {
      // Exception expected
    }

    // Test non existence exes are not accepted.
    try
    {
      RAM.startInstance(m_sTestURL, m_sUsername, m_sEncodedPassword,
                          m_sDatabase, m_sRAMPort, m_sSwitches, m_sNonExisting);
      assert false : NON_EXISTENCE_EXE;
    } catch (InvalidParameterException e)
    {
      // Exception expected
    }

    // This start must succeed, so the call below meets a port that is already taken.
    RAM.startInstance(m_sTestURL, m_sUsername, m_sEncodedPassword, m_sDatabase,
                        m_sPort, m_sSwitches, m_sExe);

    // Test that the same port is not accepted
    try
    {
      RAM.startInstance(m_sTestURL, m_sUsername, m_sEncodedPassword,
                          m_sDatabase, m_sPort, m_sSwitches, m_sExe);
      assert false : PORT_NUMBER_NOT_DETECTED;
    } catch (InvalidParameterException e)
    {
      // Exception expected
    }

    // Stopping frees the port and URL for the other tests, which start on the same port.
    RAM.stopInstances(m_sTestURL);
  }
	
	/**
	 * Unit test for getUIDOfAdowsForLBRS.
	 * 
	 * @throws AxisFault
	 * @throws RAMException
	 * 
	 * @throws ServiceException
	 * @throws InterruptedException
	 * 
	 */
	@Test
	public void testGetUIDOfAdowsForLBRS() throws AxisFault, RAMException, ServiceException, InterruptedException
	{
    int returnUID;
    // The value returned by GetUIDOfAdowsForLBRS
    String resultstr;

    String url = m_sTestURL;
    resultstr = "";
    returnUID = 0;

    // Spin up the first instance
    returnUID =
        getUIDFromReturnString(RAM.startInstance(url, m_sUsername,
                                                    m_sEncodedPassword,
                                                    m_sDatabase, m_sPort,
                                                    m_sSwitches, m_sExe));

    // Get the uid assosiated with that URL
    resultstr = RAM.getUIDOfAdowsForLBRS(url);

    // Get the uid assosiated with a blank url, should fail
    try
    {
      RAM.getUIDOfAdowsForLBRS("");
      assert false : NO_BLANK_URL_EXCEPTION;
    } catch (InvalidParameterException e)
    {
      // Exception expected
    }

    // Check the value returned by GetUIDOfAdowsForLBRS is an integer and it is
    // the correct value
    try
    {
      int returnedValue;
      // The GUID comes back as a decimal string and must equal the prefix of the start answer.
      returnedValue = Integer.parseInt(resultstr);
      assert returnedValue == returnUID : UID_OF_ADOWS_INCORRECT;
    } catch (NumberFormatException exec)
    {
      assert false : UID_OF_ADOWS_NO_NUMBER;
    }

    RAM.stopInstances(url);

    // Test that the method doesn't return anything when you call it with a url
    // that is valid buh there is no instances associtaed with that url
    try
    {
      // Once stopped, a valid URL with no instances gives InvalidParameterException, not an empty
      // answer.
      RAM.getUIDOfAdowsForLBRS(url);
      assert false : NO_EXCEPTION_GET_UID;
    } catch (InvalidParameterException e)
    {
      // Exception expected
    }
  }
	
	/**
	 * Unit test for getAllUID.
	 * 
	 * @throws AxisFault
	 * @throws RAMException
	 * 
	 * @throws ServiceException
	 * @throws InterruptedException
	 * 
	 */
	@Test
	public void testGetAllUID() throws AxisFault, RAMException, ServiceException, InterruptedException
	{

		// The value returned by GetAllUID
		String resultstr = "";

		String url = m_sTestURL;
		int returnUID = 0;

		returnUID =
		    getUIDFromReturnString(RAM.startInstance(url, m_sUsername,
		                                                m_sEncodedPassword,
		                                                m_sDatabase, m_sPort,
		                                                m_sSwitches, m_sExe));

		// Get all uids
		resultstr = RAM.getAllUID();

		// Check that the method GetAllUID returns something
		assert resultstr != null : FAIL_GET_ALL_UID_BLANK;
		// With one instance the list reads "<GUID> <URL>": GUID 42 gives "42 " followed by the
		// URL.
		String uidValue = returnUID + SPACE_STRING + url;

		assert resultstr.compareTo(uidValue) == 0 : GET_ALL_UIDINCORRECT + ">"
		                                                + resultstr + "<>"
		                                                + uidValue + "<";

		RAM.stopInstances(url);
	}

	/**
	 * Unit test for setWatcherTime
	 */
	@Test
	public void testSetWatcherTime()
	{
		// Test that an integer less then 20,000 is not accepted
		int time = 999;
		try
		{
			RAM.setWatcherTime(time);
			assert false : "time below the minimum accepted";
		} catch (InvalidParameterException e)
		{
			// expected exception
		}

		// The return value is not used.
		RAM.getWatcherTime();

		// Test than an integer of 20,000 is accepted
		int bigTime = DEFAULTTESTWATCHERTIME;
		RAM.setWatcherTime(bigTime);

		// Get the value that has been set for RAM watcher time and see if it
		// matches the value sent
		time = RAM.getWatcherTime();

		// Must match DEFAULTTESTWATCHERTIME. The watcher time stays at 20000 for the tests that
		// follow.
		assert time == 20000 : FAIL_WAIT_TIME_NOT_SET;
	}
	
	/**
	 * Unit test for getWatcherTime
	 */
	@Test
	public void testGetWatcherTime()
{

    // Set the watcher time and read it back
    int time = DEFAULTTESTWATCHERTIME;
    RAM.setWatcherTime(time);
    time = RAM.getWatcherTime();
    // Assert the time, you should get 20,000
    assert time == 20000 : DEFAULT_WAIT_TIME_NOT_SET;
}

	/**
	 * Unit test for stopInstances.
	 * 
	 * @throws AxisFault
	 * @throws InterruptedException
	 * @throws RAMException
	 * 
	 * @throws ServiceException
	 * 
	 */
	@Test
	public void testStopInstances() throws AxisFault, RAMException, ServiceException, InterruptedException
	{
    // Clears instances left by earlier tests. Stopping a URL with no instances must not throw.
    RAM.stopInstances(m_sTestURL);

    // Spin up the first instance
    RAM.startInstance(m_sTestURL, m_sUsername, m_sEncodedPassword, m_sDatabase,
                        m_sPort, m_sSwitches, m_sExe);

    // Now stop them all;
    RAM.stopInstances(m_sTestURL);

    // Get the uid that should be returned, as there are not instances of LBRS
    // running then it should not return anything
    try
    {
      String retstr = "";
      retstr = RAM.getUIDOfAdowsForLBRS(m_sTestURL);
      assert false : UID_STOPPED_INSTANCES + retstr;
    } catch (InvalidParameterException e)
    {
      // Exception expected
    }

    // Get the uid associated with a blank URL, it should fail
    try
    {
      String retstr = "";
      retstr = RAM.getUIDOfAdowsForLBRS("");
      assert false : GET_UID_FOR_A_BLANK_URL + retstr;
    } catch (InvalidParameterException e)
    {
      // Exception expected
    }

    // Spin up the first instance
    RAM.startInstance(m_sTestURL, m_sUsername, m_sEncodedPassword, m_sDatabase,
                        m_sPort, m_sSwitches, m_sExe);

    // Now stop it again
    RAM.stopInstances(m_sTestURL);
  }

	/**
	 * Unit test for restartInstanceExternal.
	 * 
	 * @throws RAMException
	 * 
	 */
	@Test
	public void testRestartInstance() throws RemoteException, RAMException, ServiceException, InterruptedException
	{
    int nInstance;
    // Start an instance
    nInstance =
        getUIDFromReturnString(RAM.startInstance(m_sTestURL, m_sUsername,
                                                    m_sEncodedPassword,
                                                    m_sDatabase, m_sPort,
                                                    m_sSwitches, m_sExe));
    // The restarted instance keeps its GUID and port, so a new start on the same port must still
    // be refused.
    RAM.restartInstanceExternal(nInstance);
    try
    {
      // start same instance again
      RAM.startInstance(m_sTestURL, m_sUsername, m_sEncodedPassword,
                          m_sDatabase, m_sPort, m_sSwitches, m_sExe);
      assert false : "Exception expected";
    } catch (Exception e)
    {
      // Expected
    }
    RAM.stopInstances(m_sTestURL);
  }

	/**
	 * Unit test for doesFileExist
	 * 
	 */
	@Test
	public void testDoesFileExist()
	{
    try
    {
      // "asdasd" is a relative name expected not to exist in the working directory.
      RAM.doesFileExist("asdasd");
      assert false : "Exception expected";
    } catch (InvalidParameterException e)
    {
      // Expected
    }

    try
    {
      RAM.doesFileExist(m_sNonExisting);
      assert false : "Exception expected";
    } catch (InvalidParameterException e)
    {
      // Expected
    }

    // An existing exe must not throw. Its return value is not checked.
    RAM.doesFileExist(m_sExe);

  }

	/**
	 * Unit test for getLogFiles 
	 * 
	 * @throws IOException
	 */
	@Test
	public void testGetLogPackage() throws IOException
	{
		byte[] aLogPack;

		// Log type 0 with no additional file. Only a non-empty package is required.
		aLogPack = RAM.getLogFiles(0, "");

		assert (aLogPack != null && aLogPack.length > 0) : "Failed at receiving log package";
	}

	/**
	 * Extracts the uid from the start of the string returned by startInstance
	 */
	private static int getUIDFromReturnString(String sReturn)
	{
    // "57@@SEP1@@8080" gives 57. A prefix that is not an int throws NumberFormatException, and a
    // missing separator makes substring throw.
    return Integer.valueOf(sReturn.substring(0,
                                               sReturn.indexOf("@@SEP1@@")));
  }
}
