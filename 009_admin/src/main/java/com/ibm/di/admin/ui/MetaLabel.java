/*
 * A label drawn in the title font from the default user preferences; updateUI applies the font
 * again after a look-and-feel change.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.UserPreferences;

import javax.swing.JLabel;

public class MetaLabel extends JLabel
{

    public MetaLabel(String text)
    {
        super(text);
        setFont(UserPreferences.getDefaultInstance().getTitleFont());
    }

    public void updateUI()
    {
        super.updateUI();
        setFont(UserPreferences.getDefaultInstance().getTitleFont());
    }
}
