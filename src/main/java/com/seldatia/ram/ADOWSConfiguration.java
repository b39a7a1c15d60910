package com.seldatia.ram;

import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.validator.GenericValidator;
import org.apache.log4j.Logger;

/**
 * Configuration information for an ADOWS instance {@link ADOWSController}
 * 
 * This class holds all the information needed to find, configure and restart an
 * ADOWS instance.
 * 
 * 
 */
public class ADOWSConfiguration {

	// ******************************
	// * START of local constants
	// ******************************
	private static final int DEFAULT_PARAMETER_COUNT = 6;
	private static final String IS_INVALID_EXCEPTION_STRING = " is invalid exception";
	private static final String ADOWS_LOG_SWITCH = "-wslogfile";
	private static final String ADOWS_LOG_SWITCH_END = " ";

	/** Log via log4j. */
	private static final Logger log = Logger.getLogger(ADOWSConfiguration.class.getName());

	public static final int MAXPORTNUMBER = 65535;
	// *****************************
	// * END of local constants
	// *****************************

	private final List<Integer> m_aPortRange = new ArrayList<Integer>();
	/**
	 * -1 means no port found yet; getPort then starts the search at the first port of the range.
	 */
	private int m_nPortListening = -1;
	private String[] m_aStartADOWSCommand = null;
	private final String m_sPathToFile;
	private final String m_sLogPath;
	private final int m_nGUID = Settings.instance().getNewUID();

	/**
	 * Constructor
	 * 
	 * @param sUserName
	 *            the user name used to access the database
	 * @param sPassword
	 *            the password used to access the database
	 * @param sDatabase
	 *            the alias name of the database
	 * @param aPortRange
	 *            a list of consecutive ascending integers holding possible port
	 *            numbers the ADOWS instance should use for listening
	 * @param sStartSwitches
	 *            switches and their values to be forwarded to ADOWS for starting
	 *            it in the intended way (for example logging)
	 * @param sExePath
	 *            the path to the executable to be run
	 */
	public ADOWSConfiguration(String sUserName, String sPassword, String sDatabase, List<Integer> aPortRange,
			String sStartSwitches, String sExePath) throws RAMException {
		super();
		// Validation runs first: a null argument fails with NullPointerException and a too short
		// one with InvalidParameterException, not RAMException.
		checkUserName(sUserName);
		checkPassword(sPassword);
		checkDatabase(sDatabase);
		setPortRange(aPortRange);
		checkStartSwitches(sStartSwitches);
		checkExePath(sExePath);
		String sLogPath = extractLogPath(sStartSwitches);
		createAndCheckLogDir(sLogPath);
		m_sLogPath = sLogPath;
		File exeFile = new File(sExePath);

		// check port number and reserve port
		retrieveFreePort();

		// The PID file name uses the first port of the range, not the listening port, so it stays
		// the same after rebindPort.
		m_sPathToFile = PIDFiles.getConfigFile("") + "conf" + File.separator + exeFile.getName() + "_"
				+ aPortRange.get(0);
		// Example: "-wslogfilelogs/a.log -trace" splits into "-wslogfilelogs/a.log" and "trace".
		// The dash taken by the split is put back below, and a switch's value stays in the same
		// argument as its name.
		String[] aSwitches = sStartSwitches.split(" -");
		// Six fixed arguments come first, then one per switch.
		m_aStartADOWSCommand = new String[DEFAULT_PARAMETER_COUNT + aSwitches.length];
		m_aStartADOWSCommand[0] = sExePath;
		m_aStartADOWSCommand[1] = "-u" + sUserName;
		m_aStartADOWSCommand[2] = "-p" + sPassword;
		m_aStartADOWSCommand[3] = "-d" + sDatabase;
		m_aStartADOWSCommand[4] = "-port" + m_nPortListening;
		m_aStartADOWSCommand[5] = "-pidfile" + m_sPathToFile;
		// all further options as passed into this method
		int nPos = DEFAULT_PARAMETER_COUNT;
		for (String sSwitch : aSwitches) {
			String sSwitchToAdd = sSwitch;
			if (!sSwitchToAdd.startsWith("-")) {
				sSwitchToAdd = "-" + sSwitchToAdd;
			}
			m_aStartADOWSCommand[nPos] = sSwitchToAdd;
			nPos++;
		}
	}

	/**
	 * Reserve the port that will be used for listening at startup
	 * 
	 * @throws RAMException
	 *             in case no port is attemptable to use
	 */
	private void retrieveFreePort() throws RAMException {
		m_nPortListening = getPort(m_nPortListening);

		// if port is -1 then no port can be found to listen to
		if (m_nPortListening == -1) {
			throw new RAMException(
					"All ports for ADOWS are currently blocked. (Port range: " + m_aPortRange + ") Check if there are old ADOWS instances still running and close them.");
		}
	}

