/*
 * Acts as the JAXB registry for this package. Its no-argument methods return new empty instances
 * of six log types, and two overloads wrap Logfiles and Logsearch as root elements.
 */
package com.ibm.di.ui.easyetl.bind;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	/**
	 * Both root element names share one API namespace, which differs from the curi namespace.
	 */
	private static final QName _Logfiles_QNAME = new QName("http://www.ibm.com/xmlns/prod/tdi/72/api", "logfiles");
	private static final QName _Logsearch_QNAME = new QName("http://www.ibm.com/xmlns/prod/tdi/72/api", "logsearch");

	public ObjectFactory() {
	}

	public Logfile createLogfile() {
		return new Logfile();
	}

	public Loglocation createLoglocation() {
		return new Loglocation();
	}

	public Logsearchresult createLogsearchresult() {
		return new Logsearchresult();
	}

	public Logfiles createLogfiles() {
		return new Logfiles();
	}

	public Logsearch createLogsearch() {
		return new Logsearch();
	}

	public Logqualifiers createLogqualifiers() {
		return new Logqualifiers();
	}

	/**
	 * Wrapping with a null scope declares logfiles as a global element, which a marshaller needs
	 * before it can write a Logfiles document root.
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/xmlns/prod/tdi/72/api", name = "logfiles")
	public JAXBElement<Logfiles> createLogfiles(Logfiles value) {
		return new JAXBElement<Logfiles>(_Logfiles_QNAME, Logfiles.class, null, value);
	}

	@XmlElementDecl(namespace = "http://www.ibm.com/xmlns/prod/tdi/72/api", name = "logsearch")
	public JAXBElement<Logsearch> createLogsearch(Logsearch value) {
		return new JAXBElement<Logsearch>(_Logsearch_QNAME, Logsearch.class, null, value);
	}

}
