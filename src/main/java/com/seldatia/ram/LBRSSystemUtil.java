package com.seldatia.ram;

import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Retrieves information about the System, where the LBRS application is running
 * on and encapsulates that information into a byte array
 *
 */
public class LBRSSystemUtil
{
  
  private final static Logger log = Logger.getLogger (LBRSSystemUtil.class);
  
  private final static int BYTE_TO_KBYTE = 1024;
  private final static String ENVIRONMENT_PREFIX = "env_";
  private final static String PROPERTY_PREFIX = "prop_";
  private final static String THREAD_COUNT_PREFIX = "JVM_THREAD_COUNT";
  private final static String FREE_MEM_PREFIX = "JVM_MEMORY_FREE";
  private final static String TOTAL_MEM_PREFIX = "JVM_MEMORY_TOTAL";
  private final static String USED_MEM_PREFIX = "JVM_MEMORY_USED";
  
  /**
   * Gather Information about the environment, provided by the System.getEnv
   * method.
   * Return a map of key-value pairs.
   *
   * The environment is retrieved from the System.getEnv() method, see also
   * {@link System#getenv()}.
   *
   * @return A map of key-value pairs, where the value represents the actual
   *         value of the environment variable and the key is built
   *         according to the pattern <i>ENVIRONMENT_PREFIX+&lt;VARNAME&gt;</i>.
   *         No secondary gathering of information is done
   */
  public static Map<String, String> getEnvironmentInformation ()
  {
    Map<String, String> resultMap = new TreeMap<String, String> ();
    try
    {
      final Map<String, String> environment = System.getenv ();
      for (final Map.Entry<String, String> pairs : environment.entrySet ())
      {
        resultMap.put (ENVIRONMENT_PREFIX + pairs.getKey (), pairs.getValue ());
      }
    } catch (final SecurityException sec)
    {
      log.warn ("insufficient permission to gather environment information");
    }
    return resultMap;
  }
  
  /**
   * Gather Information about the system properties, provided by the
   * System.getProperties method.
   * Return a map of key-value pairs.
   *
   * The system properties are retrieved from the System.getProperties() method,
   * see also {@link System#getProperties()}.
   *
   * @return A map of key-value pairs, where the value represents the actual
   *         value of the properties variable and the key is built
   *         according to the pattern <i>PROPERTY_PREFIX+&lt;PROPERTY&gt;</i>.
   *         No secondary gathering of information is done.
   */
  public static Map<String, String> getSystemProperties ()
  {
    Map<String, String> resultMap = new TreeMap<String, String> ();
    try
    {
      final Properties properties = System.getProperties ();
      for (final Map.Entry<Object, Object> property : properties.entrySet ())
      {
        resultMap.put (PROPERTY_PREFIX + (String) property.getKey (),
                       (String) property.getValue ());
      }
    } catch (final SecurityException sec)
    {
      log.warn ("insufficient permission to gather system properties");
    }
    return resultMap;
  }
  
  /**
   * Gather information about the number of running threads.
   * Return a map with the key as THREAD_COUNT_PREFIX and the value representing
   * the number of running threads, see also {@link Thread#getAllStackTraces()}.
   *
   * @return A map with only one entry (as of now) with the number of running
   *         threads
   */
  public static Map<String, String> getThreadCount ()
  {
    Map<String, String> resultMap = new TreeMap<String, String> ();
    try
    {
      resultMap.put (THREAD_COUNT_PREFIX, "" +
                                          Thread.getAllStackTraces ().size ());
    } catch (final SecurityException sec)
    {
      log.warn ("insufficient permission to retrieve thread information");
    }
    return resultMap;
  }
  
  /**
   * Get specific Information about the memory management of the JVM.
   * Return a map, where every key represents an information key and its value
   * state the corresponding information.
   *
   * {@link Runtime#freeMemory()},
   * {@link Runtime#totalMemory()}
   *
   * @return A map containing the following key-value pairs:
   *         <ul>
   *         <li>JVM_MEMORY_FREE - the free memory of the JVM in kByte</li>
   *         <li>JVM_MEMORY_TOTAL - the total memory of the JVM in kByte</li>
   *         <li>JVM_MEMORY_USED - the used memory of the JVM in kByte</li>
   *         </ul>
   */
  public static Map<String, String> getJVMMemoryUsage ()
  {
    Map<String, String> resultMap = new TreeMap<String, String> ();
    try
    {
      final long lFreeMem = Runtime.getRuntime ()
                                   .freeMemory ()
                                   / BYTE_TO_KBYTE;
      final long lTotalMem = Runtime.getRuntime ()
                                    .totalMemory ()
                                    / BYTE_TO_KBYTE;
      final long lUsedMem = lTotalMem - lFreeMem;
      resultMap.put (TOTAL_MEM_PREFIX, lTotalMem + " kB");
      resultMap.put (USED_MEM_PREFIX, lUsedMem + " kB");
      resultMap.put (FREE_MEM_PREFIX, lFreeMem + " kB");
    } catch (final Exception e)
    {
      log.warn ("unable to gather JVM memory information");
    }
    return resultMap;
    
  }
  
  public static byte[] getAllInfo ()
  {
    final StringBuilder sb = new StringBuilder ();
    final Map<String, String> aSystemInfo = new TreeMap<String, String> ();
    
    aSystemInfo.putAll (getEnvironmentInformation ());
    aSystemInfo.putAll (getJVMMemoryUsage ());
    aSystemInfo.putAll (getSystemProperties ());
    aSystemInfo.putAll (getThreadCount ());
    
    for (final Map.Entry<String, String> i : aSystemInfo.entrySet ())
    {
      sb.append (i.getKey ())
        .append ('=')
        .append (i.getValue ())
        .append ('\n');
    }
    
    return sb.toString ().getBytes ();
  }
}
