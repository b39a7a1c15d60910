package com.seldatia.unitTests;

import com.seldatia.ram.ADOWSConfiguration;
import com.seldatia.ram.RAMException;

import java.util.ArrayList;
import java.util.List;

/**
 * helper class to create an ADOWSConfiguration
 *
 */
public class ADOWSConfigurationTestHelper
{
	private final String m_sUserId;
	private final String m_sPassword;
	private final String m_sDatabase;
	/**
	 * Holds exactly one port, the one given to the constructor.
	 */
	private final List<Integer> m_aPortNumber;
	private final String m_sPortSwitch;
	private final String m_sPathToExe;

	/**
	 * basic constructor
	 *
	 * @param userId
	 *            user id
	 * @param sPassword
	 *            password
	 * @param sDatabase
	 *            database name
	 * @param nPortNumber
	 *            port number
	 * @param sPortSwitch
	 *            switch for the port on the command line
	 * @param sPathToExe
	 *            path to the ADOWS executable
	 */
	public ADOWSConfigurationTestHelper(final String userId, final String sPassword, final String sDatabase, int nPortNumber, final String sPortSwitch, final String sPathToExe)
	{
		super();
		m_sDatabase = sDatabase;
		m_sPassword = sPassword;
		m_sPathToExe = sPathToExe;

		m_aPortNumber = new ArrayList<>();
		// The int is autoboxed. This same list object is passed to every configuration the helper
		// creates.
		m_aPortNumber.add(nPortNumber);

		m_sPortSwitch = sPortSwitch;
		m_sUserId = userId;
	}

	/**
	 * creates a basic ADOWSConfiguration
	 *
	 * @return - an ADOWSConfiguration that is valid
	 * @throws RAMException
	 */
	public ADOWSConfiguration createADOWSConfiguration() throws RAMException
	{
		// Builds a new configuration on each call. Validation failures from the constructor
		// propagate to the test.
		return new ADOWSConfiguration(m_sUserId,
				m_sPassword,
				m_sDatabase,
				m_aPortNumber,
				m_sPortSwitch,
				m_sPathToExe);
	}
}
