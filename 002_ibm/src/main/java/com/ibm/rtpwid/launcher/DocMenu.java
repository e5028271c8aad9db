package com.ibm.rtpwid.launcher;

import java.awt.Button;
import java.awt.Component;
import java.awt.Panel;

/**
 * The launcher's documentation menu: a panel of buttons, one per book.
 */
public class DocMenu extends Panel
{
  public void enableButtons(boolean bEnable)
  {
    Component[] components = getComponents();
    for (int i = 0; i < components.length; i++)
    {
      if (components[i] instanceof Button)
        components[i].setEnabled(bEnable);
    }
  }
}
