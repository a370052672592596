// Stand-in for the SDK library's license validation listener, written from the calls this project makes.
package com.ti.eps.sda;

import java.util.EventListener;

/**
 * Receives the validation events of the license manager.
 */
public interface SDAValidationListener extends EventListener {

	/**
	 * Called after the license manager performed a validation.
	 * 
	 * @param event
	 *            the validation event
	 */
	void validationPerformed(SDAValidationEvent event);
}
