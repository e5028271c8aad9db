// Stands in for the integration server's interface LinkCriteriaItem: one link criterion: attribute, operator and value.
package com.ibm.di.config.interfaces;

public interface LinkCriteriaItem extends BaseConfiguration {
    String getAttribute();

    void setAttribute(String value);

    String getOper();

    void setOper(String value);

    String getValue();

    void setValue(String value);
}
