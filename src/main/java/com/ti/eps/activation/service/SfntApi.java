package com.ti.eps.activation.service;

import com.sfnt.rms.LSAPIHelper;
import com.sfnt.rms.LSDCODEAPIHelper;
import com.sfnt.rms.exception.LicenseEnforcementException;
import com.sfnt.rms.structs.Challenge;
import com.sfnt.rms.structs.Int32Buffer;
import com.sfnt.rms.structs.MachineId;
import com.sfnt.rms.structs.NativeStringBuffer;
import com.sfnt.rms.structs.VLSVMInfo;
import com.ti.eps.activation.ActivationListener;
import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.client.ClientActivationUI;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.sda.SDAClientIdentifier;
import com.ti.eps.sda.SDALMAccess;
import com.ti.eps.sda.SDAValidationEvent;
import com.ti.eps.sda.SDAValidationListener;
import com.ti.eps.sda.exception.SDAException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * RMS API tracker
 */
public final class SfntApi
{
  public static String newline = System.getProperty("line.separator");
  private static WizardFlowModel flowModel;
  /**
   * This status is shared by all static calls; the methods below overwrite it before each check.
   */
  private static int status = 0;

  private static Logger LOG = Logger.getLogger(SfntApi.class.getName());
  /**
   * A lazily created singleton with no synchronization; the static helpers below are shared by
   * every caller.
   */
  static SfntApi INSTANCE =null;
  private static LSAPIHelper lsapihelper = null;
  private static LSDCODEAPIHelper lsdcodeapiHelper = null;
  private final int MAXINDEX = 400;
  //we want to collect 6 lockcodes
  private final int MAXFP=6;


  
  public static int getClassroomSelector()
  {
	  return 20;
  }
	

  private SfntApi()
  {

  }
  
  public static SfntApi createSFNTApi() throws Exception 
  {
	  return createSFNTApi(new WizardFlowModel());	   
  }
  


  public static SfntApi createSFNTApi(WizardFlowModel flowModel) throws Exception 
  {
	  // The model is replaced on every call, even when the instance already exists, so later
	  // getProductId and getAppName calls see the newest model.
	  SfntApi.flowModel = flowModel;
	  if(INSTANCE==null)
	  {
		  // RMS is set up only when the first instance is created, and only for concurrent
		  // activation.
		  if(flowModel.isConcurrentActivation())
		  {
			  RMS_init(flowModel);
		  }
		  INSTANCE = new SfntApi();
	  }
	 return INSTANCE;
  }
  /**
   * Returns the instance of LSAPIHelper
   * @return 
   */
  public static LSAPIHelper getLSAPIHelper(){
	if(lsapihelper==null)
  	{
  		lsapihelper = new LSAPIHelper();
  	}
        return lsapihelper;
  }
  /**
   * Returns the instance of LSDCODEAPIHelper
   */
  public static LSDCODEAPIHelper getLSDCODEAPIHelper(){
	if(lsdcodeapiHelper==null)
  	{
  		lsdcodeapiHelper = new LSDCODEAPIHelper();
  	}
        return lsdcodeapiHelper;
  }

  /**
   * Calls RMS to verify if the executing application is running on a VM
   *
   * @return boolean
   *           true if the application is running on a VM.
   *           false if the application is NOT running on a VM.
   */
  public static boolean isRunningOnVM() {
      boolean result = false;

      VLSVMInfo vm_info = new VLSVMInfo();

      try {
          // The native call reads structSz to learn the struct layout, so it must be set before
          // the call.
          vm_info.structSz.set(vm_info.size());
          int status = getLSAPIHelper().VLSisVirtualMachine(vm_info);

          // Any nonzero status, or an exception, leaves the result false, so "not a VM" is also
          // what a failure reports.
          if (status == 0) {
              result = (vm_info.isVirtualMachine.get() == 1);
              LOG.finest("Is Virtual Machine = " + result);
          } else {
              LOG.finest("Error verifying VM = " + status);
          }
      } catch (LicenseEnforcementException e) {
          LOG.info("Error verifying if is running on a VM : " + e.getErrorMessage());
      }
      
      return result;
  }

