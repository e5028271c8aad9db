package com.ibm.di.fc.webservice.util;

import com.ibm.di.server.Log;

import java.util.Enumeration;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;

import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeader;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.Mapping;
import org.apache.axis.utils.Messages;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.UserDataHandler;

/**
 * Title: <code>SOAPEnvelopeOutputNS</code><br>
 * Description: The SOAPEnvelopeOutputNS overrides the outputImpl of SOAPEnvelope to write
 * its own header and body<br>
 * ClassName: SOAPEnvelopeOutputNS<br>
 * 
 * Also implements SOAPEnvelope from "javax.xml.soap".
 *    
 */

public class SOAPEnvelopeOutputNS
    extends SOAPEnvelope implements javax.xml.soap.SOAPEnvelope {

  private static final long serialVersionUID = 8552322524133681625L;
  
  /**
   * Field COPYRIGHT.
   */
  private static final String COPYRIGHT="Licensed Materials - Property of Examplesoft \n"
    +"(c) Copyright Examplesoft Ltd. 2003, 2009     All Rights Reserved. \n"
    +"US Government Users Restricted Rights - Use, duplication or \n"
    +"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";

  /**
   * Field body
   */
  private SOAPBodyOutputNS body;

  /**
   * Field header
   */
  private SOAPHeaderOutputAttributes header;

  /**
   * Field soapConstants
   */
  private static final SOAPConstants soapConstants = SOAPConstants.SOAP11_CONSTANTS;

  /**
   * Field log
   */
  private Log log = null;

  /**
   * Constructor<code>SOAPEnvelopeOutputNS</code>.
   * 
   * @param aLog
   *            <code>Log</code>
   */
  public SOAPEnvelopeOutputNS(final Log aLog) {
    // The envelope always uses SOAP 1.1, and its lazily created body and header share these
    // constants.
    super(true, soapConstants);
    this.log = aLog;
  }

  /**
   * Method <code>addBodyElement</code>.
   * 
   * @param element
   *            <code>SOAPBodyElement</code>
   */
  @Override
  public void addBodyElement(final SOAPBodyElement element) {
    // The body is created on first use, so getBody returns null until a body element has been
    // added.
    if (body == null)
      body = new SOAPBodyOutputNS(this, soapConstants, log);

    // The element is given this envelope before it joins the body.
    element.setEnvelope(this);
    body.addBodyElement(element);
    _isDirty = true;
  }

  @Override
  public SOAPBody getBody() throws SOAPException {
    return body;
  }

  /**
   * Sets the header with the specified header.
   * 
   * @param hdr
   *            <code>SOAPHeaderOutputAttributes</code>
   */
  public void setHeader(final SOAPHeaderOutputAttributes hdr) {
    // Replaces any previous header. A null hdr throws NullPointerException, since only
    // SOAPException is caught, and attach failures are only logged.
    this.header = hdr;
    try {
      header.setParentElement(this);
    }
    catch (SOAPException ex) {
      if (log != null) {
        log.logfatal(Messages.getMessage("exception00") + ex);
      }
    }
  }
  
  /**
   * Add the header with the specified header.
   * 
   * @param hdr
   *           <code>SOAPHeaderElement</code>
   *           
   */
  public void addHeader(final SOAPHeaderElement hdr) {
	// The header is created on first use; a creation failure is only printed.
	if (header == null) {
		try {
			header = new SOAPHeaderOutputAttributes(
			this, soapConstants, log);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	hdr.setEnvelope(this);
	header.addHeaderOutputAttributes(hdr);
	_isDirty = true;
  }

  /**
   * Method <code>outputImpl</code>. Registers the envelope namespaces, writes the
   * envelope element with its other children, then the own header, the own body
   * and the trailers. Child headers and bodies of the envelope are skipped.
   * 
   * @param context
   *            <code>SerializationContext</code>
   * 
   * @throws Exception
   *             <code>Exception</code>
   */
  public void outputImpl(final SerializationContext context)
      throws Exception {
    // Output is always pretty printed, and the caller's setting is restored at the end.
    boolean oldPretty = context.getPretty();
    context.setPretty(true);

    Iterator i = null;
    // Prefixes are registered before the Envelope start tag so that their declarations are written
    // on it.
    if (namespaces != null) {
      for (i = namespaces.iterator(); i.hasNext();) {
        Mapping mapping = (Mapping) i.next();
        context.registerPrefixForURI(mapping.getPrefix(), mapping.getNamespaceURI());
      }
    }

    context.startElement(new QName(soapConstants.getEnvelopeURI(), "Envelope"),
        attributes);

    Iterator iter = getChildElements();
    while (iter.hasNext()) {
      MessageElement element = (MessageElement) iter.next();

      // Header and body children are skipped because the header and body fields are written below;
      // writing both would emit them twice.
      if ((element instanceof SOAPHeader)
          || (element instanceof org.apache.axis.message.SOAPBody)
          || (element instanceof SOAPBodyOutputNS)) {
        continue;
      }
      element.output(context);
    }
    // Output order is: other children, header, body, trailers. A header without children writes
    // nothing.
    if (header != null)
      header.outputImpl(context);
    if (body != null)
      body.outputImpl(context);
    for (Enumeration e = trailers.elements(); e.hasMoreElements();) {
      MessageElement element = (MessageElement) e.nextElement();
      element.output(context);
    }
    context.endElement();
    context.setPretty(oldPretty);
  }

  /**
   * Returns the header of this envelope.
   * 
   * @return javax.xml.soap.SOAPHeader
   */
  @Override
  public javax.xml.soap.SOAPHeader getHeader() throws SOAPException {
    return header;
  }
  
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.SOAPEnvelope"
	 */
  	public Object getUserData(String key) {
		// The DOM methods from here on are stubs. They return null, false or 0, and the setters do
		// nothing, so isSameNode is false even for this node itself.
		return null;
	}

	/**
	 *Unimplmented for the extension of "org.apache.axis.message.SOAPEnvelope"
	 */
	public Object setUserData(String key, Object data, UserDataHandler handler) {
		return null;
	}

	/**
	 *Unimplmented for the extension of "org.apache.axis.message.SOAPEnvelope"
	 */
	public Object getFeature(String feature, String version) {
		return null;
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.SOAPEnvelope"
	 */
	public boolean isEqualNode(Node arg) {
		return false;
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.SOAPEnvelope"
	 */
	public String lookupNamespaceURI(String prefix) {
		return null;
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.SOAPEnvelope"
	 */
	public boolean isDefaultNamespace(String namespaceURI) {
		return false;
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.SOAPEnvelope"
	 */
	public String lookupPrefix(String namespaceURI) {
		return null;
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.SOAPEnvelope"
	 */
	public boolean isSameNode(Node other) {
		return false;
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.SOAPEnvelope"
	 */
	public void setTextContent(String textContent)throws DOMException {
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.SOAPEnvelope"
	 */
	public String getTextContent() throws DOMException {
		return null;
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.SOAPEnvelope"
	 */
	public short compareDocumentPosition(Node other) throws DOMException {
		return 0;
	}

	/**
	 *Unimplmented for the extension of "org.apache.axis.message.SOAPEnvelope"
	 */
	public String getBaseURI() {
		return null;
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.SOAPEnvelope"
	 */
	public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException {
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.SOAPEnvelope"
	 */
	public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException {
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.SOAPEnvelope"
	 */
	public void setIdAttribute(String name, boolean isId) throws DOMException {
	}

	/**
	 *Unimplmented for the extension of "org.apache.axis.message.SOAPEnvelope"
	 */
	public TypeInfo getSchemaTypeInfo() {
		return null;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Only instances of this class can be equal; the superclass decides the rest.
		if(!(obj instanceof SOAPEnvelopeOutputNS)){
			return false;
		} else {
			return super.equals(obj);
		} 
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// A constant hash keeps equal objects at equal hashes whatever the superclass compares.
		return 1;
	}

  
}
