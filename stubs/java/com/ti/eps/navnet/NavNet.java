// Stand-in for the library linking to connected handhelds, written from the calls this project makes.
// The handhelds it reports are the ones listed in the system property "navnet.handhelds"
// ("EID:OSVERSION[,EID:OSVERSION...]", none when unset).
package com.ti.eps.navnet;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Link to connected handhelds. init starts it and opens its CSV log, registerNotifyCallback
 * announces the connected handhelds, shutdown announces their removal and closes the log.
 */
public final class NavNet {

	private static final Logger LOG = Logger.getLogger(NavNet.class.getName());

	/** init result: started. */
	public static final int OK = 1;
	/** init result: already started (callers treat it as success). */
	public static final int ALREADY_INITIALIZED = -287;
	/** Result for bad arguments or a log file that cannot be opened. */
	public static final int ERR_ARGS = -1;
	/** shutdown result: not started. */
	public static final int ERR_NOT_INITIALIZED = -2;

	private static boolean initialized = false;
	private static PrintWriter log = null;
	private static int logLevel = 2;
	private static NavNetNotifyCallback callback = null;
	/** Connected handhelds, electronic id to OS version. */
	private static final Map<String, String> handhelds = new LinkedHashMap<String, String>();

	private NavNet() {
	}

	/**
	 * Starts the link. Options: "-c channel", "-d log level", "-l log file", "-r java bin
	 * folder"; a value holding spaces is given in double quotes.
	 * 
	 * @param args
	 *            the options, for example -c 0 -d 2 -l "/tmp/navnetlog.csv" -r "/jdk/bin"
	 * @return 1 when started, -287 when already started, -1 for bad options or a log file that
	 *         cannot be opened
	 */
	public static synchronized int init(String args) {
		if (initialized) {
			return ALREADY_INITIALIZED;
		}
		List<String> tokens = split(args);
		if (tokens == null || tokens.size() % 2 != 0) {
			LOG.severe("Bad options: " + args);
			return ERR_ARGS;
		}
		Map<String, String> options = new LinkedHashMap<String, String>();
		for (int i = 0; i < tokens.size(); i += 2) {
			options.put(tokens.get(i), tokens.get(i + 1));
		}
		int level = 2;
		if (options.containsKey("-d")) {
			try {
				level = Integer.parseInt(options.get("-d"));
			} catch (NumberFormatException e) {
				LOG.severe("Bad log level: " + options.get("-d"));
				return ERR_ARGS;
			}
		}
		PrintWriter writer = null;
		if (options.containsKey("-l")) {
			try {
				writer = new PrintWriter(new FileWriter(options.get("-l")), true);
			} catch (IOException e) {
				LOG.severe("Cannot open log file " + options.get("-l") + ": " + e.getMessage());
				return ERR_ARGS;
			}
		}
		log = writer;
		logLevel = level;
		initialized = true;
		log(1, "init", "options " + options);

		handhelds.clear();
		String list = System.getProperty("navnet.handhelds", "");
		for (String entry : list.split(",")) {
			entry = entry.trim();
			if (entry.length() == 0) {
				continue;
			}
			int colon = entry.indexOf(':');
			if (colon <= 0 || colon == entry.length() - 1) {
				log(1, "error", "ignored handheld entry " + entry + ", expected EID:OSVERSION");
				continue;
			}
			handhelds.put(entry.substring(0, colon).trim(), entry.substring(colon + 1).trim());
		}
		log(2, "init", handhelds.size() + " handheld(s) connected");
		return OK;
	}

	/**
	 * Registers the receiver of connect and disconnect notices and announces each connected
	 * handheld to it.
	 * 
	 * @param notifyCallback
	 *            the receiver
	 */
	public static synchronized void registerNotifyCallback(NavNetNotifyCallback notifyCallback) {
		callback = notifyCallback;
		log(5, "register", "callback " + notifyCallback);
		for (Map.Entry<String, String> e : handhelds.entrySet()) {
			log(2, "connected", e.getKey() + " " + e.getValue());
			callback.deviceConnected(e.getKey(), e.getValue());
		}
	}

	/**
	 * Stops the link: the registered callback is told that each handheld went away and the log
	 * is closed.
	 * 
	 * @return 1 when stopped, -2 when not started
	 */
	public static synchronized int shutdown() {
		if (!initialized) {
			return ERR_NOT_INITIALIZED;
		}
		for (String eid : handhelds.keySet()) {
			log(2, "disconnected", eid);
			if (callback != null) {
				callback.deviceDisconnected(eid);
			}
		}
		handhelds.clear();
		callback = null;
		log(1, "shutdown", "");
		if (log != null) {
			log.close();
			log = null;
		}
		initialized = false;
		return OK;
	}

	/**
	 * Splits options at blanks; double quotes group a value holding blanks.
	 * 
	 * @return the tokens, or null when a quote is not closed
	 */
	private static List<String> split(String args) {
		List<String> tokens = new ArrayList<String>();
		StringBuilder current = null;
		boolean quoted = false;
		for (char c : (args == null ? "" : args).toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				if (current == null) {
					current = new StringBuilder();
				}
			} else if (Character.isWhitespace(c) && !quoted) {
				if (current != null) {
					tokens.add(current.toString());
					current = null;
				}
			} else {
				if (current == null) {
					current = new StringBuilder();
				}
				current.append(c);
			}
		}
		if (quoted) {
			return null;
		}
		if (current != null) {
			tokens.add(current.toString());
		}
		return tokens;
	}

	/**
	 * Writes "time,level,event,detail" to the log when level is within the -d level.
	 */
	private static void log(int level, String event, String detail) {
		LOG.finest(event + " " + detail);
		if (log != null && level <= logLevel) {
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
			log.println(time + "," + level + "," + event + ",\"" + detail.replace("\"", "\"\"") + "\"");
		}
	}
}
