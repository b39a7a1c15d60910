package com.seldatia.ram;

import com.seldatia.adoweb.lbrs.utils.ShutdownHook;
import com.seldatia.security.ConfigFileUtil;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Web Application listener to be instantiated at start of Java web server.
 *
 * 
 * Starts init routine of RAM.
 *
 */
public class Initializer implements ServletContextListener {

	/**
	 * Default constructor.
	 */
	public Initializer() {
	}

	@Override
	public void contextDestroyed(ServletContextEvent arg0) {
		// nothing to shutdown
	}

	/**
	 * Registers the shutdown hook and initialises RAM.
	 * 
	 * @param arg0
	 *            servlet context
	 */
	@Override
	public void contextInitialized(ServletContextEvent arg0) {
		Runtime.getRuntime().addShutdownHook(new ShutdownHook());
		ConfigFileUtil.setWebContentPath(arg0.getServletContext().getRealPath("/"));
		RAM.getInstance();
	}
}
