/*
 * Stand-in for the second installer program's input field validator.
 */
package com.installshield.wizardx.panels;

public interface InputFieldValidator {

    boolean validate(Object value, String fieldName, GenericUserInputPanel panel);
}
