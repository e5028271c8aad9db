/*
 * Stand-in for the second installer program's message dialog: a modal dialog with the message
 * and one button per label, each closing it.
 */
package com.installshield.wizard.awt;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

public class MessageDialog extends Dialog {

    public MessageDialog(Frame parent, String message, String title, String[] buttons) {
        super(parent, title, true);
        add(new Label(message), "Center");
        Panel buttonPanel = new Panel(new FlowLayout());
        for (int i = 0; i < buttons.length; i++) {
            Button button = new Button(buttons[i]);
            button.addActionListener(e -> dispose());
            buttonPanel.add(button);
        }
        add(buttonPanel, "South");
        pack();
    }
}
