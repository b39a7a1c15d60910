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
	private final ADOWSController m_aWatcherThread;

	/** Log via log4j. */
	private static final Logger log = Logger.getLogger(ADOWSChecker.class);

	/**
	 * Constructor.
	 * 
	 * @param aWatcherThread
	 *            the controller instance to the ADOWS instance to check if its
	 *            still running
	 */
	public ADOWSChecker(final ADOWSController aWatcherThread) {
		super();
		m_aWatcherThread = aWatcherThread;
	}

	/**
	 * Check if ADOWS instance has stopped running and try to restart it if it has
	 */
	@Override
	public void run() {
		try {
			log.debug("ADOWS Checker " + m_aWatcherThread.getGUID() + " starts running... ");
			int nReturnVal = m_aWatcherThread.getProc().waitFor();
			log.info("ADOWS " + m_aWatcherThread.getGUID() + " terminated with return code " + nReturnVal
					+ ". In case this was no intended shutdown it will be restarted now.");
			try {
				m_aWatcherThread.tryRestart();
			} catch (Exception e) {
				log.error("Could not restart ADOWS instance ", e);
			}
		} catch (InterruptedException e) {
			log.debug("Thread interrupted", e);
		}
	}
}