  /**
   * Communicates with SFNT Server by making the following call
   * 1.VLSConstants.LSAPIHelperInstance.init(strPath);
   * 2.VLSConstants.LSAPIHelperInstance.VLSinitialize();
   * 3.VLSConstants.LSAPIHelperInstance.VLSsetContactServer(flowModel.getHostName());
   * 4.VLSConstants.LSAPIHelperInstance.VLSerrorHandle(0);
   * @param flowModel containing host name
   * @throws Exception
   */
  private static void RMS_init(WizardFlowModel flowModel) throws Exception {
  
    LOG.fine("RMS_init being called...");
    
    if (flowModel.isConcurrentActivation()) {
        // The RMS properties file is resolved against the process working directory, not the
        // install location.
        getLSAPIHelper().init(System.getProperty("user.dir") + File.separator + "rmscaffe.properties");

        checkStatus(status, "LSAPIHelper.init");

        String lcPath = "";
	// An empty license directory means the file name is used as given, relative to the working
	// directory.
	if ("".equals(flowModel.getLicenseDir())) {
	    lcPath = flowModel.getLicenseFileName();
	}else{
	    lcPath = flowModel.getLicenseDir() + File.separator + flowModel.getLicenseFileName();
	}

        LOG.info("Activation storage location: " + lcPath);
        status = getLSAPIHelper().VLSsetFileName(0, lcPath, null, null);
        checkStatus(status, "VLSsetFileName");
    }else{
	    startLicenseManager();
    }

    // Both branches must finish before initialization: concurrent mode sets the license file name,
    // and the other mode loads the SDA license manager first.
    status = getLSAPIHelper().VLSinitialize();
    checkStatus(status, "VLSinitialize");
    if ( flowModel.isConcurrentActivation() ) 
    {
    	status = getLSAPIHelper().VLSsetContactServer(flowModel.getHostName());
    }
    else 
    {
    	// Without concurrent activation the client is told not to contact any license server.
    	status = getLSAPIHelper().VLSsetContactServer("no-net");
    }
    checkStatus(status, "VLSsetContactServer");
    // Every call here is followed by checkStatus, which only logs, so RMS_init keeps going after a
    // nonzero status.
    status = getLSAPIHelper().VLSerrorHandle(0);
    checkStatus(status, "VLSerrorHandle");
  }

  /* 
   * Starts the SDA license manager
   * Catches the SDA exception
   */
  private static void startLicenseManager() {
      SDAClientIdentifier client;
      client = new SDAClientIdentifier(
              getAppId(), getAppName(),
              ClientActivationUI.getClientAppVersion(),
              getProductId(), null, null);

      try {
          SDALMAccess.loadLicenseMgr(ActivationUI.getFeatureName(),
                  ActivationUI.getFeatureVersion(),
                  new SDAClient(),
                  client);
      } catch (SDAException sdae) {
          LOG.fine("Failed to load license manager...");
      }
  }

  /**
   * Returns the UID for the product
   * @return the UID for the product
   */
  private static int getProductId() {
      return flowModel.getProductId();
  }

  /**
   * Creates an application ID based on the current Product ID
   * @return  The created application ID
   */
  private static String getAppId() {
      // An unknown product ID maps to an empty application ID instead of failing.
      switch (getProductId()) {
          case 34:
              return "CAS";
          case 33:
              return "nonCAS";
          case 35:
              return "TE";
          case 36:
              return "TECAS";
          case 37:
              return "Navigator";
          case 48:
            return "NavigatorL";
          case 38:
              return "SmartView";
          case 39:
              return "SmartView73";
          case 40:
              return "SmartView83";
          case 41:
              return "College";
          default:
              return "";
      }
  }