	/**
	 * Clears the port so the search restarts at the first port of the range, then rewrites the
	 * -port argument; the -pidfile argument is left unchanged.
	 */
	public void rebindPort() throws RAMException {
		m_nPortListening = -1;
		retrieveFreePort();
		m_aStartADOWSCommand[4] = "-port" + m_nPortListening;
	}

	/**
	 * Attempts to reserve the supplied port. If not possible, use next port. If not
	 * possible, return first port. If not possible, give up (return -1)
	 * 
	 * @param nCurrentPort
	 *            the port to reserve
	 */
	private int getPort(int nCurrentPort) {
		// Both callers set m_nPortListening to -1 beforehand, so this test only asks whether
		// nCurrentPort is the first port of the range. For 8000..8002 the order tried is 8000,
		// 8001, 8002, then 8000 once more in the else branch, then -1. A range of one port gives
		// -1 after a single failed try. The walk only continues while nCurrentPort + 1 is in the
		// list, so a gap ends it. An empty range throws IndexOutOfBoundsException here.
		if (nCurrentPort != m_nPortListening - 1 && (m_nPortListening != -1 || nCurrentPort != m_aPortRange.get(0))) {
			if (nCurrentPort == -1) {
				nCurrentPort = m_aPortRange.get(0);
			}

			if (isPortAvailable(nCurrentPort)) {
				return nCurrentPort;
			} else if (m_aPortRange.contains(nCurrentPort + 1)) {
				return getPort(nCurrentPort + 1);
			} else if (nCurrentPort == m_aPortRange.get(0)) {
				// all ports blocked - no port can be attached to listen to
				return -1;
			} else {
				return getPort(m_aPortRange.get(0));
			}
		} else {
			// it can be forced that the same port number is returned as before, if for
			// example no other port could be attempted to be set
			if (isPortAvailable(nCurrentPort)) {
				return nCurrentPort;
			} else {
				// port is not available and the reset list does not help - no port can be
				// attached to listen to
				return -1;
			}
		}
	}

	/**
	 * 
	 * @param nPort
	 *            the port to attempt to reserve
	 * @return <code>true</code> if the port could be reserved for the ADOWS
	 *         instance, <code>false</code> otherwise
	 */
	private boolean isPortAvailable(int nPort) {
		ServerSocket aServerSocket = null;
		DatagramSocket aDatagramSocket = null;

		try {
			// A port counts as free only if both a TCP and a UDP socket can bind it. Both are
			// closed in finally, so nothing holds the port once this returns.
			aServerSocket = new ServerSocket(nPort);
			aServerSocket.setReuseAddress(true);
			aDatagramSocket = new DatagramSocket(nPort);
			aDatagramSocket.setReuseAddress(true);
		} catch (IOException e) {
			if (nPort != m_nPortListening) {
				log.info("Port " + nPort + " is locked by another process, trying to switch to another port..");
			}
			return false;
		} finally {
			if (aDatagramSocket != null) {
				aDatagramSocket.close();
			}
			if (aServerSocket != null) {
				try {
					aServerSocket.close();
				} catch (IOException e) {
					log.debug("Failed to close log server socket", e);
				}
			}
		}

		return true;
	}

	/**
	 * Creates the directory of the ADOWS logfile if needed and checks its access
	 * rights
	 * 
	 * @param sLogPath
	 *            the path to the used ADOWS logfile
	 */
	private static void createAndCheckLogDir(String sLogPath) {
		// A missing log switch only warns, and none of the failures below stop the constructor.
		if (GenericValidator.isBlankOrNull(sLogPath)) {
			log.warn("No logging configured for ADOWS!");
			return;
		}

		// check if directory exists; if not -> create it
		File aLogFile = new File(sLogPath);
		// getAbsoluteFile gives a bare file name a parent directory.
		File aLogDir = aLogFile.getAbsoluteFile().getParentFile();

		if (!aLogDir.exists() && !aLogDir.mkdirs()) {
			// could not create log file path
			log.error("Could not create directory for ADOWS log file: " + sLogPath);
			return;
		}

		if (!aLogDir.canRead() && !aLogDir.setReadable(true)) {
			// acces violation for reading
			log.warn("Insufficient access rights to read ADOWS log file: " + sLogPath);
		}

		if (!aLogDir.canWrite() && !aLogDir.setWritable(true)) {
			// acces violation for writing
			log.error("Insufficient access rights to write ADOWS log file: " + sLogPath + "!");
		}
	}

