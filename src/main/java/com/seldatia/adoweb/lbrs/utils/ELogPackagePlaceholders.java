/*
 * Enum of placeholder constants, each holding its literal text; getFromText turns a text back into
 * its constant by exact comparison.
 */
package com.seldatia.adoweb.lbrs.utils;

import org.apache.commons.validator.GenericValidator;

public enum ELogPackagePlaceholders
{
  ANYTHING ("*");
  
  /* fields */
  private final String m_sText;
  
  
  private ELogPackagePlaceholders (String sText)
  {
    m_sText = sText;
  }
  
  
  public String getText ()
  {
    return m_sText;
  }
  
  
  public static ELogPackagePlaceholders getFromText (String sText)
  {
    // Null or blank input returns null without scanning, and any text other than an exact match,
    // such as " *", also returns null.
    if (!GenericValidator.isBlankOrNull (sText))
    {
      for (final ELogPackagePlaceholders aFormat : ELogPackagePlaceholders.values ())
        if (aFormat.getText ().equals (sText))
          return aFormat;
    }
    return null;
  }
  

}
