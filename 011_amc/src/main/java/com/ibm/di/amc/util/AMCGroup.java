package com.ibm.di.amc.util;

/**
 * Plain holder with no validation. Both fields are null until set, and there is no equals or
 * hashCode, so two groups with the same ID are still different objects.
 */
public class AMCGroup {

    private String m_GroupID;

    private String m_Description;

    /**
     * Constructor for the AMCGroup object
     */
    public AMCGroup() {
        super();
    }

    /**
     * Gets the description attribute of the AMCGroup object
     * 
     * @return The description value
     */
    public String getDescription() {
        return m_Description;
    }

    /**
     * Sets the description attribute of the AMCGroup object
     * 
     * @param description
     *            The new description value
     */
    public void setDescription(String description) {
        m_Description = description;
    }

    /**
     * Gets the groupID attribute of the AMCGroup object
     * 
     * @return The groupID value
     */
    public String getGroupID() {
        return m_GroupID;
    }

    /**
     * Sets the groupID attribute of the AMCGroup object
     * 
     * @param groupID
     *            The new groupID value
     */
    public void setGroupID(String groupID) {
        m_GroupID = groupID;
    }
}
