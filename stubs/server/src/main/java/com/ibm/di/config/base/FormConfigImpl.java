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

    /** The form's item table hears of a new item; a name in use is refused. */
    public FormItemConfig newFormItem(Object name) throws javax.naming.NamingException {
        refuseUsed(name);
        return (FormItemConfig) newChild("FormItemConfig", String.valueOf(name));
    }

    public void removeFormItem(Object name) {
        removeChild(name);
    }

    /** The editor gives the new name first; a name in use is refused. The item keeps its place, and the table hears of it under its new name as of a new item. */
    public void renameFormItem(Object newName, Object oldName) throws javax.naming.NamingException {
        BaseConfiguration item = getChild(oldName);
        refuseUsed(newName);
        if (item != null) {
            item.setName(String.valueOf(newName));
            fireChange(String.valueOf(newName), com.ibm.di.config.interfaces.MetamergeConfigChange.ADD);
        }
    }

    /** The script run on the form's events. */
    public String getFormEventHandler() {
        return getStringParameter("formevents");
    }

    public void setFormEventHandler(String value) {
        setParameter("formevents", value);
    }
}
