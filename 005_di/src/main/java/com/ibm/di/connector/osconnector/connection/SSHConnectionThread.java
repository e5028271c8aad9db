/*
 * Funnels calls on a remote SSH connection through one worker thread, so the SSHConnection object
 * is created on that thread and every posted call runs there. The constructor starts ConnThread,
 * which builds the connection and then loops while holding the signal monitor. Each pass waits,
 * invokes the posted Method on sshConn through reflection, stores the result in reply, clears
 * request and args, and notifies. Each wrapper method is synchronized on this object, so one
 * caller posts at a time; it locks signal, sets request and args, notifies and waits for the
 * worker. A worker failure sets ValidConn to false and leaves a PosixException in pe, which the
 * wrapper rethrows as a CONNECTION_ERROR.
 */
package com.ibm.di.connector.osconnector.connection;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.entry.Entry;
import com.ibm.tivoli.remoteaccess.ProgramOutput;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Runs every SSHConnection call on one dedicated thread. Callers post the
 * method and its arguments, wake the worker and wait on the shared signal
 * for the reply.
 */
public class SSHConnectionThread extends SSHConnection {
	
	private static int  DISCOVEROSTYPE = 1;  
	private static int  EXISTS = 2;
	private static int  RUNCOMMAND = 3;
	private static int  CHMOD = 4;
	private static int  DISCONNECTSHELL = 5;
	private static int  ENDSESSION = 6;
	private static int  PUTFILE = 7;
	private static int  GETCHANNELINPUTSTREAM = 8;
	private static int  GETCHANNELOUTPUTSTREAM = 9;
	private static int  GETCHANNELSHELL = 10;
	private static int  ISCHANNELSHELLINITIALIZED = 11;
	
	
	
	/**
	 * The worker thread, started once by the constructor under the name PosixConnectionThread.
	 */
	private Thread connThread = null; 
	/**
	 * Monitor shared by the worker and every wrapper; request, args, reply, pe and ValidConn are
	 * handed between threads only while it is held.
	 */
	private Object signal = new Object(); 
	/**
	 * Set to true by the worker once the connection is built and it holds signal. The constructor
	 * loops until this is true, and it never goes back to false.
	 */
	private volatile boolean valid = false;
	/**
	 * Last failure recorded by the worker, either from building the connection or from a failed
	 * invoke; a caller reads it after waking when ValidConn is false.
	 */
	private PosixException pe = null;
	private String  connUserName = null;
	/**
	 * False after a worker failure. The constructor and the wrappers test it after waking, and
	 * each wrapper's catch block sets it back to true.
	 */
	private boolean ValidConn = true;
	/**
	 * Built inside run on the worker thread and the target of every reflective invoke;
	 * setCmdTimeout is the one method here that calls it directly from the caller's thread.
	 */
	private SSHConnection sshConn;
	/**
	 * Method to run next, set by a wrapper and set to null by the worker after a successful
	 * invoke.
	 */
	private Method request = null;
	private Object[] args = null;
	/**
	 * Return value of the last invoke; Method.invoke boxes primitive results, so int and boolean
	 * replies arrive as Integer and Boolean and are unboxed by the wrappers.
	 */
	private Object reply = null;
	
	/**
	 * Worker body; it only keeps the constructor arguments until run opens the connection, so no
	 * connection work happens on the caller's thread.
	 */
	private class ConnThread extends Thread {
		
		private String hostname;
		private String username;
		private byte[] password;
		private int port;
		private String keyfilename;
		private PosixConnector unixlinuxconnector;
		private String rxatimeout;
		
		ConnThread (String hostname, String username, byte[] password, int port, String keyfilename, PosixConnector unixlinuxconnector2, String  rxatimeout) {
			this.hostname = hostname;
			this.username = username;
			this.password = password;
			this.port = port;
			this.keyfilename = keyfilename;
			this.unixlinuxconnector = unixlinuxconnector2;
			this.rxatimeout = rxatimeout;
		}
		
