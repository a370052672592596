package com.ti.eps.activation.utils;

import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Sends java.util.logging output to a log file and to the console, at the levels named by the
 * system properties fileLogLevel (default OFF) and consoleLogLevel (default INFO).
 */
public class LoggerUtils {

	/**
	 * Held here so that the configured logger is not garbage collected. It is created only when
	 * it is set up, so that an unconfigured one never stands between the classes and the root.
	 */
	private static Logger activationLogger;

	/**
	 * Logs the activation classes to the file and the console, and no longer through the root
	 * logger's handlers.
	 * 
	 * @param file
	 *            log file name
	 * @throws IOException
	 *             when the log file cannot be opened
	 */
	public static void setupActivationLogging(String file) throws IOException {
		activationLogger = Logger.getLogger("com.ti.eps.activation");
		setupHandlers(activationLogger, file);
		// Stops records reaching the root logger's handlers as well, so they are not printed twice
		// on the console.
		activationLogger.setUseParentHandlers(false);
	}

	/**
	 * Logs everything, through the root logger, to the file and the console.
	 * 
	 * @param file
	 *            log file name
	 * @throws IOException
	 *             when the log file cannot be opened
	 */
	public static void setupLogging(String file) throws IOException {
		setupHandlers(Logger.getLogger(""), file);
	}

	/**
	 * Replaces the logger's handlers with a file handler and a console handler, and sets the
	 * logger's level to the finer of their two levels.
	 */
	private static void setupHandlers(Logger logger, String file) throws IOException {
		Level fileLevel = levelOf("fileLogLevel", Level.OFF);
		Level consoleLevel = levelOf("consoleLogLevel", Level.INFO);

		// The file handler is opened before the old handlers are removed, so a failing open throws
		// and leaves the logger's earlier setup in place.
		FileHandler fileHandler = new FileHandler(file);
		fileHandler.setFormatter(new SimpleFormatter());
		fileHandler.setLevel(fileLevel);
		ConsoleHandler consoleHandler = new ConsoleHandler();
		consoleHandler.setLevel(consoleLevel);

		for (Handler handler : logger.getHandlers()) {
			logger.removeHandler(handler);
			handler.close();
		}
		logger.addHandler(fileHandler);
		logger.addHandler(consoleHandler);
		// The logger level is the finer of the two so neither handler is starved; file FINE and
		// console INFO gives FINE, and the console handler still drops FINE records. With both
		// defaults (OFF, INFO) it is INFO.
		logger.setLevel(fileLevel.intValue() < consoleLevel.intValue() ? fileLevel : consoleLevel);
	}

	private static Level levelOf(String property, Level absent) {
		String value = System.getProperty(property);
		// Level.parse takes names such as FINE or numbers such as 500 and throws
		// IllegalArgumentException for anything else.
		return value == null ? absent : Level.parse(value);
	}
}
