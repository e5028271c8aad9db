/*
 * Tests IncomingAuthnHandler directly on a bare MessageContext, with no server, using the users of
 * a jaas.conf from the test classpath. Credentials are split at the first colon only, so passwords
 * may contain colons; a wrong password throws an AxisFault, while missing headers, a lowercase
 * scheme or a bare "Basic" make the handler return ABORT.
 */
package com.ibm.idm.dispatcher.axis.module.authn;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.engine.Handler.InvocationResponse;
import org.junit.BeforeClass;
import org.junit.Test;

public class IncomingAuthnHandlerTest {

	@BeforeClass
	public static void useTestUsers() throws Exception {
		File jaas = new File(IncomingAuthnHandlerTest.class.getResource("/jaas.conf").toURI());
		System.setProperty("java.security.auth.login.config", jaas.getPath());
	}

	private static InvocationResponse invoke(String authorization) throws AxisFault {
		MessageContext ctx = new MessageContext();
		if (authorization != null) {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Authorization", authorization);
			// TRANSPORT_HEADERS is where the handler finds the header; leaving it unset models a
			// request with no headers.
			ctx.setProperty(MessageContext.TRANSPORT_HEADERS, headers);
		}
		return new IncomingAuthnHandler().invoke(ctx);
	}

	private static String basic(String credentials) {
		return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes());
	}

	@Test
	public void credentialsSplitAtTheFirstColon() throws Exception {
		assertEquals(InvocationResponse.CONTINUE, invoke(basic("ann:pa:ss")));
		try {
			invoke(basic("ann:pa"));
		} catch (AxisFault expected) {
			assertEquals("Password does not match", expected.getMessage());
			return;
		}
		// Reached only when the shorter password is accepted without a fault.
		throw new AssertionError("no fault");
	}

	@Test
	public void noHeadersOrNotExactlyBasicAborts() throws Exception {
		assertEquals(InvocationResponse.ABORT, invoke(null));
		assertEquals(InvocationResponse.ABORT, invoke("basic " + basic("ann:pa:ss").substring(6)));
		assertEquals(InvocationResponse.ABORT, invoke("Basic"));
	}
}