		/**
		 * Opens the connection, then serves posted requests one by one until an endCurrentSession
		 * request has been answered or the build fails.
		 */
		public void run() {
			try{
				// A PosixException from the build goes to the catch below and ends the thread
				// without entering the loop.
				sshConn = new SSHConnection(hostname, username, password, port, keyfilename, unixlinuxconnector, rxatimeout);
			} catch(PosixException e){
				// Marked invalid before the notify, so the constructor, on waking, sees the
				// failure and throws pe instead of waiting again.
				ValidConn = false;
				Entry ent = new Entry();
				ent = e.getEntry();
				// Rebuilt from the failure's message and entry, which the constructor then uses
				// for its own exception.
				pe = new PosixException(e.getMessage(), ent);
				// The constructor may be waiting on signal; without this notify it would block.
				synchronized(signal){
					signal.notifyAll();
				}
				return;
			} 
			
			// The lock is held for the whole loop; signal.wait releases it, which is the only time
			// callers can get in to post a request.
			synchronized (signal) {
				while(true) {
					try {
						// Runs on the first pass only; it tells the constructor the connection is
						// ready, and valid stays true afterwards so later passes skip it.
						if(!valid) {
							valid = true;
							signal.notifyAll();
						}
						
						// wait for a posted request, run it and hand the reply back
						signal.wait();
						// Exceptions thrown by the target method arrive wrapped in
						// InvocationTargetException and land in the catch below; a void target
						// yields null.
						reply = request.invoke(sshConn, args);
						boolean lastRequest = false;
						// Matched by name, so the reply for endCurrentSession is still sent before
						// the thread returns and ends.
						if(request.getName().endsWith("endCurrentSession"))
							lastRequest = true;
						// Cleared before the notify, so the next request starts from empty fields.
						request = null;
						args = null;
						// Wakes the wrapper waiting on signal; it cannot run until this thread
						// waits again or returns and so releases the lock.
						signal.notifyAll();
						if(lastRequest)
							return;
						
					} catch (Exception e) {
						// Failure path: the waiting wrapper sees ValidConn false and throws pe.
						// The loop keeps running, so the worker goes back to waiting for the next
						// request.
						ValidConn = false;
						Entry ent = new Entry();
						ent.setProperty("STATUSCODE", new Integer(2));
						ent.setProperty("REASONCODE", new Integer(100));
						ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
						Vector v = new Vector();
						
						String ErrMsg = null;
						
						// Unwraps reflection so the target's own message is reported; for example,
						// if the target throws an exception with message "x", invoke raises
						// InvocationTargetException with that cause and ErrMsg becomes "x".
						Throwable cause = (e instanceof InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
						// A null or empty message falls back to the fixed text, so
						// REASON_MESSAGE_ARGS always has one non-empty entry.
						if(cause.getMessage() != null && !cause.getMessage().equals("")){
							ErrMsg = cause.getMessage();
						}
						else{
							ErrMsg = "Exception occured while executing RXA API. Please refer ibmdi logs for details.";
						}
						v.add(ErrMsg);
						ent.setProperty("REASON_MESSAGE_ARGS",v);
						pe = new PosixException(ErrMsg,ent);
						// Wakes the caller with pe set; the loop then waits again at the top, with
						// valid already true.
						signal.notifyAll();
						
					}
				}
				
			}
			
			
		}
		
	}
	
	/**
	 * Starts the worker and blocks until it reports the connection ready or failed; a failed build
	 * is thrown here, so no object exists without a connection.
	 */
	public SSHConnectionThread(String hostname, String username, byte[] password, int port, String keyfilename, PosixConnector unixlinuxconnector2, String rxatimeout) throws PosixException {
		
			connThread = new ConnThread(hostname, username, password, port, keyfilename, unixlinuxconnector2, rxatimeout);
			connThread.setName("PosixConnectionThread");
			connThread.start();
			synchronized(signal) {
				// If the worker was ready before this lock was taken, valid is already true and
				// the loop is skipped, since the worker only gives up the lock by waiting after it
				// has set valid.
				while(!valid) {
					try {
						// Waits only while no failure is recorded; if the build has already
						// failed, waiting would block, because no later notify comes.
						if(ValidConn)
							signal.wait();
						if(!ValidConn)
						{
							// Rethrows the worker's failure with the entry it carried.
							Entry ent=pe.getEntry();
							throw new PosixException(pe.getMessage(),ent);
							
						}
					} catch (InterruptedException ie) {
						// An interrupt while waiting is reported as a CONNECTION_ERROR carrying
						// the interrupt's message.
						Entry ent = new Entry();
						 
						ent.setProperty("STATUSCODE", new Integer(2));
						ent.setProperty("REASONCODE", new Integer(100));
						ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
						Vector v = new Vector();
						v.add(ie.getMessage());
						ent.setProperty("REASON_MESSAGE_ARGS",v);
						throw new PosixException(ie.getMessage(), ent);
						
					}
				}
			}
			
		}
	
