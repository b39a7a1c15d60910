package com.seldatia.ram;

import com.seldatia.adoweb.lbrs.utils.CConstants;
import com.seldatia.www.lbrs_wsdl.ILBRSConnection;
import com.seldatia.www.lbrs_wsdl.LBRSConnection;

import java.rmi.RemoteException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.axis2.AxisFault;
import org.apache.commons.validator.GenericValidator;
import org.apache.log4j.Logger;

/**
 * The LBRSWatcher is the monitoring class for a single LBRS. The LBRSWatcher is
 * in-charge of managing all the instances that RAM started that relate to one
 * single LBRS.
 */
public class LBRSWatcher extends Thread {
	
	private static final Logger log = Logger.getLogger(LBRSWatcher.class.getName());
	
	private String m_sLBRSHost = null;
	private String m_sLBRSPort = null;
	private ILBRSConnection m_aBinding = null;
	
	private static final String PROTOCOL = "http://";
	private static final String DOUBLE_DOT = ":";
	private static final String SLASH = "/";
	private static final String LBRS_URL_END = "/LBRSWS/services/LBRSWS/";
	
	private final AtomicBoolean m_bShutdown = new AtomicBoolean (false);
	private final List <ADOWSController> m_aControllerList;
	
	/**
	 * constructor, creates the binding to the LBRS and registers the first
	 * controller; the monitoring starts once the thread is started
	 * 
	 * @param aController
	 * @param sLBRSURL
	 * @throws AxisFault
	 */
	public LBRSWatcher(ADOWSController aController, String sLBRSURL) throws AxisFault {
		
		// test the incoming values
		if (GenericValidator.isBlankOrNull(sLBRSURL)) {
			log.fatal("The URL of the LBRS in null or blank");
			throw new InvalidParameterException("The URL of the LBRS in null or blank");
		}
		
		if (aController == null) {
			log.fatal("The controller passed in is null");
			throw new InvalidParameterException("The controller passed in is null");
		}
		
		// get the LBRS url
		final String sUrlNoProtocol = sLBRSURL.split(PROTOCOL)[1];
		final String[] aUrlDetails = sUrlNoProtocol.split(DOUBLE_DOT);
		
		m_sLBRSHost = aUrlDetails[0];
		m_sLBRSPort = aUrlDetails[1].split(SLASH)[0];
		
		// Create a binding 
		m_aBinding = new LBRSConnection (m_sLBRSHost, m_sLBRSPort);

			
		// Iterating a synchronizedList still needs the list's own monitor, hence the synchronized
		// blocks around every loop.
		m_aControllerList = Collections.synchronizedList(new LinkedList<ADOWSController>());
		
		synchronized (m_aControllerList) {
			m_aControllerList.add (aController);
		}
	}
	
	/**
	 * 
	 * @return String - the URL of the LBRS being monitored
	 */
	public String getLBRSURL() {
		// Rebuilt from host and port only, so the path given to the constructor is not kept. The
		// result always ends in LBRS_URL_END, and this same string is what failures pass to
		// RAM.stopInstances.
		return PROTOCOL + m_sLBRSHost + DOUBLE_DOT + m_sLBRSPort + LBRS_URL_END;
	}
	
	/**
	 * @return String - a concatenation of the UIDs 
	 */
	public String getUIDS () {
		// Every GUID is followed by a space, the last one too. No controllers gives "".
		String sReturn = "";
		
		synchronized (m_aControllerList) {
			for (ADOWSController aController : m_aControllerList) {
				sReturn += aController.getGUID() + " ";
			}
		}
		
		return sReturn;
	}
	
	/**
	 * 
	 * @param aController - the controller that must be added in the list of 
	 * 		controllers  
	 */
	public void addController (ADOWSController aController) {
		synchronized (m_aControllerList) {
			m_aControllerList.add (aController);
		}
	}

