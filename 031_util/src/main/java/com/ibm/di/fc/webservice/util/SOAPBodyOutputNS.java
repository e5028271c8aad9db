package com.ibm.di.fc.webservice.util;

import com.ibm.di.server.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.namespace.QName;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPFault;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.Messages;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.UserDataHandler;

/**
 * Title: <code>SOAPBodyOutputNS</code><br>
 * Description: The body of a <code>SOAPEnvelopeOutputNS</code>. It takes any body element as a
 * child and writes itself as the Body element of the envelope's SOAP version with its children
 * and the multi-refs of the serialization.<br>
 * ClassName: SOAPBodyOutputNS<br>
 */
public class SOAPBodyOutputNS
    extends MessageElement implements javax.xml.soap.SOAPBody {

  private static final long serialVersionUID = 1L;

  /**
   * Field soapConstants
   */
  private SOAPConstants soapConstants;

  /**
   * Field log
   */
  private Log log = null;

  /**
   * Constructor <code>SOAPBodyOutputNS</code>.
   *
   * @param env
   *            <code>SOAPEnvelope</code> the body belongs to
   * @param soapConsts
   *            <code>SOAPConstants</code>
   * @param aLog
   *            <code>Log</code>
   */
  public SOAPBodyOutputNS(final SOAPEnvelope env, final SOAPConstants soapConsts, Log aLog) {
    super(soapConsts.getEnvelopeURI(), Constants.ELEM_BODY);
    this.soapConstants = soapConsts;
    this.log = aLog;
    setEnvelope(env);
  }

  /**
   * Adds a body element as a child; a failure is logged.
   *
   * @param element
   *            <code>SOAPBodyElement</code>
   */
  public void addBodyElement(final SOAPBodyElement element) {
    try {
      addChild(element);
    }
    catch (SOAPException ex) {
      if (log != null) {
        log.logfatal(Messages.getMessage("exception00") + ex);
      }
    }
  }

  /**
   * Method <code>outputImpl</code>. Writes the Body element, its children and the multi-refs.
   *
   * @param context
   *            <code>SerializationContext</code>
   *
   * @throws Exception
   *             <code>Exception</code>
   */
  public void outputImpl(final SerializationContext context)
      throws Exception {
    context.startElement(new QName(soapConstants.getEnvelopeURI(), Constants.ELEM_BODY),
        getAttributesEx());
    List children = getChildren();
    if (children != null) {
      for (Iterator i = children.iterator(); i.hasNext();) {
        ((MessageElement) i.next()).output(context);
      }
    }
    context.outputMultiRefs();
    context.endElement();
  }

  public javax.xml.soap.SOAPBodyElement addBodyElement(Name name) throws SOAPException {
    SOAPBodyElement element = new SOAPBodyElement(name);
    addChild(element);
    return element;
  }

  public javax.xml.soap.SOAPBodyElement addDocument(Document document) throws SOAPException {
    SOAPBodyElement element = new SOAPBodyElement(document.getDocumentElement());
    addChild(element);
    return element;
  }

  public javax.xml.soap.SOAPFault addFault() throws SOAPException {
    SOAPFault fault = new SOAPFault(new AxisFault());
    addChild(fault);
    return fault;
  }

  public javax.xml.soap.SOAPFault addFault(Name faultCode, String faultString) throws SOAPException {
    SOAPFault fault = new SOAPFault(new AxisFault(
        new QName(faultCode.getURI(), faultCode.getLocalName()), faultString, null, null));
    addChild(fault);
    return fault;
  }

  public javax.xml.soap.SOAPFault addFault(Name faultCode, String faultString, Locale locale)
      throws SOAPException {
    return addFault(faultCode, faultString);
  }

  public boolean hasFault() {
    return getFault() != null;
  }

  public javax.xml.soap.SOAPFault getFault() {
    List children = getChildren();
    for (int i = 0; children != null && i < children.size(); i++) {
      if (children.get(i) instanceof SOAPFault) {
        return (SOAPFault) children.get(i);
      }
    }
    return null;
  }

	/**
	 *Unimplmented for the extension of "org.apache.axis.message.MessageElement"
	 */
	public Object getUserData(String key) {
		return null;
	}

	/**
	 *Unimplmented for the extension of "org.apache.axis.message.MessageElement"
	 */
	public Object setUserData(String key, Object data, UserDataHandler handler) {
		return null;
	}

	/**
	 *Unimplmented for the extension of "org.apache.axis.message.MessageElement"
	 */
	public Object getFeature(String feature, String version) {
		return null;
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.MessageElement"
	 */
	public boolean isEqualNode(Node arg) {
		return false;
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.MessageElement"
	 */
	public String lookupNamespaceURI(String prefix) {
		return null;
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.MessageElement"
	 */
	public boolean isDefaultNamespace(String namespaceURI) {
		return false;
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.MessageElement"
	 */
	public String lookupPrefix(String namespaceURI) {
		return null;
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.MessageElement"
	 */
	public boolean isSameNode(Node other) {
		return false;
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.MessageElement"
	 */
	public void setTextContent(String textContent)throws DOMException {
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.MessageElement"
	 */
	public String getTextContent() throws DOMException {
		return null;
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.MessageElement"
	 */
	public short compareDocumentPosition(Node other) throws DOMException {
		return 0;
	}

	/**
	 *Unimplmented for the extension of "org.apache.axis.message.MessageElement"
	 */
	public String getBaseURI() {
		return null;
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.MessageElement"
	 */
	public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException {
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.MessageElement"
	 */
	public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException {
	}
	
	/**
	 *Unimplmented for the extension of "org.apache.axis.message.MessageElement"
	 */
	public void setIdAttribute(String name, boolean isId) throws DOMException {
	}

	/**
	 *Unimplmented for the extension of "org.apache.axis.message.MessageElement"
	 */
	public TypeInfo getSchemaTypeInfo() {
		return null;
	}
}
