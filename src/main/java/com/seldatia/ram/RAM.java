/*
 * Keeps a process-wide list of LBRSWatcher objects, one per LBRS URL, each holding ADOWSController
 * instances, and offers static operations to start, restart, stop and list those instances. The
 * private constructor runs once during class initialisation. It configures log4j, parses the RAM
 * configuration through a Digester rules file, and then clears records of previously created ADOWS
 * instances. A start passes through parameter checks, port-range expansion, an overlap check
 * against every watcher and password decryption. It then either attaches a new controller to a
 * live watcher for that URL or starts a new watcher. Each start, stop and shutdown rewrites a file
 * listing instance file names, and getLogFiles bundles logs, dumps, the configuration and the
 * version file into one zip package.
 */
package com.seldatia.ram;

import com.seldatia.adoweb.lbrs.utils.CConstants;
import com.seldatia.adoweb.lbrs.utils.FileSystemUtil;
import com.seldatia.security.Security;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.rpc.ServiceException;

import org.apache.axis2.AxisFault;
import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.apache.commons.validator.GenericValidator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public final class RAM 
{
    /**
     * Separates the first and last port of a range such as "8000-8003"; the range is inclusive at
     * both ends.
     */
    private static final String PORT_SEPERATOR = "-";
    /**
     * Accepts either one run of digits or two runs joined by a single hyphen: "8000" and
     * "8000-8003" match, while "8000-", "-8000" and " 8000" do not. Numeric bounds are checked
     * separately after this match.
     */
    private static final String PORT_CHECK_REGEXP = "^\\d+\\-\\d+$|^\\d+$";
    private static final Logger log = Logger.getLogger(RAM.class.getName());

    private static final String ZIP_ENDING = ".zip";
    private static final String SYSTEM_INFO_FILE = "RAM System Information.txt";

    /**
     * These relative paths are resolved through PIDFiles.getConfigFile before use.
     */
    private static final String PATH_RAM_CONFIG = "conf" + File.separator + "RAMConfiguration.xml";
    private static final String PATH_RAM_CONFIG_RULES = "conf" + File.separator + "RAMConfigurationRules.xml";
    private static final String PATH_RAM_VERSION_TXT = "tools" + File.separator + "version.txt";
    // The list of watchers
    private static final List<LBRSWatcher> s_aWatcherList = Collections
                                                                         .synchronizedList(new ArrayList<LBRSWatcher>());
    /**
     * Set by the constructor just before parsing, so it stays null if resolving the config paths
     * throws first; getLogFiles adds it to every log package.
     */
    private static File s_aConfigFile = null;
    // Sign we'll need for the shutdown
    private static volatile boolean s_bShuttingDown = false;
    /**
     * Serialises startAdowsInstance, so one start finishes its overlap check and its watcher
     * insertion before another start checks ports.
     */
    private static final Lock s_aStartLock = new ReentrantLock();
    /**
     * Highest valid TCP/UDP port number; port values must lie in 1..MAXPORTNUMBER.
     */
    private static final int MAXPORTNUMBER = 65535;
    
    // The single instance
    private static final RAM INSTANCE = new RAM();

    /**
     * INSTANCE is a static field, so the constructor runs during class initialisation, triggered
     * by the first use of any static member of RAM, not only by this getter.
     */
    public static RAM getInstance() {
        return INSTANCE;
    }

    /**
     * Logging is configured first so that later failures reach the configured appenders. If any
     * step throws, the exception is logged as fatal and the constructor returns early, which skips
     * clearing old ADOWS instances; the singleton still exists in that case.
     */
    private RAM()
    {            
        // (re)set default logger
        try 
        {
            final String aLogFile = PIDFiles.getConfigFile(new StringBuilder("conf")
                                        .append(File.separator)
                                        .append("LoggerSetup.txt")
                                        .toString());
            PropertyConfigurator.configure(aLogFile);                        

            final File pFile = new File(PIDFiles.getConfigFile(PATH_RAM_CONFIG));
            final File pFileRules = new File(PIDFiles.getConfigFile(PATH_RAM_CONFIG_RULES));
            s_aConfigFile = pFile;

            // The Digester is built from the XML rules file, and parse then applies those rules to
            // the configuration file; the value parse returns is not used here.
            final Digester aDigester = DigesterLoader.createDigester(pFileRules.toURI().toURL());

            // Parse the configuration file
            aDigester.parse(pFile);                        
        }
        catch(final Exception e)
        {            
            log.fatal("Unexpected exception in constructor of RAM",e);
            return;
        }

        // Reached only when logging setup and configuration parsing both succeed.
        PIDFiles.clearCreatedAdowsInstances();
        log.info("Old ADOWS instances have been cleared!");
    }

    /**
     * Despite its name, returns nothing and signals by throwing InvalidParameterException: first
     * for an empty list, then as soon as any watcher reports that one of the ports is in use.
     */
    private static void isPortRangeOverlapping(final List<Integer> aPortRange)
    {
        if(aPortRange.isEmpty())
        {
            log.fatal("No ports specified");
            throw new InvalidParameterException("No ports specified");
        }
                
        // Iterating a Collections.synchronizedList requires holding its monitor; otherwise a
        // concurrent add or remove could throw ConcurrentModificationException.
        synchronized(s_aWatcherList)
        {
            for(final LBRSWatcher aWatcher : s_aWatcherList)
            {
                if(aWatcher.isPortRangeUsed(aPortRange))
                {                
                    log.error(new StringBuilder("ADOWS Port range is already in use: ")
                                    .append(aPortRange).toString());
                    throw new InvalidParameterException(new StringBuilder("ADOWS Port range is already in use: ")
                                    .append(aPortRange)
                                    .toString());
                }
            }
        }
    }

    /**
     * Performs the actual start while holding s_aStartLock. It returns the new configuration's
     * GUID and listening port joined by CConstants.SEPARATOR_XML_1.
     */
    private static String startAdowsInstance(final String sURLOfLBRS,
                                             final String sUserName,
                                             final String sPassword,
                                             final String sDatabase,
                                             final String sPort,
                                             final String sStartSwitches,
                                             final String sExepath)
                                             throws RAMException,
                                                    ServiceException,
                                                    InterruptedException,
                                                    AxisFault
    {       
        // We want to start one thing at a time
        s_aStartLock.lock();
        // The finally block releases the lock on every exit path, including parameter, port and
        // decryption failures.
        try
        {
            log.info(new StringBuilder("Starting ADOWS instance for: ")
                            .append(sURLOfLBRS).append(" ")
                            .append(sUserName).append(" ")
                            .append(sDatabase).toString());

            // The port parsing below relies on sPort having passed PORT_CHECK_REGEXP and the bound
            // checks, so Integer.valueOf sees only digit strings within 1..65535.
            checkParameters(sURLOfLBRS, sUserName, sPassword, sDatabase, sPort, sStartSwitches, sExepath);

            final List<Integer> aPortRange = new ArrayList<Integer>();
            // Example: "8000-8002" gives start 8000 and end 8002, and the loop fills [8000, 8001,
            // 8002]; "8080" gives [8080].
            if(sPort.indexOf(RAM.PORT_SEPERATOR) != -1)
            {
                final int nStartPort = Integer.valueOf(sPort.substring(0, sPort.indexOf(RAM.PORT_SEPERATOR)));
                final int nEndPort = Integer.valueOf(sPort.substring(sPort.indexOf(RAM.PORT_SEPERATOR)+1));

                // Both ends are inclusive; a full range "1-65535" builds a list of 65535 Integers.
                for(int nPort = nStartPort; nPort <= nEndPort; nPort++)
                {
                    aPortRange.add(Integer.valueOf(nPort));
                }
            }
            else
            {
                aPortRange.add(Integer.valueOf(sPort));
            }
            // Runs before decryption and controller creation, so a rejected port range leaves no
            // watcher or controller behind.
            isPortRangeOverlapping(aPortRange);

            // Any decryption failure is logged with its cause and rethrown as
            // InvalidParameterException without chaining the original exception.
            String sUnencryptedPassword = "";
            try
            {
                sUnencryptedPassword = Security.instance().decrypt(sPassword);
            }
            catch(final Exception e)
            {
                log.error("Exception while decrypting password!", e);
                throw new InvalidParameterException("Exception while decrypting password!");
            }

            ADOWSController aController = null;
            // The configuration receives the decrypted password, not the encrypted one passed in.
            final ADOWSConfiguration aConfiguration = new ADOWSConfiguration(sUserName,
                                                                       sUnencryptedPassword,
                                                                       sDatabase,
                                                                       aPortRange,
                                                                       sStartSwitches,
                                                                       sExepath);

            // Now add a new controller to an existing LBRSWatcher if there is one,
            // create a new LBRSWatcher and start it if there isn't
            synchronized(s_aWatcherList)
            {
                // Only a watcher whose URL matches exactly and which is not shut down is reused. A
                // shut-down watcher with the same URL is skipped, so a second watcher for that URL
                // is created next to it.
                boolean bLBRSWatcherNotFound = true;
                for(final LBRSWatcher aWatcher: s_aWatcherList)
                {
                    if(aWatcher.getLBRSURL().equals(sURLOfLBRS) && (! aWatcher.isShutdown()))
                    {
                        bLBRSWatcherNotFound = false;
                        log.info(new StringBuilder("Adding a new controller to an ").append("existing LBRSWatcher ").append(aWatcher.getLBRSURL()).toString());
                        aController = new ADOWSController(aConfiguration);
                        aWatcher.addController(aController);
                        break;
                    }
                }
                if(bLBRSWatcherNotFound)
                {
                    aController = new ADOWSController(aConfiguration);
                    // The new watcher is started before it is added to the list. Both steps happen
                    // under the list lock, so other methods never see it in the list unstarted.
                    final LBRSWatcher aNewWatcher = new LBRSWatcher(aController,sURLOfLBRS);
                    aNewWatcher.start();
                    s_aWatcherList.add(aNewWatcher);
                }
            }

            // Rewrites the instance list file while the start lock is still held, so the file
            // reflects this start.
            createListOfOpenAdowsInstances();

            return new StringBuilder().append(aConfiguration.getGUID())
                                .append(CConstants.SEPARATOR_XML_1)
                                .append(aConfiguration.getPortListening()).toString();                        
        }
        finally
        {
            s_aStartLock.unlock();
        }
    }

    /**
     * Checks the parameters in a fixed order, and the first failure logs a fatal message and
     * throws InvalidParameterException. A null argument is not checked for and fails at its first
     * method call with NullPointerException.
     */
    private static void checkParameters(final String sURLOfLBRS,
                                        final String sUserName,
                                        final String sPassword,
                                        final String sDatabase,
                                        final String sPort,
                                        final String sStartSwitches,
                                        final String sExepath)
    {

        if(sURLOfLBRS.length() == 0)
        {
            log.fatal("Blank URL");
            throw new InvalidParameterException("Blank URL");
        }

        try
        {
            // The URL object only validates the string and is then discarded; an unknown protocol
            // or missing scheme throws MalformedURLException.
            new URL(sURLOfLBRS);
        }
        catch(final MalformedURLException e)
        {
            log.fatal("Malformed URL", e);
            throw new InvalidParameterException(
                                                new StringBuilder("Malformed URL ")
                                                .append(e)
                                                .toString());
        }

        if(sUserName.length() == 0)
        {
            log.fatal("Blank user name");
            throw new InvalidParameterException("Blank user name");
        }

        if(sPassword.length() == 0)
        {
            log.fatal("Blank Password");
            throw new InvalidParameterException("Blank Password");
        }

        if(sDatabase.length() == 0)
        {
            log.fatal("Blank Database");
            throw new InvalidParameterException("Blank Database");
        }

        // onPortError always throws, so the numeric parsing below never sees text that fails the
        // pattern.
        if(! sPort.matches(PORT_CHECK_REGEXP))
        {
            onPortError(sPort);
        }

        // Examples: "9000-8000" fails because end < start, "0-10" fails because start <= 0, and
        // "70000" fails because it exceeds 65535. A digit string beyond int range, such as
        // "99999999999", makes Integer.valueOf throw NumberFormatException before reaching
        // onPortError.
        if(sPort.indexOf(PORT_SEPERATOR) != -1)
        {
            final int nStartPort = Integer.valueOf(sPort.substring(0, sPort.indexOf(PORT_SEPERATOR)));
            final int nEndPort = Integer.valueOf(sPort.substring(sPort.indexOf(PORT_SEPERATOR)+1));
            if (nEndPort < nStartPort || nStartPort <= 0 || nStartPort > MAXPORTNUMBER || nEndPort <= 0 || nEndPort > MAXPORTNUMBER)
            {
                onPortError(sPort);
            }            
        }
        else
        {
            final int nPortnumber = Integer.valueOf(sPort);
            if (nPortnumber <= 0 || nPortnumber > MAXPORTNUMBER)
            {
                onPortError(sPort);
            }
        }


        if(sStartSwitches.length() == 0)
        {
            log.fatal("Blank ADOWS switches");
            throw new InvalidParameterException("Blank ADOWS switches");
        }

        if(sExepath.length() == 0)
        {
            log.fatal("Blank EXE Path");
            throw new InvalidParameterException("Blank EXE Path");
        }

        // Check if the exe-file exists
        final File exeFile = new File(sExepath);
        // Only existence is tested, so a directory at that path also passes.
        if(!exeFile.exists())
        {
            log.fatal(new StringBuilder("The configured ADOWS exe file does not exist on the server: ")
                            .append(exeFile).toString());
            throw new InvalidParameterException(
                                                new StringBuilder("The configured ADOWS exe file does not exist on the server: ")
                                                .append(exeFile).toString());
        }
    }

    /**
     * Never returns normally; callers rely on the throw to stop validation.
     */
    private static void onPortError(final String sPort)
    {
        log.fatal(new StringBuilder("Wrong port: ").append(sPort).toString());
        throw new InvalidParameterException(new StringBuilder("Wrong port: ")
                        .append(sPort).toString());
    }

    /**
     * Handles an internal request to restart an ADOWS instance.
     *
     * @param nGUID The GUID to identify the ADOWSController
     */
    public static void restartInstanceInternal(final int nGUID) throws RemoteException
    {
        // Differs from restartInstanceExternal only in the log text.
        log.info(new StringBuilder("Internal request to restart instance ").append(nGUID)
                        .append(" received at RAM").toString());
        restartInstance(nGUID);
    }

    /**
     * Handles an external request to restart an ADOWS instance.
     *
     * @param nGUID The GUID to identify the ADOWSController
     */
    public static void restartInstanceExternal(final int nGUID) throws RemoteException
    {
        // Differs from restartInstanceInternal only in the log text.
        log.info(new StringBuilder("External request to restart instance ").append(nGUID)
                        .append(" received at RAM").toString());
        restartInstance(nGUID);
    }

    /**
     * Asks each watcher in list order to restart the GUID and stops at the first one that returns
     * true. If the list is empty or no watcher knows the GUID, it throws RemoteException.
     */
    private static void restartInstance(final int nGUID) throws RemoteException
    {
        boolean bGUIDFound = false;
        synchronized(s_aWatcherList)
        {
            for(final LBRSWatcher aWatcher: s_aWatcherList)
            {
                // Logged once per watcher tried, so several lines can appear for one restart.
                log.info(new StringBuilder("Restarting ADOWS with GUID ").append(nGUID).toString());
                bGUIDFound = aWatcher.restart(nGUID);
                if(bGUIDFound)
                {
                    log.info(new StringBuilder("Restart of ADOWS with GUID ").append(nGUID)
                                    .append(" successfull").toString());
                    break;
                }
            }
        }
        if(! bGUIDFound)
        {
            log.error(new StringBuilder("GUID is unknown ").append(nGUID).toString());
            throw new RemoteException(new StringBuilder("GUID is unknown ").append(nGUID)
                            .toString());
        }
    }

    /**
     * Starts an ADOWS instance
     *
     * @param sURLOfLBRS The URL identifying the LBRS
     * @param sUserName The user name
     * @param sPassword The encrypted password
     * @param sDatabase The database to be used
     * @param sPort The port on which ADOWS listens
     * @param sStartSwitches The ADOWS startup switches
     * @param sExepath The path to the ADOWS exe file
     * @return The GUID identifying this ADOWSController instance and the port ADOWS is listening to
     * 
     * @throws RAMException
     * @throws AxisFault
     * @throws ServiceException
     * @throws InterruptedException
     */
    public static String startInstance(final String sURLOfLBRS,
                                       final String sUserName,
                                       final String sPassword,
                                       final String sDatabase,
                                       final String sPort,
                                       final String sStartSwitches,
                                       final String sExepath)
                                       throws RAMException,
                                                AxisFault,
                                                ServiceException,
                                                InterruptedException
    {
        // Public entry point; startAdowsInstance repeats the same checks under the start lock.
        checkParameters(sURLOfLBRS, sUserName, sPassword, sDatabase, sPort, sStartSwitches, sExepath);
        return startAdowsInstance(sURLOfLBRS,
                                  sUserName,
                                  sPassword,
                                  sDatabase,
                                  sPort,
                                  sStartSwitches,
                                  sExepath);
    }

    /**
     * Checks, if a given file exists
     * 
     * @param sExepath The file in question
     */
    public static void doesFileExist(final String sExepath)
    {
        // Returns normally when the path exists and otherwise throws InvalidParameterException, so
        // callers treat a normal return as success.
        if(sExepath.length() == 0)
        {
            log.error("Blank exepath");
            throw new InvalidParameterException("Blank exepath");
        }

        final File exeFile = new File(sExepath);

        if(! exeFile.exists())
        {
            log.error(new StringBuilder("The configured ADOWS exe file does not exist on the server: ")
                            .append(exeFile).toString());
            throw new InvalidParameterException(new StringBuilder("The configured ADOWS exe file does not exist on the server: ")
                            .append(exeFile).toString());
        }
    }

    /**
     * Stops all ADOWS instances for a specified URL
     *
     * @param sURLOfLBRS URL identifying LBRS
     */
    public static void stopInstances(final String sURLOfLBRS)
    {
        // Logged before the blank check, so a blank URL still produces this line.
        log.info(new StringBuilder("StopInstances Stopping all of ").append(sURLOfLBRS).toString());

        if(sURLOfLBRS.length() == 0)
        {
            log.fatal("Blank URL");
            throw new InvalidParameterException("Blank URL");
        }

        synchronized(s_aWatcherList)
        {
            LBRSWatcher toRemove = null;

            // Only the first watcher with a matching URL is removed, whether or not it is already
            // shut down; any further watchers for the same URL remain.
            for(final LBRSWatcher aWatcher : s_aWatcherList)
            {
                if(aWatcher.getLBRSURL().equals(sURLOfLBRS))
                {
                    toRemove = aWatcher;
                    break;
                }
            }

            if(toRemove == null)
            {
                log.warn(new StringBuilder( "On trying to shut down LBRS, ")
                                        .append(sURLOfLBRS)
                                        .append(" not found")
                                        .toString());
            }
            else
            {
                log.info(new StringBuilder("Shutting down and removing ")
                                      .append(toRemove.getLBRSURL())
                                      .toString());
                // The watcher is shut down before removal, and the list file is rewritten only
                // when something was removed. createListOfOpenAdowsInstances locks the same list
                // again, which works because Java monitors are reentrant.
                toRemove.shutdown();
                s_aWatcherList.remove(toRemove);
                createListOfOpenAdowsInstances();
            }            
        }
    }

    /**
     * Checks, if RAM is alive
     * 
     * @return The currently listening ports of all watchers
     * @throws RAMException
     *             If RAM is shutting down
     */
    public static String alive() throws RAMException
    {
        // Once closeDownRAM has set the flag, this throws for the rest of the process.
        if(s_bShuttingDown)
        {
            throw new RAMException("RAM closing down");
        }

        synchronized(s_aWatcherList)
        {
            // Concatenates each watcher's listening ports without any separator; an empty list
            // yields "".
            final StringBuilder aBuilder = new StringBuilder();
            for(final LBRSWatcher aWatcher : s_aWatcherList)
            {
                aBuilder.append(aWatcher.getCurrentListeningPorts());
            }
            return aBuilder.toString();
        }
    }

    /**
     * Returns the UIDs of the ADOWS instances of an LBRS
     * 
     * @param sURLOfLBRS
     *            The LBRS identification
     * @return The unique IDentifiers for the ADOWSController instances
     */
    public static String getUIDOfAdowsForLBRS(final String sURLOfLBRS )
    {
        // Returns the UIDs of the first watcher whose URL matches, minus the last character of
        // that string; for example, a returned string of length 5 gives its first 4 characters. A
        // missing URL, an empty UID string and any exception inside the try all end at the
        // InvalidParameterException at the bottom.
        log.info(new StringBuilder("Getting uids for URL ").append(sURLOfLBRS).toString());

        String uids = "";

        if( sURLOfLBRS.length() == 0 )
        {
            log.error("blank url passed into GetUIDOfAdowsForLBRS");
            throw new InvalidParameterException("blank url passed into GetUIDOfAdowsForLBRS");
        }

        try
        {
            synchronized( s_aWatcherList )
            {
                for(final LBRSWatcher aWatcher: s_aWatcherList)
                {
                    if (aWatcher.getLBRSURL().equals( sURLOfLBRS ))
                    {
                        uids = aWatcher.getUIDS();
                        break;
                    }
                }
            }
            log.info(new StringBuilder("UIDs:").append(uids)
                            .append(" for URL:").append(sURLOfLBRS).toString());
            if (uids.length() > 0)
            {
                return uids.substring(0, uids.length()-1);
            }
        }
        catch(final Exception e)
        {
            // The exception is logged here and not rethrown, so control falls through to the "no
            // ADOWS instances" exception.
            log.fatal("exception thrown in GetUIDOfAdowsForLBRS ",e);
        }

        log.warn(new StringBuilder("LBRS has no ADOWS instances").append(sURLOfLBRS).toString());
        throw new InvalidParameterException(new StringBuilder("LBRS has no ADOWS instances:")
                        .append(sURLOfLBRS).toString());
    }

    /**
     * Returns the UIDs of all ADOWS instances
     * 
     * @return The UIDs of all ADOWS instances
     */
    public static String getAllUID()
    {
        // Each watcher contributes its UIDs, then its URL, then a space. For example, two watchers
        // produce "<uids1><url1> <uids2><url2> ", and the trailing space is cut before returning.
        // An empty list throws instead.
        String uids = "";
        log.info("Getting all uids");
        synchronized( s_aWatcherList )
        {
            for(final LBRSWatcher aWatcher: s_aWatcherList)
            {
                uids = uids + aWatcher.getUIDS() + aWatcher.getLBRSURL() + " ";
            }
        }
        if ("".equals(uids))
        {
            log.warn("RAM has no ADOWS instances");
            throw new InvalidParameterException("RAM has no ADOWS instances");
        }
        return uids.substring(0, uids.length()-1);
    }

    /** Setter for the wait time between checks for ADOWS */
    public static void setWatcherTime(final int nTime)
    {
        // The settings setters pass the int as a decimal string; parsing and storage happen in
        // Settings.
        Settings.instance().setWaitTimeBetweenChecks(String.valueOf(nTime));
    }

    /** Getter for the wait time between checks for ADOWS */
    public static int getWatcherTime()
    {
        return Settings.instance().getWaitTimeBetweenChecks();
    }

    /** Setter for the number of times RAM will try to connect to LBRS */
    public static void setLBRSConnectionRetries(final int nConnectionRetries)
    {
        Settings.instance().setLBRSConnectionRetries(String.valueOf(nConnectionRetries));
    }

    /** Getter for the number of times RAM will try to connect to LBRS */
    public static int getLBRSConnectionRetries()
    {
        return Settings.instance().getLBRSConnectionRetries();
    }

    /** Setter for the time to wait between connect attempts */
    public static void setWaitTimeBetweenConnectAttempts(final int nTime)
    {
        Settings.instance().setWaitTimeBetweenConnectAttempts(String.valueOf(nTime));
    }

    /** Getter for the time to wait between connect attempts */
    public static int getWaitTimeBetweenConnectAttempts()
    {
        return Settings.instance().getWaitTimeBetweenConnectAttempts();
    }

    /*
     * Stops the LBRSWatchers and ADOWSControllers
     */
    public static void closeDownRAM()
    {
        // Mark RAM as shutting down, so alive() reports it
        s_bShuttingDown = true;
        
        // Each watcher is shut down under the list lock, and the list is then cleared, so the
        // rewrite below produces an empty instance list file.
        synchronized( s_aWatcherList )
        {
            for( final LBRSWatcher aWatcher: s_aWatcherList )
            {
                aWatcher.shutdown();
            }
            s_aWatcherList.clear();
        }                
        createListOfOpenAdowsInstances();
    }

    /**
     * Creates a file which contains the filenames of all adows instances.
     */
    private static void createListOfOpenAdowsInstances()
    {
        // get the filename from the settings
        final String filename = Settings.instance().getPathToListOfStartedAdowsInstances();
        // Builds the path from the config base returned for "", then "conf", the separator and the
        // file name from Settings. String.valueOf turns a null base into the text "null".
        final String home = new StringBuilder(String.valueOf(PIDFiles.getConfigFile("")))
                                            .append("conf")
                                            .append(File.separator)
                                            .append(filename)
                                            .toString();

        log.info(new StringBuilder("CreateListOfOpenAdowsInstances path ").append(home).toString());
                

        // create a file a the given location
        final File listFile = new File(home);
        // A failed delete or create is only logged; the writer below still tries to open and
        // truncate the file.
        if(listFile.exists())
        {
            if(!listFile.delete())
            {
                log.warn("list of open ADOWS instances could not be deleted");
            }
        }
        
        try
        {
            if (! listFile.createNewFile())
            {            
                log.warn("list of open ADOWS instances could not be created");
            }                   
        }
        catch(IOException e)
        {
            log.error("file to hold list of ADOWS instances has thrown an exeception ", e);
        }

        PrintWriter aWriter = null;
        try
        {
            // create the file
            aWriter = new PrintWriter(new BufferedWriter(new FileWriter(home)));

            // The list lock is held while writing, so the file matches one consistent set of
            // watchers, with one println per watcher.
            synchronized( s_aWatcherList )
            {
                for(final LBRSWatcher aWatcher: s_aWatcherList)
                {
                    aWriter.println(aWatcher.getFileNames());
                }
            }            
        }
        catch(final IOException e)
        {
            // Write failures are logged and not thrown, so callers carry on with a possibly
            // incomplete file.
            log.error("unable to write to list of created ADOWS instances ", e);
        }
        finally
        {
            // close the file
            if(aWriter != null)
            {
                aWriter.close();
            }
        }
        log.info(new StringBuilder("CreateListOfOpenAdowsInstances finished :")
                                    .append(home).toString());
    }

    /*
     * Creates all needed log packages
     */
    public static byte[] getLogFiles(final int nPackageType,
                                     final String sAdditionalRAMFolders)
                                     throws IOException
    {
        final Map<String , byte[]> aAdditionalFolders = new HashMap<String , byte[]>();
        
        try 
        {
            if(! GenericValidator.isBlankOrNull(sAdditionalRAMFolders))
            {              
                // Each folder entry may contain placeholders that FileSystemUtil resolves to a set
                // of files; a failure in one folder skips only that folder.
                final String[] aFolders = sAdditionalRAMFolders.split(CConstants.SEP_ADDITIONAL_FOLDER);
                for(final String sFolder : aFolders)
                {                                                                
                    try
                    {
                        final Set<File> aAdditionalFiles = FileSystemUtil
                                                           .getFileWithPlaceholders(sFolder);
                        for(final File aFile : aAdditionalFiles)
                        {
                            aAdditionalFolders.putAll(LogPackageCreation.getContent(aFile));   
                        }                        
                    }
                    catch(final Exception e)
                    {
                        log.warn(new StringBuilder("Additional files ")
                                      .append("could not be retrieved: ")
                                      .append(sFolder).toString(), e);
                    }                                                                                                           
                }
            }
        }
        catch(final Exception e)
        {
            log.warn("Exception while getting additional RAM files!", e);
        }
                
        //setting default values for package type
        int nType = nPackageType;
        // Any unknown package type falls back to ALL_LOGS; for example, passing 99 yields the full
        // package.
        if(nType != LogPackageCreation.ALL_LOGS 
            && nType != LogPackageCreation.MEDIUM_LOGS 
            && nType != LogPackageCreation.SMALL_LOGS)
        {
            nType = LogPackageCreation.ALL_LOGS;
        }            
                                
        final Set<String> aAdowsLogPaths = new HashSet<String>();
        // Paths are collected into a HashSet, so a log path shared by several watchers is gathered
        // only once.
        synchronized(s_aWatcherList)
        {
            for(final LBRSWatcher aWatcher: s_aWatcherList)
            {         
                try
                {
                    aAdowsLogPaths.addAll(aWatcher.getAllLogPaths());                                        
                }
                catch(final Exception e)
                {
                    log.warn("Error while getting adows log paths!", e);
                }
            }            
        }
        
        Set<File> aLogFiles = new HashSet<File>();
        
        try
        {
            // If this throws, aLogFiles stays the empty set created above, so the RAM logs, dumps,
            // configuration and version file are still added.
            aLogFiles = LogPackageCreation.getAllSimilarFiles(aAdowsLogPaths, nType);
        }
        catch(final Exception e)
        {
            log.warn("Exception while getting ADOWS log files", e);
        }
                
        try
        {
            aLogFiles.addAll(LogPackageCreation.getRAMLogFiles(nType));
        }
        catch(final Exception e)
        {
            log.warn("Exception while getting RAM log files", e);
        }
        
        try
        {
            aLogFiles.addAll(LogPackageCreation.getDumpFiles());
        }
        catch(final Exception e)
        {
            log.warn("Exception while getting dump files", e);
        }              
        aLogFiles.add(s_aConfigFile);

        try
        {
            aLogFiles.add(getVersionFile());
        }
        catch(final Exception e)
        {
            log.warn("Exception while getting version file", e);
        }
        
        
        final Map<String, byte[]> aZippedLogs = new HashMap<String, byte[]>();
        
        for(File aOneLogFile : aLogFiles)
        {
            try
            {
                final Map<String,byte[]> aContent = LogPackageCreation.getContent(aOneLogFile);
                for(Map.Entry<String, byte[]> aOneContent : aContent.entrySet())
                {
                    final byte[] aZippedContent = LogPackageCreation
                                                 .createZipEntry(aOneContent.getKey(),
                                                                 aOneContent.getValue());
                    // Entries with the same key overwrite one another. The putAll below lets
                    // additional-folder content replace zipped entries with equal keys, and the
                    // system information entry is put last.
                    aZippedLogs.put(new StringBuilder(String.valueOf(aOneContent.getKey()))
                                          .append(ZIP_ENDING).toString() , aZippedContent);
                }               
            }
            catch(final Exception e)
            {
                log.warn("Error while getting and zipping log contents!", e);
            }
        }
        
        aZippedLogs.putAll(aAdditionalFolders);
        aZippedLogs.put(SYSTEM_INFO_FILE, LBRSSystemUtil.getAllInfo());
        
        return LogPackageCreation.createZipPackage(aZippedLogs);        
    }

    /**
     * Resolved through PIDFiles on every call, so no path is cached.
     */
    private static File getVersionFile()
    {
        return new File(PIDFiles.getConfigFile(PATH_RAM_VERSION_TXT));
    }

    /**
     * Unlike in getLogFiles, an IOException while reading the version file propagates to the
     * caller.
     */
    public static String getVersions() throws IOException
    {
        return FileSystemUtil.readTextFile(getVersionFile());
    }
}
