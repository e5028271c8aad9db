// Stands in for the integration server's interface AttributeMapItem: one attribute of an attribute map.
package com.ibm.di.config.interfaces;

public interface AttributeMapItem extends BaseConfiguration {
    /** The source attribute name or expression; parameter "assignment". */
    String getAssignment();

    void setAssignment(String assignment);
}
