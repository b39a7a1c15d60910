package com.seldatia.ram;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLDecoder;
import java.security.InvalidParameterException;

import org.apache.log4j.Logger;

/**
 * Deals with the PID (process id) files created by the ADOWS instances. 
 * ADOWS will write a file according to the above mentioned specs and we will 
 * try to read the file and in we find a process id we will do a system call to  
 * kill the process.
 *
 */
public final class PIDFiles {
	
	// constants
	private static final String DEFAULTPARTIALPIDFILENAME="awssrv.exe_";
	
	private static final Logger log = Logger.getLogger(PIDFiles.class
			.getName());

	/**
	 * Making sure that the constructor is private so that no one else can use
	 * it 
	 */
	private PIDFiles() {
	}

	/**
	 * Will return a String which is the Path to a File passed as a parameter
	 * In case the class will fail to build the path, will log an error
	 * 
	 * @param sFile
	 * @return String - the fully qualified path of the file having the
	 * 		filename as the param
	 */
	public static String getConfigFile(String sFile) {
		
		try {
			// The resource is resolved relative to this class's package. getFile returns a
			// URL-encoded path, so it is decoded, and on Windows the leading "/" is cut, e.g.
			// "/C:/x/" becomes "C:/x/". A missing resource throws and uses the fallback below.
			return URLDecoder
			.decode(PIDFiles.class.getResource(
							"../../../../../" + sFile).getFile(), "UTF-8")
							.substring(File.separatorChar == '\\' ? 1 : 0);
		} catch (Exception e) {
			// Fallback is <catalina.base or user.home>/webapps/RemoteADOWSMonitor/<sFile>, and
			// null is returned if that does not exist.
			final String sBase = System.getProperty("catalina.base", System.getProperty("user.home"));
			final String sPath = sBase + File.separator
									+ "webapps" + File.separator + "RemoteADOWSMonitor" + File.separator + sFile;
			
			final File f = new File(sPath);
			if (!f.exists()) {
				log.error("Error while retrieving file " + sFile, e);
				return null;
			} else {
				return sPath;	
			}
		}
	}
	
	
	/**
	 * Will go to the place where the pid files are kept and try and read the
	 * file. In case the file is found, the file will also be deleted  
	 */
	public static void clearCreatedAdowsInstances () {
		BufferedReader aBufferReader = null;
		String sFilename = null;
		File listFile = null;
	
		try {
			sFilename = Settings.instance().getPathToListOfStartedAdowsInstances ();
			// Relies on getConfigFile("") ending in a separator, which holds for both a directory
			// resource URL and the fallback path.
			listFile = new File(getConfigFile("") + "conf" + File.separator + sFilename);
			if (!listFile.exists()) {
				return;
			}
			
			aBufferReader = new BufferedReader (new FileReader (getConfigFile("") + "conf" + File.separator + sFilename));
			
			//read all this and call the other method which will delete off
			//each of the processes that is found 
			String sReadString = "";
			// Each line names one PID file. Empty lines are skipped, and one failing file does not
			// stop the rest.
			while ((sReadString = aBufferReader.readLine()) != null) {
				log.debug("Going to kill process whos id is in :" + sReadString);
					if(sReadString.length()>0)
					{
						try {
							processPIDFile(sReadString);
						} catch (IOException e) {
							// logged by processPIDFile, go on with the next instance
						}
					}
			}
			
		} catch (Exception e) {
			log.error("Error while clearing the started ADOWS instances", e);
		} finally {
			if (aBufferReader != null) {
				try {
					aBufferReader.close ();
					// The list file is deleted only if it was opened, but then also when
					// processing failed.
					if (!listFile.delete()) {
						log.info("Unable to delete the list of started ADOWS instances file " + sFilename);
					}
				} catch (IOException e) {
					log.info(e.toString());
				}
			}
		}
	}

	/**
	 * Opens the PID file to read the PID, if any. In case it will find it then
	 * will try and close the file and kill the process 
	 * 
	 * @param sFileName - the filename of the PID file
	 * @throws IOException
	 */
	private static void processPIDFile (String sFileName) throws IOException {
		log.debug("Going in to OpenPIDFileAndKillProcess with param:" + sFileName);
		
		final File listFile = new File(sFileName);
		if (!listFile.exists()) {
			log.debug("File did not exist:" + sFileName);
			return;
		}

		// The kill tool is looked up below catalina.base, falling back to user.home
		String base = System.getProperty("catalina.base");
		if (base == null){
			base = System.getProperty("user.home");
		}
		String sSeparator = System.getProperty("file.separator");
		String killhome = base + sSeparator + "webapps" + sSeparator
				+ "RemoteADOWSMonitor" + sSeparator
				+ "tools" + sSeparator + "KillProcess.exe";

		log.debug("file:" + sFileName + " exists");
		
		// open the file that should supposedly include the pid
		BufferedReader aBufferReader = null;
		try {
			aBufferReader = new BufferedReader (new FileReader (sFileName));
			String sReadString = aBufferReader.readLine ();
			log.debug("read :" + sReadString);
			if (sReadString != null) {
				log.debug("Going to kill process:" + sReadString);
				
				if(sReadString.length() > 0) {
					// The array form passes the PID as a single argument without a shell. The kill
					// process is not waited for.
					Runtime.getRuntime().exec(new String[] {killhome, sReadString});
				}
			}
		} catch (FileNotFoundException e) {
			log.warn ("Exception on trying to shutdown ADOWS instance", e);
			throw e;
		} catch (IOException e) {
			log.warn ("Exception on trying to shutdown ADOWS instance", e);
			throw e;
		} finally {
			if (aBufferReader != null) {
				try {
					aBufferReader.close ();
					// The PID file is deleted after reading whether or not a kill was started.
					if (!listFile.delete()) {
						log.warn ("unable to delete file " + sFileName);
					}
				} catch (IOException e) {
					log.warn ("Exception on trying to shutdown ADOWS instance", e);
				}
			}
		}
	}

	/**
	 * Facility method which is trying to remove the PID files from the file 
	 * system of this RAM
	 * 
	 * @param sFileName
	 */
	public static void removePIDFile (final String sFileName) {
		// Only names containing "awssrv.exe_" are accepted, so other files cannot be deleted
		// through this method.
		if (sFileName == null || "".equals(sFileName) ||
					!sFileName.contains(DEFAULTPARTIALPIDFILENAME)) {
			throw new InvalidParameterException ("file name is incorrect");
		}
		
		log.debug("Removing the PID file " + sFileName);
		
		final File listFile = new File(sFileName);
		try {
			if (!listFile.delete()) {
				log.warn("Could not delete the file " + sFileName);
			}
		} catch (SecurityException exp) {
			log.warn("Could not delete the file " + sFileName + " because of an exception", exp);
		}		
	}
}
