package com.ibm.di.admin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ibm.di.admin.Resource;
import com.ibm.di.config.base.LoopConfigImpl;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.LoopConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.xml.MetamergeConfigXML;
import com.ibm.di.loader.IDILoader;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.Hashtable;

import org.junit.Assume;
import org.junit.Test;

/**
 * The assembly line screen: a connector whose mode the user changes moves between the feeds and
 * the flow; a loop's own connector stays the loop's.
 */
public class AssemblyLineUITest {
	@Test
	public void modeChangeMovesTheConnectorBetweenFeedsAndFlow() throws Exception {
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		MetamergeConfigFactory.registerNamespace("system", MetamergeConfigFactory.getCFGFileInstance(IDILoader.getSysConfig().getBytes()));
		// the editor's forms, as it registers them at its start
		MetamergeConfigFactory.registerNamespace("internal", MetamergeConfigFactory.getCFGFileInstance(Resource.getDocument("templates/standard_forms.cfg").getBytes()));
		Hashtable env = new Hashtable();
		env.put("java.naming.provider.url", getClass().getResourceAsStream("/sample.xml"));
		MetamergeConfig config = new MetamergeConfigXML(env);
		AssemblyLineConfig al = (AssemblyLineConfig) config.lookup("AssemblyLines/CopyUsers");
		ConnectorConfig reader = al.getConnector("ReadUsers");
		// a loop in the flow, as the editor's Add Loop makes it
		LoopConfig loop = new LoopConfigImpl();
		loop.setName("Each");
		al.getDataFlowComponents().addConfig(loop);
		AssemblyLineUI ui = new AssemblyLineUI(al);

		// as the user picks a mode in the connector screen's mode box
		ui.showConnector(reader);
		ComboBoxUI mode = modeBox(ui, reader);
		mode.setSelectedItem("Lookup");
		assertSame(al.getDataFlowComponents(), reader.getParent());

		mode.setSelectedItem("Iterator");
		assertSame(al.getEntryFeedComponents(), reader.getParent());

		// the new loop's screen is built whole: its cards and, above them, the choice of what it loops over
		assertEquals(2, new LoopConfigUI(loop, ui).getComponentCount());
		// a loop over a connector, as a saved line holds it: its connector, set on the loop's screen, stays the loop's
		loop = new LoopConfigImpl();
		loop.setName("Over");
		ConnectorConfig each = loop.getLoopConnector();
		each.updateInheritsFrom("system:/Connectors/JMSConnector");
		al.getDataFlowComponents().addConfig(loop);
		ComboBoxUI eachMode = modeBox(new LoopConfigUI(loop, ui), each);
		eachMode.setSelectedItem("Lookup");
		eachMode.setSelectedItem("Iterator");
		assertSame(loop, each.getParent());
	}

	/** The mode box of the connector's screen: the combo box showing its mode. */
	private static ComboBoxUI modeBox(Container screen, ConnectorConfig connector) {
		for (ComboBoxUI box : ConnectorSchemaUITest.all(screen, ComboBoxUI.class))
			if (connector.getMode().equals(box.getSelectedItem()))
				return box;
		return null;
	}
}
