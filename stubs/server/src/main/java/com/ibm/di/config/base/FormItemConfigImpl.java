// Stands in for the integration server's class FormItemConfigImpl: one field of a form: label, syntax and tool tip.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.FormItemConfig;

public class FormItemConfigImpl extends BaseConfigurationImpl implements FormItemConfig {
    public FormItemConfigImpl() {
        super("FormItemConfig");
    }

    public String getLabel() {
        return getStringParameter("label");
    }

    public void setLabel(String value) {
        setParameter("label", value);
    }

    public String getSyntax() {
        return getStringParameter("syntax");
    }

    public void setSyntax(String value) {
        setParameter("syntax", value);
    }

    public String getToolTip() {
        return getStringParameter("toolTip");
    }

    public void setToolTip(String value) {
        setParameter("toolTip", value);
    }
}
