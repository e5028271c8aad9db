/*
 * Edits one attribute map item: an enabled check box, a combo choosing simple, advanced or
 * substitution mapping, a null-behaviour button, and a CardLayout with one editor per mode.
 * updateControls copies the item into every control while inUpdate is set, so the action events
 * this triggers are ignored. actionPerformed copies user changes back into the item and passes
 * each handled event on to this component's own listeners. Switching to advanced or substitution
 * with no text yet seeds it through getDefaultString from the other mode's text or the simple
 * attribute name.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.action.NullBehaviorAction;
import com.ibm.di.config.interfaces.AttributeMapItem;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.SchemaConfig;
import com.ibm.di.entry.Entry;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class AttributeMapItemUI extends BaseUI
    implements ActionListener
{
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Vendor \n" +
        "(c) Copyright Example Vendor Inc. 2003, 2006     All Rights Reserved. \n" +
        "US Government Users Restricted Rights - Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";
    private AttributeMapItem ami;
    private JComboBox typeCombo;
    private JCheckBox enabled;
    private JPanel cardsPanel;
    private CardLayout cards;
    private EditorUI advancedMap;
    private EditorUI templateMap;
    private AttributeMapSimpleUI simpleMap;
    private BaseConfiguration config;
    private SchemaConfig schema;
    private NullBehaviorAction nullbehavior;
    /**
     * True only while updateControls runs, so actionPerformed can skip events caused by setting
     * controls.
     */
    private boolean inUpdate;
    /**
     * Chooses which entry a generated default reads from: work when true, conn when false.
     */
    private boolean isOutput;

    public AttributeMapItemUI(BaseConfiguration bc, SchemaConfig sc, AttributeMapItem editingConfig, Object context, boolean isOutput)
    {
        super(editingConfig, context);
        inUpdate = false;
        ami = editingConfig;
        config = bc;
        schema = sc;
        this.isOutput = isOutput;
        createUI();
        updateControls();
    }

    public void createUI()
    {
        setLayout(new BorderLayout());
        JPanel ps = new JPanel();
        ps.setBorder(BorderFactory.createTitledBorder(Resource.getString("AttributeMapItem.Settings")));
        ps.setLayout(new FlowLayout(FlowLayout.LEFT));
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        enabled = new JCheckBox(Resource.getString("AttributeMapItem.Enabled.label"));
        enabled.addActionListener(this);
        panel.add(enabled);
        panel.add(new JSeparator());
        panel.add(new JLabel(Resource.getString("AttributeMapItem.Settings")));
        try
        {
            Vector items = new Vector();
            items.add(Resource.getString("Localized.simple"));
            items.add(Resource.getString("Localized.advanced"));
            items.add(Resource.getString("Localized.substitute"));
            
            // Combo index 0, 1 and 2 stand for simple, advanced and substitution; updateControls
            // and actionPerformed both rely on this order.
            typeCombo = new JComboBox(items);
            typeCombo.addActionListener(this);
            panel.add(typeCombo);
        }
        catch (Exception e)
        {
            Util.messageError(e);
        }
        nullbehavior = new NullBehaviorAction();
        panel.add(new JButton(nullbehavior));
        cards = new CardLayout();
        cardsPanel = new JPanel(cards);
        advancedMap = new EditorUI(ami, "Script");
        advancedMap.addActionListener(this);
        // Card names must equal the type strings of the item, because the shown card is picked
        // with ami.getType().
        cardsPanel.add("advanced", advancedMap);
        simpleMap = new AttributeMapSimpleUI(config, schema, this, isOutput);
        simpleMap.addActionListener(this);
        cardsPanel.add("simple", simpleMap);
        templateMap = new EditorUI(ami, "Substitution");
        templateMap.addActionListener(this);
        cardsPanel.add("substitution", templateMap);
        
        add("North", panel);
        add("Center", cardsPanel);
    }

    public AttributeMapItem getEditingConfig()
    {
        return ami;
    }

    public void setData(AttributeMapItem config)
    {
        ami = config;
        updateControls();
    }

    public void updateControls()
    {
        inUpdate = true;
        enabled.setSelected(ami.getEnabled());
        advancedMap.setData(ami, "Script");
        templateMap.setData(ami, "Substitution");
        simpleMap.setData(ami);
        cards.show(cardsPanel, ami.getType());
        nullbehavior.setConfig(ami);
        // An item that is neither simple nor advanced is taken to be substitution.
        if (ami.isSimple())
            typeCombo.setSelectedIndex(0);
        else
        if (ami.isAdvanced())
            typeCombo.setSelectedIndex(1);
        else
            typeCombo.setSelectedIndex(2);
        inUpdate = false;
 
    }

    public void actionPerformed(ActionEvent evt)
    {
        if (inUpdate)
            return;
        if (evt.getSource() == typeCombo)
        {
            switch (typeCombo.getSelectedIndex())
            {
            case 0: // simple
                ami.setType("simple");
                break;
            case 1:
                // advanced, create a default script if empty
                String advancedValue = ami.getScript();
                // The advanced script is seeded when it is null or empty, the substitution
                // template below only when null.
                if (advancedValue == null || advancedValue.length() == 0)
                    {
                    ami.setScript(getDefaultString(ami.getSubstitution(), true));
                    ami.setType("advanced");
                    advancedMap.updateEditor();
                }
                else
                    ami.setType("advanced");
                break;
            case 2:
                // substitution, create a default template if missing
                if(ami.getSubstitution() == null)
                {
                    ami.setSubstitution(getDefaultString(ami.getScript(), false));        
                    ami.setType("substitution");
                    templateMap.updateEditor();      
                }
                else
                    ami.setType("substitution");
                break;
            }
            // The simple editor is given the item again after the type change, then the card for
            // the new type is shown.
            simpleMap.setData(ami);
            cards.show(cardsPanel, ami.getType());
        }
        else if (evt.getSource() == enabled)
        {
            ami.setEnabled(enabled.isSelected());
        }
        else if (evt.getActionCommand().equals("notepad.toolbar2.cmdEditPS"))
        {
            // Both script editors send this command; the sender is the editor whose text is opened
            // and replaced.
            showPSEditor((EditorUI)evt.getSource());
        }
        fireActionPerformed(evt);
    }

    public void showPSEditor(EditorUI textEditor)
    {
        try
        {
            // Sample entries give the editor something to resolve: each attribute name maps to a
            // placeholder, e.g. "mail" gets "<<mail>>".
            Object inbound = getProperty("WorkEntryTable");
            Entry work = new Entry();
            if(inbound instanceof WorkEntryTableUI)
            {
                List inboundATts = ((WorkEntryTableUI)inbound).getAttributeNames(true, config.getShortName());
                
                for(int i=0; i<inboundATts.size(); i++)
                {
                    // A name already set is skipped, so a repeated name gives one attribute.
                    if(work.getAttribute(inboundATts.get(i))==null)
                        work.setAttribute(inboundATts.get(i),"<<"+inboundATts.get(i)+">>");
                }
            }
            Entry conn = new Entry();
            List outboundATts = null;
            if(schema != null)
                outboundATts = schema.getItemNames();
            else
                outboundATts = new ArrayList();
            for(int i=0; i<outboundATts.size(); i++)
            {
                if(conn.getAttribute(outboundATts.get(i))==null)
                    conn.setAttribute(outboundATts.get(i),"<<"+outboundATts.get(i)+">>");
            }
            ParameterSubstitutionUI pse = new ParameterSubstitutionUI(Util.getMainFrame(), "", (new StringBuffer()).append("").append(textEditor.getText()).toString());
            pse.addObject("mc", config.getMetamergeConfig());
            pse.addObject("config", config);
            pse.addObject("work", work);
            pse.addObject("conn", conn);
            pse.show();
            // The editor text changes only when the dialog was closed with OK.
            if(pse.wasOK())
                textEditor.setText(pse.getText());
        }
        catch(Exception e)
        {
            Util.messageError(e);
        }
    }

    private String getDefaultString(String inString, boolean script)
    {
        // Existing text of the other mode wins; e.g. with an existing script, switching to
        // substitution copies that script as the template.
        if (inString != null && inString.length() > 0)
            return inString;
        String simple = ami.getSimple();
        // A simple value with a line break after its first character gives an empty default.
        if (simple.indexOf("\n") > 0)
            return "";
        // For simple value "cn" on an input map this gives ret.value = conn.getAttribute("cn");
        // and, for a template, {conn.cn}; output maps use work instead of conn.
        if (script)
            return (new StringBuffer()).append("ret.value = ").append(isOutput ? "work" : "conn").append(".getAttribute(\"").append(simple).append("\");").toString();
        else
            return (new StringBuffer()).append("{").append(isOutput ? "work" : "conn").append(".").append(simple).append("}").toString();
    }
}
