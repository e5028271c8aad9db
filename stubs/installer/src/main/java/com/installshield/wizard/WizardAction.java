/*
 * Stand-in for the second installer program's wizard action base class.
 */
package com.installshield.wizard;

public class WizardAction extends WizardBean {

    private RunnableWizardBeanState state = new RunnableWizardBeanState();

    public void execute(WizardBeanEvent event) {
    }

    public void build(WizardBuilderSupport support) {
    }

    public String resolveString(String value, String propertyName, WizardBuilderSupport support) {
        return resolveString(value);
    }

    public RunnableWizardBeanState getState() {
        return state;
    }
}
