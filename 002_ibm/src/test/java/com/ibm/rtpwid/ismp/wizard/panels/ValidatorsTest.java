/*
 * Checks two input validators against a GenericUserInputPanel built on a wizard with no variables;
 * each validate call takes the field's values, a label and the panel, and returns true when it
 * accepts the input.
 */
package com.ibm.rtpwid.ismp.wizard.panels;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.WizardServicesImpl;
import com.installshield.wizardx.panels.GenericUserInputPanel;

import java.io.File;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The input field validators, on a console panel.
 */
public class ValidatorsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private GenericUserInputPanel panel = new GenericUserInputPanel(new Wizard(new WizardServicesImpl(new HashMap<String, String>()), null));

    @Test
    public void blankTextValidatorRejectsEmptyText() {
        assertTrue(new BlankTextValidator().validate(new String[] {"localhost"}, "Host", panel));
        assertFalse(new BlankTextValidator().validate(new String[] {""}, "Host", panel));
        // An empty value array is rejected in the same way as an empty string.
        assertFalse(new BlankTextValidator().validate(new String[0], "Host", panel));
    }

    @Test
    public void writableDirectoryValidatorChecksTheNearestExistingDirectory() {
        // Skips the test on systems without /proc/1, which the rejected case depends on.
        assumeTrue(new File("/proc/1").isDirectory());
        WritableDirectoryValidator validator = new WritableDirectoryValidator();
        // The path does not exist yet and contains a ./ segment; it is accepted because its
        // nearest existing directory, the temporary root, can be written.
        assertTrue(validator.validate(new String[] {temp.getRoot() + "/new/./dir"}, "dir", panel));
        // The test expects a rejection because the nearest existing directory, /proc/1, cannot be
        // written.
        assertFalse(validator.validate(new String[] {"/proc/1/new/dir"}, "dir", panel));
        assertFalse(validator.validate(new String[] {""}, "dir", panel));
    }
}
