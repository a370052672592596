package com.ti.eps.activation.jni;

import com.sfnt.rms.exception.LicenseEnforcementException;
import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.service.SfntApi;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.utils.KeyConfFileReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.soap.rpc.Call;
import org.apache.soap.transport.http.SOAPHTTPConnection;

/**
 * Static holder for the JNI entry points into the SLAS native library, plus the proxy and
 * paid-version state shared by the activation flow. Every native call needs the library that the
 * static initializer loads.
 */
public class Activation {
    /**
     * APP_ID associated with this application.  It is used to look up the name of the SLAS native library
     * to load.
     */
    public static String APP_ID = "genericActivation";
    
    
    /**
     * When true, isPaidVersion answers from Java and never calls the native isPaidVersionN.
     * setSFNTFLAG changes it.
     */
    private static boolean USE_SFNT = true;

    public static int SFNT_ERROR = 100112;
    
    private static final Logger LOG = Logger.getLogger(Activation.class.getName());
    
    /** Logs the SLAS library version, loads the resource bundle that names the SLAS native library
     * for this application, and then loads that native library.
     */
    static {
        // This bundle is loaded first so that the version keys below resolve before the
        // library-name bundle is loaded.
        ActivationMessageUtils.loadBundle("com.ti.eps.activation.slas-versions");
        LOG.info("SDA jar Version:" + ActivationMessageUtils.lookupMessage("version.major") + "," + 
                ActivationMessageUtils.lookupMessage("version.minor") + ",0," + ActivationMessageUtils.lookupMessage("version.build"));
        LOG.info("SLAS lib Build Type:" + ActivationMessageUtils.lookupMessage("version.buildType"));

        //Loads a resource bundle that will actually determine which 
        //libary to load
        ActivationMessageUtils.loadBundle("com.ti.eps.activation.ui.res.strings");
        // The key is built from APP_ID, for example "app.genericActivation.slasLibName". APP_ID
        // must be set before the class initializes, or the default name is looked up.
        String slassLibName = ActivationMessageUtils.lookupMessage("app." + APP_ID + ".slasLibName");
        try
        {
            LOG.info("loading " + slassLibName);
            // System.loadLibrary takes a bare name and maps it to the platform file name on the
            // library path.
            System.loadLibrary(slassLibName);
            LOG.info("loaded " + slassLibName);
        }
        catch (UnsatisfiedLinkError ule)
        {
            LOG.severe("Failed to load the native library " + slassLibName);
            ule.printStackTrace();
            // If the library is missing, the application cannot run: an error dialog is shown and
            // the JVM exits with -1. The class never finishes initializing in that case.
            ActivationGuiUtils.displayMissingFilesError(ActivationUI.STATIC_ERROR);
            System.exit(-1);
        }
        SFNT_ERROR = 100112;
        
    }
    private static int DUPLICATE_LICENSE_CODE = 93;
    
    private static int ACCESS_LICENSE_FILE_ERROR = 143; 
    
    
    private static boolean paidVersionFlag = false;


    
    private static int COPY_PROTECTION_FAILURE = -500;

    private static int DELAY = 500;

    public static int LOGGING_FAILED = -1202;


    /**
     * Replaced on every installLicense call, so it holds the API built from the most recent flow
     * model.
     */
    static SfntApi SFNT_INSTANCE;

    /** Use the getter method instead of accessing directly */
    private static String proxy = null;
    /** Use the getter method instead of accessing directly */
    private static Integer port = null;
    /** Use isProxyOverridden instead of accessing directly */
    private static boolean isProxyOverridden = false;
    /**
     * Set to "https" or "http" by getEnvProxy. It is used only in the log message in useProxy.
     */
    private static String propertyName = "";

    /**
     * Reads the proxy from the TI.HttpsProxy environment variable, or else from TI.HttpProxy, in
     * "host:port" form. For example, "proxy:8080" gives proxy "proxy" and port 8080. The override
     * is enabled only when there are exactly two parts and the port parses as an integer.
     * Otherwise proxy and port stay null and isProxyOverridden stays false.
     */
    public static void getEnvProxy()
    {
        String proxyValue = System.getenv("TI.HttpsProxy");
        if (null != proxyValue)
        {
            propertyName = "https";
        }
        else
        {
            proxyValue = System.getenv("TI.HttpProxy");
            if (null != proxyValue)
            {
                propertyName = "http";
            }
        }
        if (null != proxyValue)
        {
            LOG.info ("Found proxy env var set to [" + proxyValue  + "] using : " + propertyName); 
            String[] values = proxyValue.split(":");
            if (values.length == 2)
            {
                try
                {
                    proxy = values[0];
                    // A non-numeric port throws NumberFormatException. The catch then clears both
                    // fields, and isProxyOverridden is never set.
                    port = new Integer(values[1]); 
                    isProxyOverridden = true;
                }
                catch (Exception e)
                {
                    proxy = null;
                    port = null;
                }
            }
        }
        else
        {
            LOG.info ("No proxy info set...");
        }
    }
    
