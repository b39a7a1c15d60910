package com.seldatia.ram;

import java.rmi.RemoteException;
import java.security.InvalidParameterException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.rpc.ServiceException;

import org.apache.log4j.Logger;

/**
 * Controller for managing a single ADOWS instance.
 *
 * 
 * Following tasks are done by this Controller:
 * <ul>
 * <li>Create a new ADOWS instance used by this controller</li>
 * <li>Reserve an only then used port (shall no other ADOWS instance listen on
 * this port also) {@link ADOWSController} and restarted when it has crashed
 * Check if ADOWS instance has stopped running and try to restart it if it has
 * </ul>
 * 
 * 
 */
public class ADOWSController {
	/** Log via log4j. */
	private static final Logger log = Logger.getLogger(ADOWSController.class.getName());

	/**
	 * holds an instance of the ADOWS program - this process is controlled by this
	 * class.
	 */
	private Process m_aProcess = null;

	/** whether this ADOWS instance is shutting down */
	private final AtomicBoolean m_bShutdown = new AtomicBoolean(false);

	/** Default time to wait in ms until an ADOWS instance has been started. */
	private static final int DEFAULT_WAIT_FOR_PID_RETURN_FROM_ADOWS = 200;

	private final ADOWSConfiguration m_aConfiguration;

	/**
	 * Constructor.
	 * 
	 * @param aConfiguration
	 *            the configuration to use
	 * @throws InterruptedException
	 *             if the ADOWS instance was not started properly
	 * @throws ServiceException
	 *             if the ADOWS instance was not created properly
	 * @throws RAMException
	 *             if no free port could be found
	 */
	public ADOWSController(ADOWSConfiguration aConfiguration) throws ServiceException, InterruptedException, RAMException {
		if (aConfiguration == null) {
			log.fatal("No configuration passed into ADOWSController");
			throw new java.security.InvalidParameterException("No configuration passed into ADOWSController");
		}

		m_aConfiguration = aConfiguration;
		// Searches the range again from its first port, so a configuration that was used before
		// gets a port that is free now rather than the one found when it was built.
		m_aConfiguration.rebindPort();
		createADOWSInstance(aConfiguration.getADOWSStartPath());
	}

	/**
	 * destroy an instance of an ADOWS program.
	 */
	private void destroyADOWSInstance() {
		log.info("Destroying ADOWS Instance " + getProc().toString());
		getProc().destroy();
		// The PID file is removed only after the process has been told to stop.
		PIDFiles.removePIDFile(m_aConfiguration.getPIDFilePath());
	}

	/**
	 * Create an instance of an ADOWS program.
	 * 
	 * @throws InterruptedException
	 *             if the ADOWS instance was not started properly
	 * @throws ServiceException
	 *             if the ADOWS instance was not created properly
	 */
	private void createADOWSInstance(String[] aPath) throws ServiceException, InterruptedException {
		try {
			log.info("Create Instance called for ADOWS instance " + m_aConfiguration.getGUID());
			// Any failure to start is rethrown as ServiceException, and no checker is started in
			// that case.
			m_aProcess = Runtime.getRuntime().exec(aPath);
		} catch (Exception e) {
			log.error("Creating ADOWS process failed!", e);
			throw new ServiceException(e);
		}

		// Instance has to be started and must be controlled from within that
		// Instance to kill it at shutdown.
		new ADOWSChecker(this).start();

		// wait till an ADOWS instance has been started.
		Thread.sleep(DEFAULT_WAIT_FOR_PID_RETURN_FROM_ADOWS);
		// The fixed 200 ms wait does not confirm that the process is running; an early exit is
		// picked up by the checker, which then calls tryRestart.
		log.info("ADOWS Instance created ");
	}

	/**
	 * @return the running ADOWS instance as a process
	 */
	public Process getProc() {
		return m_aProcess;
	}

	/**
	 * Try to restart this ADOWS instance -- in case RAM is not shutting it down already
	 */
	public void tryRestart() throws RemoteException {
		// if not shutting down this ADOWS instance, then restart it
		if (!m_bShutdown.get()) {
			// The flag is read when the checker wakes after the process ended, so it must already
			// be set by then to prevent a restart.
			RAM.restartInstanceInternal(getGUID());
		} else {
			log.info("Tried restarting of ADOWS instance " + getGUID() + ", but RAM is shutting down this instance");
		}
	}

	/**
	 * Shutdown this ADOWS instance now and do not restart it
	 */
	public void shutdownNow() {
		log.info("ADOWS instance " + getGUID() + " shutting down.");
		// Must be set before destroying: the checker wakes when the process ends and reads this
		// flag in tryRestart, and if set later the instance would be restarted.
		m_bShutdown.set(true);
		destroyADOWSInstance();
	}

	/**
	 * @return a filename to pid file.
	 */
	public String getFileName() {
		return m_aConfiguration.getPIDFilePath();
	}

	/**
	 * @return GUID unique identifyer
	 */
	public int getGUID() {
		return m_aConfiguration.getGUID();
	}

	/**
	 * @return The port this ADOWS instance is listening on
	 */
	public int getPort() {
		return m_aConfiguration.getPortListening();
	}

	/**
	 * @return the list of possible ports the ADOWS instance should listen on
	 */
	public List<Integer> getPortRange() {
		return m_aConfiguration.getPortRange();
	}

	/**
	 * @return the configuration used for this ADOWS instance
	 */
	public ADOWSConfiguration getConfiguration() {
		return m_aConfiguration;
	}
}
