package com.seldatia.ram;

import org.apache.log4j.Logger;

/**
 * ADOWS instance checker to its encapsulating ADOWSController {@link ADOWSController}
 *
 * 
 * This Checker restarts an ADOWS instance if it has stopped running.
 *
 */
public class ADOWSChecker extends Thread {
	/** Reference to the encapsulating controller of the ADOWS instance */
	private final ADOWSController m_aController;

	/** Log via log4j. */
	private static final Logger log = Logger.getLogger(ADOWSChecker.class);

	/**
	 * Constructor.
	 * 
	 * @param aController
	 *            the controller instance to the ADOWS instance to check if its
	 *            still running
	 */
	public ADOWSChecker(final ADOWSController aController) {
		super();
		m_aController = aController;
	}

	/**
	 * Check if ADOWS instance has stopped running and try to restart it if it has
	 */
	@Override
	public void run() {
		try {
			log.debug("ADOWS Checker " + m_aController.getGUID() + " starts running... ");
			// Returns when the process exits for any reason, including a deliberate shutdown;
			// tryRestart decides from the controller's shutdown flag whether to restart.
			int nReturnVal = m_aController.getProc().waitFor();
			log.info("ADOWS " + m_aController.getGUID() + " terminated with return code " + nReturnVal
					+ ". In case this was no intended shutdown it will be restarted now.");
			try {
				m_aController.tryRestart();
			} catch (Exception e) {
				log.error("Could not restart ADOWS instance ", e);
			}
		} catch (InterruptedException e) {
			// An interrupt ends the checker without any restart.
			log.debug("Thread interrupted", e);
		}
	}
}