	/**
	 * @param sStartSwitch
	 *            the start switches containing the logfile switch
	 * @return the path to the used ADOWS logfile
	 */
	private static String extractLogPath(String sStartSwitch) {
		String sPath = "";
		if (sStartSwitch.contains(ADOWS_LOG_SWITCH)) {
			// The path must follow the switch directly: in "-wslogfile ./a.log" the space right
			// after the switch ends the value at once and the path is empty.
			int nStartIndex = sStartSwitch.indexOf(ADOWS_LOG_SWITCH) + ADOWS_LOG_SWITCH.length();
			int nEndIndex = sStartSwitch.indexOf(ADOWS_LOG_SWITCH_END, nStartIndex);

			if (nEndIndex != -1) {
				sPath = sStartSwitch.substring(nStartIndex, nEndIndex);
			} else {
				sPath = sStartSwitch.substring(nStartIndex);
			}

			// Only paths starting with "." get the working directory prefixed; "logs/a.log" stays
			// relative.
			if (sPath.startsWith(".")) {
				// relative path -> add current working directory
				String sWorkingPath = System.getProperty("user.dir");
				sPath = sWorkingPath + File.separator + sPath;
			}
		}

		// make sure, that all path slashes are correctly set as back slashes
		sPath = sPath.replace("/", File.separator);

		return sPath;
	}

	/**
	 * @param sUserName
	 *            user name
	 */
	private static void checkUserName(String sUserName) {
		// Names of up to two characters are rejected.
		if (sUserName.length() <= 2) {
			log.fatal("User name:" + sUserName + IS_INVALID_EXCEPTION_STRING);
			throw new java.security.InvalidParameterException("User name:" + sUserName + IS_INVALID_EXCEPTION_STRING);
		}
	}

	/**
	 * @param sPassword
	 *            password
	 */
	private static void checkPassword(String sPassword) {
		if (sPassword.length() <= 2) {
			// The password itself is kept out of the log and the exception text.
			log.fatal("Password " + IS_INVALID_EXCEPTION_STRING);
			throw new java.security.InvalidParameterException("Password " + IS_INVALID_EXCEPTION_STRING);
		}
	}

	/**
	 * @param sDatabase
	 *            database
	 */
	private static void checkDatabase(String sDatabase) {
		if (sDatabase.length() <= 0) {
			log.fatal("Database:" + sDatabase + IS_INVALID_EXCEPTION_STRING);
			throw new java.security.InvalidParameterException(
					"Database:" + sDatabase + IS_INVALID_EXCEPTION_STRING);
		}
	}

	/**
	 * @param aPortRange
	 *            the port range to add to the possible ports
	 */
	private void setPortRange(List<Integer> aPortRange) {
		// The entries are copied, so later changes to the caller's list do not affect the search.
		m_aPortRange.addAll(aPortRange);
	}

	/**
	 * @param sStartSwitches
	 *            start switches
	 */
	private static void checkStartSwitches(String sStartSwitches) {
		if (sStartSwitches.length() <= 0) {
			log.fatal("Start switches:" + sStartSwitches + IS_INVALID_EXCEPTION_STRING);
			throw new java.security.InvalidParameterException(
					"Start switches:" + sStartSwitches + IS_INVALID_EXCEPTION_STRING);
		}
	}

	/**
	 * @param sExePath
	 *            check if the exe-path parameter is valid otherwise throws an
	 *            InvalidParameterException
	 */
	private static void checkExePath(String sExePath) {
		// Only emptiness and existence are checked.
		if (sExePath.length() <= 0) {
			log.fatal("Exe path:" + sExePath + IS_INVALID_EXCEPTION_STRING);
			throw new java.security.InvalidParameterException("Exe path:" + sExePath + IS_INVALID_EXCEPTION_STRING);
		}

		File exeFile = new File(sExePath);
		if (!exeFile.exists()) {
			log.fatal("The configured ADOWS exe file does not exist on the server: " + exeFile);
			throw new java.security.InvalidParameterException("The configured ADOWS exe file does not exist on the server: ");
		}
	}

	/**
	 * @return GUID unique identifyer
	 */
	public int getGUID() {
		return m_nGUID;
	}

	/**
	 * @return the list of possible ports the ADOWS instance should listen on
	 */
	public List<Integer> getPortRange() {
		return Collections.unmodifiableList(m_aPortRange);
	}

	/**
	 * @return the port reserved for the ADOWS instance to listen on
	 */
	public int getPortListening() {
		return m_nPortListening;
	}

	/**
	 * @return the path to the PIDFile holding the PID of this ADOWS instance
	 */
	public String getPIDFilePath() {
		return m_sPathToFile;
	}

	/**
	 * @return the array of Strings holding the configuration of the ADOWS instance
	 *         for starting
	 */
	public String[] getADOWSStartPath() {
		// Returns a copy, so callers cannot alter the stored command.
		return m_aStartADOWSCommand.clone();
	}

	/**
	 * @return the path to the used ADOWS logfile
	 */
	public String getLogPath() {
		return m_sLogPath;
	}
}
