/*
 * Unmarshals a Provider document through a context built from ObjectFactory, checks a number, a
 * string and a boolean from it, then marshals the same JAXBElement back. The round trip must
 * reproduce the exact input text, so element order, the default namespace declaration and value
 * formats must all come back unchanged.
 */
package com.ibm.di.ui.curi.bind;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

/**
 * The Provider root element: a document unmarshals through JAXBContext and marshals back to the
 * same text, with every element in the package namespace.
 */
public class ObjectFactoryTest {

	@Test
	public void provider() throws Exception {
		String xml = "<Provider xmlns=\"http://www.example.org/curi\"><numRows>1</numRows><filteredRows>1</filteredRows>"
				+ "<totalRows>4</totalRows><items><id>p1</id><label>Files</label><baseUrl>http://localhost:8080/</baseUrl>"
				+ "<uri>providers/p1</uri><useFIPS>false</useFIPS><datasetsUri>providers/p1/datasets</datasetsUri>"
				+ "<datasourcesUri>providers/p1/datasources</datasourcesUri><remote>true</remote><type>file</type>"
				+ "<description>local files</description><sso>false</sso><externalProviderId>x1</externalProviderId>"
				+ "</items></Provider>";
		JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
		// The cast expects the root to come back wrapped in a JAXBElement, with the Provider as
		// its value.
		JAXBElement<?> root = (JAXBElement<?>) context.createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml)));
		Provider provider = (Provider) root.getValue();
		assertEquals(4, provider.getTotalRows());
		assertEquals("providers/p1/datasets", provider.getItems().get(0).getDatasetsUri());
		assertEquals(true, provider.getItems().get(0).isRemote());

		Marshaller marshaller = context.createMarshaller();
		// JAXB_FRAGMENT leaves out the XML declaration, which the input lacks, so the output can
		// be compared with the input as plain strings.
		marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
		StringWriter out = new StringWriter();
		marshaller.marshal(root, out);
		assertEquals(xml, out.toString());
	}

}