    /** Overrides proxy for this call.
     * 
     * @param call
     * @return the given Call object, routed through the proxy host and port if a proxy is set.
     */
    public static Call useProxy (Call call)
    {
        // Without an override, the Call keeps whatever transport it already had.
        if (isProxyOverridden())
        {
            LOG.info ("Using " + propertyName + " Proxy : " + getProxy() + ":" + getPort());
            SOAPHTTPConnection conn = new SOAPHTTPConnection();
            conn.setProxyHost (getProxy());
            conn.setProxyPort(getPort());
            
            call.setSOAPTransport(conn);
        }
        return call;
    }
    public static String getProxy () {
        return proxy;
    }
    public static Integer getPort() {
        return port;
    }
    public static boolean isProxyOverridden() {
        return isProxyOverridden;
    }
    
    public static native int isPaidVersionForMigrationN(int productId);

    private static native int initN(String logFilepathname, int level, int restartService);

    private static native String getInstallationIDN(); 

    private static native String getExpirationDateN(); 

    private static native int installLicenseN(String licenseFileName); 

    private static native int internetActivateN(String licenseNum, String proxyHost, int portNumber);

    private static native int getTrialLeftN(int value); 

    private static native int isPaidVersionN(); 

    private static native int getVersionTypeN(String iid);
    
    private static native int readInfoN(String unused, int serialNumber);
    
    private static native int sdaULSN(String filename, int action);
    
    private static native int sdaSetULSN(String filename, int partition);
    
    private static native int IVN();
    
    private static native String getActivationInfoN(String fileName, String productName, String hostName); 
    
    
    
    
    
    /** Calls the native SLAS init code, which writes its log to logFilepathname.  This is needed
     * before anything else is called.
     * @param logFilepathname
     * @param level log level passed to SLAS.
     * @return 0 on success, LOGGING_FAILED if the native init failed
     */
    public static synchronized int initJNILogging(String logFilepathname, int level)
    {
        // The key file must be deactivated before the native init runs.
        KeyConfFileReader.activateKeyFile(false);
        
        LOG.log(Level.INFO, "initJNILogging: " + logFilepathname);
        
        int nnRestartService = 0, result = 0;
        // The system property -DrestartService=true is passed to the native code as 1; anything
        // else is passed as 0.
        if ("true".equals(System.getProperty("restartService")))
        {
            nnRestartService = 1;
        }
        try {
            result = initN(logFilepathname, level, nnRestartService);
        } catch (UnsatisfiedLinkError ule)
        {
            ule.printStackTrace();
            //treat a missing native init as success
            result = 0;
        }
        
        // A nonzero native result ends the JVM with status 0 after the dialog, so the
        // LOGGING_FAILED return is reached only if System.exit does not terminate.
        if (result != 0) 
        {
            ActivationGuiUtils.displayUnSupportedConfigError();
            System.exit(0);
            return LOGGING_FAILED;
        }
        
        LOG.log(Level.INFO, "Finish initting JNI logging");
        return 0;
    }
    
   /** Reads the activation info for a product from a license file.
    * 
    * @param fileName
    * @param productName
    * @param hostName
    * @return the activation info returned by the native code
    */
    public static synchronized String getActivationInfoFromLicenseFile(String fileName, String productName, String hostName)
    {
        return getActivationInfoN(fileName, productName, hostName);
    }

    /**
     * Exits the application if the native code reports "Error".
     * @return the expiration date
     */
    public static synchronized String getExpirationDate()
    {
        // Each native query first sleeps for DELAY ms (500 by default) through sleepToAvoidCrash.
        // The calls are also synchronized, so only one runs at a time.
        sleepToAvoidCrash("getExpirationDate");
        String expDate = getExpirationDateN();
        // The native code signals failure with the string "Error", compared ignoring case. Any
        // other string, including null, is returned as is.
        if ("Error".equalsIgnoreCase(expDate))
        {
            ActivationGuiUtils.displayUnSupportedConfigError();
            System.exit(-1);
        }
        return expDate;
    }

