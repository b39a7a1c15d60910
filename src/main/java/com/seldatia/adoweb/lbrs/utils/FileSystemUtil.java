package com.seldatia.adoweb.lbrs.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.validator.GenericValidator;

/**
 * Util to access the file system
 *
 *
 */
public final class FileSystemUtil
{
  
  private FileSystemUtil () { }
  
  
  /**
   * @param file the file
   * @return the file contents as text
   * @throws IOException if the file can't be read
   */
  public static String readTextFile (final File file) throws IOException
  {
    // Every line gets '\n' appended, so any line ending in the file comes out as '\n'. The final
    // trim drops the last newline and any leading or trailing whitespace, so an empty file gives
    // "".
    StringBuilder aStringHandler = new StringBuilder ();
    
    // FileReader decodes with the platform default charset.
    BufferedReader reader = new BufferedReader (new FileReader (file));
    try
    {
      String sLine = reader.readLine ();
      while (sLine != null)
      {
        aStringHandler.append (sLine);
        aStringHandler.append ('\n');
        sLine = reader.readLine ();
      }
    }
    finally
    {
      reader.close ();
    }
    return aStringHandler.toString ().trim ();
  }
  
  
  /**
   * extract possible files from a path with placeholders (like wildcard)
   * 
   * 
   * @param sPath
   *            path with placeholders
   */
  public static Set<File> getFileWithPlaceholders (final String sPath)
  {
    
    String sRealPath = sPath;
    final Set<File> aReturnSet = new HashSet<File> ();
    
    // substitute environment variables
    sRealPath = replaceSystemEnv (sRealPath, "%");
    
    // Only a placeholder at the very end is expanded. For example, "logs/app" followed by ANYTHING
    // lists "logs" and keeps every entry whose name starts with "app". Any other path is returned
    // as a single File without checking that it exists.
    if (sRealPath.endsWith (ELogPackagePlaceholders.ANYTHING.getText ()))
    {
      // With no separator in the path, the prefix is matched in the current working directory.
      final String sPathBefore = sRealPath.lastIndexOf (File.separator) == -1 ? "." : sRealPath.substring (0, sRealPath.lastIndexOf (File.separator));
      
      final String sPathBetween = sRealPath.substring (sRealPath.lastIndexOf (File.separator) + 1,
                                                 sRealPath.lastIndexOf (ELogPackagePlaceholders.ANYTHING.getText ()));
      
      final File aDirectory = new File (sPathBefore);
      if (aDirectory.exists ())
      {
        for (final File aSubFile : aDirectory.listFiles ())
        {
          if (aSubFile.getName ().startsWith (sPathBetween))
          {
            aReturnSet.add (aSubFile);
          }
        }
      }
    }
    else
      aReturnSet.add (new File (sRealPath));
    
    return aReturnSet;
  }
  
  
  /**
   * 
   * replace the system environment to substitute the place holders
   * 
   * @param sInput
   *            string to be replaced
   * @param sSeparator
   *            used to be replaced separator
   * @return replace the system environment sequences (like <code>%TEMP%</code>)
   *         only if a value was found; if nothing found the original string is
   *         returned
   */
  private static String replaceSystemEnv (final String sInput, final String sSeparator)
  {
    String sReturn = sInput;
    int nStart = 0;
    int nEnd = 0;
    
    while (true)
    {
      // Positions are searched in the unchanged input while replacements go into sReturn, so an
      // inserted value is never expanded again. A name with no or an empty environment value stays
      // as written, e.g. "%NOPE%".
      nStart = sInput.indexOf (sSeparator, nStart);
      nEnd = sInput.indexOf (sSeparator, nStart + 1);
      if (nStart == -1 || nEnd == -1)
        break;
      
      final String sResult = sInput.substring (nStart + 1, nEnd);
      if (sResult != null && sResult.length () > 0)
      {
        final String sSystemProp = System.getenv (sResult);
        if (sSystemProp != null && sSystemProp.length () > 0)
        {
          final String sTarget = new StringBuilder (String.valueOf (sSeparator))
                                                                                  .append (sResult)
                                                                                  .append (sSeparator)
                                                                                  .toString ();
          sReturn = sReturn.replace (sTarget, sSystemProp);
        }
      }
      
      // next start position
      nStart = nEnd;
    }
    
    return sReturn;
  }
  
  /**
   * This implementation of retrieving the system temp folder ensures that we don't get a system temp folder that is relative to
   * the catalina home (in case the wrong one is set into the windows/linux environment or java parameters)
   * 
   * @return the temp folder of the system
   */
  public static String getSystemTemp () {
    
    String sTempDir = System.getProperty("java.io.tmpdir");
    String sCatalinaHome = getCatalinaHome();
    
    // try taking temp folder value from environment - this should hopefully be an absolute path 
    //   (and not equal catalina home)
    if (GenericValidator.isBlankOrNull(sTempDir)
     || (!GenericValidator.isBlankOrNull(sCatalinaHome) && sTempDir.contains(sCatalinaHome))) {
      // Used when java.io.tmpdir is blank or lies inside CATALINA_HOME; the result is null if TEMP
      // is unset as well.
      sTempDir = System.getenv("TEMP");
    }
    
    return sTempDir;
  }
  
  /**
   * @return the value of the catalina home environment variable
   */
  private static String getCatalinaHome () {
    return System.getenv("CATALINA_HOME");
  }
  
}
