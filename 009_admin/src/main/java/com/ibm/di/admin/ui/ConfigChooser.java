/*
 * Panel with one button that shows and edits an inheritance value held in a GSConfig. The button
 * text is a title plus a short form of the value: @ references are shown as they are, the two
 * markers [no inheritance] and [parent] are shown localized, and other names are cut to their last
 * component. A click builds the candidate list for the configuration type code, lets the user
 * choose, maps localized choices back to the markers, and stores the result. Dropped GlobalRef
 * lists are handled later on the event thread by InheritDropped, which checks the type, finds or
 * creates a namespace and stores a namespace-qualified name.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.ALMappingConfig;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConfigUtils;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.GlobalRef;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.interfaces.NamespaceConfig;
import com.ibm.di.config.interfaces.ParserConfig;
import com.ibm.di.config.interfaces.RawConnectorConfig;
import com.ibm.di.config.interfaces.ScriptConfig;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Button for choosing the configuration to inherit from. Also accepts dropped
 * global references of a matching configuration type.
 */
public class ConfigChooser extends BaseUI implements ActionListener
{
	private static final String COPYRIGHT = 
		"Licensed Materials - Property of IBM \n" +
		"(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n" +
		"US Government Users Restricted Rights - Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	/**
	 * Numeric type code. In InheritDropped, codes 2, 3, 5, 12 and 13 each select the accepted
	 * classes; 2 also allows AssemblyLine connector reuse, and 5 offers the no-inheritance choice
	 * even when allowDefault is false.
	 */
	private int configType;
	private GSConfig config;
	private JLabel label;
	private JButton inherit;
	/**
	 * Localized title used as the prefix of the button text.
	 */
	private String inheritFrom;
	/**
	 * When true, the localized none and parent choices head the candidate list.
	 */
	private boolean allowDefault;
	private boolean enableAssemblyLineReuse = false;


	public ConfigChooser (GSConfig gsc, int ct)
	{
		this(gsc, ct, true, false);
	}

	public ConfigChooser (GSConfig gsc, int ct, boolean allowInheritNone)
	{
		this(gsc, ct, allowInheritNone, false);
	}

	public ConfigChooser (GSConfig gsc, int ct, boolean allowInheritNone, boolean enableAssemblyReuse)
	{
		config = gsc;
		configType = ct;
		allowDefault = allowInheritNone;
		enableAssemblyLineReuse = enableAssemblyReuse;
		createUI();
	}

	public void createUI()
	{
		this.setLayout(new FlowLayout(FlowLayout.RIGHT));

		inheritFrom = Resource.getString("configchooser.title");
		inherit = new JButton(inheritFrom);

		this.add(inherit);
		inherit.addActionListener(this);

		this.updateText();
		new DropTarget(inherit, DnDConstants.ACTION_COPY_OR_MOVE, this);
	}

	/**
	 * A null value shows the configchooser.null text with a not-present tooltip. Otherwise the
	 * tooltip carries the full value or its localized form. A name that fails to parse is shown in
	 * full.
	 */
	public void updateText()
	{
		String butText = Resource.getString("configchooser.null");
		Object value = config.getValue();
		if (value == null)
			inherit.setToolTipText(Resource.getString("configchooser.notpresent"));
		else
		{
			String sValue = value.toString();
			if (sValue.startsWith("@"))
			{
				butText = " " + sValue;
				inherit.setToolTipText(Resource.getString("ConfigChooser.Reusing.Connection"));
			}
			else if (sValue.equals("[no inheritance]"))
			{
				butText = " " + Resource.getString("ConfigChooser.Localized.Inherit.None");
				inherit.setToolTipText(butText);
			}
			else if (sValue.equals("[parent]"))
			{
				butText = " " + Resource.getString("ConfigChooser.Localized.Inherit.Parent");
				inherit.setToolTipText(butText);
			}
			else
			{
				try
				{
					Name name = MetamergeConfigFactory.parseName(sValue);
					butText = " " + name.get(name.size() - 1);
				}
				catch (Exception e)
				{
					// ignore, use full name
					butText = " " + sValue;
				}
				inherit.setToolTipText(sValue);
			}
		}
		
		inherit.setText(inheritFrom + butText);
	}