    /** Adds the license via the SFNT API, which writes to the access license file.  So before calling this make
     * sure the access license file can be written.
     * 
     * @param flowModel
     * @return the result of adding the license, ACCESS_LICENSE_FILE_ERROR if the license file cannot be written,
     * the SFNT error code on a license exception, or ActivationUI.ACTIVATION_FAILED on any other error
     */
    public static synchronized int installLicense (final WizardFlowModel flowModel)
    {
        // Error codes come back as return values and are never thrown. The caller must tell apart
        // the add result, 143, a license exception code such as 93, and ACTIVATION_FAILED.
        try
        {
            // The API object is created before the writability check, so SFNT_INSTANCE is replaced
            // even when the file cannot be written.
            SFNT_INSTANCE = SfntApi.createSFNTApi(flowModel);
            int result;
            if (isLicenseFileAvailable(flowModel))
            {
                result = SFNT_INSTANCE.addLicense(flowModel.getActivationID());
            }
            else
            {
                result = ACCESS_LICENSE_FILE_ERROR;
            }
            return result;
        }
        catch (LicenseEnforcementException e) {
            int code = e.getErrorCode();
            // A duplicate license (code 93) is still returned to the caller; it is only left out
            // of the severe log.
            if (code != DUPLICATE_LICENSE_CODE) //Don't log a duplicate license
                LOG.log(Level.SEVERE, "License Exception while trying to install the license", e);
            return code;
        }
        catch (Exception e) {
            e.printStackTrace();
            LOG.log(Level.SEVERE, "Error installing license", e);
            return ActivationUI.ACTIVATION_FAILED;
        }
    }
    
    
    /** Checks whether the access license file can be written.
     * 
     * @param flowModel
     * @return true if the license file can be written
     */
    private static boolean isLicenseFileAvailable(WizardFlowModel flowModel)
    {
        return flowModel.canWrtieToLicenseFile();
    }

    /** Activates the given license number over the internet through the native code.
     * 
     * @param licenseNum license number
     * @param proxyHost proxy host
     * @param portNumber proxy port
     * @return the result of the native activation
     */
    public static synchronized int internetActivate(String licenseNum, String proxyHost, int portNumber)
    {
        sleepToAvoidCrash("internetActivate");
        return internetActivateN(licenseNum, proxyHost, portNumber);
    }

    /**
     * Exits the application if copy protection failed.
     * @param value product id
     * @return Number of trial days left for the given value.
     */
    public static synchronized int getTrialLeft(int value)
    {
        sleepToAvoidCrash("getTrialLeft");
        int result = getTrialLeftN(value);
        // A result of -500 means copy protection failed. The application shows error 5002 and
        // exits with -1.
        if (result == COPY_PROTECTION_FAILURE)
        {
            ActivationGuiUtils.displayMissingFilesError(5002);
            System.exit(-1);
        }
        return result;
    }
    
    public static synchronized void sleepToAvoidCrash(String name)
    {
        sleepToAvoidCrash(name, DELAY);
    }
    
