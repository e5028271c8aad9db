/*
 * Authenticates a username and password through JAAS, using the login configuration entry named by
 * JAAS_CFG_NAME. The constructor rejects nulls and wraps the credentials in a callback handler.
 * login builds a LoginContext with that handler, whose handle method supplies the name and
 * password when the configured login modules ask for them. Any Exception is caught and turned into
 * an AuthenticationResult, so callers such as IncomingAuthnHandler check a flag rather than catch
 * a failure.
 */
package com.ibm.idm.dispatcher.axis.module.authn;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.commons.logging.Log;

final class JaasAuthenticator {

	/**
	 * If the JAAS configuration has no entry with this name, the LoginContext constructor throws
	 * LoginException, and login reports that as a failure.
	 */
	private static final String JAAS_CFG_NAME = "IsimAxis2Jaas";

	private final Log log;
	private final JaasCallbackHandler cbHdl;

	static final class AuthenticationResult {
		private boolean isAuthenticated;
		private String message;

		AuthenticationResult(boolean isAuthenticated, String msg) {
			this.isAuthenticated = isAuthenticated;
			// A null message becomes empty, so getMessage never returns null even though exception
			// messages passed in on failure can be null.
			message = msg == null ? "" : msg;
		}

		boolean isAuthenticated() {
			return isAuthenticated;
		}

		String getMessage() {
			return message;
		}
	}

	class JaasCallbackHandler implements CallbackHandler {
		private final String uname;
		private final String pass;
		private final Log log;

		JaasCallbackHandler(String uname, String pass, Log log) {
			this.uname = uname;
			this.pass = pass;
			this.log = log;
		}

		public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
			for (int i = 0; i < callbacks.length; i += 1) {
				if (callbacks[i] instanceof NameCallback) {
					((NameCallback) callbacks[i]).setName(uname);
					log.debug("Callback handler setting username");
				} else if (callbacks[i] instanceof PasswordCallback) {
					((PasswordCallback) callbacks[i]).setPassword(pass.toCharArray());
					log.debug("Callback handler setting password");
				} else {
					// Any other callback type aborts the handler, and the resulting exception ends
					// in one of login's catch blocks as a failed result.
					throw new UnsupportedCallbackException(callbacks[i]);
				}
			}
			log.debug("Callback handler complete");
		}
	}

	JaasAuthenticator(String uname, String pass, Log log) {
		if (uname == null) {
			throw new IllegalArgumentException();
		}
		if (pass == null) {
			throw new IllegalArgumentException();
		}
		if (log == null) {
			throw new IllegalArgumentException();
		}

		this.log = log;
		this.cbHdl = new JaasCallbackHandler(uname, pass, log);
	}
	
	AuthenticationResult login() {
		LoginContext ctx = null;
		try {
			log.debug("In JaasAuthenticator.login()");
			log.debug("Creating JAAS LoginContext with name: "+JAAS_CFG_NAME);
			ctx = new LoginContext(JAAS_CFG_NAME, this.cbHdl);
			log.debug("Invoking LoginContext.login()");
			// Only a normal return from this call reaches the authenticated result; every failure
			// leaves through a catch block.
			ctx.login();
			return new AuthenticationResult(true, "");
		} catch (LoginException le) {
			log.warn("Login failed", le);
			log.warn(le.getMessage());
			return new AuthenticationResult(false, le.getMessage());
		} catch (Exception e) {
			log.warn("Login failed", e);
			log.warn(e.getMessage());
			return new AuthenticationResult(false, e.getMessage());
		}
	}
}
