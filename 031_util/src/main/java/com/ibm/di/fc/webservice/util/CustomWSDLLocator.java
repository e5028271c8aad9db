/*
 * Supplies WSDL documents to a WSDL reader over URL connections, adding an HTTP basic
 * Authorization header built from the stored user name and password. getBaseInputSource fetches
 * the base URI and throws on failure. getImportInputSource resolves each import against its parent
 * and sends the credentials only when the import shares protocol, host and port with the base URI;
 * on failure it returns null. The base URI is state shared by the base fetch and the origin check,
 * and the last imported URL is kept for callers.
 */
package com.ibm.di.fc.webservice.util;

import com.ibm.wsdl.util.StringUtils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;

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
        /**
         * Set only after an import stream opens, so a failed import leaves the previous value in
         * place.
         */
        private String latestImportURI;
        public static final String ENCODING_LATIN_1 = "ISO-8859-1";     
        
        /**
         * Leaves baseURI null, which makes the origin check fail for every import, so no import
         * gets credentials.
         */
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
         * Fetches the WSDL at baseURI and always sends the credentials. Any failure is thrown as a
         * RuntimeException carrying its cause.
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
                                
                        // User name and password are joined with a colon and turned into bytes as
                        // ISO-8859-1 before base64 encoding.
                        conn.setRequestProperty("Authorization", "Basic " + b64Encode(Username + ":" + Password, ENCODING_LATIN_1));
                                
                        inputStream = conn.getInputStream();
                                
                        inputSource = new InputSource(inputStream);
                        inputSource.setSystemId(url.toString());
                } catch (Exception e) {
                	throw new RuntimeException("Unable to read WSDL at " + baseURI, e);
                }
                return inputSource;
        }
        
        public InputSource getImportInputSource(String parentLocation, String importLocation)
        {
        
                InputSource inputSource = null;
                InputStream inputStream = null;
                URL context = null;
                URLConnection conn = null;
                try {
                   String                          contextURI = parentLocation;
                   if (contextURI != null) {
                      // Relative import locations are resolved against the parent document's URL.
                      context = StringUtils.getURL(null, contextURI);
                   }
                                
                   URL url = StringUtils.getURL(context, importLocation);
                                
                   conn = url.openConnection ();
                   conn.setDoOutput (true);
                                
                   // Keeps the credentials from going to a server other than the one holding the
                   // base WSDL.
                   if (isSameOriginAsBase(url)) {
                      conn.setRequestProperty("Authorization", "Basic " + b64Encode(Username + ":" + Password, ENCODING_LATIN_1));
                   }
                                
                   inputStream = conn.getInputStream();
                   inputSource = new InputSource(inputStream);
                   inputSource.setSystemId(url.toString());
                   // Recorded after the stream opened, so it names the last import that was
                   // reached.
                   latestImportURI = url.toString();
                } catch (Exception e) {
                	// Failures are only printed, so the caller receives a null InputSource.
                	e.printStackTrace();
                }
                return inputSource;
        }

        public void close() {
        	//since no action to be performed
        }
        
        private boolean isSameOriginAsBase(URL url) {
                try {
                        // A null baseURI, as after the no-argument constructor, always counts as a
                        // different origin.
                        if (baseURI == null || url == null) {
                                return false;
                        }
                        URL base = StringUtils.getURL(null, baseURI);
                        int basePort = base.getPort() == -1 ? base.getDefaultPort() : base.getPort();
                        int urlPort = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
                        // Protocol and host are compared ignoring case, and String.valueOf keeps a
                        // null host from throwing.
                        return base.getProtocol().equalsIgnoreCase(url.getProtocol())
                                && String.valueOf(base.getHost()).equalsIgnoreCase(String.valueOf(url.getHost()))
                                && basePort == urlPort;
                } catch (Exception e) {
                        // If baseURI cannot be parsed, the origin is treated as different and no
                        // credentials are sent.
                        return false;
                }
        }
        
        public String getBaseURI() {
                return baseURI;
        }
        
        public String getLatestImportURI() {
                return latestImportURI;
        }
        
        public String b64Encode(String auth, String encoding) throws Exception {
                String           encoded;
                
                encoded = auth;
                
                // The bytes of the text in the given encoding become one unbroken base64 string;
                // for example "a:b" gives YTpi.
                encoded = Base64.getEncoder().encodeToString(encoded.getBytes(encoding));
                
                return      encoded;
        }
}