	/**
	 * The null check covers calls made before createUI has created the button. The bold font is
	 * derived from a fresh JButton so that it follows the current look and feel.
	 */
	public void updateUI()
	{
		super.updateUI();
		if (inherit != null)
    		inherit.setFont(new JButton().getFont().deriveFont(Font.BOLD));
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		// The candidate list is rebuilt on every click, so it reflects components added since the
		// last one.
		Vector cVector = Util.getAvailableSystemComponents(config.getConfig(), configType);
		String noInheritanceString = Resource.getString("ConfigChooser.Localized.Inherit.None");
		String inheritFromParent = Resource.getString("ConfigChooser.Localized.Inherit.Parent");
		if (allowDefault == true)
		{
			// Both choices are inserted at index 0, parent first, so the final order is none,
			// parent, then the components.
			cVector.insertElementAt(inheritFromParent, 0);
			cVector.insertElementAt(noInheritanceString, 0);
		}
		else if (configType == 5)
			cVector.insertElementAt(noInheritanceString, 0);
		
		// connectors of the enclosing AssemblyLine can be reused
		if (configType == 2 &&
			enableAssemblyLineReuse)
		{
			// Walks up the parent chain to the nearest AssemblyLineConfig and puts its connectors
			// ahead of the other candidates. For a raw connector with a parent, that parent's name
			// is passed on as skipProjectName.
			BaseConfiguration bc = config.getConfig();
			Name skipProjectName = null;
			if (bc instanceof RawConnectorConfig && bc.getParent() != null)
			{
				skipProjectName = bc.getParent().getName();
			}
			while (bc != null)
			{
				if (bc instanceof AssemblyLineConfig)
				{
					Vector extendableConnectors =
						Util.getAlConnectorList(skipProjectName, (AssemblyLineConfig)bc);
					extendableConnectors.addAll(cVector);
					cVector = extendableConnectors;
					break;
				}
				bc = bc.getParent();
			}
		}
		
		JComboBox chooseBox = new JComboBox(cVector);
		Object value = config.getValue();
		if (value != null)
			chooseBox.setSelectedItem(value);
		String resp = Util.inputChoice(Resource.getString("configchooser.select"), chooseBox);
		// A null response means the dialog was cancelled, and the value stays as it was.
		if (resp == null)
			return;

		// Localized labels are stored as the fixed markers that updateText recognises.
		if (resp.equals(noInheritanceString))
			resp = "[no inheritance]";
		else if (resp.equals(inheritFromParent))
			resp = "[parent]";
		
		// An unchanged choice skips setValue, so no config change is raised.
		if (resp.equals(value))
			return;

		config.setValue(resp);
		updateText();
	}

	/**
	 * Only string-flavoured drops are accepted, and their data is cast to a List. The drop is
	 * accepted and completed before the references are checked, so a type mismatch appears later
	 * as an error dialog. Exceptions are only printed.
	 */
	public void drop(DropTargetDropEvent dtde)
	{
		try
		{
			Transferable transfer = dtde.getTransferable();
			if (dtde.isDataFlavorSupported(DataFlavor.stringFlavor))
			{
				List refList = (List)transfer.getTransferData(DataFlavor.stringFlavor);
				
				dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				dtde.dropComplete(true);
				
				SwingUtilities.invokeLater(new InheritDropped(refList, config.getMC()));
			}
			else
				dtde.rejectDrop();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public class InheritDropped implements Runnable
	{
		private static final String COPYRIGHT = 
			"Licensed Materials - Property of IBM \n" +
			"(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n" +
			"US Government Users Restricted Rights - Use, duplication or \n" +
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

		private List list;
		private MetamergeConfig myconfig;
		
		public InheritDropped (List list, MetamergeConfig config)
		{
			this.list = list;
			myconfig = config;
		}

		/**
		 * Each dropped item is handled on its own: an error is shown and the loop continues. Every
		 * accepted reference overwrites the value, so the last accepted one wins.
		 */
		public void run()
		{
			for (int i = 0; i < list.size(); ++i)
			{
				try
				{
					GlobalRef ref = (GlobalRef)list.get(i);
					Object obj = ref.getObject();
					boolean acceptRef = false;
					if (configType == 2)
						acceptRef = obj instanceof ConnectorConfig;
					else if (configType == 3)
						acceptRef = obj instanceof ParserConfig || obj instanceof ConnectorConfig;
					else if (configType == 13)
						acceptRef = (obj instanceof ALMappingConfig) || (obj instanceof ConnectorConfig);
					else if (configType == 12)
    					acceptRef = obj instanceof FunctionConfig;
					else if (configType == 5)
    					acceptRef = obj instanceof ScriptConfig;
					
					if (acceptRef)
					{
						BaseConfiguration bc = (BaseConfiguration)obj;
						
						// A namespace is kept only if Includes/<namespace> resolves in this
						// config; otherwise it is treated as null.
						String namespace = (String)MetamergeConfigFactory.getLocalNamespaceFor(myconfig, bc);

						try
						{
    						myconfig.lookup("Includes/" + namespace);
						}
						catch (javax.naming.NameNotFoundException nnfe)
						{
							namespace = null;
						}

						// if namespace is null, let's make one...
						if (bc.getMetamergeConfig() != myconfig && namespace == null)
						{
							String name = Util.inputText(Resource.getMessage(
								"connectorlist.enter.namespace", ref.toString()));
							
							if (name == null)
							{
								continue;
							}
							NamespaceConfig nsconfig = (NamespaceConfig)ConfigUtils.createStandardObject(
									myconfig, 8, name);
							
							nsconfig.setURL(ref.getURL());
							nsconfig.setDriver(bc.getMetamergeConfig().getClass().getName());
							namespace = name;
						}

						// For example, namespace lib and a name whose text is Conn1 give
						// lib:/Conn1; without a namespace the value is /Conn1.
						String refString = ((namespace != null) ? namespace + ":" : "") + "/" +
    								bc.getName().toString();
						config.setValue(refString);
						updateText();
					}
					else
					{
						Util.messageError(Resource.getString("miadmin.prompt.ConfigTypeMismatch"));
					}
				}
				catch (Exception e)
				{
					Util.messageError(e);
					continue;
				}
			}			
		}
	}
}