	/**
	 * The worker's connection runs the commands, so the timeout goes to it.
	 */
	@Override
	public void setCmdTimeout(int timeOut) {
		sshConn.setCmdTimeout(timeOut);
	}

	/**
	 * Shape shared by all the wrappers: the synchronized method keeps a second caller from
	 * overwriting request and args before the reply is back, and the nested signal lock does the
	 * hand-off. This one runs disconnectFromShell with no arguments.
	 */
	public synchronized void disconnectShell() throws PosixException{
		try{
		synchronized (signal) {
			
				Class[] paramTypes = new Class[] {  };
				// getMethod matches the public method by exact name and parameter types; a
				// NoSuchMethodException goes to the catch below like any other failure.
				request = SSHConnection.class.getMethod("disconnectFromShell",paramTypes);
				
				args = new Object[] {  };
				
				// The notify wakes the worker parked in signal.wait; the wait right after it
				// releases signal so the worker can take it, run the call and notify back.
				signal.notifyAll();
				signal.wait();
				if(!ValidConn)
				{
					
					// Thrown inside the try, so it is caught below and rewrapped rather than
					// passed out unchanged.
					throw pe;
					
				}
			return;
		}
		
		}catch (Exception e) {
			// Every exception, pe included, becomes a new PosixException whose REASON_MESSAGE_ARGS
			// holds the original message and then a fixed text.
			Entry ent = new Entry();
			 
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e.getMessage());
			v.add("Could not initiliaze channel shell. Broken pipe");
			// After this reset the next wrapper's check passes unless the worker fails again.
			ValidConn = true;
			ent.setProperty("REASON_MESSAGE_ARGS",v);
			throw new PosixException(e.getMessage(), ent);
		}
		
	}
	
	
	/**
	 * Runs discoverOS on the worker and returns its String result.
	 */
	public synchronized String discoverOSType() throws PosixException{
		try{
		// The local reply shadows the field; the result is read from this.reply after the wait.
		String reply = null;
			synchronized(signal) {
				Class[] paramTypes = new Class[] {  };
				request = SSHConnection.class.getMethod("discoverOS",paramTypes);
			
				args = new Object[] {  };
				
				signal.notifyAll();
				signal.wait();
				if(!ValidConn)
				{
					throw pe;
				}
				reply = (String) this.reply;
		}
		return reply;
		} catch (Exception e) {
			Entry ent = new Entry();
			 
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e.getMessage());
			v.add("Could not initiliaze channel shell. Broken pipe");
			ValidConn = true;
			ent.setProperty("REASON_MESSAGE_ARGS",v);
			throw new PosixException(e.getMessage(), ent);
		}
	
	}
	
	/**
	 * Runs exists on the worker and unboxes its Boolean result.
	 */
	public synchronized boolean exists(String fname) throws PosixException {
		try{
		boolean reply;
		synchronized( signal) {
			Class[] paramTypes = new Class[] { String.class };
			request = SSHConnection.class.getMethod("exists",paramTypes);
			
			// The local array shadows the field; the worker reads only this.args, which the next
			// line sets.
			Object[] args = new Object[] { fname };
			this.args = args;
			signal.notifyAll();
			signal.wait();
			if(!ValidConn)
			{
				throw pe;
			}
			reply = ((Boolean) this.reply).booleanValue();
		}
		return reply;
		
		}catch (Exception e) {
			Entry ent = new Entry();
			 
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e.getMessage());
			v.add("Could not initiliaze channel shell. Broken pipe");
			ValidConn = true;
			ent.setProperty("REASON_MESSAGE_ARGS",v);
			throw new PosixException(e.getMessage(), ent);
		}
		
	}
	
	
	/**
	 * Runs runCommand on the worker and returns its ProgramOutput as it came back.
	 */
	public synchronized ProgramOutput runCommand(String command) throws PosixException {
		try{
		ProgramOutput reply;
		synchronized( this.signal) {
			Class[] paramTypes = new Class[] { String.class };
			request = SSHConnection.class.getMethod("runCommand",paramTypes);
			
			Object[] args = new Object[] { command };
			this.args = args;
			signal.notifyAll();
			signal.wait();
			if(!ValidConn)
			{
				throw pe;
			}
			reply = (ProgramOutput) this.reply;
		}
		return reply;
		
		}catch (Exception e) {
			Entry ent = new Entry();
			 
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e.getMessage());
			v.add("Could not initiliaze channel shell. Broken pipe");
			ValidConn = true;
			ent.setProperty("REASON_MESSAGE_ARGS",v);
			throw new PosixException(e.getMessage(), ent);
		}
	
	}
	
	/**
	 * Runs chmod with both strings in the order given; the call has no result to return.
	 */
	public synchronized void chmod(String arg0, String arg1) throws PosixException{
		try{
		synchronized(signal) {
			Class[] paramTypes = new Class[] { String.class,  String.class};
			request = SSHConnection.class.getMethod("chmod",paramTypes);
				
			args = new Object[] { arg0, arg1 };
			signal.notifyAll();
			signal.wait();
			if(!ValidConn)
			{
				
				throw pe;
				
			}
		}
		return;
		}catch (Exception e) {
			Entry ent = new Entry();
			 
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e.getMessage());
			v.add("Could not initiliaze channel shell. Broken pipe");
			ValidConn = true;
			ent.setProperty("REASON_MESSAGE_ARGS",v);
			throw new PosixException(e.getMessage(), ent);
		}
		
	}
	/**
	 * Runs putFile with both strings in the order given.
	 */
	public synchronized void putFile(String arg0, String arg1) throws PosixException{
		try{
		synchronized(signal) {
			Class[] paramTypes = new Class[] { String.class,  String.class};
			request = SSHConnection.class.getMethod("putFile",paramTypes);
				
			Object[] args = new Object[] { arg0, arg1 };
			this.args = args;
			signal.notifyAll();
			signal.wait();
			if(!ValidConn)
			{
				throw pe;
			}
		}
		return;
		
		}catch (Exception e) {
			Entry ent = new Entry();
			 
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e.getMessage());
			v.add("Could not initiliaze channel shell. Broken pipe");
			ValidConn = true;
			ent.setProperty("REASON_MESSAGE_ARGS",v);
			throw new PosixException(e.getMessage(), ent);
		}
	}
	
	/**
	 * Runs endCurrentSession; the worker answers this request and then its run method returns,
	 * ending the thread.
	 */
	public synchronized void endSession() throws PosixException{
		try{
		synchronized(signal) {
			Class[] paramTypes = new Class[] {};
			request = SSHConnection.class.getMethod("endCurrentSession",paramTypes);
				
			this.args = new Object[] {};
			signal.notifyAll();
			signal.wait();
			if(!ValidConn)
			{
				throw pe;
			}
		}
		return;
		
		}catch (Exception e) {
			Entry ent = new Entry();
			 
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e.getMessage());
			v.add("Could not initiliaze channel shell. Broken pipe");
			ValidConn = true;
			ent.setProperty("REASON_MESSAGE_ARGS",v);
			throw new PosixException(e.getMessage(), ent);
		}
		
	}
	/**
	 * Posts the message to the connection's send method.
	 */
	public synchronized void sendData(String msg) throws PosixException {
		try{
		synchronized(signal) {
			Class[] paramTypes = new Class[] { String.class   };
			request = SSHConnection.class.getMethod("send",paramTypes);
				
			this.args = new Object[] { msg };
			signal.notifyAll();
			signal.wait();
			if(!ValidConn)
			{
				throw pe;
			}
		}
		return;
		
		}catch (Exception e) {
			Entry ent = new Entry();
			 
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e.getMessage());
			v.add("Could not initiliaze channel shell. Broken pipe");
			ValidConn = true;
			ent.setProperty("REASON_MESSAGE_ARGS",v);
			throw new PosixException(e.getMessage(), ent);
		}
	}
	
	/**
	 * Runs waitForInitShell and unboxes its Integer result.
	 */
	public synchronized int waitForInitShell(String temp[]) throws PosixException{
		try{
		int reply;
		synchronized(signal) {
			Class[] paramTypes = new Class[] { String[].class   };
			request = SSHConnection.class.getMethod("waitForInitShell",paramTypes);
				
			// The String array is wrapped as the single element of a new Object array, so invoke
			// passes it as one argument rather than spreading its strings as separate arguments.
			this.args = new Object[] { temp };
			signal.notifyAll();
			signal.wait();
			if(!ValidConn)
			{
				throw pe;
			}
			reply = ((Integer) this.reply).intValue();
		}
		return reply;
		}catch (Exception e) {
			Entry ent = new Entry();
			 
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e.getMessage());
			v.add("Could not initiliaze channel shell. Broken pipe");
			ValidConn = true;
			ent.setProperty("REASON_MESSAGE_ARGS",v);
			throw new PosixException(e.getMessage(), ent);
		}
	}
	
	/**
	 * Runs waitForSetPasswd with the array as one argument and unboxes its Integer result.
	 */
	public synchronized int waitForSetPasswd(String[] temp) throws PosixException{
		try{
		int reply;
		synchronized(signal) {
			Class[] paramTypes = new Class[] { String[].class   };
			request = SSHConnection.class.getMethod("waitForSetPasswd",paramTypes);
				
			Object[] args = new Object[] { temp };
			this.args = args;
			signal.notifyAll();
			signal.wait();
			if(!ValidConn)
			{
				throw pe;
			}
			reply = ((Integer) this.reply).intValue();
		}
		return reply;
		
		}catch (Exception e) {
			Entry ent = new Entry();
			 
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e.getMessage());
			v.add("Could not initiliaze channel shell. Broken pipe");
			ValidConn = true;
			ent.setProperty("REASON_MESSAGE_ARGS",v);
			throw new PosixException(e.getMessage(), ent);
		}
	}
	
	/**
	 * Runs initializeChannelShell with the old prompt first and the new prompt second.
	 */
	public synchronized void initializeChShell(String oldPrompt, String newPrompt) throws PosixException{
		try{
		synchronized(signal) {
			Class[] paramTypes = new Class[] { String.class, String.class };
			request = SSHConnection.class.getMethod("initializeChannelShell",paramTypes);
				
			Object[] args = new Object[] { oldPrompt, newPrompt };
			this.args = args;
			signal.notifyAll();
			signal.wait();
			if(!ValidConn)
			{
				throw pe;
			}
		}
		return;
		
		}catch (Exception e) {
			Entry ent = new Entry();
			 
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e.getMessage());
			v.add("Could not initiliaze channel shell. Broken pipe");
			ValidConn = true;
			ent.setProperty("REASON_MESSAGE_ARGS",v);
			throw new PosixException(e.getMessage(), ent);
		}
		
	}
	
	/**
	 * Runs getData with no arguments and returns its String result.
	 */
	public synchronized String getData() throws PosixException{
		try{
		String reply;
		synchronized( signal) {
			Class[] paramTypes = new Class[] {};
			request = SSHConnection.class.getMethod("getData",paramTypes);
			
			args = new Object[] {};
			signal.notifyAll();
			signal.wait();
			if(!ValidConn)
			{
				throw pe;
			}
			reply = (String) this.reply;
		}
		return reply;
		
		}catch (Exception e) {
			Entry ent = new Entry();
			 
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e.getMessage());
			v.add("Could not initiliaze channel shell. Broken pipe");
			ValidConn = true;
			ent.setProperty("REASON_MESSAGE_ARGS",v);
			throw new PosixException(e.getMessage(), ent);
		}
	}
	
	
	/**
	 * Runs exec and unboxes its Integer result.
	 */
	public synchronized int exec(String cmd, Boolean pty) throws PosixException{
		try{
		int reply;
		synchronized(signal) {
			// Boolean.class, not boolean.class, so the lookup matches only an exec declared with a
			// boxed Boolean second parameter.
			Class[] paramTypes = new Class[] { String.class, Boolean.class};
			request = SSHConnection.class.getMethod("exec",paramTypes);
				
			args = new Object[] { cmd, pty };
			signal.notifyAll();
			signal.wait();
			if(!ValidConn)
			{
				throw pe;
			}
			reply = ((Integer) this.reply).intValue();
		}
		return reply;
		
		}catch (Exception e) {
			Entry ent = new Entry();
			 
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e.getMessage());
			v.add("Could not initiliaze channel shell. Broken pipe");
			ValidConn = true;
			ent.setProperty("REASON_MESSAGE_ARGS",v);
			throw new PosixException(e.getMessage(), ent);
		}
	}
	
	/**
	 * Runs waitForComplete and unboxes its Integer result.
	 */
	public synchronized int waitForComplete() throws PosixException{
		try{
		int reply;
		synchronized(signal) {
			Class[] paramTypes = new Class[] { };
			request = SSHConnection.class.getMethod("waitForComplete",paramTypes);
				
			args = new Object[] { };
			signal.notifyAll();
			signal.wait();
			if(!ValidConn)
			{
				throw pe;
			}
			reply = ((Integer) this.reply).intValue();
		}
		
		return reply;
		
		}catch (Exception e) {
			Entry ent = new Entry();
			 
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e.getMessage());
			v.add("Could not initiliaze channel shell. Broken pipe");
			ValidConn = true;
			ent.setProperty("REASON_MESSAGE_ARGS",v);
			throw new PosixException(e.getMessage(), ent);
		}
	}
	
	/**
	 * As in the other calls, a failure here is thrown as CONNECTION_ERROR.
	 */
	public synchronized int exitValue() throws PosixException{
		// Runs exitValue with no arguments and unboxes its Integer result.
		try{
		int reply;
		synchronized(signal) {
			Class[] paramTypes = new Class[] { };
			request = SSHConnection.class.getMethod("exitValue",paramTypes);
				
			args = new Object[] { };
			signal.notifyAll();
			signal.wait();
			if(!ValidConn)
			{
				throw pe;
			}
			reply = ((Integer) this.reply).intValue();
		}
		return reply;
		}catch (Exception e) {
			Entry ent = new Entry();
			 
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e.getMessage());
			v.add("Could not initiliaze channel shell. Broken pipe");
			ValidConn = true;
			ent.setProperty("REASON_MESSAGE_ARGS",v);
			throw new PosixException(e.getMessage(), ent);
		}
	}
	
	
	/**
	 * Runs waitForPattern with the array as one argument and unboxes its Integer result.
	 */
	public synchronized int waitForPattern(String[] temp) throws PosixException{
		try{
		int reply;
		synchronized(signal) {
			Class[] paramTypes = new Class[] { String[].class   };
			request = SSHConnection.class.getMethod("waitForPattern",paramTypes);
				
			args = new Object[] { temp };
			signal.notifyAll();
			signal.wait();
			if(!ValidConn)
			{
				throw pe;
			}
			reply = ((Integer) this.reply).intValue();
		}
		return reply;
		
		}catch (Exception e) {
			Entry ent = new Entry();
			 
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e.getMessage());
			v.add("Could not initiliaze channel shell. Broken pipe");
			ValidConn = true;
			ent.setProperty("REASON_MESSAGE_ARGS",v);
			throw new PosixException(e.getMessage(), ent);
		}
	}
	
	/**
	 * Posts the message to the connection's sendToExec method.
	 */
	public synchronized void sendToExec(String msg) throws PosixException {
		try{
		synchronized(signal) {
			Class[] paramTypes = new Class[] { String.class   };
			request = SSHConnection.class.getMethod("sendToExec",paramTypes);
				
			args = new Object[] { msg };
			signal.notifyAll();
			signal.wait();
			if(!ValidConn)
			{
				throw pe;
			}
		}
		return;
		
		}catch (Exception e) {
			Entry ent = new Entry();
			 
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e.getMessage());
			v.add("Could not initiliaze channel shell. Broken pipe");
			ValidConn = true;
			ent.setProperty("REASON_MESSAGE_ARGS",v);
			throw new PosixException(e.getMessage(), ent);
		}
	}
	
	/**
	 * Runs destroy on the worker's connection.
	 */
	public synchronized void destroy() throws PosixException{
		try{
		synchronized(signal) {
			Class[] paramTypes = new Class[] { };
			request = SSHConnection.class.getMethod("destroy",paramTypes);
				
			args = new Object[] { };
			signal.notifyAll();
			signal.wait();
			if(!ValidConn)
			{
				throw pe;
			}
		}
		return;
		
		}catch (Exception e) {
			Entry ent = new Entry();
			 
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e.getMessage());
			v.add("Could not initiliaze channel shell. Broken pipe");
			ValidConn = true;
			ent.setProperty("REASON_MESSAGE_ARGS",v);
			throw new PosixException(e.getMessage(), ent);
		}
	}
	
	/**
	 * Runs streamRemoteFile and returns its String result.
	 */
	public synchronized String streamRemoteFile(String remoteFile) throws PosixException{
		try{
		String reply;
		synchronized(signal) {
			Class[] paramTypes = new Class[] { String.class  };
			Method runstreamRemoteFile = SSHConnection.class.getMethod("streamRemoteFile",paramTypes);
				
			request = runstreamRemoteFile;
			args = new Object[] { remoteFile };
			signal.notifyAll();
			signal.wait();
			if(!ValidConn)
			{
				throw pe;
			}
			reply = (String) this.reply;
		}
		return reply;
		}catch (Exception e) {
			Entry ent = new Entry();
			 
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			// Unlike the other wrappers, the message arguments hold only the original message,
			// with no fixed second text.
			v.add(e.getMessage());
			
			ValidConn = true;
			ent.setProperty("REASON_MESSAGE_ARGS",v);
			throw new PosixException(e.getMessage(), ent);
		}
		
	}
	
}
