/*
 * Checks the logfiles and logsearch root elements of this package's ObjectFactory with one shared
 * helper. roundTrip unmarshals the text, marshals the resulting JAXBElement as a fragment,
 * requires the identical string, and returns the element so each test can check typed values. The
 * namespace is taken from ObjectFactory itself, and each input uses the ns2 prefix because the
 * comparison is textual and the output must carry the same prefix.
 */
package com.ibm.di.ui.easyetl.bind;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

/**
 * Each root element of the registry: a document unmarshals through JAXBContext and marshals back
 * to the same text.
 */
public class ObjectFactoryTest {

	/**
	 * Reads the namespace from the QName of the element createLogfiles builds, so the documents
	 * follow whatever namespace ObjectFactory declares.
	 */
	private static final String NS = new ObjectFactory().createLogfiles(new Logfiles()).getName().getNamespaceURI();

	/**
	 * A new JAXBContext is built on each call, so the tests share no marshalling state.
	 */
	private static JAXBElement<?> roundTrip(String xml) throws Exception {
		JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
		JAXBElement<?> root = (JAXBElement<?>) context.createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml)));
		Marshaller marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
		StringWriter out = new StringWriter();
		marshaller.marshal(root, out);
		assertEquals(xml, out.toString());
		return root;
	}

	@Test
	public void logfiles() throws Exception {
		// The second item has zero size and modified values, so zeros must also survive both
		// directions; two repeated items elements must become a list of two.
		Logfiles logfiles = (Logfiles) roundTrip("<ns2:logfiles xmlns:ns2=\"" + NS + "\"><config>c.xml</config>"
				+ "<assemblyline>AL1</assemblyline><items><name>a.log</name><size>120</size><modified>1700000000000</modified>"
				+ "<path>logs/a.log</path></items><items><name>b.log</name><size>0</size><modified>0</modified>"
				+ "<path>logs/b.log</path></items></ns2:logfiles>").getValue();
		assertEquals("AL1", logfiles.getAssemblyline());
		assertEquals(2, logfiles.getItems().size());
		assertEquals(120, logfiles.getItems().get(0).getSize());
	}

	@Test
	public void logsearch() throws Exception {
		// Covers nested elements (qualifiers, location) and the repeated result element, read back
		// as a list whose first entry carries the content.
		Logsearch search = (Logsearch) roundTrip("<ns2:logsearch xmlns:ns2=\"" + NS + "\"><config>c.xml</config>"
				+ "<assemblyline>AL1</assemblyline><logfile>a.log</logfile><regex>ERR.*</regex><source>s</source>"
				+ "<qualifiers><info>false</info><warn>true</warn><error>true</error><debug>false</debug></qualifiers>"
				+ "<location><start>10</start><count>5</count></location><excludesource>x</excludesource>"
				+ "<result><msgno>3</msgno><line>12</line><endline>12</endline><content>ERR one</content><text>one</text>"
				+ "<type>ERROR</type><date>2010-01-02</date><time>10:11:12</time><source>s</source></result>"
				+ "</ns2:logsearch>").getValue();
		assertEquals(true, search.getQualifiers().isWarn());
		assertEquals(5, search.getLocation().getCount());
		assertEquals("ERR one", search.getResult().get(0).getContent());
	}

}
