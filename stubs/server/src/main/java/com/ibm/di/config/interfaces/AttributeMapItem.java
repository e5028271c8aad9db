// Stands in for the integration server's interface AttributeMapItem: one target attribute of a map, from a source attribute or a script.
package com.ibm.di.config.interfaces;

public interface AttributeMapItem extends BaseConfiguration {
    /** The source attribute name (parameter "simple"), else the item's own name. */
    String getSimple();

    void setSimple(String attribute);

    /** True unless the item has a script (parameter "script") or a substitution (parameter "substitution"). */
    boolean isSimple();

    /** The kind of mapping: "simple", "advanced" (a script) or "substitution". */
    String getType();

    void setType(String kind);

    String getSubstitution();

    void setSubstitution(String value);

    boolean isSubstitution();

    boolean isAdvanced();

    boolean getAdd();

    void setAdd(Boolean add);

    boolean getModify();

    void setModify(Boolean modify);
}
