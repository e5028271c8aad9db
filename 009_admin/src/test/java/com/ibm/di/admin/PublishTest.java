package com.ibm.di.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.xml.MetamergeConfigXML;
import com.ibm.di.loader.IDILoader;

import java.util.Hashtable;

import org.junit.Test;

/**
 * Publishing an assembly line (the assembly line popup's Publish) into a package configuration.
 */
public class PublishTest {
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
		source.setModified(false);

		MetamergeConfig pkg = Publish.publish(new BaseConfiguration[] { al }, "");

		AssemblyLineConfig published = (AssemblyLineConfig) pkg.lookup("AssemblyLines/CopyUsers");
		BaseConfiguration connector = published.getConnector("ReadUsers");
		// the references are replaced by the values they gave
		assertNull(connector.getInheritsFromRef());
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
}
