package com.ti.eps.activation;

import com.ti.eps.activation.service.Fingerprint;
import com.ti.eps.activation.service.SfntApi;
import com.ti.eps.activation.ui.WizardFlowModel;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class has that common functionality which is used to activate the SDA license for different providers.
 */
public class SDALicenseActivationMgr {
	/**
	 * Starts true and is only ever cleared, after an empty code set or a failure.
	 */
	private static boolean hasMacAdress = true;
	private static final Logger LOG = Logger.getLogger(SDALicenseActivationMgr.class.getName());

	/**
	 * this method returns the locking codes.
	 * @param flowModel the wizard flow model
	 * @return the locking codes as a string.
	 */
	public static String getLockingCodes(WizardFlowModel flowModel) {
		// Format is the count, then selector:code entries, all joined by ';'. For example, two
		// codes give "2;0x1:A;0x4:B".
		StringBuffer value = new StringBuffer("");
		try {						
			// Call for Locking Codes
			SfntApi le = SfntApi.createSFNTApi(flowModel);
			
			LinkedHashSet<Fingerprint> lcodes = null;
			if( flowModel.isMALActivation() )
				lcodes = le.getMALLockingCodes();
			else
				lcodes = le.getLockingCodes();
			
			
			// A null set from the API throws NullPointerException, which is caught below.
			Iterator<Fingerprint> it = lcodes.iterator();
			value.append(lcodes.size() + ";");
			while (it.hasNext()) {
				Fingerprint f = null;
				f = it.next();
				if (f !=null) {
					value.append("0x"+Integer.toHexString(f.getSelector())+":");
				}				
				// A null fingerprint is skipped by the selector check but throws here, so its code
				// is never appended.
				value.append( f.getCode());
				if (it.hasNext()) {
					value.append(";");
				}
				
			}
			// An empty set still yields "0;" and clears the flag.
			if( lcodes.size() == 0){
				setMacAddressFlag(false);
			}
			
			LOG.fine("Locking Codes " + value);
		} catch (Exception e) {
			LOG.log(Level.SEVERE, "Error retrieving locking code", e);
			setMacAddressFlag(false);
		}
		// On error the model stores whatever was built before the exception, possibly an empty
		// string.
		flowModel.setLockingCodes(value.toString());
		return value.toString();
	}

	private static void setMacAddressFlag( boolean value ){
		hasMacAdress = value;
	}
	public static boolean hasMacAddress(){
		return hasMacAdress;
	}
}