    /**
     * A negative time falls back to DELAY. Zero is kept and passed to Thread.sleep, which returns
     * at once for 0. The method is synchronized on the class, so the sleep holds the same lock as
     * the other synchronized calls.
     */
    public static synchronized void sleepToAvoidCrash(String name, int time)
    {
        if (time < 0)
            time = DELAY;
        try {
            LOG.fine("delaying for " + name + " ... " + time + " mil seconds");
            Thread.currentThread();
            Thread.sleep(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * @return 1 when SFNT is used, otherwise the result of the native check
     */
    public static synchronized int isPaidVersion() 
    {
        // In SFNT mode paidVersionFlag is set to true, so this branch returns 1 and SFNT_ERROR is
        // not returned from it.
        if (USE_SFNT)
        {
            try {
                paidVersionFlag = true;  //with SFNT, always treated as paid
            } catch (Exception e) {

                e.printStackTrace();
            }
            if (paidVersionFlag)
                return 1;
            else
            {
                return SFNT_ERROR;
            }
        }
        sleepToAvoidCrash("isPaidVersion");
        int result = 0;
        result = isPaidVersionN();

        // Translates copy protection failure into something meaningful.
        if (result == COPY_PROTECTION_FAILURE) {
            ActivationGuiUtils.displayMissingFilesError(5003);
        }

        // Only a native result of exactly 1 counts as paid.
        paidVersionFlag = result == 1 ? true : false;

        return result;
    }

    
    /**
     * @param ProductSerialNumber
     * @return the version type returned by the native code
     */
    public static synchronized int getVersionType(String ProductSerialNumber)
    {
        sleepToAvoidCrash("getVersionType");
        return getVersionTypeN(ProductSerialNumber);

    }

    public static synchronized boolean isPaidVersionFlag() {
        return paidVersionFlag;
    }



    public static synchronized void setPaidVersionFlag(boolean paidVersionFlag) {
        Activation.paidVersionFlag = paidVersionFlag;
    }
    
    /**
     * These wrappers are not synchronized and do not sleep before calling the native code, unlike
     * the query methods above.
     */
    public static int sdaULS(String filename, int i)
    {
        return sdaULSN(filename, i);
    }
    
    
    public static int sdaSetULS(String filename, int i)
    {
        return sdaSetULSN(filename, i); 
    }
    
    public static void readInfo(String filename, int i)
    {
        readInfoN(filename, i);
    }

    
    /**
     * Compares byte by byte up to the shorter length. Any mismatch, or a read failure, gives
     * false. Bytes beyond the shorter file are not checked, so files that differ only in length
     * still compare equal. Every mismatching index is logged, not just the first.
     */
    private static boolean compareBin (String oldName, String newName)
    {
        boolean result = true;
        
        byte[] oldBin;
        byte[] newBin;
        try
        {
            oldBin = getBytesFromFile(new File (oldName));
            newBin = getBytesFromFile(new File (newName));
            int len;
            if (oldBin.length != newBin.length)
            {
                LOG.severe ("MBR sizes are different...will compare smaller length");
                if (oldBin.length < newBin.length)
                    len = oldBin.length;
                else
                    len = newBin.length;
            }
            else
            {
                len = oldBin.length;
            }
            for (int i = 0; i<len; i++)
            {
                if (oldBin[i] != newBin[i])
                {
                    LOG.severe ("Mismatch in MBR byte at:" + i + " Old Value:" + oldBin[i] + " New Value:" + newBin[i]);
                    result = false;
                }
            }
            
        }
        catch (IOException ioe)
        {
            LOG.severe ("While comparing MBR files:" + ioe.getMessage());
            result = false;
        }
        
        
        return result;
    }
    
    
    public static byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
    
        // Get the size of the file
        long length = file.length();
    
        // You cannot create an array using a long type.
        // It needs to be an int type.
        // Before converting to an int type, check
        // to ensure that file is not larger than Integer.MAX_VALUE.
        if (length > Integer.MAX_VALUE) {
            throw new IOException("File too large...");
        }
    
        // Create the byte array to hold the data
        byte[] bytes = new byte[(int)length];
    
        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        // read returns -1 at end of stream, which ends the loop early. A short read is then
        // reported by the check below.
        while (offset < bytes.length
               && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
            offset += numRead;
        }
    
        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            // On this throw, and on the too-large throw above, the stream is not closed.
            throw new IOException("Could not completely read file "+file.getName());
        }
    
        // Close the input stream and return bytes
        is.close();
        return bytes;
    }

    /** Sets whether the SFNT path is used instead of the native paid version check.
     * 
     * @param flag true to use SFNT
     */
    public static void setSFNTFLAG(boolean flag)
    {
        USE_SFNT = flag;
    }
    
    /**
     * @return the application id used to look up the SLAS library name
     */
    public static String getAppId()
    {
        return APP_ID;
    }

    
    public static synchronized boolean isPaidVersionForMigration(int productId)
    {
        LOG.fine("=== Begin isPaidVersionForMigration");
        sleepToAvoidCrash("isPaidVersionForMigration");

        LOG.fine("    Call isPaidVersionN");
        int result = isPaidVersionForMigrationN(productId);

        LOG.fine("    isPaidVersionForMigrationN, res:" + result);
        // Only a native result of exactly 1 counts as paid for migration.
        return result == 1 ? true : false;
    }
	
	public static native String getLicenseData(String outfileName);
	 
    public static native void doInventory(String eqNR);
	
	public static native  void initS();
	
}
