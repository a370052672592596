package com.ti.eps.activation.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field document that holds at most a fixed number of characters; text beyond the limit
 * is cut off.
 */
public class FixedLengthDocument extends PlainDocument {

	private static final long serialVersionUID = 1L;

	private final int maxLength;

	/**
	 * @param maxLength
	 *            the most characters the document holds
	 */
	public FixedLengthDocument(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null) {
			return;
		}
		// Filtering comes first, so the limit counts only the characters a subclass keeps.
		String text = filter(str);
		int room = maxLength - getLength();
		// When the document is full, or filtering left nothing, the insert is ignored without an
		// error.
		if (room <= 0 || text.length() == 0) {
			return;
		}
		// For example, with maxLength 5, 3 characters held and "ABCD" pasted, only "AB" is
		// inserted.
		super.insertString(offs, text.length() > room ? text.substring(0, room) : text, a);
	}

	/**
	 * @param str
	 *            the text being inserted
	 * @return the part of it this document accepts; all of it here
	 */
	protected String filter(String str) {
		return str;
	}
}
