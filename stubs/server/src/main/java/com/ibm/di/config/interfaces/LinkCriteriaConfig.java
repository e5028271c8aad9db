// Stands in for the integration server's interface LinkCriteriaConfig: the link criteria of a connector: simple items or an advanced expression.
package com.ibm.di.config.interfaces;

public interface LinkCriteriaConfig extends BaseConfiguration {
    String getAdvancedLinkCriteria();

    void setAdvancedLinkCriteria(String value);

    boolean getAdvancedLinkMode();

    void setAdvancedLinkMode(boolean value);

    boolean getMatchAny();

    void setMatchAny(boolean value);

    java.util.List getCriteriaNames();

    LinkCriteriaItem getCriteria(Object name);

    /** A new item; a null name gets the next free name. */
    LinkCriteriaItem newCriteria(String name);

    void removeCriteria(Object item);

    /** Whether the item is this one's own, not inherited. */
    boolean isCriteriaLocal(Object name);

    void setInheritsFrom(BaseConfiguration from);

    void updateInheritsFrom(String ref);
}
