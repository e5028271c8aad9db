/*
 * Builds a panel for an assembly line's sandbox settings: a text field bound to the sandbox
 * identifier, and a table with one row per connector whose record and playback flags can be
 * ticked. The inner table model holds no row data; every cell is read from the AssemblyLineConfig
 * when asked, and any config change just fires a full table refresh. addNotify and removeNotify
 * tie the model's listener registration to the panel being on screen, so refreshes happen only
 * while it is shown.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.SandboxConfig;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class ALSandboxUI extends BaseUI {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor \n" +
            "(c) Copyright Example Vendor Inc. 2003, 2006     All Rights Reserved. \n" +
            "US Government Users Restricted Rights - Use, duplication or \n" +
            "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";
    private AssemblyLineConfig config;
    private JTable table;
    private ConnectorSandboxModel model;
    
    public ALSandboxUI(AssemblyLineConfig al) {
        config = al;
        createUI();
    }

    public void createUI() {
        setLayout(new java.awt.BorderLayout());
        try
        
        {
            JPanel panel = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
            panel.add(new JLabel(Resource.getString("assemblyline.sandbox.identifier")));
            // GSConfig gets the sandbox config, the names of its identifier getter and setter, and
            // String as the value type; the text field is built on it.
            GSConfig gsconfig = new GSConfig(config.getSandboxConfig(), "getIdentifier", "setIdentifier",String.class);
            panel.add(new TextFieldUI(gsconfig));
            add("North", panel);
            model = new ConnectorSandboxModel(config);
            table = new JTable(model);
            add("Center", new JScrollPane(table));
        
        }
        catch (Exception e) {
            // If any step throws, the error is shown and the panel stays partly built; model may
            // then be null, which addNotify and removeNotify check.
            Util.messageError(e);
        }
    }

    public void addNotify() {
        super.addNotify();
        if (model != null) {
            // The model already registered itself in its constructor, so removing first keeps a
            // single registration when the panel is shown again; init then refreshes rows in case
            // connectors changed while hidden.
            config.removeListener(model);
            config.addListener(model);
            model.init();
        }
    }

    public void removeNotify() {
        // While hidden, change events no longer refresh the table; addNotify restores the
        // listener.
        if (model != null)
            config.removeListener(model);
        super.removeNotify();
    }
    
    /**
     * Table model with columns for name, record flag and playback flag, whose row count is the
     * assembly line's connector count.
     */
    public class ConnectorSandboxModel extends AbstractTableModel implements MetamergeConfigChangeListener {

        
        private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor \n" +
                "(c) Copyright Example Vendor Inc. 2003, 2006     All Rights Reserved. \n" +
                "US Government Users Restricted Rights - Use, duplication or \n" +
                "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";
        private AssemblyLineConfig config;
        
        public ConnectorSandboxModel(AssemblyLineConfig config) {
            // These keys are replaced in place by localized text, e.g. "Name" becomes the resource
            // string for "ConnectorSandboxModel.Name".
            labels = (new String[]
                      {
                          "Name", "RecordEnabled", "PlaybackEnabled"
                      });
            this.config = config;
            for (int i = 0; i < labels.length; i++)
                labels[i] = Resource.getString((new StringBuffer()).append("ConnectorSandboxModel.").append(labels[i]).toString());

            this.config.addListener(this);
            init();
        }

        /**
         * Fires a full data change, so JTable asks the config again for row count and every value.
         */
        public void init() {
            fireTableDataChanged();
        }
        
        public void configurationChanged(MetamergeConfigChange mmccevent) {
            init();
        }

        public int getRowCount() {
            return config.getConnectorCount();
        }

        public int getColumnCount() {
            return labels.length;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            
            if (rowIndex >= getRowCount())
                return null;
            try {
                
                BaseConfiguration connector = config.getConnector(rowIndex);
                // A missing connector means the table is out of date, so a full refresh is fired
                // and the cell stays empty.
                if (connector == null) {
                    init();
                    return null;
                }
                if (columnIndex == 0)
                    return connector.getShortName();
                Boolean b;
                // Rows that are not ConnectorConfig have no sandbox settings and show false in
                // both flag columns.
                if (!(connector instanceof ConnectorConfig))
                    return new Boolean(false);
                SandboxConfig sandbox = ((ConnectorConfig)connector).getSandboxConfig();
                switch (columnIndex) {
                case 1:
                    return new Boolean(sandbox.getRecordEnabled());

                case 2:
                    b = new Boolean(sandbox.getPlaybackEnabled());
                    return b;
                }
                return null;
            }
            catch (Exception e) {
                Util.messageError(e);
            }
            return null;
        }

        /**
         * Writes a ticked or cleared flag to the connector's sandbox config; rows that are not
         * ConnectorConfig ignore edits.
         */
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            try {
                
               BaseConfiguration connector = config.getConnector(rowIndex);
                if(!(connector instanceof ConnectorConfig))
                    return;
                SandboxConfig sandbox = ((ConnectorConfig)connector).getSandboxConfig();
                switch(columnIndex) {
                case 1:
                    sandbox.setRecordEnabled((Boolean)value);
                    break;

                case 2:
                    sandbox.setPlaybackEnabled((Boolean)value);
                    break;
                }
                // Only columns 1 and 2 are editable, so a sandbox flag has been written by this
                // point.
                connector.setModified(true);
            }
            catch(Exception e) {
                Util.messageError(e);
            }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex != 0;
        }

        /**
         * Returning Boolean for the flag columns makes JTable draw and edit them as check boxes.
         */
        public Class getColumnClass(int columnIndex) {
            if(columnIndex == 0)
                return java.lang.String.class;
            else
                return Boolean.class;
        }

        public String getColumnName(int column) {
            return labels[column];
        }

        private String labels[];
    }
}
