// Stands in for the integration server's interface FormItemConfig: one field of a form: label, syntax and tool tip.
package com.ibm.di.config.interfaces;

public interface FormItemConfig extends BaseConfiguration {
    String getLabel();

    void setLabel(String value);

    String getSyntax();

    void setSyntax(String value);

    String getToolTip();

    void setToolTip(String value);
}
