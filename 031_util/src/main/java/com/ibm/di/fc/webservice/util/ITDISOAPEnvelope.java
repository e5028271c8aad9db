package com.ibm.di.fc.webservice.util;

import java.io.InputStream;
import java.io.StringWriter;

import org.apache.axis.MessageContext;
import org.apache.axis.constants.Style;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.schema.SchemaVersion;
import org.apache.axis.soap.SOAPConstants;
import org.xml.sax.SAXException;

/**
 * <code>ITDISOAPEnvelope</code> implements the SOAPEnvelope inteface. This is to allow
 * us to print both document and encoded WSDL responses. The 'Document' style is used for
 * literal wsdl.<br>
 *
 */

public class ITDISOAPEnvelope
    extends SOAPEnvelope {
  
  /** Field serialVersionUID          */
  private static final long serialVersionUID = 1982102972017672588L;
  
  /** Field COPYRIGHT. */
  private static final String COPYRIGHT="Licensed Materials - Property of Examplesoft \n"
    +"(c) Copyright Examplesoft Ltd. 2003, 2009     All Rights Reserved. \n"
    +"US Government Users Restricted Rights - Use, duplication or \n"
    +"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";

  /** Field mMsgCtx */
  private transient MessageContext mMsgCtx = null;

  /**
   * Constructor <code>ITDISOAPEnvelope</code>.
   */
  public ITDISOAPEnvelope() {
    super();
  }

  /**
   * Constructor <code>ITDISOAPEnvelope</code>.
   *
   * @param msgContext
   *          <code>MessageContext</code>
   */
  public ITDISOAPEnvelope(final MessageContext msgContext) {
    super();
    // Only this constructor sets the message context. With the other constructors it stays null,
    // and it is transient, so it is not serialized.
    mMsgCtx = msgContext;
  }

  /**
   * Constructor <code>ITDISOAPEnvelope</code>.
   *
   * @param soapConstants
   *          <code>SOAPConstants</code>
   */
  public ITDISOAPEnvelope(final SOAPConstants soapConstants) {
    super(soapConstants);
  }

  /**
   * Constructor <code>ITDISOAPEnvelope</code>.
   *
   * @param soapConstants
   *          <code>SOAPConstants</code>
   * @param schemaVersion
   *          <code>SchemaVersion</code>
   */
  public ITDISOAPEnvelope(final SOAPConstants soapConstants,
      final SchemaVersion schemaVersion) {
    super(soapConstants, schemaVersion);
  }

  /**
   * Constructor <code>ITDISOAPEnvelope</code>.
   *
   * @param registerPrefixes
   *          <code>boolean</code>
   * @param soapConstants
   *          <code>SOAPConstants</code>
   */
  public ITDISOAPEnvelope(final boolean registerPrefixes, final SOAPConstants soapConstants) {
    super(registerPrefixes, soapConstants);
  }

  /**
   * Constructor <code>ITDISOAPEnvelope</code>.
   *
   * @param registerPrefixes
   *          <code>boolean</code>
   * @param soapConstants
   *          <code>SOAPConstants</code>
   * @param schemaVersion
   *          <code>SchemaVersion</code>
   */
  public ITDISOAPEnvelope(final boolean registerPrefixes, final SOAPConstants soapConstants,
      final SchemaVersion schemaVersion) {
    super(registerPrefixes, soapConstants, schemaVersion);
  }

  /**
   * Constructor <code>ITDISOAPEnvelope</code>.
   *
   * @param is
   *          <code>InputStream</code>
   *
   * @throws SAXException
   *           <code>SAXException</code>
   */
  public ITDISOAPEnvelope(final InputStream is)
      throws SAXException {
    super(is);
  }

  /**
   * Based on the flag the BufferResponse is returned for
   * 'document' or 'encoded' wsdl.
   *
   * @param aIsDocStyle
   *          <code>boolean</code>
   *
   * @return String <code>String</code> of SOAPEnvelope response, or null on error
   */
  public String toStringUsingStyle(boolean aIsDocStyle) {
    // Any failure, including a null message context in document style, is printed and yields null.
    try {
      return getAsStringUsingStyle(aIsDocStyle);
    }
    catch(Exception exp) {
      exp.printStackTrace();
    }
    return null;
  } 

  /**
   * This method is based on the isDocStyle flag 'true' will make the
   * responseBuffer to return document style with default namespace.
   *
   * @param isDocStyle
   *          <code>boolean</code>
   *
   * @throws Exception
   *           <code>Exception</code>
   *
   * @return String <code>String</code> of SOAPEnvelope response
   */
  private String getAsStringUsingStyle(final boolean isDocStyle)
      throws Exception {
    SerializationContext serializeContext = null;
    StringWriter writer = new StringWriter();
    // Document style changes the shared message context itself. Its operation, multi-ref flag and
    // encoding style stay changed for later users of that context.
    if (isDocStyle == true) {
      /* Switch the message context to a document style operation without
       * multi-refs and without an encoding style, so the output is literal. */
      OperationDesc operation = new OperationDesc();
      operation.setStyle(Style.DOCUMENT);

      mMsgCtx.setOperation(operation);
      mMsgCtx.setProperty("sendMultiRefs", Boolean.FALSE);
      mMsgCtx.setEncodingStyle("");
    }
    // Encoded style serializes with the message context as it is.
    serializeContext = new SerializationContext(writer, mMsgCtx);
    // The returned text starts with an XML declaration.
    serializeContext.setSendDecl(true);
    this.output(serializeContext);
    writer.close();
    return writer.getBuffer().toString();
  }
}