  /**
   * Creates an application ID based on a product ID
   * @param product_id The product ID to use
   * @return  The created application ID
   */
  private static String getAppId( int product_id ) {
      switch ( product_id ) {
          case 34:
              return "CAS";
          case 33:
              return "nonCAS";
          case 35:
              return "TE";
          case 36:
              return "TECAS";
          case 37:
              return "Navigator";
          case 48:
            return "NavigatorL";
          case 38:
              return "SmartView";
          case 39:
              return "SmartView73";
          case 40:
              return "SmartView83";
          case 41:
              return "College";
          default:
              return "";
      }
  }

  /**
   * Returns the program name from the executable name provided in the flow model
   * @return  The created application version
   */
  private static String getAppName( ) {
      String exeName = flowModel.getClientApp();
      // The name is cut at its first dot and then at the last path separator. "/opt/ti/App.bin"
      // becomes "App".
      String[] fullName = exeName.split( "\\." );
      String[] appName = fullName[0].split( "\\" + File.separator );
      return appName[appName.length - 1];
  }

  /**
   * Releases the resources allocated by the activation process.
   * @throws Exception
   */
  public static void RMS_cleanup() throws Exception  {

    getLSAPIHelper().VLS_CLEANUP();
  }

  /**
   * Adds the activation to file and returns the corresponding status
   * 1.VLSConstants.LSAPIHelperInstance.VLSaddFeatureToFile(license, null, null,null);
   * @param license Server Activation
   * @return int value associated with the status
   * @throws Exception
   */
  public int addLicense(String license) throws Exception {

    // A success return comes only when status is exactly 0. Any other value is returned to the
    // caller as is, after the auth code and properties have been left untouched.
    status = getLSAPIHelper().VLSaddFeatureToFile(license, null, null, (Challenge) null);
    checkStatus(status, "VLSaddFeatureToFile");
    if(status==0)
    {
    	LOG.info("adding License was successful...");
	    ActivationGuiUtils.fillAuthCodeSpec(license);
	    ActivationGuiUtils.writeConfInProperties();
        return ActivationUI.ACTIVATION_SUCCESSFUL;
    }
    LOG.fine("adding License : " + license);
    return status;
  }

  /**
   * Sets the status and additional info associated with status
   * @param status
   * @param callStack
   * @throws Exception
   */
  public static void checkStatus(int status, String callStack) throws Exception {
    // Nothing is thrown here; a nonzero status is only logged.
    if (status != 0) {
      printErrorMessage(status, callStack);
    }
  }

  /**
   * Returns the Fingerprint set for MAL
   * @return
   */
  public LinkedHashSet<Fingerprint> getMALLockingCodes(){
  	// Null is returned if the lookup throws. A set holding a single null element is returned when
  	// the lookup only fails inside.
  	LinkedHashSet<Fingerprint> fingerprints = null;
  	Fingerprint f = null;
  	try {
  		f = getSingleFingerPrint(1024);
  		fingerprints  = new LinkedHashSet();
  		fingerprints.add(f);
  	} catch (Exception e) {
  		LOG.fine("Error while retrieving MAL Fingerprint");
  	}
  	return fingerprints;
  }

