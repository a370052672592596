package com.ti.eps.activation.ui;

/**
 * A text field document for names: it keeps letters, digits and spaces and holds at most a fixed
 * number of characters.
 */
public class AlphaNumDocument extends FixedLengthDocument {

	private static final long serialVersionUID = 1L;

	/**
	 * @param maxLength
	 *            the most characters the document holds
	 */
	public AlphaNumDocument(int maxLength) {
		super(maxLength);
	}

	@Override
	protected String filter(String str) {
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			// Only the plain space passes, so tabs and other whitespace are dropped. Letters keep
			// their case.
			if (Character.isLetterOrDigit(c) || c == ' ') {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
