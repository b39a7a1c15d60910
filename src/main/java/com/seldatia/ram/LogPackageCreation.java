package com.seldatia.ram;

import com.seldatia.adoweb.lbrs.utils.FileSystemUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.validator.GenericValidator;
import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;

/**
 * A utility class to handle some of the common ways in which possibly
 * distributed log files have to be looked-at, verified and checked for.
 */
public final class LogPackageCreation {
	
	/**
	 * The types of log packages available
	 */
	public static final int ALL_LOGS = -10;
	/**
	 * Package types are only compared for equality, so any value other than MEDIUM_LOGS or
	 * SMALL_LOGS behaves like ALL_LOGS.
	 */
	public static final int MEDIUM_LOGS = -30;
	public static final int SMALL_LOGS = -50;
	
	// constants used for arithmetic operations
	private static final long SMALL_LOGS_DURATION = 86400000;		//this is expressed in ms -> 24 hours * 60 minutes * 60 seconds * 1000
	private static final long MEDIUM_LOGS_DURATION = 259200000;		//this is expressed in ms -> 72 hours * 60 minutes * 60 seconds * 1000
	/**
	 * -1 marks no age limit. It is never used as a time difference.
	 */
	private static final long ALL_LOGS_DURATION = -1;
	
	private static final Logger log = Logger.getRootLogger();
	private static final String ADOWS_LOG_FILE_END = ".log";

	/**
	 * Making the sure that the constructor is added so that no one can create
	 * this utility class 
	 */
	private LogPackageCreation() {
	
	}

	/**
	 * Creates the whole package for all the log files found in the passed in
	 * parameter. It will compress and return in a zipped format in the return
	 * the zipped contents of the files passed in 
	 * 
	 * @param aLogFiles
	 * @return the zipped files, can be an emtpy collection
	 * @throws IOException
	 */
	public static byte[] createZipPackage (final Map <String, byte[]> aLogFiles) throws IOException {
		final ByteArrayOutputStream stream = new ByteArrayOutputStream();
		final ZipOutputStream zipStream = new ZipOutputStream(stream);
		
		try {
			zipStream.setLevel(Deflater.BEST_COMPRESSION);

			for (Entry <String, byte[]> aEntry : aLogFiles.entrySet()) {
				try {
					ZipEntry aZipEntry = new ZipEntry(aEntry.getKey());
					zipStream.putNextEntry(aZipEntry);
					zipStream.write(aEntry.getValue());
				} catch (Exception e) {
					// A failing entry, such as a duplicate name, is logged and skipped, and the
					// remaining entries are still written.
					log.warn ("Exception while zipping RAM log package!", e);
				}
			}
		} finally {
			// The zip stream must be closed before toByteArray so the archive's central directory
			// gets written. Closing the byte stream has no effect.
			zipStream.close ();
			stream.close ();
		}
		
		return stream.toByteArray();
	}
	
	/**
	 * Creates the zip entry for a log file
	 * 
	 * @param sName
	 * @param aContents
	 * @return a byte array which is the zip entry for the passed in values
	 * @throws IOException
	 */
	public static byte[] createZipEntry (final String sName, byte[] aContents) throws IOException {
		final ByteArrayOutputStream stream = new ByteArrayOutputStream();
		final ZipOutputStream zipStream = new ZipOutputStream(stream);
		
		try {
			zipStream.setLevel(Deflater.BEST_COMPRESSION);

			try {
				ZipEntry aZipEntry = new ZipEntry(sName);
				zipStream.putNextEntry(aZipEntry);
				zipStream.write(aContents);
			} catch (Exception e) {
				log.warn ("Exception while zipping log package for " + sName, e);
			}
		} finally {
			zipStream.close ();
			stream.close ();
		}
		
		return stream.toByteArray();
	}
	
	/**
	 * Will look for those file associated to all the appenders this current class
	 * has, which are FileAppenders. For each of these files it will check to see
	 * across all the parent directories if there are other similar files that
	 * match
	 * 
	 * @param nPackageType
	 * @return The set of most likely all the files related to this RAM
	 */
	public static Set <File> getRAMLogFiles (final int nPackageType) {
		// Only appenders attached directly to the root logger are scanned.
		final Enumeration <?> appenders = log.getAllAppenders();
		final Set <String> aFiles = new HashSet <String> ();
		
		//The appenders are stored to a set as to avoid identical entries
		while (appenders.hasMoreElements()) {
			final Appender aAppender = (Appender) appenders.nextElement();
			try {
				if (aAppender instanceof FileAppender ) {
					aFiles.add(((FileAppender)aAppender).getFile());
				}
			} catch (Exception e) {
				log.warn("Error while getting log files for appender: " + aAppender, e);
			}
		}
		
		return getAllSimilarFiles(aFiles, nPackageType);
	}

	/**
	 * Returns the ACE dump files from the temp directory for inclusion
	 * in SIP errors.
	 * 
	 * @return Set<File> - the log files found
	 */
	public static Set<File> getDumpFiles() {
		final Set<File> aFiles = new HashSet <File> ();
		
		final String sTempDir = FileSystemUtil.getSystemTemp();
		if(GenericValidator.isBlankOrNull(sTempDir)) {
			log.warn("Could not access temp directory, log files will not be contained in SIP!");
			return aFiles;
		}
		// Only these two fixed names in the temp directory are looked for.
		File aAWSSRVDump = new File(sTempDir, "awssrv.exe.log");
		if(aAWSSRVDump.exists())
			aFiles.add(aAWSSRVDump);
		
		File aADONISDump = new File(sTempDir, "adonis.log");
		if(aADONISDump.exists())
			aFiles.add(aADONISDump);
		
		return aFiles;
	}
	
