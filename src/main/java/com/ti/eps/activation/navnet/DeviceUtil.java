package com.ti.eps.activation.navnet;

import com.ti.eps.activation.exception.ActException;
import com.ti.eps.activation.exception.ActMultiDeviceException;
import com.ti.eps.activation.exception.ActNoDeviceException;
import com.ti.eps.navnet.NavNet;
import com.ti.eps.sda.SDAUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Device utility to simplify interaction with Navnet to get device information
 */
public final class DeviceUtil {

    private static final Logger LOG = Logger.getLogger(DeviceUtil.class.getName());
    private static final String NN_LOG = "navnetlog.csv";
    
    private static String logPath = "";

    private static final int MAX_TRIES = 3;
    private static final int SLEEP_DUR = 3000;

    private static DeviceMgr devMgr = null;

	private DeviceUtil() {		
	}
    
    public static void setLogPath(String path) {
        logPath = path;
    }
    
    public static String getLogPath() {
        return logPath;
    }
        
    /**
     * Initialize NavNet.
     * 
     * Initialization succeeds when NavNet returns 1 or -287.  When NavNet returns -301
     * (RMI registry binding failed) the call is retried.
     * 
     * @param logPath Path to the added Navnet log file
     * @throws ActException if Navnet fails to initialize
     */
    public static void init(String logPath) throws ActException{

        // Set the log path
        setLogPath(logPath);
        init();
    }
    
    /**
     * Starts NavNet with a log file under logPath (for example, a logPath ending in "/" gives
     * "<logPath>navnetlog.csv") and with the current JVM's bin directory. It tries up to 3 times,
     * sleeping 3 s after each -301 result, so it waits at most about 9 s. Any other result ends
     * the retries at once. Only 1 or -287 counts as success.
     */
    public static void init() throws ActException{

        // Add a log file to Navnet
        File logFile = new File(getLogPath() + NN_LOG);
        // Map the Java log level to a NavNet log level
        int navnetLogLevel = (LOG.getParent().getLevel().intValue() >= Level.INFO.intValue()) ? 
                            2 : 5 ;

        // Try to initialize three times, waiting 3 seconds between each
        int count = 0;
        int status = 0;
        do {
            LOG.finest("=== Try navNet init");
            LOG.finest("=== NavNet Log File : " + logFile.getAbsolutePath());

            // The path is wrapped in quotes so that a java.home containing spaces stays one
            // argument.
            String javaExeLocation = 
                    new StringBuilder()
                        .append(" -r \"")
                        .append(System.getProperty("java.home"))
                        .append(File.separator)
                        .append("bin")
                        .append("\"")
                        .toString();
            
            // Build the full command line for the init command.
            status = NavNet.init("-c 0 " +
                    "-d " + navnetLogLevel +
                    " -l \"" + logFile.getAbsolutePath() + "\"" +
                    javaExeLocation 
                    );
            
            LOG.finest("=== response: " + status);
            if (status == -301) {
                LOG.finest("=== RMI binding failed, waiting...");
                try {
                    Thread.sleep(SLEEP_DUR);
                } catch (InterruptedException e) {
                    // Ignore, put up with the 3 second sleep
                }
            }
            else {
                break;
            }
        }
        while (++count < MAX_TRIES);
        
        
        if (status == 1 || status == -287) {
            // Initialization success
            devMgr = new DeviceMgr();
            // The callback lets devMgr track device arrivals and removals, which its counts depend
            // on.
            NavNet.registerNotifyCallback(devMgr);
        }
        else {
            // Initialization failed
            LOG.severe("Cannot initialize NavNet, error code: " + status);
            throw new ActException();
        }
    }

    /**
     * Get DeviceID of the connected device.
     *  
     * @return EID of the connected device
     * @throws ActException if no device found or multiple device found
     */
    public static String getDeviceId() throws ActException{

        // Exactly one device must be connected. With zero or several, the ID is ambiguous, so a
        // specific exception is thrown.
        String id = null;

        int count = devMgr.getDeviceCount();
        if (count == 1) {
            // found 1 device
            id = devMgr.getElectronicId();
        } else if (count == 0) {
            // no device found
            throw new ActNoDeviceException();
        } else {
            // >1 devices found
            throw new ActMultiDeviceException();
        }
        
        return id;
    }
    
    /**
     * Get the version of the connect device.
     * @return Version string
     * 
     * @throws ActException if no device found or multiple device found
     */
    public static String getDeviceVersion() throws ActException{

        String ver = null;
        
        int count = devMgr.getDeviceCount();
        if (count == 1) {
            ver = devMgr.getVersion();
        } else if (count == 0) {
            throw new ActNoDeviceException();
        } else {
            throw new ActMultiDeviceException();
        }
        
        return ver;
    }
    
    
    /**
     * Writes the device ID and the version as two lines. Both are read before any file work, so a
     * no-device or multi-device error leaves an existing file untouched.
     */
    public static void saveDeviceId() throws ActException{
    	String path = SDAUtil.getDeviceIdFile();
        File file = new File(path);
        File parent = file.getParentFile();
        String id = getDeviceId();
    	String ver = getDeviceVersion();
		try {
			// mkdir creates only the last directory level, and its result is not checked. A
			// missing grandparent shows up as an IOException when the file is opened.
			if (!parent.exists()) {
				parent.mkdir();
			}
			
			if (file.exists()) {
				file.delete();
			}
			
	    	BufferedWriter bw = new BufferedWriter (new FileWriter(file));
			bw.write(id);
			bw.newLine();
			bw.write(ver);
			bw.close();
		} catch (IOException ioe) {
	        // Write error
	    	LOG.severe("Cannot write device ID file for companion license: " + ioe.getMessage());
	        throw new ActException(ioe);
		} catch (SecurityException se) {
	        // Security error
	    	LOG.severe("Cannot write device ID file for companion license: " + se.getMessage());
	        throw new ActException(se);
		}
    }
    
    /**
     * Shutdown Navnet.
     * 
     * @throws ActException if shutdown fails
     */
    public static void shutdown() throws ActException {
        LOG.finest("=== shutdown");

        int response = NavNet.shutdown();

        LOG.finest("=== response: " + response);
        // Only a positive response counts as success. Zero or a negative response throws.
        if (response > 0) {
            // Success
        }
        else {
            // Shutdown failed
            LOG.severe("Cannot shutdown NavNet, error code: " + response);
            throw new ActException();
        }
    }

    /**
     * Returns false, rather than throwing, when init has not succeeded. Unlike getDeviceId,
     * several devices also count as connected.
     */
    public static boolean isConnected() {
        boolean result = false;
        if (devMgr != null) {
            result = (devMgr.getDeviceCount() > 0);
        }
        return result;
    }
    
    public static boolean isInitialized() {
        if (devMgr != null) {
            return true;
        }
        return false;
    }
}
