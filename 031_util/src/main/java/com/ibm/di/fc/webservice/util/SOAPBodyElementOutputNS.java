package com.ibm.di.fc.webservice.util;

import com.ibm.di.server.Log;

import java.io.InputStream;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.utils.Messages;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Title:        SOAPBodyElementOutputNS <p>
 * Description:  <code>SOAPBodyElementOutputNS</code> class overrides setParentElement of the
 *               SOAPBodyElement class so that a warning is logged and the envelope's body is
 *               used when an envelope is given as parent<p>
 * 
 */

public class SOAPBodyElementOutputNS
    extends SOAPBodyElement {

  /** Field serialVersionUID */
  private static final long serialVersionUID = -2346021751531239510L;
  
  /** Field COPYRIGHT. */
  private static final String COPYRIGHT="Licensed Materials - Property of Examplesoft \n"
    +"(c) Copyright Examplesoft Ltd. 2003, 2009     All Rights Reserved. \n"
    +"US Government Users Restricted Rights - Use, duplication or \n"
    +"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";

  /** Field log */
  private Log log = null;


  /**
   * This is the much needed  non-soap namesapce constructor
   */
  public SOAPBodyElementOutputNS(final String namespace,
      final String name, final String prefix, final Attributes attributes,
      final DeserializationContext context, Log aLog)
      throws AxisFault {
    super(namespace, name, prefix, attributes, context);
    this.log = aLog;
  }

  /**
   * Constructor from a <code>Name</code>.
   * 
   * @param name <code>Name</code>
   * @param aLog <code>Log</code>
   */
  public SOAPBodyElementOutputNS(final Name name, Log aLog) {
    super(name);
    this.log = aLog;
  }

  /**
   * Constructor from a DOM element.
   * 
   * @param elem
   * @param aLog
   */
  public SOAPBodyElementOutputNS(final Element elem, Log aLog) {
    super(elem);
    this.log = aLog;
  }

  /**
   * Constructor <code>SOAPBodyElementOutputNS</code>.
   * 
   * @param aLog
   *          <code>Log</code>
   */
  public SOAPBodyElementOutputNS(Log aLog) {
    super();
    this.log = aLog;
  }

  /**
   * Constructor from an <code>InputStream</code>.
   * 
   * @param in <code>InputStream</code>
   * @param aLog <code>Log</code>
   */
  public SOAPBodyElementOutputNS(final InputStream in, Log aLog) {
    super(in);
    this.log = aLog;
  }


  /**
   * sets the specified SOAPElement as the parent of this SOAPElement
   * object. If an envelope is given, its body is used as the parent.
   * 
   * @param parent
   *            The specified parent Element
   * 
   * @exception SOAPException
   *                if this element cannot be added to the parent.
   */
  @Override
  public void setParentElement(SOAPElement parent)
      throws SOAPException {
    // A null parent fails with IllegalArgumentException, not SOAPException.
    if (parent == null) {
      throw new IllegalArgumentException(
          Messages.getMessage("nullParent00"));
    }

    // An envelope is replaced by its body, and a warning is logged only when a log is set. If
    // getBody returns null, the element keeps no parent and is added nowhere.
    if ((parent instanceof SOAPEnvelope)) {
      if (log != null)
        log.logwarn(Messages.getMessage("bodyElementParent"));
      parent = ((SOAPEnvelope) parent).getBody();
    }
    try {
      // A parent that is not a MessageElement fails this cast. That error, and any error from
      // adding the child, surfaces as SOAPException.
      this.parent = (MessageElement) parent;
      if(null != parent) {
        parent.addChildElement(this);
      }
    }
    catch (Throwable t) {
      throw new SOAPException(t);
    }
  }

/* (non-Javadoc)
 * @see java.lang.Object#equals(java.lang.Object)
 */
@Override
public boolean equals(Object obj) {
    // Only instances of this class can be equal; the superclass decides the rest.
    if(!(obj instanceof SOAPBodyElementOutputNS)){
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
    // A constant hash keeps equal objects at equal hashes whatever the superclass compares, but
    // puts all instances in one bucket.
    return 1;
}

  

  
}
