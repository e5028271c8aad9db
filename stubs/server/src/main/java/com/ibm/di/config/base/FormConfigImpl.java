// Stands in for the integration server's class FormConfigImpl: a form: its fields in order.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.FormConfig;
import com.ibm.di.config.interfaces.FormItemConfig;

public class FormConfigImpl extends BaseConfigurationImpl implements FormConfig {
    public FormConfigImpl() {
        super("FormConfig");
    }

    public java.util.Vector getFormItemNames() {
        return new java.util.Vector(getChildNames());
    }

    public FormItemConfig getFormItem(Object name) {
        return (FormItemConfig) getChild(name);
    }

    public FormItemConfig newFormItem(Object name) {
        return (FormItemConfig) getOrCreateChild("FormItemConfig", String.valueOf(name));
    }

    public void removeFormItem(Object name) {
        removeChild(name);
    }

    public void renameFormItem(Object oldName, Object newName) {
        BaseConfiguration item = getChild(oldName);
        if (item != null)
            item.setName(String.valueOf(newName));
    }

    /** The script run on the form's events. */
    public String getFormEventHandler() {
        return getStringParameter("formevents");
    }

    public void setFormEventHandler(String value) {
        setParameter("formevents", value);
    }
}
