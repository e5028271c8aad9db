/*
 * Integer-only text field: the constructor parses optional min and max strings into bounds, and
 * the field's default document, NumericDocument, checks each insertion against them. If a bound
 * fails to parse, the filter stays switched off and any text is accepted.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text field whose document accepts only text that is, or can still be typed into, an int within [minValue, maxValue].
 */
public class NumericFieldUI extends TextFieldUI {

	 private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor \n" //$NON-NLS-1$
		+ "(c) Copyright Example Vendor Corp. 2003, 2006     All Rights Reserved. \n" //$NON-NLS-1$
		+ "US Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n"; //$NON-NLS-1$

	private int minValue = Integer.MIN_VALUE;
	private int maxValue = Integer.MAX_VALUE;
	/**
	 * Set only when both bound strings parse; until then insertString lets everything through.
	 */
	private boolean isInitialized = false;

	public NumericFieldUI(GSConfig item) {
		this(item, null, null);
	}

	public NumericFieldUI(GSConfig item, String min, String max) {
		super(item);
		try {
			if (min != null && min.length() > 0) minValue = Integer.parseInt(min);
			if (max != null && max.length() > 0) maxValue = Integer.parseInt(max);
			isInitialized = true;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	protected Document createDefaultModel() {
        return new NumericDocument();
	}
	public class NumericDocument extends PlainDocument {
		// Rejects any insertion that would leave text that cannot become an integer within [minValue, maxValue].
		public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
			if (!isInitialized) { super.insertString(offset, str, a); return; }
			String currentContent = getText(0, getLength());
			if (currentContent == null) currentContent = "";
            StringBuffer sb = new StringBuffer(currentContent);
			sb.insert(offset, str);
			String val = sb.toString();
			try {
				int value = Integer.parseInt(val);
				// Non-negative values are checked only against maxValue and negative ones only
				// against minValue, so with bounds 10..100 typing "5" is kept as the start of
				// "50", "150" is refused, and with minValue -5 "-7" is refused.
				if (value >= 0 ? value > maxValue : value < minValue) throw new BadLocationException(val, offset);
			} catch (NumberFormatException ex) {
				// Text that is not an int, including values past the int range, is refused, except
				// a lone "-" while negatives are allowed.
				if (!"-".equals(val) || minValue >= 0) throw new BadLocationException(val, offset);
			}
			super.insertString(offset, str, a);
		}
	}
}
