/*
 * Stand-in for the second installer program's bean base class: bean id, wizard, services,
 * string resolution, logging and the resources kept in the services home.
 */
package com.installshield.wizard;

import com.installshield.util.LogUtils;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class WizardBean {

    private String beanId;
    private Wizard wizard;

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public Wizard getWizard() {
        return wizard;
    }

    public void setWizard(Wizard wizard) {
        this.wizard = wizard;
    }

    public WizardServices getServices() {
        return wizard.getServices();
    }

    public Object getService(String name) throws ServiceException {
        return wizard.getServices().getService(name);
    }

    public String resolveString(String text) {
        return wizard.getServices().resolveString(text);
    }

    public void logEvent(Object source, String type, Object message) {
        LogUtils.getLog().logEvent(source, type, message);
    }

    public URL getResource(String name) {
        File file = new File(getServices().getHome(), name);
        try {
            return file.exists() ? file.toURI().toURL() : null;
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