	/**
	 * Overridden - the Java Thread class run method
	 */
	@Override
	public void run() {
		log.info ("Starting rung for LBRSWatcher on URL " + getLBRSURL());
		
		final int aWaitTime = Settings.instance().getWaitTimeBetweenChecks();
		
		try {
			// The first check waits one full interval. An interrupt only cuts a sleep short; the
			// loop ends only through m_bShutdown.
			Thread.sleep(aWaitTime);
		} catch (InterruptedException e) {
			log.debug("Sleep interrupted", e);
		}
		
		// With N retries the instances are stopped on the (N+1)th failed check in a row, and any
		// successful check restores the full count. While failures go on, every further failed
		// check calls stopInstances again.
		int defaultRetries = Settings.instance().getLBRSConnectionRetries();
		int retryAttempts = defaultRetries;
		
		while (!m_bShutdown.get()) {
			
			log.debug ("Check-up call in LBRSWatcher");
		
			try {
				checkLBRS ();
				retryAttempts = defaultRetries;
			} catch (Exception e) {
				retryAttempts = retryAttempts - 1;
				try {
					//stop the instances once the retries are used up, unless already shutting down
					if (retryAttempts < 0 && !m_bShutdown.get()) {
						log.error("closing down " + getLBRSURL() + " as can not connect to it", e);
						RAM.stopInstances(getLBRSURL());
					}
				} catch (Exception e1) {
					log.fatal("unable to stop the lbrs ADOWS Instances", e1);
					//something is broken, shutdown the watcher to avert more problems
					m_bShutdown.set(true);
				}
			}
			
			// sleep until the next check-up
			try {
				Thread.sleep(aWaitTime);
			} catch (InterruptedException e) {
				log.debug("Sleep was interrupted", e);
			}
			
		} // end while loop
		
		log.warn("Watcher for " + getLBRSURL() + " is shutting down");
	}
	
	/**
	 * Checks the LBRS if it is working on the system - that is the LBRS is up
	 * If the LBRS fails - RAM will kill connected contexts
	 * 
	 * will query the LBRS and depending on the response might do some action
	 * 
	 * @return boolean - if the connection was ok
	 * @throws RAMException - if the connection to the LBRS is bad
	 */
	private boolean checkLBRS () throws RAMException, RemoteException {
		
		// A RemoteException or a null reply escapes to run() and counts as a failed check, the
		// same as an empty reply.
		final String sReturn = m_aBinding.monitor ();
		
		if (sReturn.length() < 1) {
			log.warn("LBRS monitor:" + getLBRSURL()  + " returned:" + sReturn + " to RAM");
			
			throw new RAMException ("LBRS monitor:" + getLBRSURL()  + " returned:" + sReturn + " to RAM");
		}
		
		return true;
	}
	
	/**
	 * Closes down the LBRS and the LBRSWatcher tool. Closes all started
	 * instances too.
	 */
	public void shutdown() {
		
		// The flag is set before the controllers are shut down, so a failing check in run() does
		// not also call RAM.stopInstances. The loop can still sleep up to one wait time before it
		// exits.
		m_bShutdown.set(true);

		synchronized (m_aControllerList) {
			for (ADOWSController aController : m_aControllerList) {
				aController.shutdownNow ();
			}
			
			m_aControllerList.clear();
		}
	}
	
	/**
	 * Checks if the port range passed in is fully or partially blocked by the
	 * currently running Controllers 
	 * 
	 * @param aPortRange
	 * @return boolean : if the port range is fully or partially blocked
	 */
	public boolean isPortRangeUsed (List <Integer> aPortRange) {
		synchronized (m_aControllerList) {
			// The caller's list is copied so it is not changed. Any overlap with one controller's
			// range returns true, so a partial clash counts. An empty range always returns false.
			final List<Integer> aTempList = new ArrayList<Integer> (aPortRange);
			
			for (ADOWSController aController : m_aControllerList) {
				if (aTempList.removeAll(aController.getPortRange())) {
					return true;
				}
			}
			
			return false;
		}
	}
	
