/*
 * Validates wizard text fields by rejecting a null or empty first entry and passing any other
 * value. A rejection shows a localized error naming the field: it is printed to the console in
 * console mode, or shown in a modal dialog on the wizard frame otherwise.
 */
package com.ibm.rtpwid.ismp.wizard.panels;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizardx.panels.GenericUserInputPanel;
import com.installshield.wizardx.panels.InputFieldValidator;

import java.awt.Frame;

/**
 * 
 * <p>
 * BlankTextValidator rejects empty text input and accepts any other text.
 * 
 */
public class BlankTextValidator implements InputFieldValidator {

	public boolean validate(Object value, String fieldName, GenericUserInputPanel gPanel) {

		// Values that are not String arrays are accepted without any check.
		if (value instanceof String[]) {
			try {
				String[] saValues = (String[]) value;
				// An empty array throws on index 0, and the catch below treats that as a failed
				// check.
				String sValue = saValues[0];

				if ( (sValue == null) || (sValue.length() < 1) ) {
					showError(fieldName, gPanel);
					return false; 
				}

				return true;
			}
			catch (Exception e) {
				showError(fieldName, gPanel);
				return false;
			}
		}

		return true;
	}

	/**
	 * The message key is filled with fieldName as its single argument.
	 */
	private void showError(String fieldName, GenericUserInputPanel gPanel) {
		String errorText =
			LocalizedStringResolver.resolve(
				"com.installshield.wizardx.i18n.WizardXResources",
				"UserInputPanel.textInputError",
				new String[] { fieldName });

		if (gPanel.isConsoleInteraction()) {
			TTYDisplay ttyDisplay = new TTYDisplay();
			ttyDisplay.printLine();
			ttyDisplay.printLine(errorText);
		}
		else {
			Frame parent = ((AWTWizardUI) gPanel.getWizard().getUI()).getFrame();
			MessageDialog d =
				new MessageDialog(
					parent,
					errorText,
					LocalizedStringResolver.resolve(
						"com.installshield.wizardx.i18n.WizardXResources",
						"UserInputPanel.title"),
					new String[] { "OK"});
			d.setVisible(true);
		}
	}
}