	/**
	 * Returns the real files which exist on the file system given the set of
	 * file paths passed in, for the type of log package that is given as param
	 * 
	 * @param aFiles - a set of the file paths to look for in the local file
	 * 		system
	 * @param nType - the type of log package to get. Should be one of the
	 * 		nXXXX_LOGS fields of this class
	 * @return Set<File> - the set of actual files which are found on the 
	 * 		file system of this machine
	 */
	public static Set<File> getAllSimilarFiles (Set <String> aFiles, int nType) {
		final Set <File> aRealFiles = new HashSet <File> ();
		final Set <String> aToRemove = new HashSet <String> ();
		
		//drop the paths which contain another path of the set
		for (String sOneFile : aFiles) {
			for (String sOneOtherFile : aFiles) {
				if (sOneOtherFile.contains(sOneFile) && !sOneFile.equals(sOneOtherFile)) {
					aToRemove.add(sOneOtherFile);
				}
			}
		}
		
		aFiles.removeAll(aToRemove);
		final long nCurrentTime = System.currentTimeMillis();
		long nMaxDifference = ALL_LOGS_DURATION;
		
		if (nType == MEDIUM_LOGS) {
			nMaxDifference = MEDIUM_LOGS_DURATION;
		} else if (nType == SMALL_LOGS){
			nMaxDifference = SMALL_LOGS_DURATION;
		}
		
		for (String sOneFile : aFiles) {
			try {
				File aFile = new File(sOneFile);
				// The absolute form gives a relative appender path a parent directory.
				File aParent = aFile.getAbsoluteFile().getParentFile();
				
				if (aParent.exists() && aParent.isDirectory()) {
					// listFiles returns null on an I/O error. The resulting exception is logged
					// and only this path is skipped.
					for (File aOneFileInDir : aParent.listFiles()) {
						// Prefix is the file name without a trailing ".log". Example: "ram.log"
						// gives "ram", which matches "ram.log.1" and "ram_old.log" but also any
						// other name starting with "ram".
						if (aOneFileInDir.getName().startsWith(aFile.getName().replaceAll(Pattern.quote(ADOWS_LOG_FILE_END) + "$", ""))) {
							// The configured file itself is always kept. Its siblings are kept
							// only if modified within the window, e.g. under 86400000 ms ago for
							// SMALL_LOGS.
							if (aOneFileInDir.getName().equals(aFile.getName()) ||  nMaxDifference == ALL_LOGS_DURATION || (nCurrentTime - aOneFileInDir.lastModified()) < nMaxDifference) {
								aRealFiles.add(aOneFileInDir);
							}
						}
					}
				}
			} catch (Exception e) {
				log.warn("Error while getting similar files!", e);
			}
		}
		
		return aRealFiles;
	}
	
	/**
	 * Retrieves the actual content of a log file
	 * 
	 * @param aFileToRetrieve
	 * @return The stream representing the log file
	 */
	public static Map <String, byte[]> getContent (File aFileToRetrieve) { 
		final Map <String, byte[]> aReturnMap = new HashMap <String, byte[]> ();
		
		try {
			if (!aFileToRetrieve.exists()) 
				throw new FileNotFoundException ("File not found: " + aFileToRetrieve);
			
			//if it's a directory - get all its contents
			if(aFileToRetrieve.isDirectory()) {
				final Map <String, byte[]> aDirMap = new HashMap <String, byte[]> ();
				for(File aSubFile : aFileToRetrieve.listFiles()) {
					aDirMap.putAll(getContent(aSubFile));
				}
				
				// A directory becomes one nested "<name>.zip", and subdirectories become zips
				// inside it. Equal file names from different subdirectories overwrite each other
				// in the map.
				aReturnMap.put(aFileToRetrieve.getName() + ".zip", LogPackageCreation.createZipPackage(aDirMap));
			} 
			//it's a regular file - get its contents
			else {
				final byte [] byteContent = new byte [(int) aFileToRetrieve.length()];
				final FileInputStream inputStream = new FileInputStream (aFileToRetrieve);
				
				try {
					inputStream.read (byteContent);
				} finally {
					inputStream.close ();
				}
				
				aReturnMap.put(aFileToRetrieve.getName(), byteContent);
			}
		} catch (Exception e) {
			log.warn("Exception while retrieving log files!", e);
		}
		
		return aReturnMap;
	}

	/**
	 * Takes the set of log files and for each of them, will read the contents
	 * and map them to a byte array
	 * 
	 * 
	 * @param aLogFiles
	 * @return Map<String, byte[]> - map of the file name and actual content of
	 * 		the log files read 
	 */
	public static Map <String, byte []> getLogContent (Set <File> aLogFiles) {
		final Map <String, byte []> aReturnMap = new HashMap <String, byte []> ();
		
		for (File aFileToRetrieve : aLogFiles) {
			try {
				aReturnMap.putAll(getContent(aFileToRetrieve));
			} catch (Exception e) {
				log.warn("Error while getting log content!", e);
			}
		}
		
		return aReturnMap;
	}
}
