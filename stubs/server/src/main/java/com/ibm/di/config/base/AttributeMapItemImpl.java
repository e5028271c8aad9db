// Stands in for the integration server's class AttributeMapItemImpl: one target attribute of a map, from a source attribute or a script.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.AttributeMapItem;

public class AttributeMapItemImpl extends BaseConfigurationImpl implements AttributeMapItem {
    public AttributeMapItemImpl() {
        super(TYPE_ATTRIBUTEMAPITEM);
    }

    /** The source attribute; without one, the attribute of the item's own name. */
    public String getSimple() {
        String simple = getStringParameter("simple");
        return simple != null ? simple : getShortName();
    }

    public void setSimple(String attribute) {
        setParameter("simple", attribute);
    }

    public boolean isSimple() {
        return getScript() == null && getSubstitution() == null;
    }

    /** A script makes the item Advanced: it drops the substitution. */
    public void setScript(String script) {
        super.setScript(script);
        if (script != null && getSubstitution() != null)
            setParameter("substitution", null);
    }

    public String getType() {
        if (getSubstitution() != null)
            return "substitution";
        return getScript() != null ? "advanced" : "simple";
    }

    public void setType(String kind) {
        if (!"advanced".equals(kind))
            setScript(null);
        else if (getScript() == null)
            setScript("");
        if (!"substitution".equals(kind))
            setSubstitution(null);
        else if (getSubstitution() == null)
            setSubstitution("");
        // the kind chosen is the item's own, also where its value is inherited, so that it is saved
        String own = "advanced".equals(kind) ? "script" : "substitution".equals(kind) ? kind : "simple";
        if (!isParameterLocal(own))
            setParameter(own, "simple".equals(own) ? getSimple() : getStringParameter(own));
    }

    /** An item with a kind of its own (simple, script or substitution set here) takes no script or substitution from the item it inherits from; an inherited source stays, for Simple chosen later. */
    public void setupInheritanceChain() {
        super.setupInheritanceChain();
        if (isParameterLocal("simple") || isParameterLocal("script") || isParameterLocal("substitution"))
            for (String kind : new String[] { "script", "substitution" })
                if (inherited.remove(kind))
                    parameters.remove(kind);
    }

    public String getSubstitution() {
        return getStringParameter("substitution");
    }

    /** A substitution makes the item Substitution: it drops the script. */
    public void setSubstitution(String value) {
        setParameter("substitution", value);
        if (value != null && getScript() != null)
            super.setScript(null);
    }

    public boolean isSubstitution() {
        return getSubstitution() != null;
    }

    public boolean isAdvanced() {
        return getScript() != null && getSubstitution() == null;
    }

    public boolean getAdd() {
        return getBooleanParameter("add", true);
    }

    public void setAdd(Boolean add) {
        setParameter("add", add == null ? null : add.toString());
    }

    public boolean getModify() {
        return getBooleanParameter("modify", true);
    }

    public void setModify(Boolean modify) {
        setParameter("modify", modify == null ? null : modify.toString());
    }

    /** A copy of the item. */
    public static AttributeMapItem clone(AttributeMapItem item) {
        return (AttributeMapItem) item.getClone();
    }
}