  /**
  * Collects up to six locking codes from the HD Id, network and HD serial fingerprints.
  * See inline comments for details
  */
  public LinkedHashSet<Fingerprint> getLockingCodes() {
      
    LOG.fine("getLockingCode called with numOfLockCode 400");
   
    LinkedHashSet<Fingerprint> networkFingerprints = null;
    LinkedHashSet<Fingerprint> hdFingerprints = null;
    
    // Budget of six codes in all. Each source gets only what earlier sources left: the HD Id takes
    // one, and the network takes at most three.
    int fp = MAXFP; //value of 6 : maxLockCodes is 6
    Fingerprint f = null;
    
    //Get HD Id
    try {
        f = getSingleFingerPrint(4);
    } catch (Exception e) {
        LOG.fine("Error while retrieving HD Id Fingerprint");
    }
    // A missing HD Id frees its slot for the network and HD serial lookups.
    fp = fp - (f != null ? 1 : 0);
    
    //Get Network Fingerprints : max is 3
    try {
        networkFingerprints = getFingerPrints(16, fp);
    } catch (Exception e) {
        LOG.fine("Error while retrieving Network Fingerprints");
        LOG.fine(e.getMessage());
    }
    // At most three network codes are charged to the budget, even if more were collected. Six
    // minus one HD Id minus three network leaves two for HD serial.
    fp = (networkFingerprints != null ? fp - (networkFingerprints.size() > 3 ? 3 :networkFingerprints.size()) : fp);
    
    //Get HD Serial Number, handle UAT change if running on MAC
    try {
        hdFingerprints = getFingerPrints(2048, fp);
    } catch (Exception e) {
        LOG.fine("Error while retrieving HD Serial Fingerprints");        
    }
    
    //Place the licenses in pattern specific order as given by SFNT
    //(16 = network, 4 = HD Id, 2048 = HD serial)
    boolean isMac = isOSX();
    // On macOS the second and fourth slots swap, so the HD serial code comes before the HD Id.
    int[] PATTERN = {16, isMac ? 2048 : 4, 
                      16, isMac ? 4 : 2048,
                      16, 2048, 
                      16, 2048, 
                      16, 2048, 
                      16, 2048, 
                     };
    
    Iterator<Fingerprint> hdIterator = hdFingerprints != null ? hdFingerprints.iterator() : null;
    Iterator<Fingerprint> networkIterator = networkFingerprints != null ? networkFingerprints.iterator() : null;
    
    LinkedHashSet<Fingerprint> fingerPrints = new LinkedHashSet<Fingerprint>();
    
    // A source that runs dry simply leaves its slots unused, so the result may hold fewer than six
    // codes.
    for(int offset=0; offset < PATTERN.length; offset++)
    {
        switch (PATTERN[offset])
        {
            case 4 :
                    if (f != null)
                        fingerPrints.add(f);
                    break;
            case 16 :
                    if(networkIterator != null && networkIterator.hasNext())
                        fingerPrints.add(networkIterator.next());
                    break;
            case 2048 :
                    if(hdIterator != null && hdIterator.hasNext())
                        fingerPrints.add(hdIterator.next());
                    break;
        }      
        
        // The limit is checked after every slot, so any extra codes from the sources are dropped.
        if(fingerPrints.size() == 6)
            break;
    }
    
    return fingerPrints;
  }
  /**
   * Detects if the OS is Mac (OSX)
   * @return true if OS is Mac, false otherwise.
   */
  private boolean isOSX() {
      String os = null;
      boolean value = false;
      
      try
      {
          os = System.getProperty("os.name");
          
          if(os != null)
            os = os.toLowerCase();
          
          // Matches "Mac OS X" and similar names once lowercased.
          if(os.startsWith("mac os"))
            value = true;
      }
      catch(Exception e)
      {
          LOG.log(Level.SEVERE, "Error determining OS", e);
      }
      
      return value;
  }

