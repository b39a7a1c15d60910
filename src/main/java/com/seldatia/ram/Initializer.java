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
	 * The shutdown hook registered for this web application
	 */
	private final ShutdownHook m_aShutdownHook = new ShutdownHook();

	/**
	 * Default constructor.
	 */
	public Initializer() {
	}

	/**
	 * Deregisters the shutdown hook and runs it, so that an undeployed RAM
	 * leaves neither its hook nor its ADOWS instances behind.
	 * 
	 * @param arg0
	 *            servlet context
	 */
	@Override
	public void contextDestroyed(ServletContextEvent arg0) {
		try {
			// Removed before running it directly, so it does not run a second time at JVM exit.
			Runtime.getRuntime().removeShutdownHook(m_aShutdownHook);
		} catch (IllegalStateException e) {
			// the JVM is shutting down already and runs the hook itself
		}
		// run() executes the hook on this thread; the Thread itself is never started here.
		m_aShutdownHook.run();
	}

	/**
	 * Registers the shutdown hook and initialises RAM.
	 * 
	 * @param arg0
	 *            servlet context
	 */
	@Override
	public void contextInitialized(ServletContextEvent arg0) {
		// Registered before RAM.getInstance() so that a JVM exit during start-up also runs it.
		Runtime.getRuntime().addShutdownHook(m_aShutdownHook);
		// Set before RAM.getInstance() so the path is in place when RAM is first created.
		ConfigFileUtil.setWebContentPath(arg0.getServletContext().getRealPath("/"));
		RAM.getInstance();
	}
}
