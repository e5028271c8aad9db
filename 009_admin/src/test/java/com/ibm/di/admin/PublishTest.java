package com.ibm.di.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ibm.di.admin.ui.AssemblyLineUI;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.xml.MetamergeConfigXML;
import com.ibm.di.loader.IDILoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.swing.JLabel;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Publishing an assembly line (the assembly line popup's Publish) into a package configuration.
 */
public class PublishTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void publishedAssemblyLineIsCopiedFlattenedAndItsResourcesListed() throws Exception {
		// the editor registers the system namespace at its start
		MetamergeConfigFactory.registerNamespace("system", MetamergeConfigFactory.getCFGFileInstance(IDILoader.getSysConfig().getBytes()));
		Hashtable env = new Hashtable();
		env.put("java.naming.provider.url", getClass().getResourceAsStream("/sample.xml"));
		MetamergeConfig source = new MetamergeConfigXML(env);
		AssemblyLineConfig al = (AssemblyLineConfig) source.lookup("AssemblyLines/CopyUsers");
		al.createOperation("Add");
		al.createOperation("Remove");
		// the component inherits from a connector of the same file (which inherits from the system's)
		al.getConnector("ReadUsers").setInheritsFromRef("/Connectors/UserQueue");
		// a part whose chooser was set back to [no inheritance]: no item to look up
		al.getConnector("ReadUsers").getReconnectConfig().setInheritsFromRef("[no inheritance]");
		source.setModified(false);

		MetamergeConfig pkg = Publish.publish(new BaseConfiguration[] { al }, "");

		AssemblyLineConfig published = (AssemblyLineConfig) pkg.lookup("AssemblyLines/CopyUsers");
		BaseConfiguration connector = published.getConnector("ReadUsers");
		// the references are replaced by the values they gave
		assertNull(connector.getInheritsFromRef());
		assertNull(connector.getChild("Reconnect").getInheritsFromRef());
		assertEquals("com.ibm.di.connector.JMSConnector", connector.getStringParameter("javaclass"));
		// publishing changes only the copies
		assertFalse(source.getModified());
		ContainerConfig resources = (ContainerConfig) ((ContainerConfig) pkg.lookup("Package")).getConfig("Resources");
		// only classes that give version information (VersionInfoInterface) are listed: the connector's does
		assertEquals(1, resources.size());
		// one "Operation" entry per operation of the assembly line
		ContainerConfig operations = (ContainerConfig) ((ContainerConfig) pkg.lookup("Package")).getConfig("Operations");
		assertEquals(2, operations.size());
		assertEquals("Remove", operations.getConfig(1).getStringParameter("name"));
	}

	/** Whether a label of the screen shows the text. */
	private static boolean shows(Container c, String text) {
		for (Component child : c.getComponents())
			if (child instanceof JLabel ? text.equals(((JLabel) child).getText()) : child instanceof Container && shows((Container) child, text))
				return true;
		return false;
	}

	private static MetamergeConfig read(File file) throws Exception {
		Hashtable env = new Hashtable();
		env.put("java.naming.provider.url", file.getPath());
		return new MetamergeConfigXML(env);
	}

	@Test
	public void componentsKeepWhatTheyInheritWhenTheScreenIsOpenedAndWhenSaved() throws Exception {
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		// the editor's start: the system's components and the editor's own forms
		MetamergeConfigFactory.registerNamespace("system", MetamergeConfigFactory.getCFGFileInstance(IDILoader.getSysConfig().getBytes()));
		MetamergeConfigFactory.registerNamespace("internal", MetamergeConfigFactory.getCFGFileInstance(Resource.getDocument("templates/standard_forms.cfg").getBytes()));
		File file = tmp.newFile("staff.xml");
		// the component inherits a connector of the same file: its topic and its output map
		Files.write(file.toPath(), ("<MetamergeConfig><Folder name=\"AssemblyLines\"><AssemblyLine name=\"Notify\"><Container name=\"DataFlow\">"
				+ "<Connector name=\"Send\"><parameter name=\"mode\">AddOnly</parameter><parameter name=\"inheritsFrom\">/Connectors/StaffTopic</parameter></Connector>"
				+ "</Container></AssemblyLine></Folder><Folder name=\"Connectors\"><Connector name=\"StaffTopic\">"
				+ "<parameter name=\"inheritsFrom\">system:/Connectors/JMSConnector</parameter><Connection name=\"Connection\">"
				+ "<parameter name=\"inheritsFrom\">[parent]</parameter><parameter name=\"jms.topic\">staff</parameter></Connection>"
				+ "<AttributeMap name=\"OutputMap\"><AttributeMapItem name=\"mail\"><parameter name=\"simple\">email</parameter></AttributeMapItem>"
				+ "<AttributeMapItem name=\"fax\"><parameter name=\"simple\">phone</parameter></AttributeMapItem></AttributeMap>"
				+ "</Connector></Folder></MetamergeConfig>").getBytes());
		MetamergeConfig source = read(file);
		AssemblyLineConfig al = source.getAssemblyLine("Notify");

		// the assembly line's screen with the component selected shows the connector it inherits
		AssemblyLineUI screen = new AssemblyLineUI(al);
		screen.showConnector(al.getConnector("Send"));
		assertFalse(shows(screen, Resource.getString("ConnectorConfigUI.noconnector")));

		MetamergeConfig pkg = Publish.publish(new BaseConfiguration[] { al }, "");
		ConnectorConfig published = ((AssemblyLineConfig) pkg.lookup("AssemblyLines/Notify")).getConnector("Send");
		assertEquals("staff", published.getConnectionConfig().getStringParameter("jms.topic"));
		assertEquals("com.ibm.di.connector.JMSConnector", published.getConnectionConfig().getJavaClass());
		assertEquals("email", published.getAttributeMap(false).getAttributeMapItem("mail").getSimple());

		// saved, the component still inherits: a later change of the library connector reaches it
		source.commitChanges(null);
		MetamergeConfig reloaded = read(file);
		ConnectorConfig send = reloaded.getAssemblyLine("Notify").getConnector("Send");
		assertEquals("/Connectors/StaffTopic", send.getInheritsFromRef());
		assertEquals("staff", send.getConnectionConfig().getStringParameter("jms.topic"));
		((ConnectorConfig) reloaded.lookup("Connectors/StaffTopic")).getConnectionConfig().setParameter("jms.topic", "board");
		pkg = Publish.publish(new BaseConfiguration[] { reloaded.getAssemblyLine("Notify") }, "");
		published = ((AssemblyLineConfig) pkg.lookup("AssemblyLines/Notify")).getConnector("Send");
		assertEquals("board", published.getConnectionConfig().getStringParameter("jms.topic"));

		// a map item removed from the library connector is gone from the component once saved and reopened
		((ConnectorConfig) reloaded.lookup("Connectors/StaffTopic")).getAttributeMap(false).removeAttributeMapItem("fax");
		reloaded.commitChanges(null);
		send = read(file).getAssemblyLine("Notify").getConnector("Send");
		assertEquals("[mail]", send.getAttributeMap(false).getAttributeNames().toString());
		assertEquals("board", send.getConnectionConfig().getStringParameter("jms.topic"));
		assertEquals("AddOnly", send.getStringParameter("mode"));
	}
}
