package com.seldatia.unitTests;

import com.seldatia.ram.ADOWSConfiguration;
import com.seldatia.ram.RAMException;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

/**
 * tests the ADOWSConfiguration class
 *
 */
public class ADOWSConfigurationTest
{
	/**
	 * TestNG builds one instance from the named suite parameters. Each test then makes a fresh
	 * configuration through the helper.
	 */
	private final String m_sNonExisting;
	private final String m_sTooShortUser;
	private final String m_sPortNumber;
	private final String m_sPIDPath;
	private final String m_sPortSwitch;
	private final String m_sDatabase;
	private final String m_sPassword;
	private final String m_sUserName;
	private final ADOWSConfigurationTestHelper m_ADOWSHelper;
	public final String m_sExistingFile;
	private final String m_sCheckString;

	/**
	 * instantiate the object
	 *
	 * @param sNonExisting
	 *            a file that does not exist - to check that instantiation fails as expect
	 * @param sTooHighPort
	 *            a port number which is too high - checking that instantiation fails as expect
	 * @param sInvalidPortNumber
	 *            a port number which is invalid - checking that instatiation fails as expected
	 * @param sTooShortUser
	 *            a user name that is too short - checking that instantiation fails as expected
	 * @param sPortNumber
	 *            a valid port number
	 * @param sPIDPath
	 *            a valid PID path name
	 * @param sPortSwitch
	 *            a valid switch for the port number
	 * @param sDatabase
	 *            name of a database
	 * @param sPassword
	 *            password
	 * @param sUserName
	 *            name of user
	 * @param sExistingFile
	 *            file that exists - used to check to that constructor fails when parameter is empty.
	 * @param sPIDSwitch
	 *            switch for the PID number
	 */
	@Parameters(value =
	{
			"NonExistingFile", "TooHighAPortNumber", "InvalidPortNumber", "TooShortUserName", "ADOWSPortNumber80", "PIDPath", "ADOWSPortSwitch", "Database", "Password", "UserName", "ADOWSExe",
			"PIDSwitch"
														})
														public ADOWSConfigurationTest(final String sNonExisting, final String sTooHighPort, final String sInvalidPortNumber,
																final String sTooShortUser,
																final String sPortNumber, final String sPIDPath, final String sPortSwitch, final String sDatabase,
																final String sPassword,
																final String sUserName, final String sExistingFile, final String sPIDSwitch)
	{
		super();
		m_sNonExisting = sNonExisting;
		m_sTooShortUser = sTooShortUser;
		m_sPortNumber = sPortNumber;
		m_sPIDPath = sPIDPath;
		m_sPortSwitch = sPortSwitch;
		m_sDatabase = sDatabase;
		m_sPassword = sPassword;
		m_sUserName = sUserName;
		m_sExistingFile = sExistingFile;
		// Expected start path: the arguments joined by single spaces. For example, exe "a.exe",
		// user "usr", password "pw", database "db", port 80, PID switch "-pid", PID path "p.pid"
		// and port switch "-x" give "a.exe -uusr -ppw -ddb -port80 -pidp.pid -x".
		m_sCheckString = sExistingFile + " -u" + sUserName + " -p" + sPassword
				+ " -d" + sDatabase + " -port" + sPortNumber + " " + sPIDSwitch + sPIDPath + " " + sPortSwitch;
		// A non-numeric port parameter throws here, so no test in the class runs. The PID path is
		// not passed to the helper, so the configuration must derive the value given as PIDPath
		// itself.
		m_ADOWSHelper = new ADOWSConfigurationTestHelper(m_sUserName, m_sPassword, m_sDatabase, Integer.parseInt(m_sPortNumber), m_sPortSwitch, m_sExistingFile);
	}