  /**
   * Gets the single Fingerprint for the given filter
   * @param filter Finger Print Selector to be passed to SFNT
   * @return Fingerprint For a single Selector
   * @throws Exception
   */
  private Fingerprint getSingleFingerPrint(int filter) throws Exception {
      Fingerprint f =  null;
      try
      {
  	MachineId machineId = new MachineId(true);
  	int status = getLSAPIHelper().VLSinitMachineID(machineId);
  	if (status != 0) {
  		printErrorMessage(status, "VLSinitMachineID");
  		// Null here means no fingerprint, and callers treat that the same as a lookup that threw.
  		return null;
  	}
  	Int32Buffer selector = new Int32Buffer();
  	status =getLSAPIHelper().VLSgetMachineID(filter, machineId, selector);
            // A nonzero status is only logged; conversion still goes ahead with whatever the
            // machine ID holds.
            if (status != 0){
                if (status == 211)
                    printErrorMessage(status, "VLSgetMachineID:VLS_ERROR_NO_MORE_FINGERPRINT_VALUE");
                else if (status == 212)
                    printErrorMessage(status, "VLSgetMachineID:VLS_ERROR_FINGERPRINT_VALUE_NOT_FOUND");
                else
                    printErrorMessage(status, "VLSgetMachineID");
            }

  	NativeStringBuffer lockCodeEx = new NativeStringBuffer();
  	status = getLSAPIHelper().VLSmachineIDToLockCodeEx(machineId,
  					selector.get(), lockCodeEx, lockCodeEx.size(),0);
  	LOG.fine("Status  VLSmachineIDToLockCodeEx: " + status);
  	if (status != 0) {
  		// Status 148 is logged and ignored, so the buffer content is still read.
  		if(status == 148)
  		{
  			LOG.severe("API is not yet supported");
  		}
  		else
  		{
  			checkStatus(status, "VLSmachineIDToLockCodeEx");
  		}
  	}
      	// The library may report a different selector than the one asked for. Such a code is
      	// logged and dropped, and null is returned.
      	if(selector.get() == filter)
      	{
              LOG.fine("Lock CodeEx : \t" + lockCodeEx.buffer.get());
  		LOG.fine("\tSelector : " + selector.get());
  		f = new Fingerprint(selector.get(), lockCodeEx.buffer.get());
          } 
  	else 
  	{
              LOG.fine("\tThe selector has changed : " + selector.get());
              LOG.fine("\tTISelector : " + filter);
              LOG.fine("\tIgnoring locking code : \t" + lockCodeEx.buffer.get());
          }
      } 
      catch(LicenseEnforcementException e)
      {
    	  LOG.fine("VLSgetMachineID Error Code-"+e.getErrorCode());
    	  LOG.fine("VLSgetMachineID Error Message-"+e.getErrorMessage());
      }
      return f;
  }

