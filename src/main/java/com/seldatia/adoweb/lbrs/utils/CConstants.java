package com.seldatia.adoweb.lbrs.utils;

/**
 * Class holding cross project global constants
 * 
 * 
 */
public class CConstants
{
  /**
   * Avoid instantiation
   */
  private CConstants () {}
  
  /** Wildcard for additional folder */
  public static final String SEP_ADDITIONAL_FOLDER = "@@additional_folder@@";
  
  public static final String SEPARATOR_XML_1 = "@@SEP1@@";
  public static final String SEPARATOR_XML_2 = "@@SEP2@@";
  
  public static final String SEPARATOR1 = "\u0001";
  
  public static final String SEPARATOR2 = "\u0002";
  
  public static final String SEPARATOR3 = "\u0003";
  
  public static final String SEPARATOR4 = "\u0004";
  
  public static final String SEPARATOR5 = "\u0005";
}
