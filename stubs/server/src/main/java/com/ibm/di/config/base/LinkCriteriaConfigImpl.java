// Stands in for the integration server's class LinkCriteriaConfigImpl: the link criteria of a connector: simple items or an advanced expression.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.LinkCriteriaConfig;
import com.ibm.di.config.interfaces.LinkCriteriaItem;

public class LinkCriteriaConfigImpl extends BaseConfigurationImpl implements LinkCriteriaConfig {
    public LinkCriteriaConfigImpl() {
        super("LinkCriteriaConfig");
    }

    public String getAdvancedLinkCriteria() {
        return getStringParameter(InternalSchema.CONNECTOR_ADVANCED_LINK_CRITERIA);
    }

    public void setAdvancedLinkCriteria(String value) {
        setParameter(InternalSchema.CONNECTOR_ADVANCED_LINK_CRITERIA, value);
    }

    public boolean getAdvancedLinkMode() {
        return getBooleanParameter(InternalSchema.CONNECTOR_LINK_MODE, false);
    }

    public void setAdvancedLinkMode(boolean value) {
        setBooleanParameter(InternalSchema.CONNECTOR_LINK_MODE, value);
    }

    public boolean getMatchAny() {
        return getBooleanParameter(InternalSchema.CONNECTOR_LINK_OR, false);
    }

    public void setMatchAny(boolean value) {
        setBooleanParameter(InternalSchema.CONNECTOR_LINK_OR, value);
    }

    public java.util.List getCriteriaNames() {
        return getChildNames();
    }

    public LinkCriteriaItem getCriteria(Object name) {
        return (LinkCriteriaItem) getChild(name);
    }

    public LinkCriteriaItem newCriteria(String name) {
        if (name == null)
            for (int i = 1; name == null || getChild(name) != null; i++)
                name = "LinkCriteria" + i;
        // added as a change, so the link criteria table shows it
        LinkCriteriaItem item = (LinkCriteriaItem) createItem("LinkCriteriaItem");
        item.setName(name);
        addChild(item);
        return item;
    }

    public void removeCriteria(Object item) {
        removeChild(item instanceof BaseConfiguration ? ((BaseConfiguration) item).getShortName() : item);
    }

    public boolean isCriteriaLocal(Object name) {
        return hasOwnItemOrParameter(String.valueOf(name));
    }

    public void setInheritsFrom(BaseConfiguration from) {
        setInheritsFromRef(from == null ? null : from.getName().toString());
    }
}
