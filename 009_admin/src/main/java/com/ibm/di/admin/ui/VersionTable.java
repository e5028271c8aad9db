/*
 * Displays a modal dialog with an HTML report of the server and admin versions and, for each
 * system component folder, a table of name, description, Java class, version and compile date. The
 * HTML is built once into the static field and reused by later dialogs. Each row's version comes
 * from instantiating the component class, and its description from a form looked up by that class
 * name. The OK button, Enter (through the default button) and Escape each dispose the dialog.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.miadmin;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.EventHandlerConfig;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.interfaces.ParserConfig;
import com.ibm.di.loader.IDILoader;
import com.ibm.di.server.Version;
import com.ibm.di.server.VersionInfoInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;

import javax.naming.Binding;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class VersionTable extends JDialog implements ActionListener,KeyListener
{
    /**
     * Built once by the first dialog and reused by every later one, until Remote Component Versions
     * puts the remote table here for its own dialog and clears it after. Components added after that
     * are not listed.
     */
    public static String version = null;

    public VersionTable(JFrame p)
    {
        // The dialog is modal, so the show() call at the end of the constructor blocks the caller
        // until it is disposed.
        super(p, getLabel("Header"), true);

        // Only the first dialog pays for loading and instantiating every component class.
        if (version == null)
        {
            StringBuffer sb = new StringBuffer("<html>\n");
            sb.append(getLabel("Server")).append(": ").append(Version.version()).append("<br>\n");
            sb.append(getLabel("Admin")).append(": ").append(miadmin.getVersion()).append("<br>\n");

            // folder types: 2 connectors, 3 parsers, 4 event handlers, 12 functions
            sb.append(getInfo("Connectors", 2));
            sb.append(getInfo("Parsers", 3));
            sb.append(getInfo("EventHandlers", 4));
            sb.append(getInfo("Functions", 12));

            sb.append("</html>");
            version = sb.toString();
        }

        JEditorPane jep = new JEditorPane("text/html", version);
        jep.setEditable(false);
        JScrollPane scroll = new JScrollPane(jep);
        Rectangle r = p.getBounds();
        // The size follows the parent frame: an 800x600 frame gives a 750x500 scroll area.
        scroll.setPreferredSize(new Dimension(r.width - 50, r.height - 100));
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(southPanel(), BorderLayout.SOUTH);
        // This runs after both panels are added, so every component present, including the editor
        // pane, forwards Escape. Components added later would not.
        addKeyListenerRecursively(this);
        pack();
        setLocationRelativeTo(p);
        show();
    }

    public JPanel southPanel()
    {
        JButton btnOK = new JButton(Resource.getString("miadmin.prompt.OK"));
        btnOK.setEnabled(true);
        btnOK.addActionListener(this);
        getRootPane().setDefaultButton(btnOK);

        JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
        p.add(btnOK);
        p.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        return p;
    }

    /**
     * Builds one HTML table for a folder of the system namespace. If the folder cannot be listed
     * it returns "", and that section is left out of the report.
     */
    public String getInfo(String header, int type)
    {
        Enumeration nml;
        try
        {
            nml = MetamergeConfigFactory.getNamespace("system").getDefaultFolder(type).list();
        }
        catch (Exception e)
        {
            return "";
        }

        String s = "<table border cellpadding=3 cellspacing=0>\n<caption align=top><h3>" + getLabel(header) + "</h3></caption>\n" +
        "<tr><th>" + getLabel("Name") + "</th><th>" + getLabel("Description") + "</th><th>" + getLabel("Javaclass") +
        "</th><th>" + getLabel("Version") + "</th><th>" + getLabel("CompileDate") + "</th></tr>\n";

        while (nml.hasMoreElements())
        {
            Binding bs = (Binding)nml.nextElement();
            Object o = bs.getObject();
            String jc = null;
            if (o != null)
            {
                // Connectors keep their class on the connection config; the other three types
                // carry it directly. Any other object leaves the class null.
                if (o instanceof FunctionConfig)
                    jc = ((FunctionConfig)o).getJavaClass();
                else if (o instanceof ConnectorConfig)
                    jc = ((ConnectorConfig)o).getConnectionConfig().getJavaClass();
                else if (o instanceof ParserConfig)
                    jc = ((ParserConfig)o).getJavaClass();
                else if (o instanceof EventHandlerConfig)
                    jc = ((EventHandlerConfig)o).getJavaClass();
            }

            // A binding without a class still gets a row, with its name and one empty cell
            // spanning the four remaining columns.
            if (jc != null && jc.length() > 0)
            {
                String date = IDILoader.getModificationDate(jc);
                if (date == null) date = "";
                s = s + "<tr><td>" + bs.getName() + "</td><td>" + getTitle(jc) + "</td><td>" + jc +
                "</td><td>" + getClassVersion(jc) + "</td><td>" + date + "</td></tr>\n";
            }
            else
            {
                s = s + "<tr><td>" + bs.getName() + "</td><td colspan = 4></td></tr>\n";
            }
        }
        s = s + "</table><br>\n";
        return s;
    }

    /**
     * Needs a public no-argument constructor and an implementation of VersionInfoInterface. Any
     * other failure, such as a ClassCastException, appears in the cell as the throwable's text.
     */
    public String getClassVersion(String jc)
    {
        try
        {
            Class vertest;
            vertest = Class.forName(jc);
            Object obj = vertest.newInstance();
            VersionInfoInterface vi = (VersionInfoInterface)obj;
            return vi.getVersion();
        }
        catch (NoClassDefFoundError nd)
        {
            return Resource.getMessage("VersionTable.cannot.load.class",nd);
        }
        catch (Throwable t)
        {
            return t.toString();
        }
    }

    /**
     * The system form location is tried before the internal one. A missing form or title gives an
     * empty description.
     */
    public String getTitle(String jc)
    {
        //try to load the form and get the title
        String title = null;
        BaseConfiguration f = Util.locateForm("system:/Forms/" + jc);

        if (f == null)
            f = Util.locateForm("internal:/Forms/" + jc);

        if (f != null)
            title = f.getStringParameter("title");
        if (title != null)
            return title;
        else
            return "";
    }

    /**
     * For example, "Header" is looked up as "VersionTable.Header.Label".
     */
    private static String getLabel(String label)
    {
        return Resource.getString("VersionTable." + label + ".Label");
    }

    public void actionPerformed(ActionEvent e)
    {
        dispose();
    }

    private void addKeyListenerRecursively(Component c)
    {
        c.addKeyListener(this);
        if (c instanceof Container)
        {
            Component children[] = ((Container)c).getComponents();
            for (int i = 0; i < children.length; i++)
            {
                addKeyListenerRecursively(children[i]);
            }
        }
    }

    public void keyPressed(KeyEvent e)
    {
        // Consuming the event keeps other listeners on the same component from acting on this
        // Escape.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            // Escape disposes the dialog, like the OK button.
            dispose();
            e.consume();
        }
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
    }

}
