package com.ibm.rtpwid.ismp.wizard.panels;

import com.ibm.rtpwid.util.DGYFileUtil;
import com.ibm.rtpwid.util.DGYUtil;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.LogUtils;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.GenericUserInputPanel;
import com.installshield.wizardx.panels.InputFieldValidator;

import java.awt.Frame;

/**
 * 
 * <p>
 * WritableDirectoryValidator validates that the target directory for installation
 * of files is valid.
 * 
 */
public class WritableDirectoryValidator implements InputFieldValidator {
	String stringBundle = "com.ibm.rtpwid.ismp.res.InstallToolkit";

	/**
	 * Only the first element of a String[] is checked, and non-String[] values pass. An empty
	 * entry shows the error. Failures inside the check are only logged, so validation fails
	 * without a message.
	 */
	public boolean validate(Object value, String fieldName, GenericUserInputPanel gPanel) {
		boolean bRC = true;

		if (value instanceof String[]) {
				try {
					String[] saValues = (String[]) value;
					String sValue = saValues[0];

					if ( (sValue == null) || (sValue.length() < 1) ) {
						showError(gPanel);
						return false;
					}

					// Later existence and parent lookups all use this canonized form, not the raw
					// input.
					String sPath = DGYFileUtil.canonizePath(sValue);


					FileService fileService = DGYUtil.getFileService();

					// a directory that does not exist yet is checked through the
					// nearest existing directory above it
					if (!fileService.fileExists(sPath) ) {
						// Need to go up the directory chain and find the first directory that exists
						// and make sure that it, or its children can be created.
						String sCurrent = sPath;
						String sParent = fileService.getParent(sPath);

						// The climb stops when getParent returns its argument unchanged, at the
						// top of the chain. For example, with /a/b/c where only /a exists, /a/b is
						// skipped, and /a is found and tested.
						while (!sParent.equals(sCurrent) ) {
							sCurrent = sParent;
							if (!fileService.fileExists(sCurrent) ) {
								sParent = fileService.getParent(sCurrent); // climb up the list
							}
							else {
								// now checking this existing directory itself
								// if you can write to it, you can create the missing directories below it
								// The test is on the first existing ancestor itself, not on
								// its parent.
								if (fileService.isDirectoryWritable(sCurrent) ) 
									bRC = true;
								else {	
									LogUtils.getLog().logEvent(this, "dbg", "Chosen directory " + sCurrent + " not writable.");
									showError(gPanel);
									bRC = false;
								}
								// bail out now
								break;
							}
						}

						// After a break, sCurrent exists, so this fires only when the climb found
						// no existing directory at all.
						if (!fileService.fileExists(sCurrent))  {
							LogUtils.getLog().logEvent(this, "dbg", "Chosen directory " + sCurrent + " not writable.");
							showError(gPanel);
							bRC = false;
						}

						return bRC;
					}
					else {
						// An existing path is judged by whether the path itself is writable, not by
						// its parent.
						if (fileService.isDirectoryWritable(sPath) ) {
							bRC = true;
						}
						else {
							LogUtils.getLog().logEvent(this, "dbg", "Chosen directory " + sPath + " not writable.");
							showError(gPanel);
							bRC = false;
						}
					}
				}
				catch (ServiceException se) {
					LogUtils.getLog().logEvent(this, "err", "FileService error: " + se.getMessage());
					bRC = false;
				}
				catch (Exception e) {
					LogUtils.getLog().logEvent(this, "err", "Error validating directory: " + e.getMessage());
					bRC = false;
				}
		}

		return bRC;
	}

	/**
	 * The message and button label come from the toolkit bundle; the title comes from the WizardX
	 * bundle.
	 */
	private void showError(GenericUserInputPanel gPanel) {
		String errorText =
			LocalizedStringResolver.resolve(
				stringBundle,
				"UserInputPanel.DirectoryError");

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
					new String[] { LocalizedStringResolver.resolve(stringBundle,"okButton")});
			d.setVisible(true);
		}
	}

	private void showMessage(String sMsg, GenericUserInputPanel gPanel) {
		if (gPanel.isConsoleInteraction()) {
			TTYDisplay ttyDisplay = new TTYDisplay();
			ttyDisplay.printLine();
			ttyDisplay.printLine(sMsg);
		}
		else {
			Frame parent = ((AWTWizardUI) gPanel.getWizard().getUI()).getFrame();
			MessageDialog d =
				new MessageDialog(
					parent,
					sMsg,
					LocalizedStringResolver.resolve(
						"com.installshield.wizardx.i18n.WizardXResources",
						"UserInputPanel.title"),
					new String[] { LocalizedStringResolver.resolve(stringBundle,"okButton")});
			d.setVisible(true);
		}
	}
}
