package com.ibm.di.admin;

import javax.swing.Icon;

/**
 * A list item whose label and icon come from the resources: key.label and key.icon.
 */
public class ResourceItem
{
    private String key;

    public ResourceItem(String key)
    {
        this.key = key;
    }

    public String getLabel()
    {
        String label = Resource.getString(key + ".label");
        return label == null ? key : label;
    }

    public Icon getIcon()
    {
        return Resource.getIcon(key + ".icon");
    }

    public String toString()
    {
        return getLabel();
    }
}
