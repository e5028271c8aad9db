/*
 * Abstract base for UI data beans that can be shown either as a standalone panel or as one page
 * inside a deck pane. It keeps that placement flag and the panel name, and uses them to add the
 * prefix "panelName." to element names when inside a deck pane and to strip it back off. Saving is
 * left to the subclass's commit(), which verifyChanges() runs only when the bean is standalone.
 */
package com.ibm.di.amc.opstatus;

import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;

public abstract class DeckPaneComponentBeanImpl implements DataBean
{

    /**
     * Starts false, so names stay unqualified and verifyChanges commits until
     * setInsideDeckPane(true) is called.
     */
    private boolean insideDeckPane = false;
    private String panelName = null;

    public DeckPaneComponentBeanImpl(String panelName)
    {
        this.panelName = panelName;
    }

    public void setInsideDeckPane(boolean value)
    {
        insideDeckPane = value;
    }

    public boolean getInsideDeckPane()
    {
        return insideDeckPane;
    }

    public abstract void commit() throws IllegalUserDataException;

    public String getQualifiedElementName(String elementName)
    {
        String qualifiedName = null;

        // Null and empty names are returned as they are and never get a prefix.
        if (elementName == null || "".equals(elementName)) //$NON-NLS-1$
        {
            qualifiedName = elementName;
        }
        else
        {
            if (getInsideDeckPane())
            {
                // For example, panel "ExecuteCommand" with element "Group1" gives
                // "ExecuteCommand.Group1".
                qualifiedName = panelName + "." + elementName; //$NON-NLS-1$
            }
            else
            {
                qualifiedName = elementName;
            }
        }

        return qualifiedName;
    }

    public String getUnqualifiedElementName(String qualifiedElementName)
    {
        String unqualifiedElementName = null;

        if (qualifiedElementName == null || "".equals(qualifiedElementName)) //$NON-NLS-1$
            return qualifiedElementName;

        if (getInsideDeckPane())
        {
            // This splits at the first dot, so "ExecuteCommand.Group1" gives "Group1", and any
            // later dots stay in the result.
            int dotIndex = qualifiedElementName.indexOf('.');
            // With no dot, or a dot as the last character as in "Panel.", the input is returned
            // whole.
            if (dotIndex >= 0 && dotIndex + 1 < qualifiedElementName.length())
            {
                unqualifiedElementName = qualifiedElementName.substring(dotIndex + 1);
            }
            else
            {
                unqualifiedElementName = qualifiedElementName;
            }
        }
        else
        {
            unqualifiedElementName = qualifiedElementName;
        }

        return unqualifiedElementName;
    }

    public void verifyChanges() throws IllegalUserDataException
    {
        // Inside a deck pane the commit is skipped here.
        if (!insideDeckPane)
            commit();
    }

    public void save()
    {
        //does nothing
    }
}
