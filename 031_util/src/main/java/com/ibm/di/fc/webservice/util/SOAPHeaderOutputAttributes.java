package com.ibm.di.fc.webservice.util;

import com.ibm.di.server.Log;
import com.ibm.di.server.ResourceHash;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.MessageContext;
import org.apache.axis.client.AxisClient;
import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.message.NullAttributes;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeader;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.Mapping;
import org.apache.axis.utils.Messages;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.AttributesImpl;

/**
 * <code>SOAPHeaderOutputAttributes</code> class overrides the SOAPHeader class to allow
 * us to produce SOAPHeader with its namespace declarations written as attributes.
 * 
 */

public class SOAPHeaderOutputAttributes
    extends SOAPHeader {

  /** Field serialVersionUID */
  private static final long serialVersionUID = -8127372034919658849L;
  
  /** Field COPYRIGHT. */
  private static final String COPYRIGHT="Licensed Materials - Property of Examplesoft \n"
    +"(c) Copyright Examplesoft Ltd. 2003, 2009     All Rights Reserved. \n"
    +"US Government Users Restricted Rights - Use, duplication or \n"
    +"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";

  /**
   * Field sResHash.
   */
  private static final ResourceHash sResHash = WebServiceCall.getResHash();

  /**
   * Field log <code>Log</code>
   */
  private Log log = null;

  /**
   * Field soapConstants
   */
  private SOAPConstants soapConstants;

  /**
   * Constructor<code>SOAPHeaderOutputAttributes</code>.
   * 
   * @param env
   *            <code>SOAPEnvelope</code>
   * @param soapConsts
   * @param aLog
   *            <code>Log</code>
   * 
   * @throws Exception
   *             <code>Exception</code>
   */
  public SOAPHeaderOutputAttributes(final SOAPEnvelope env,
      final SOAPConstants soapConsts, Log aLog)
      throws Exception {
    // The superclass gets empty names and a parsing context over an empty source. The element is
    // always written as Header in the envelope namespace, so these names never reach the output.
    super("", "", "", (Attributes) null, new DeserializationContext(
        new InputSource(""), new MessageContext(new AxisClient()), "", env), soapConsts);
    this.log = aLog;
    // A null soapConsts falls back to the default version for output, while the superclass still
    // received null.
    soapConstants = soapConsts == null ? Constants.DEFAULT_SOAP_VERSION
        : soapConsts;

    try {
      // Attaching to env here makes the new header a child of that envelope. A SOAPException
      // becomes a plain Exception carrying a resource message.
      setParentElement(env);
      this.setEnvelope(env);
    }
    catch (SOAPException ex) {
      throw new Exception(sResHash.getString("WSUTIL.SOAPHDROUTATTR.CONSTRUCTOR.ERROR"));
    }
  }

  /**
   * Constructor <code>SOAPHeaderOutputAttributes</code>.
   * 
   * @param namespaceURI
   *            <code>String</code>
   * @param localName
   *            <code>String</code>
   * @param prefix
   *            <code>String</code>
   * @param attributes
   *            <code>Attributes</code>
   * @param context
   *            <code>DeserializationContext</code>
   * @param soapConst
   *            <code>SOAPConstants</code>
   * @param aLog
   *            <code>Log</code>
   * 
   * @throws AxisFault
   *             <code>AxisFault</code>
   */
  public SOAPHeaderOutputAttributes(final String namespaceURI,
      final String localName, final String prefix, final Attributes attributes,
      final DeserializationContext context, final SOAPConstants soapConst,
      Log aLog)
      throws AxisFault {
    super(namespaceURI, localName, prefix, attributes, context, soapConst);
    this.log = aLog;
    // There is no default here: a null soapConst makes outputImpl fail once the header has
    // children.
    this.soapConstants = soapConst;
  }

  /**
   * Method <code>outputImpl</code>.
   * 
   * @param context
   *            <code>SerializationContext</code>
   * 
   * @throws Exception
   *             <code>Exception</code>
   */
  protected void outputImpl(final SerializationContext context)
      throws Exception {
    boolean oldPretty = context.getPretty();

    context.setPretty(true);

    // Don't print a header without children.
    Iterator iter = getChildElements();
    // With no child elements nothing is written, not even an empty Header.
    if (iter.hasNext()) {
      QName qName = new QName(soapConstants.getEnvelopeURI(), "Header");
      // Namespaces added through addMapping are written as xmlns attributes on this start tag.
      context.startElement(qName, getCompleteAttributes());
      while (iter.hasNext())
        ((SOAPHeaderElement) iter.next()).output(context);
      context.endElement();
    }

    context.setPretty(oldPretty);
  }

  /**
   * Returns the stored attributes plus one xmlns declaration per mapping. With no mappings, it
   * returns the stored attributes themselves.
   */
  public Attributes getCompleteAttributes() {
    if (namespaces == null) {
      return attributes;
    }
    else {
      AttributesImpl attrs = null;
      // The shared empty singleton is not copied. A fresh list is used either way, so the stored
      // attributes are never changed.
      if (attributes == NullAttributes.singleton) {
        attrs = new AttributesImpl();
      }
      else {
        attrs = new AttributesImpl(attributes);
      }

      for (Iterator i = namespaces.iterator(); i.hasNext();) {
        Mapping m = (Mapping) i.next();
        String prefix = m.getPrefix();
        String nsURI = m.getNamespaceURI();
        // Example: prefix "ns1" with URI U gives the attribute xmlns:ns1="U".
        attrs.addAttribute("http://www.w3.org/2000/xmlns/", prefix, "xmlns:" + prefix, "",
            nsURI);
      }
      return attrs;
    }
  }
  
  /**
   * This method is to add the header to the soapHeader
   * @param header <code>SOAPHeaderElement</code>
   */
  void addHeaderOutputAttributes(SOAPHeaderElement header) {
    if (log != null)
      if (log.getDebug())
        log.logdebug(Messages.getMessage("addHeader00"));

    try {
      // Setting this header as parent adds the element as its child. A failure is only logged, and
      // only when a log is set.
      header.setParentElement(this);

    }
    catch (SOAPException ex) {
      if (log != null) {
        log.logfatal(Messages.getMessage("exception00") + ex);
      }
    }
  }

  /**
   * Adds a namespace declaration with the specified prefix and uri to this
   * SOAPElement object.
   * 
   * @param prefix
   *            - the namespace prefix
   * @param uri
   *            - the uri of the namespace
   * @exception SOAPException
   *                - thrown if there is an error in adding the namespace
   *                declaration
   * @return SOAPElement this SOAPElement object.
   */
  public SOAPElement addNamespaceDeclaration(String prefix, String uri)
      throws SOAPException {
    try {
      // Mapping takes the URI first, then the prefix. Only runtime errors become SOAPException.
      Mapping map = new Mapping(uri, prefix);
      addMapping(map);

      return this;
    }
    catch (RuntimeException t) {
      throw new SOAPException(t);
    }
  }

  public void addMapping(Mapping map) {
    if (namespaces == null) {
      namespaces = new ArrayList<Mapping>();
    }
    // Mappings keep insertion order, with no check for duplicates.
    namespaces.add(map);
  }

  /**
   * (non-Javadoc)
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */

  @Override
  public boolean equals(Object obj) {
    // Only instances of this class can be equal; the superclass decides the rest.
    if (!(obj instanceof SOAPHeaderOutputAttributes)) {
      return false;
    } else {
      return super.equals(obj);
    }
  }

  /**
   * (non-Javadoc)
   * 
   * @see java.lang.Object#hashCode()
   */

  @Override
  public int hashCode() {
    // A constant hash keeps equal objects at equal hashes whatever the superclass compares.
    return 1;
  }

}
