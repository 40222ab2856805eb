package com.ixroto.plugin.smc.internal;

import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Common logger class for the SMC plugin
 * 
 *
 */
public class SmcLogger {
	
	public static final String LOGGER_CLASSNAME 	= "com.ibm.rcp.core.internal.daemon";
	public static final String LOG_FILENAME			= "PccNotesExtension.log";
	private static SmcLogger instance = null;
	private static Logger logger = null; 
	
	/**
	 * Gets the single instance of the <code>SmcLogger</code> class.
	 * 
	 * @return the <code>SmcLogger</code>
	 */
	public static SmcLogger getInstance() {
		if(instance == null) {
			// Only one instance exists, so the file handler is added to the shared logger once. A
			// second construction would add a second handler.
			instance = new SmcLogger();
		}
		return instance;
	}
	
	/**
	 * Constructor
	 */
	private SmcLogger() {
		logger = Logger.getLogger(LOGGER_CLASSNAME);
		try {
			// The relative file name places the log in the process working directory. If the file
			// cannot be opened, the logger keeps only its existing handlers.
			logger.addHandler(new FileHandler(LOG_FILENAME));
		} catch(Exception e) {
			/*
			 * There was an error when attempting to initialize the file logger to disk,
			 * so we will revert back to the default logger
			 */
		}
	}
	
	/**
	 * Performs warning level logging
	 * 
	 * @param message	The warning message to log
	 */
	public void logWarning(String message) {
		logMessage(message, Level.WARNING);
	}
	
	/**
	 * Performs severe level logging
	 * 
	 * @param message	The severe message to log
	 */
	public void logSevere(String message) {
		logMessage(message, Level.SEVERE);
	}
	
	/**
	 * Performs info level logging
	 * 
	 * @param message	The info message to log
	 */
	public void logMessage(String message) {
		logMessage(message, Level.INFO);
	}

	/**
	 * Performs dynamic level logging
	 * 
	 * @param message	The dynamic message to log
	 */
	public void logMessage(String message, Level level) {
		// getInstance must have run, since it assigns the static logger.
		logger.log(level, message);
	}
}
