package com.ti.eps.activation.ui;

/**
 * A text field document for license number groups: it keeps letters and digits only, upper-cases
 * the letters and holds at most a fixed number of characters.
 */
public class AlphaNumCapDocument extends FixedLengthDocument {

	private static final long serialVersionUID = 1L;

	/**
	 * @param maxLength
	 *            the most characters the document holds
	 */
	public AlphaNumCapDocument(int maxLength) {
		super(maxLength);
	}

	@Override
	protected String filter(String str) {
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			// isLetterOrDigit accepts any Unicode letter or digit, not only A-Z and 0-9. Hyphens
			// and spaces pasted with a number are dropped.
			if (Character.isLetterOrDigit(c)) {
				sb.append(Character.toUpperCase(c));
			}
		}
		return sb.toString();
	}
}
