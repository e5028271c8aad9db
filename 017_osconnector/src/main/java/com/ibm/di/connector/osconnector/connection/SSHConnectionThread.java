package com.ibm.di.connector.osconnector.connection;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.tivoli.remoteaccess.ProgramOutput;

import java.io.InterruptedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SSHConnectionThread {
	// the thread that actually performs the RXA connections to the remote machine
	private Thread connThread;

	// true once the child thread has created its SSHConnection
	private volatile boolean childStarted;
	// the object which is doing the actual RXA connection
	private SSHConnection sshConn;
	private PosixConnector con;

	// the monitor object used by the parent and child threads
	private Object monitor = new Object();
	// notifies child that there is a remote method to run
	private boolean requestReady;
	// notifies parent that response from remote cmd is ready
	private boolean responseReady;
	// true if the parent thread expects a reply from the child thread
	private boolean replyExpected;
	// notifies the child thread that it has been interrupted
	private boolean wasInterrupted;
	// true if TimeoutDebug messages are enabled
	private boolean timeoutDebugEnabled;

	// the remote method that the child should call
	private Method request;
	// the arguments for the remote method
	private Object[] args;
	// the reply that the RXA remote call returns
	private Object reply;
	// any exception that the child thread catches
	private PosixException connThreadException;

	// valid remote request parameter lists
	private static final Class[] noArgs = new Class[0];
	private static final Class[] oneStringArgs = { String.class };
	private static final Class[] twoStringArgs = { String.class, String.class };
	private static final Class[] stringArrayArgs = { String[].class };
	private static final Class[] stringBooleanArgs = { String.class, Boolean.class };
	private static final Object[] noArgsArray = new Object[0];

	/**
	 * Constructs a new SSHConnectionThread object.
	 */
	public SSHConnectionThread(String hostName, String userName, byte[] password, int portNum, String keyLocation,
			PosixConnector con, String timeOut) throws PosixException {
		this.con = con;
		timeoutDebugEnabled = this.con.isTimeoutDebugEnabled();
		connThread = new ConnThread(hostName, userName, password, portNum, keyLocation, timeOut);
		connThread.setName("PosixConnectionThread");
		connThread.start();
		// Wait for the ConnThread to start up
		while (! childStarted) {
			try {
				if (connThreadException != null) {
					con.logError("Posix child thread could not start.");
					throw connThreadException;
				}
				// wait 20 millisecs before next check
				Thread.currentThread().sleep(20);
			}
			catch (InterruptedException e) {
				con.logmsg("Exception caught in SSHConnectionThread constructor: " + e);
				String errMsg = e.getMessage();
				throw con.createPosixException(errMsg, 2, 100,
					"com.ibm.di.connector.CONNECTION_ERROR", errMsg);
			}
		}
	}

	/**
	 * Method to set the timeout for sshConnection, that is passed through
	 * rxa runner
	 */
	public void setCmdTimeout(int timeOut) {
		sshConn.setCmdTimeout(timeOut);
	}

	/**
	 * Tells the child thread to have SSHConnection.discoverOS discover what
	 * OS type the remote machine is.
	 *
	 * @return the remote machine's osType
	 */
	public synchronized String discoverOSType() throws PosixException {
		replyExpected = true;
		args = noArgsArray;
		runRemoteRequest("discoverOS", noArgs);
		return (String) reply;
	}

	/**
	 * Tells the child thread to have SSHConnection.exists check for the existence of a
	 * file or directory.
	 *
	 * @param fn the name of the file or directory
	 * @return true if the file or directory exists
	 */
	public synchronized boolean exists(String fn) throws PosixException {
		replyExpected = true;
		if (! validate(fn))
			handleInvalidInput();

		args = new Object[] { fn };
		runRemoteRequest("exists", oneStringArgs);
		return ((Boolean) reply).booleanValue();
	}

	/**
	 * Tells the child thread to have SSHConnection.runCommand execute the specified
	 * command on the remote machine.
	 *
	 * @param cmd the command to execute
	 * @return a ProgramOutput object containing the output and return code of the command
	 */
	public synchronized ProgramOutput runCommand(String cmd) throws PosixException {
		replyExpected = true;
		if (! validate(cmd))
			handleInvalidInput();

		args = new Object[] { cmd };
		runRemoteRequest("runCommand", oneStringArgs);
		return (ProgramOutput) reply;
	}

	/**
	 * Tells the child thread to have SSHConnection.putFile copy a file to the remote machine.
	 *
	 * @param fromName the source file or directory on the local system
	 * @param toName the destination file or directory on the remote system
	 */
	public synchronized void putFile(String fromName, String toName) throws PosixException {
		replyExpected = false;
		boolean fromNameValid = validate(fromName);
		boolean toNameValid = validate(toName);
		if (!fromNameValid || !toNameValid) {
			handleInvalidInput();
		}
		args = new Object[] { fromName, toName };
		runRemoteRequest("putFile", twoStringArgs);
	}

	/**
	 * Tells the child thread to have SSHConnection.endCurrentSession end the RXA session.
	 */
	public synchronized void endSession() throws PosixException {
		replyExpected = false;
		args = noArgsArray;
		runRemoteRequest("endCurrentSession", noArgs);
	}

	/**
	 * Tells the child thread to have SSHConnection.getData return the data received by the
	 * sendToExec method.
	 *
	 * @return the output data from sendToExec calls
	 */
	public synchronized String getData() throws PosixException {
		replyExpected = true;
		args = noArgsArray;
		runRemoteRequest("getData", noArgs);
		return (String)reply;
	}

	/**
	 * Tells the child thread to have SSHConnection.exec execute a command
	 * that can interact with the user.
	 *
	 * @param cmd the command to execute
	 * @param showTerm the flag passed on to SSHConnection.exec
	 * @return the integer result of SSHConnection.exec
	 */
	public synchronized int exec(String cmd, Boolean showTerm) throws PosixException {
		replyExpected = true;
		if (! validate(cmd))
			handleInvalidInput();

		args = new Object[] {cmd, showTerm};
		runRemoteRequest("exec", stringBooleanArgs);
		return ((Integer) reply).intValue();
	}

	/**
	 * Tells the child thread to have SSHConnection.waitForComplete wait for
	 * the command to execute before returning.
	 *
	 * @return the return code of the command
	 */
	public synchronized int waitForComplete() throws PosixException {
		replyExpected = true;
		args = noArgsArray;
		runRemoteRequest("waitForComplete", noArgs);
		return ((Integer) reply).intValue();
	}

	/**
	 * Tells the child thread to have SSHConnection.waitForPattern wait for
	 * one of the given patterns.
	 *
	 * @return the integer result of SSHConnection.waitForPattern
	 */
	public synchronized int waitForPattern(String[] patterns) throws PosixException {
		replyExpected = true;
		args = new Object[] {patterns};
		runRemoteRequest("waitForPattern", stringArrayArgs);
		return ((Integer) reply).intValue();
	}

	/**
	 * Tells the child thread to have SSHConnection.sendToExec send
	 * input to an interactive command.
	 *
	 * @param input the input that the program is asking for
	 */
	public synchronized void sendToExec(String input) throws PosixException {
		replyExpected = false;
		if (! validate(input.trim()))
			handleInvalidInput();

		args = new Object[] {input};
		runRemoteRequest("sendToExec", oneStringArgs);
	}

	/**
	 * Tells the child thread to have SSHConnection.destroy kill the RXA connection.
	 */
	public synchronized void destroy() throws PosixException {
		replyExpected = false;
		args = noArgsArray;
		runRemoteRequest("destroy", noArgs);
	}

	/**
	 * Runs a remote method in the ConnThread child thread.
	 *
	 * @param name the name of the SSHConnection method to run
	 * @param params a list of the remote method's parameters
	 */
	private void runRemoteRequest(String name, Class[] params) throws PosixException {
		/* These comments summarize the interaction between the parent thread and the child
		 thread when the parent has a request to send to child whose object is
		 child monitor.

		 parent                                    child
		 ----------------------------------------- -----------------------------------------
		 synchronized(child monitor)               synchronized(child monitor)
		 requestReady = true;
		 child.notify();
		 wait();
		                                           request = parent.request;
		                                           args = parent.args;
		                                           requestReady = false;
		                                           child.notify();
		                                           <do remote work>
		                                           parent.reply = result;
		                                           parent.exception = exception;
		 responseReady = true;
		 notify();
		                                           wait();
        */

		try {
			responseReady = false;
			request = SSHConnection.class.getMethod(name, params);
			String rName = request.getName();
			debugTimeout("Posix parent thread waiting for monitor in runRemoteRequest");
			synchronized(monitor) {
				if (timeoutDebugEnabled)
					debugTimeout("Posix parent thread indicating request is ready; cmd: " + getRequestName(rName));
				requestReady = true;
				monitor.notifyAll();
			}
			waitForResponse();
			if (connThreadException != null) {
				con.logError("Exception was generated while executing remote command");
				throw connThreadException;
			}
			if (reply == null && replyExpected == true) {
				String errMsg = "No reply was received from the remote system.";
				throw con.createPosixException(errMsg, 2, 100,
					"com.ibm.di.connector.CONNECTION_ERROR", errMsg);
			}
			debugTimeout("Posix parent thread returning normally");
		}
		catch (PosixException e) {
			con.logError("Posix parent thread caught PosixException while waiting for response");
			throw e;
		}
		catch (InterruptedException e) {
			debugTimeout("Posix parent thread caught InterruptedException while waiting for response");
			String errMsg = "InterruptedException caught executing SSHConnectionThread.runRemoteRequest, " + name + ": " + e;
			con.logError(errMsg);

			// make sure that next time around the child thread won't do any work
			requestReady = false;
			responseReady = false;
			//  kill the child thread
			debugTimeout("Posix parent thread is interrupting child");
			wasInterrupted = true;
			connThread.interrupt();
			// wait for the child to process the interrupt
			try {
				waitForResponse();
			}
			catch (InterruptedException ie) {
				con.logError("Posix parent thread was interrupted while waiting for child to process previous interrupt");
			}
			String msg = e.getMessage();
			if (msg == null) {
				msg = errMsg;
			}
			throw con.createPosixException(msg, 2, 100,
				"com.ibm.di.connector.CONNECTION_ERROR", msg);
		}
		catch (Exception e) {
			String errMsg = "SSHConnectionThread.runRemoteRequest, " + getRequestName(request.getName());
			con.logException(e, errMsg);
			// make sure that next time around the child thread won't do any work
			requestReady = false;
			responseReady = false;
			String msg = e.getMessage();
			if (msg == null) {
				msg = "Exception " + e + "caught in " + errMsg;
			}
			throw con.createPosixException(msg, 2, 100,
				"com.ibm.di.connector.CONNECTION_ERROR", msg);
		}
	}


	private String getRequestName(String requestName) {
		Object arg = null;
		String reqName;

		if (requestName == null)
			return null;

		reqName = requestName;
		if ("runCommand".equals(requestName) || "exec".equals(requestName)) {
			arg = args[0];
			reqName = requestName + " with cmd: " + arg;
        }

		return reqName;
	}


	/**
	 * Waits for the child thread to notify us that the response from the request is
	 * ready.
	 *
	 * @exception InterruptedException if the waiting thread is interrupted
	 */
	private void waitForResponse() throws InterruptedException {
		// wait until the request is handled
		debugTimeout("Posix parent thread waiting for monitor");
		synchronized (monitor) {
			while (responseReady == false) {
				debugTimeout("Posix parent thread waiting for response");
				monitor.wait();
			}
			responseReady = false;
			monitor.notifyAll();
		}
		debugTimeout("Posix parent thread got response");
	}

	/**
	 * Method to write TimeoutDebug messages to trace file if enabled
	 *
	 * @param msg The message to write to the trace file.
	 */
	private void debugTimeout(String msg)
	{
		if (timeoutDebugEnabled) {
			con.debug("TimeoutDebug: " + msg);
		}
	}

	/**
	 * Helpers function which validate input string.
	 * It will return FALSE when the input string contain any of the below strings:
	 *    1) string containing $( ) eg: "$(...)"
	 *    2) backquoted string eg: "`test` and `test1`"
	 *
	 */
	private boolean validate (String input) {

		String cmdSubstitutionRegex = new String("(?s).*\\$\\(.*\\).*");
		String backquoteRegex = new String("(?s).*\\`.+\\`.*");
		boolean result = true; // Represent input string is valid else false
		if ( input.matches(cmdSubstitutionRegex) || input.matches(backquoteRegex) ) {
			result = false;
			con.logError("Invalid command!!");
		}
		return result;
	}

	/**
	 * Helper function which handles invalid input string.
	 * */
	private void handleInvalidInput () throws PosixException {
		String errmsg1 = "Error msg: The input values contains character sequence which is not allowed";
		con.logError(errmsg1);
		throw con.createPosixException(errmsg1,
			2,
			100,
			"com.ibm.di.connector.CONNECTION_ERROR", errmsg1);
	}

	/**
	 * Child thread that actually creates and runs an SSHConnection object. It waits
	 * for the parent to run SSHConnection methods and reports each requested result
	 * back to the parent.
	 */
	private class ConnThread extends Thread {
		private String hostName;
		private String userName;
		private byte[] password;
		private int portNum;
		private String keyLocation;
		private String timeout;

		ConnThread(String hostName, String userName, byte[] password, int portNum, String keyLocation, String timeout) {

			this.hostName = hostName;
			this.userName = userName;
			this.password = password;
			this.portNum = portNum;
			this.keyLocation = keyLocation;
			this.timeout = timeout;
        }

		@Override
		public void run() {

			/*  These comments summarize the interaction between the parent thread and the child
			    thread when the parent has a request to send to child whose object is
			    child monitor.

				parent                                    child
				----------------------------------------- -----------------------------------------
				while (true) {                            while (true) {
				<timer starts>                            synchronized(child monitor) {
				synchronized(child monitor) {             while (requestReady == false)
				requestReady = true;                  wait();
				notify();                             requestReady = false;
				while (responseReady == false)        notify();
				wait();
				responseReady = false;                <do work>
				}                                         connThreadException = exception;
				<timer stops>                             reply = result;
				<use result or exception>                 synchronized(child monitor) {
				}                                         responseReady = true;
				notify();
				}
				}

				Timeline for new cmd is:

				parent                                    child
				----------------------------------------- -----------------------------------------
				parent timer starts

				parent acquires monitor (T1-1)            child locks monitor (T2-1)
				parent sets requestReady to true (T1-2)   child waits for monitor (T2-2)
				parent signals child and waits (T1-3)     child loop acquires monitor (T2-3)
				child checks requestReady is set (T2-4)
				child sets requestReady to false (T2-5)
				child signals parent and releases monitor (T2-6)
				parent releases monitor and waits (T1-4)
				child runs cmd to completion(T2-7)
				child locks monitor (T2-8)
				child sets responseReady to true (T2-9)
				child signals parent and releases monitor (T2-10)
				child loops and waits for monitor (T2-11)

				child catches interrupt in waitForRequest

				parent locks monitor (T1-5)
				parent checks responseReady is set (T1-6)
				parent sets responseReady to false (T1-7)
				parent signals child and releases monitor (T1-8)
				parent time stops
			*/
			try {
				sshConn = new SSHConnection(hostName, userName, password, portNum, keyLocation, con, timeout);
			}
			catch (PosixException e) {
				connThreadException = e;
				return;
			}
			childStarted = true;
			String name = null;
			Object args0 = null;
			while (true) {
				try {
					// wait until we're told we need to do some work
					debugTimeout("Posix child thread at top of work loop");
					waitForRequest();

					// do the work and see what happens
					connThreadException = null;
					reply = null;

					name = request.getName();
					if (args != null && args.length > 0) {
						args0 = args[0];
					}
					if (timeoutDebugEnabled)
							debugTimeout("Posix child thread is executing cmd: " + getRequestName(name, args0));
					reply = request.invoke(sshConn, args);
					if (timeoutDebugEnabled)
							debugTimeout("Posix child thread completed cmd: " + getRequestName(name, args0));

					// the session has ended, so the child thread stops after notifying the parent
					if (name.endsWith("endCurrentSession")) {
						return;
					}
					// simulate an InterruptedIOException
					if (System.getProperty("dummy") != null) {
						throw new InterruptedIOException();
					}
				}
				catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					con.logError("Posix child thread catches InvocationTargetException with cause " + cause);
					if (wasInterrupted) {  // we were interrupted while we were waiting for some lower level
								// call (e.g. socket.receive) in a remote method to finish.
						interruptCleanup(e);
					}
					else if (cause instanceof PosixException) {
						connThreadException = (PosixException) cause;
					}
					else {
						String errMsg = cause.getMessage();
						connThreadException = con.createPosixException(errMsg, 2, 100,
							"com.ibm.di.connector.CONNECTION_ERROR", errMsg);
					}
				}
				catch (InterruptedException e) {
					interruptCleanup(e);
				}
				catch (InterruptedIOException e) {
					interruptCleanup(e);
				}
				catch (Exception e) {
					con.logException(e, "ConnThread.run, running " + getRequestName(name, args0));
					String errMsg = null;
					if ((e.getMessage() != null) && !e.getMessage().isEmpty())
						errMsg = e.getMessage();
					else
						errMsg = "Exception occurred while executing remote command: " + e;
					connThreadException = con.createPosixException(errMsg, 2, 100,
						"com.ibm.di.connector.CONNECTION_ERROR", errMsg);
				}

				finally {
					debugTimeout("Posix child thread waiting for monitor in finally block");
					synchronized (monitor) {
						if (timeoutDebugEnabled)
							debugTimeout("Posix child thread notifying parent that it finished cmd: " + name);
						responseReady = true;
						monitor.notifyAll();
					}
				}
			}
		}

		private void interruptCleanup(Exception e) {
			sshConn.setInterruptFlag(true); // tell the connection that it was interrupted
			con.logError("Posix child thread catches " + e);
			// Given a call such as socket.receive being interrupted while waiting
			// for data, we can only do so much to clean up, so we clear up the RXA
			// connection to the remote machine.
			debugTimeout("Posix child thread killing RXA connection");
			try {
				sshConn.destroy();
			}
			catch (Exception err) {
				con.logError("Posix child thread caught exception killing the RXA connection: " + err);
			}
			// Return with null reply and no exception.
			con.logmsg("Posix child thread got parent's interrupt while executing remote cmd - there is no response from the remote request");
			connThreadException = null;
			reply = null;
			wasInterrupted = false;
		}

		private String getRequestName(String requestName, Object firstArg) {
			Object arg = null;
			String reqName = null;

			if (requestName == null)
				return null;

			reqName = requestName;
			if ("runCommand".equals(requestName) || "exec".equals(requestName)) {
				arg = firstArg;
				reqName = requestName + " with cmd: " + arg;
			}

			return reqName;
		}

		/**
		 * Waits until the parent notifies us that we're needed.
		 */
		private void waitForRequest() throws InterruptedException {

			debugTimeout("Posix child thread is waiting for monitor");
			synchronized (monitor) {
				while (requestReady == false) {
					debugTimeout("Posix child thread is waiting for request");
					monitor.wait();
				}
				requestReady = false;
				monitor.notifyAll();
			}
			debugTimeout("Posix child thread got request");
		}
	}
}
