// Stand-in for the SDK library's license validation event, written from the calls this project makes.
package com.ti.eps.sda;

import java.util.EventObject;

/**
 * Sent by the license manager to an {@link SDAValidationListener} after a validation.
 */
public class SDAValidationEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * @param source
	 *            the object that performed the validation
	 */
	public SDAValidationEvent(Object source) {
		super(source);
	}
}
