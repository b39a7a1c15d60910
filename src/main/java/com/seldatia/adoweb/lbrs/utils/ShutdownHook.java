package com.seldatia.adoweb.lbrs.utils;

import com.seldatia.ram.RAM;

import org.apache.log4j.LogManager;

/**
 * Shutdown hook to properly stop the RAM application
 * 
 *
 */
public class ShutdownHook extends Thread
{
  
  /* (non-Javadoc)
   * @see java.lang.Thread#run()
   */
  @Override
  public void run ()
  {
    try
    {
      RAM.closeDownRAM ();
    } catch (Exception ex)
    {
      // no logging possible anymore, so do nothing
    }
    LogManager.shutdown ();
  }
  
}