	/**
	 * Returns the list of currently listening ports
	 * <br>
	 * Format of return is: 
	 * <em>UID</em>@@SEP1@@<em>Port</em>@@SEP2@@ repeated for all Controllers
	 * 
	 * @return String - is of format UID@@SEP1@@Port@@SEP2@@ for all ports used
	 */
	public String getCurrentListeningPorts () {
		synchronized (m_aControllerList) {
			final StringBuilder aBuilder = new StringBuilder();
			
			for (ADOWSController aController : m_aControllerList) {
				// Example: GUIDs 3 and 7 on ports 9000 and 9001 give 3, SEP1, 9000, SEP2, 7, SEP1,
				// 9001, SEP2.
				aBuilder.append(aController.getGUID());
				aBuilder.append(CConstants.SEPARATOR_XML_1);
				aBuilder.append(aController.getPort());
				aBuilder.append(CConstants.SEPARATOR_XML_2);
			}
			
			return aBuilder.toString();
		}
	}
	
	/**
	 * Restart the specified  ADOWS Instance
	 * 
	 * @param nGUID
	 * @return boolean - true if the operation was executed ok
	 */
	public boolean restart (int nGUID) {
		try {
			ADOWSController aFoundController = null;
			ADOWSConfiguration aConfiguration = null;
			synchronized (m_aControllerList) {
				for (ADOWSController aController : m_aControllerList) {
					if (aController.getGUID() == nGUID) {
						aFoundController = aController;
						aConfiguration = aController.getConfiguration();
						// The old instance is shut down while the lock is held, before its
						// replacement is built from the same configuration.
						aController.shutdownNow ();
						break;
					}
				}
				
				if (aFoundController != null) {
					m_aControllerList.remove(aFoundController);
					// If this constructor throws, the old controller stays shut down and removed
					// from the list. The exception is logged and false is returned.
					final ADOWSController aNewController = new ADOWSController (aConfiguration);
					// addController takes the same monitor again, which works because Java
					// monitors are reentrant.
					addController (aNewController);
					return true;
				}
				else {
					return false;
				}
			}
		} catch (Exception e) {
			log.error("Unable to restart instance " + nGUID, e);
		}
		
		return false;
	}

	/**
	 * Gets the filenames of all the configurations running in this LBRSWatcher
	 * 
	 * @return String - the fully qualified filenames for each configuration 
	 * separated by the platform specific line sperator
	 */
	public String getFileNames() {
		String fileNames = "";
		synchronized (m_aControllerList) {
			for (ADOWSController aController : m_aControllerList) {
				fileNames += aController.getFileName() + System.getProperty("line.separator");
			}
		}
		return fileNames;
	}
	
	/**
	 * Get the status of the watcher as it is orignally initialised with an 
	 * initial value of false and the only time that the values is changed to
	 * true is on shutdown
	 * 
	 * This can be used by external classes to make sure that a watcher is still
	 * running or has shutdown so in it could be removed, removed from the list 
	 * kept by the RAM
	 * 
	 * @return boolean value representing the shutdown status of the watcher
	 */
	public boolean isShutdown() {
		return m_bShutdown.get();
	}
	
	/**
	 * Goes over all the locally kept controllers and for each controller will
	 * add the log location to the set
	 * @return Set<String>
	 */
	public Set<String> getAllLogPaths () {
		final Set<String> aReturnSet = new HashSet<String> ();
		
		synchronized (m_aControllerList) {
			for (ADOWSController aController : m_aControllerList) {
				// Blank or null log paths are skipped, and the set folds controllers that share a
				// path.
				if (!GenericValidator.isBlankOrNull (aController.getConfiguration().getLogPath())) {
					aReturnSet.add(aController.getConfiguration().getLogPath());
				}
			}
		
			return aReturnSet;
		}
	}
}
