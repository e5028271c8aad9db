package com.ibm.di.fc.webservice.util;

import com.ibm.wsdl.util.StringUtils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.mail.internet.MimeUtility;
import javax.wsdl.xml.WSDLLocator;

import org.xml.sax.InputSource;

/**
 * Title:        CustomWSDLLocator<br>
 * Description:  The implementation for the <code>WSDLLocator</code>. Custom locator is given the
 *               liberty to make decision when searching for the location of a WSDL.
 *               Each WSDL from the protocol, host and port of the base WSDL is fetched with
 *               HTTP basic authentication.<br>
 * ClassName:    CustomWSDLLocator<br>
 *
 */

public class CustomWSDLLocator implements WSDLLocator {
        public String Username;
        public String Password;
        public String baseURI;
        public static final String ENCODING_LATIN_1 = "ISO-8859-1";     
        
        public CustomWSDLLocator() {
        	//empty constructor
        }
        
        public CustomWSDLLocator(String usrname, String passwd, String aWsdlUrl) {
                //Constructor
                this.Username = usrname;
                this.Password = passwd;
                this.baseURI = aWsdlUrl;
        }
        
        /**
         * Fetches the WSDL at baseURI and always sends the credentials. Any failure is printed and
         * yields null.
         */
        public InputSource getBaseInputSource() {
                InputSource inputSource = null;
                InputStream inputStream = null;
                URL context = null;
                URLConnection conn = null;
                try {
                        String                          contextURI = null;
                        if (contextURI != null) {
                                context = StringUtils.getURL(null, contextURI);
                        }
                                
                        URL url = StringUtils.getURL(context, baseURI);
                                
                        conn = url.openConnection ();
                        conn.setDoOutput (true);    
                                
                        // Basic authentication sends base64 of "user:password", encoded as
                        // ISO-8859-1.
                        conn.setRequestProperty("Authorization", "Basic " + b64Encode(Username + ":" + Password, ENCODING_LATIN_1));
                                
                        inputStream = conn.getInputStream();
                                
                        inputSource = new InputSource(inputStream);
                        // The system id is the resolved URL, so the parser can pass it back as
                        // parentLocation when it resolves relative imports.
                        inputSource.setSystemId(url.toString());
                } catch (Exception e) {
                	e.printStackTrace();
                }
                return inputSource;
        }
        
        /**
         * With a null parentLocation, importLocation is resolved on its own and so must be
         * absolute. Any failure is printed and yields null.
         */
        public InputSource getImportInputSource(String parentLocation, String importLocation)
        {
        
                InputSource inputSource = null;
                InputStream inputStream = null;
                URL context = null;
                URLConnection conn = null;
                try {
                   String                          contextURI = parentLocation;
                   if (contextURI != null) {
                      context = StringUtils.getURL(null, contextURI);
                   }
                                
                   URL url = StringUtils.getURL(context, importLocation);
                                
                   conn = url.openConnection ();
                   conn.setDoOutput (true);
                                
                   // Credentials go only to the scheme, host and port of baseURI; imports from
                   // anywhere else are fetched without them.
                   if (isSameOriginAsBase(url)) {
                      conn.setRequestProperty("Authorization", "Basic " + b64Encode(Username + ":" + Password, ENCODING_LATIN_1));
                   }
                                
                   inputStream = conn.getInputStream();
                   inputSource = new InputSource(inputStream);
                   inputSource.setSystemId(url.toString());
                } catch (Exception e) {
                	e.printStackTrace();
                }
                return inputSource;
        }

        public void close() {
        	//since no action to be performed
        }
        
        private boolean isSameOriginAsBase(URL url) {
                try {
                        if (baseURI == null || url == null) {
                                return false;
                        }
                        URL base = StringUtils.getURL(null, baseURI);
                        int basePort = base.getPort() == -1 ? base.getDefaultPort() : base.getPort();
                        int urlPort = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
                        return base.getProtocol().equalsIgnoreCase(url.getProtocol())
                                && String.valueOf(base.getHost()).equalsIgnoreCase(String.valueOf(url.getHost()))
                                && basePort == urlPort;
                } catch (Exception e) {
                        return false;
                }
        }
        
        public String getBaseURI() {
                return baseURI;
        }
        
        public String getLatestImportURI() {
                return baseURI;
        }
        
        public String b64Encode(String auth, String encoding) throws Exception {
                String           encoded;
                
                encoded = auth;
                
                // A non-ASCII prefix forces MimeUtility to produce a "B" encoded word;
                // its three bytes become the first four base64 characters, which are cut off again.
                encoded = "\u00c6\u00d8\u00c5" + encoded;
                encoded = MimeUtility.encodeText(encoded, encoding, "B");
                // Example: for "a:b" the word looks like =?ISO-8859-1?B?XXXXYTpi?=. Skipping "?B?"
                // (3) and the four prefix characters leaves YTpi, the base64 of "a:b", up to the
                // "?=".
                encoded = encoded.substring(encoded.indexOf("?B?") + 3 + 4, encoded.indexOf("?="));
                
                return      encoded;
        }
}
