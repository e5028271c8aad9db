package com.ibm.idm.dispatcher.axis.module.authn;

import java.util.Map;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.handlers.AbstractHandler;
import org.apache.axis2.transport.http.server.AxisHttpResponse;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.ibm.idm.dispatcher.axis.module.authn.JaasAuthenticator.AuthenticationResult;

public class IncomingAuthnHandler extends AbstractHandler {

	private static final String LOGGER_NAME = "ISIM_BasicAuthnModule_InboundHandler";
	private static final String AUTH_HEADER = "Authorization";
	private static final String BASIC = "Basic";
	private Log logProvider;

	/**
	 * For now this is very basic. 
	 * Tokenize the Authorization header, compare the first part to "Basic"
	 * Use second part, base 64 decode, jaas authenticate.
	 * 
	 *
	 */
	public IncomingAuthnHandler() {
		super();
		logProvider = LogFactory.getLog(LOGGER_NAME);
	}
	
	private void logInvocationResponse(InvocationResponse response) {
		logProvider.debug("IncomingAuthHandler is returning: "+response.toString());		
	}

	/* (non-Javadoc)
	 * @see org.apache.axis2.handlers.AbstractHandler#invoke(org.apache.axis2.context.MessageContext)
	 */
	@SuppressWarnings("unchecked")
	public InvocationResponse invoke(MessageContext msgContext) throws AxisFault {
		// Only a successful JAAS login changes this to CONTINUE. With no transport headers, or a
		// header not of the form "Basic <creds>", the handler returns ABORT with no fault and no
		// 401.
		InvocationResponse response = InvocationResponse.ABORT;
		Object obj;

		// First get the headers from MessageContext:
		obj = msgContext.getProperty(MessageContext.TRANSPORT_HEADERS);
		if (obj != null) {
			logProvider.debug("TRANSPORT_HEADERS class: "+obj.getClass().getName());
			Map<String,String> headers = (Map<String,String>)obj;
			String authHeader = headers.get(AUTH_HEADER);
			if (authHeader == null) {
				logProvider.debug("No authorization header in request.");
				throw new AxisFault("Missing authorization header");
			}
			
			// Header found, so tokenize it. Normally it would look like this:
			// Basic 1q2w3e4r5t==
			String[] header = authHeader.split(" ", 2);
			// The scheme check is case-sensitive and needs a space, so "basic abc" or a bare
			// "Basic" also ends in a silent ABORT.
			if (header.length >= 2 && BASIC.compareTo(header[0]) == 0) {
				// header[1] is the base 64 encoded credentials.
				byte[] decodedCreds = Base64.decodeBase64(header[1].getBytes());
				AuthenticationResult rslt = doJaasAuthentication(new String(decodedCreds));
				if (rslt.isAuthenticated()) {
					// If authenticated, continue. 
					response = InvocationResponse.CONTINUE;
				} else {
					// setHttpUnauthorized always throws, so a failed login ends invoke with an
					// AxisFault.
					setHttpUnauthorized(msgContext, rslt);
				}
			}
		}
		logInvocationResponse(response);
		return response;
	}
	
	/*
	 * Modify the outbound http headers to the unauthorized value.
	 */
	private void setHttpUnauthorized(MessageContext ctx, AuthenticationResult rslt) throws AxisFault {
		Object obj;
		obj = ctx.getProperty("OutTransportInfo");
		// The fault is thrown for any transport. Only an AxisHttpResponse also gets the 401 status
		// and an empty WWW-Authenticate header.
		if (obj != null) {			
			if (obj instanceof AxisHttpResponse) {
				logProvider.debug("Setting HTTP unauthorized status response");
				AxisHttpResponse hresp = (AxisHttpResponse)obj;
				// Send an empty WWW-Authenticate header with the 401.
				hresp.setHeader("WWW-Authenticate",""); 
				hresp.setStatus(401);
				hresp.sendError(401, rslt.getMessage());
				throw new AxisFault(rslt.getMessage());
			} else {
				throw new AxisFault(rslt.getMessage());
			}
		} else {
			throw new AxisFault(rslt.getMessage());
		}
	}
	

	private AuthenticationResult doJaasAuthentication(String creds) throws AxisFault {
		// Limit 2 splits at the first colon only, so "user:pa:ss" gives "user" and "pa:ss".
		// "user:" passes an empty password on to JAAS. Credentials with no colon are a fault.
		String[] parts = creds.split(":", 2);
		if (parts.length >= 2) {
			String uname = parts[0];
			String pass = parts[1];
			logProvider.debug("Username: '"+uname+"'");
			logProvider.debug("Password: '*****'");
			JaasAuthenticator ja = new JaasAuthenticator(uname, pass, logProvider);
			return ja.login();
		} else {
			throw new AxisFault("Invalid authorization header");
		}
	}
}