  /**
   * Gets the Fingerprint Set for the given number of index limit by maxIndex value.
   * Keeps on collecting Fingerprint unless there is no more Fingerprint (especially useful for Network)
   * @param filter Finger Print Selector to be passed to SFNT
   * @param max Number of max Fingerprints
   * @return Fingerprint Set
   * @throws Exception
   */
  private LinkedHashSet<Fingerprint> getFingerPrints(int filter, int max) throws Exception {

      //The MAX FINGERPRINT is 6
      if (max == 0 )
          return null;
      
      int LockCodeFound = 0;
      LinkedHashSet<Fingerprint> codes = new LinkedHashSet<Fingerprint>();
      MachineId machineId = new MachineId(true);
      try{
          int status = getLSAPIHelper().VLSinitMachineID(machineId);
          
          if (status != 0) {
              printErrorMessage(status, "VLSinitMachineID");
              // An init failure returns an empty set, not null.
              return codes;
          }
          
          Int32Buffer selector = new Int32Buffer();

          LOG.fine("getLockingCode called with maxIndex 400");
          // Enumeration stops after MAXINDEX indices, or once the found count passes max.
          for (int index = 0; index < MAXINDEX && LockCodeFound <= max; index ++) {

              LOG.fine("Obtaining code at idx: " + index + " lockCodeFound : " + LockCodeFound);

              // The flag passed depends only on whether the network bit (16) is set in the filter.
              int i = (filter & 16) != 0 ? 1 : 8;
              try{
                  int flag = i;
                  // If this call throws, status keeps its previous value, and that value drives
                  // the checks below.
                  status =getLSAPIHelper().VLSgetNumberedMachineID(filter,
                          machineId, selector, flag, index, 0);
              }catch(LicenseEnforcementException e){
                  LOG.fine("Discarding index " + index);
              }

              LOG.fine(" Status VLSgetNumberedMachineID : " + status);

              if (status != 0) {
            // Status 211 ends enumeration with the codes collected so far. Status 212 and other
            // errors only skip this index.
            if(status == 211)
            {
              printErrorMessage(status, "VLSgetNumberedMachineID:VLS_ERROR_NO_MORE_FINGERPRINT_VALUE");
              return codes;
            }
            else if (status == 212){
                printErrorMessage(status, "VLSgetNumberedMachineID:VLS_ERROR_FINGERPRINT_VALUE_NOT_FOUND");
            }
            else
            {
              printErrorMessage(status, "VLSgetNumberedMachineID");
            }

          }
          else
          {
      		NativeStringBuffer lockCodeEx = new NativeStringBuffer();
      		status = getLSAPIHelper().VLSmachineIDToLockCodeEx(
      				machineId, selector.get(), lockCodeEx, lockCodeEx.size(),0);
      		LOG.fine("Status  VLSmachineIDToLockCodeEx: " + status);
      		if (status != 0) {
              	//IGNORE Feature not yet supported failure
      			if(status == 148)
      			{
      				LOG.severe("API is not yet supported");
      			}
      			else
      			{
      				checkStatus(status, "VLSmachineIDToLockCodeEx");
      			}
              }
      		// Codes whose reported selector differs from the filter are dropped and not counted
      		// toward max.
      		if(selector.get() == filter)
        	{
                  LOG.fine("Lock CodeEx [" + index + "]: \t" + lockCodeEx.buffer.get());
                  LOG.fine("\tSelector : " + selector.get());
                  LockCodeFound++;
          		  Fingerprint f = new Fingerprint(selector.get(), lockCodeEx.buffer.get());
          		  codes.add(f);
              } 
              else 
              {
                  LOG.fine("\tThe selector has changed : " + selector.get());
                  LOG.fine("\tTISelector : " +  Integer.toHexString(filter));
                  LOG.fine("\tIgnoring locking code : \t" + lockCodeEx.buffer.get());
              }
          }
          }
      } catch(LicenseEnforcementException e){
          // A thrown 212 means enumeration has finished, so it is logged quietly; the partial set
          // is still returned.
          if( 212 == e.getErrorCode()){
              LOG.fine("VLS_ERROR_FINGERPRINT_VALUE_NOT_FOUND-No more fingerprints to enumerate");
              //We don't need a big red message for this
            }else{
              LOG.fine("Error Code-"+e.getErrorCode());
              LOG.fine("Error Message-"+e.getErrorMessage());
          }
      	}
      return codes;
  }

  /**
   * Prints error message.
   * @param status
   * @param where
   * @throws Exception
   */
  private static void printErrorMessage(int status, String where) throws Exception {

    LOG.info("Error Code: " + status + " while calling " + where);

  }

  /**
   * Gets Application information from the license file
   * @param license
   */
  public static String getApplicationDataFromLicense(String license){

    // The license argument is not used; the title lookup key comes from the app ID that
    // ActivationGuiUtils supplies.
    return ActivationMessageUtils.lookupMessage("app."+ActivationGuiUtils.getAppIDFromLicense() +".title");
  }

  //ACTIVATION LISTENERS
  private static ArrayList<ActivationListener> aListeners = new ArrayList<ActivationListener>();
  
  /**
   * Add an {@code ActivationListener} instance to pick up events
   * @param aListener The event listener to add
   */
  public void addActivationListener(ActivationListener aListener) {
      // The listener list is static, so listeners added through any instance are shared and stay
      // registered for the life of the class.
      SfntApi.aListeners.add(aListener);
  }

    static class SDAClient
        implements SDAValidationListener
    {
        /**
         * Validation events from the license manager are ignored.
         */
        public void validationPerformed( SDAValidationEvent event ) {
        }
    }

}