	/**
	 * checks the start path of a valid configuration and that invalid parameters cause the constructor to fail
	 *
	 * @throws RAMException
	 */
	@Test
	public void testADOWSConfiguration() throws RAMException
	{
		ADOWSConfiguration aConfiguration = null;
		aConfiguration = m_ADOWSHelper.createADOWSConfiguration();
		final String[] aPath = aConfiguration.getADOWSStartPath();
		final String sPath = StringUtils.join(aPath, ' ');
		// Java assert only fails when the JVM runs with assertions enabled.
		assert m_sCheckString.equals(sPath) : "Path not set correctly " + sPath + " rather than:" + m_sCheckString;

		try
		{
			// assert false throws AssertionError, which the InvalidParameterException catch does
			// not handle, so a constructor that accepts bad input fails the test. getGUID is
			// reached only in that case.
			final ADOWSConfiguration aConfiguration1 = new ADOWSConfiguration("", m_sPassword, m_sDatabase, getPortRange(m_sPortNumber), m_sPortSwitch, m_sExistingFile);
			assert false : "constructor should throw an InvalidParameterException as the user name is blank " + aConfiguration1.getGUID();
		}
		catch (InvalidParameterException e)
		{
			// expected
		}

		try
		{
			final ADOWSConfiguration aConfiguration1 = new ADOWSConfiguration(m_sTooShortUser, m_sPassword, m_sDatabase, getPortRange(m_sPortNumber), m_sPortSwitch, m_sExistingFile);
			assert false : "constructor should throw an InvalidParameterException, user name not long enough " + aConfiguration1.getGUID();
		}
		catch (InvalidParameterException e)
		{
			// expected
		}
		try
		{
			final ADOWSConfiguration aConfiguration1 = new ADOWSConfiguration(m_sUserName, "", m_sDatabase, getPortRange(m_sPortNumber), m_sPortSwitch, m_sExistingFile);
			assert false : "constructor should throw an InvalidParameterException as the password is blank " + aConfiguration1.getGUID();
		}
		catch (InvalidParameterException e)
		{
			// expected
		}

		try
		{
			new ADOWSConfiguration(m_sUserName, m_sPassword, "", getPortRange(m_sPortNumber), m_sPortSwitch, m_sExistingFile);
			assert false : "constructor should throw an InvalidParameterException as the database is blank";
		}
		catch (InvalidParameterException e)
		{
			// expected
		}
		try
		{
			final ADOWSConfiguration aConfiguration1 = new ADOWSConfiguration(m_sUserName, m_sPassword, m_sDatabase, getPortRange(m_sPortNumber), "", m_sExistingFile);
			assert false : "constructor should throw an InvalidParameterException as the switch us blank " + aConfiguration1.getGUID();
		}
		catch (InvalidParameterException e)
		{
			// expected
		}

		try
		{
			final ADOWSConfiguration aConfiguration1 = new ADOWSConfiguration(m_sUserName, m_sPassword, m_sDatabase, getPortRange(m_sPortNumber), m_sPortSwitch, "");
			assert false : "constructor should throw an InvalidParameterException as the exe us blank " + aConfiguration1.getGUID();
		}
		catch (InvalidParameterException e)
		{
			// expected
		}
		try
		{
			// Expects a missing executable to be rejected. The ADOWSExe parameter must therefore
			// name a file that exists where the tests run.
			final ADOWSConfiguration aConfiguration1 = new ADOWSConfiguration(m_sUserName, m_sPassword, m_sDatabase, getPortRange(m_sPortNumber), m_sPortSwitch, m_sNonExisting);
			assert false : "constructor should throw an InvalidParameterException as the exe will not be found " + aConfiguration1.getGUID();
		}
		catch (InvalidParameterException e)
		{
			// expected
		}
	}

	/**
	 * One-element list, since the constructor takes a port range. A non-numeric string throws
	 * NumberFormatException.
	 */
	private static List<Integer> getPortRange(String sPort)
	{
		final List<Integer> aPortRange = new ArrayList<Integer>();
		aPortRange.add(Integer.valueOf(sPort));
		return aPortRange;
	}

	/**
	 * test that the path is created as expected
	 *
	 * @throws RAMException
	 */
	@Test
	public void testGetADOWSStartPath() throws RAMException
	{
		ADOWSConfiguration aConfiguration = null;

		aConfiguration = m_ADOWSHelper.createADOWSConfiguration();

		final String[] aPath = aConfiguration.getADOWSStartPath();
		final String sPath = StringUtils.join(aPath, ' ');

		assert !"".equals(sPath) : "blank path returned from getADOWSStartPath " + sPath;

		assert m_sCheckString.equals(sPath) :
				"returned path is incorrect, returned " +
						sPath + "\n rather than " + m_sCheckString;
	}

	/**
	 * tests the getter of the GUID
	 */
	@Test
	public void testGetGUID()
	{
		// don't think there is anything to test here, but where there is a method - at least there is some content
	}

	/**
	 * test that the correct port number is got
	 *
	 * @throws RAMException
	 */
	@Test
	public void testGetPort() throws RAMException
	{
		ADOWSConfiguration aConfiguration = null;

		aConfiguration = m_ADOWSHelper.createADOWSConfiguration();

		final int aPort = aConfiguration.getPortListening();
		// The only port in the helper's list is expected back as the listening port.
		assert aPort == Integer.parseInt(m_sPortNumber) : "port number is not set correctly";
	}

	/**
	 * test to see that the PID file name is created as expect
	 *
	 * @throws RAMException
	 */
	@Test
	public void testgetPIDFilePath() throws RAMException
	{
		ADOWSConfiguration aConfiguration = null;

		aConfiguration = m_ADOWSHelper.createADOWSConfiguration();

		final String aPath = aConfiguration.getPIDFilePath();
		// The PID path the configuration produces must equal the PIDPath suite parameter exactly.
		assert m_sPIDPath.equals(aPath) : "path is not returned correctly:" + aPath + " rather than:" + m_sPIDPath;
	}
}
