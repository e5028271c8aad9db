/*
 * Opens and drives one SSH session to a remote POSIX host through SSHProtocol: it logs in, reports
 * the OS name, runs one-shot commands, copies files, changes modes and reads remote files.
 * Interactive work goes through exec, which starts a remote process and keeps its three streams in
 * fields; sendToExec, waitForPattern, getData, exitValue and waitForComplete then use those
 * streams until destroy closes them. The constructor must succeed before any other call, because
 * every method uses the sshProtocol it sets up. Each failure is turned into a PosixException
 * carrying an Entry with STATUSCODE, REASONCODE, REASON_MESSAGE and REASON_MESSAGE_ARGS
 * properties.
 */
package com.ibm.di.connector.osconnector.connection;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.entry.Entry;
import com.ibm.net.ssh.SecureSession;
import com.ibm.net.ssh.SecureShell;
import com.ibm.tivoli.remoteaccess.OSInfo;
import com.ibm.tivoli.remoteaccess.ProgramOutput;
import com.ibm.tivoli.remoteaccess.RemoteAccessAuthException;
import com.ibm.tivoli.remoteaccess.RemoteInputStream;
import com.ibm.tivoli.remoteaccess.RemoteProcess;
import com.ibm.tivoli.remoteaccess.SSHProtocol;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SSHConnection {

	private String hostName;
	private String userName;
	private byte[] userPassword;
	private int sshPort;
	private String errMsg;	
	private String keyFileName;	
	private SSHProtocol sshProtocol = null;
	/**
	 * The process started by the latest exec, shared by getData, exitValue, waitForComplete and
	 * destroy; it is null before exec and after destroy.
	 */
	private RemoteProcess rp = null;
	/**
	 * Stdin of the exec process, written by sendToExec; it is set only after exec finds the
	 * process still running or exited with 0.
	 */
	private OutputStream ros = null;
	/**
	 * Stdout of the exec process, read by getData and waitForPattern; if it is null, getData
	 * throws and waitForPattern returns -1.
	 */
	private InputStream ris = null;
	/**
	 * Stderr of the exec process, read by waitForPattern only after stdout reaches end of stream.
	 */
	private InputStream rerror = null;
	private SecureShell shellChannel = null;
	private SecureSession sshSession = null;
	private PosixConnector unixconnector = null;
	/**
	 * Size in bytes of each single read in getData and waitForPattern.
	 */
	private static final int byteSize = 8192;
	private int RXATimeOutValue = 0;
	/**
	 * Passed to every runCommand call, and also used as the waitForPattern limit in milliseconds,
	 * where 0 means no limit; setCmdTimeout changes it.
	 */
	private int MAX_CMD_TIMEOUT = 0;
	private boolean isDebugEnabled = false;
	private Charset charset;	

	protected SSHConnection() {
		/* Empty constructor */
	}
	/**
	 * Chooses key-file or password login, applies an optional timeout, opens the session, picks
	 * the charset, then sets the remote locale variables to C. If login fails, sshProtocol is set
	 * to null before the PosixException is thrown, so endCurrentSession later does nothing.
	 */
	protected SSHConnection(String hostname, String username, byte[] password, int port, String keyfilename, PosixConnector connector, String RXATimeout) throws PosixException {
		hostName = hostname;
		userName = username;
		userPassword = password;
		sshPort = port;
		keyFileName = keyfilename;
		MAX_CMD_TIMEOUT = 0;
		unixconnector = connector;
		isDebugEnabled = unixconnector.isDebugEnabled();
		// A non-null key file name selects the key-file constructor of SSHProtocol; otherwise the
		// password is used.
		if (keyFileName != null) {
			File pkFile = null;
			try {
				pkFile = new File(keyFileName);
			} catch (Exception e) {
				sshProtocol = null;
				Entry ent = new Entry();
				ent.setProperty("STATUSCODE", new Integer(2));
				ent.setProperty("REASONCODE", new Integer(103));
				ent.setProperty("REASON_MESSAGE", "IO Exception occured");
				Vector v = new Vector();
				v.add(e.getMessage());
				ent.setProperty("REASON_MESSAGE_ARGS", v);
				throw new PosixException(e.getMessage(), ent);
			}
			sshProtocol = new SSHProtocol(pkFile, userName, userPassword, hostName);
		} else {
			sshProtocol = new SSHProtocol(userName, userPassword, hostName);				
		}
		sshProtocol.setPortNumber(sshPort);
		sshProtocol.startLogging();
		try {
			// A blank or null value skips all timeout setup and leaves the defaults in place.
			if(RXATimeout != null && RXATimeout.trim().length()>0)
			{
				try
				{
					RXATimeOutValue = Integer.parseInt(RXATimeout);
					// The session timeout is set only above 30000, while the internal run timeout
					// is set for any parsed value. For example, "45000" sets both, and "4000" sets
					// only the internal run timeout.
					if(RXATimeOutValue > 30000)
						sshProtocol.setTimeout(RXATimeOutValue);
					sshProtocol.setInternalRunTimeout(RXATimeOutValue);
					unixconnector.debugMessage("RXA Internal Timeout Value is set to : " + RXATimeOutValue);
				}
				catch(NumberFormatException nfe)
				{
					unixconnector.logMessage("RXATimeout Value is not in correct format");
					unixconnector.logMessage("RXATimeout Value should be an integer number, e.g. 4000");
					unixconnector.logMessage("The Default value will get used for RXATimeout");
				}
			}
			sshProtocol.beginSession();
			// The charset is chosen after beginSession because getConversionCharset may ask the
			// open session for the remote charset.
			charset = getConversionCharset();
			sshProtocol.setConversionCharset(charset);
			shellChannel = null;
			// These six commands set LANG, LC_ALL and LC_MESSAGES to C and export them, one
			// runCommand each.
			runCommand("LANG=C");
			runCommand("export LANG");
			runCommand("LC_ALL=C");
			runCommand("export LC_ALL");
			runCommand("LC_MESSAGES=C");
			runCommand("export LC_MESSAGES");
		} catch (RemoteAccessAuthException e) {

			unixconnector.debugMessage("RemoteAccessAuthException Occured");
			sshProtocol = null;
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(103));
			ent.setProperty("REASON_MESSAGE",
					"com.ibm.di.connector.INVALID_LOGIN_CREDENTIALS");
			Vector v = new Vector();
			v.add(e.getMessage());
			ent.setProperty("REASON_MESSAGE_ARGS", v);
			throw new PosixException(e.getMessage(), ent);
		}// end catch (RemoteAccessAuthException e)
		catch (ConnectException e) {
			unixconnector.debugMessage("ConnectException Occured");
			sshProtocol = null;
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(101));
			ent.setProperty("REASON_MESSAGE",
					"com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e.getMessage());
			ent.setProperty("REASON_MESSAGE_ARGS", v);
			throw new PosixException(e.getMessage(), ent);
		}// end catch (ConnectException e)
		catch (PosixException e) {
			unixconnector.debugMessage("PosixException Occured");
			sshProtocol.endSession();
			sshProtocol = null;
			throw e;
		}

	}// end SSH Connection Constructor

	/**
	 * Builds an OS label from the name reported by SSHProtocol. Linux names get a distribution tag
	 * and the release text, HP-UX and other names get the version string appended, and AIX is
	 * replaced by a VIOS label when the ios.level file is present. The release files are checked
	 * in a fixed order: SuSE, then Red Hat, then Debian.
	 */
	public String discoverOS() throws ConnectException, PosixException {
		OSInfo osInfo = sshProtocol.getOS();
		String s = osInfo.getFreeformOSName();
		// Linux never has the version string appended. If none of the three release files exists,
		// the result is just the reported name.
		if (s.equalsIgnoreCase("Linux")){

			//Check for SuSE
			if(exists("/etc/SuSE-release"))
			{
				s = s+"-SuSE"; 
				// Appends the text after '=' on the VERSION line of the SuSE release file,
				// trimmed.
				s = s+sshProtocol.run("cat /etc/SuSE-release | grep VERSION | cut -d '=' -f2").getStdout().trim();
			}
			
			//Check for RedHat Linux
			else if(exists("/etc/redhat-release"))
			{
				StringBuffer Databuffer = new StringBuffer();
				s = s +"-redhat ";
				// Keeps space-separated fields 5, 6, 7, 9 and 10 of the release line. Only the
				// first ')' is then removed, so "x (y)" becomes "x (y".
				String temp = sshProtocol.run("cat /etc/redhat-release | cut -d ' ' -f5,6,7,9,10").getStdout().trim();
				Databuffer.append(temp);
				int nIndex = Databuffer.indexOf(")");
				if(nIndex != -1)
					Databuffer.deleteCharAt(nIndex);
				s = s +Databuffer.toString();
			}
			
			//Check Debian
			else if(exists("/etc/debian_version"))
			{
				s = s +"-debian ";
				s = s+sshProtocol.run("cat  /etc/debian_version").getStdout().trim();
			}
		} else if (s.startsWith("HP-UX")) {
			// Trusted mode is indicated by the presence of the tcb default auth file
			if (exists("/tcb/files/auth/system/default")) {
				s = "Trusted-" + s;
			}
			s += osInfo.getVersionString();
		}else if (s.startsWith("AIX")) {
			if (exists("/usr/ios/cli/ios.level")) {
				// The whole name is replaced rather than extended, giving "VIOS " followed by the
				// trimmed contents of ios.level.
				s = "VIOS "
						+ sshProtocol.run("cat /usr/ios/cli/ios.level")
								.getStdout().trim();
			}
		} else {
			s += osInfo.getVersionString();
		}

		return s;
	}// end discoverOS

	/**
	 * Runs one command to completion with MAX_CMD_TIMEOUT and returns its output, with the return
	 * code and stdout. Only ConnectException is wrapped here, and its message is stored as a plain
	 * string in REASON_MESSAGE_ARGS, not in a Vector.
	 */
	public ProgramOutput runCommand(String command) throws PosixException {
		ProgramOutput pOut = null;
		try {
			pOut = sshProtocol.run(command, MAX_CMD_TIMEOUT);
			return pOut;
		} catch (ConnectException ce) {
			unixconnector
					.debugMessage("ConnectException!!!!! Occured in runCommand method");
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(101));
			ent.setProperty("REASON_MESSAGE",
					"com.ibm.di.connector.CONNECTION_ERROR");
			ent.setProperty("REASON_MESSAGE_ARGS", ce.getMessage());
			throw new PosixException(ce.getMessage(), ent);
		}
	}// end runCommand

	

	/**
	 * Tries three sources in order: the posixEncoding connector parameter, then the charset
	 * reported by the remote session, then UTF-8. An invalid or unsupported name in the parameter
	 * throws from Charset.forName; that is caught and logged, so the method moves on to the remote
	 * charset.
	 */
	private Charset getConversionCharset() throws ConnectException
	{
		Charset charset = null;

		//
		// If erPosixEncoding is set in adapter attributes and
		// is a valid encoding, use it
		//
		String encoding = unixconnector.getParam("posixEncoding");

		try
		{
			if((encoding!=null) && (encoding.trim().length() != 0))
			{
				charset=Charset.forName(encoding.trim());

				if(isDebugEnabled)
				{
					unixconnector.debugMessage("Adapter charset " + charset + "; based on erPosixEncoding");	
				}
			}
		}
		catch (Exception e)
		{
			if(isDebugEnabled)
			{
				unixconnector.debugMessage("Caught exception creating charset with erPosixEncoding " + encoding + ": " + e);
			}
		}

		//
		// If we don't have a valid charset based on posixEncoding,
		// attempt to use the remote unix system locale
		//
		if(charset==null)
		{
			try
			{
				charset = sshProtocol.getRemoteCharset();

				if(isDebugEnabled)
				{
					unixconnector.debugMessage("Adapter charset " + charset + "; based on remote charset");
				}
			}
			catch (Exception e)
			{
				if(isDebugEnabled)
				{
					unixconnector.debugMessage("Caught exception creating remote charset: " + e);
				}
				// Reached only when asking for the remote charset threw; UTF-8 is the final
				// fallback.
				charset = Charset.forName("UTF-8");
				unixconnector.debugMessage("Adapter charset is default: UTF-8");
			}
		}
		return charset;
	}

	/**
	 * Reports whether a path exists by running the connector's LS_LA_CMD on it. It returns true
	 * only when the command exits with 0, so a permission error also gives false. A connection
	 * failure from runCommand is caught and rethrown as a new PosixException.
	 */
	public boolean exists(String fname) throws PosixException {
		try{
			StringBuffer lslacmd = new StringBuffer("");
			lslacmd.append(unixconnector.LS_LA_CMD).append(" ");

			// The name is wrapped in double quotes unless it both starts and ends with one. For
			// example, /etc/debian_version becomes "/etc/debian_version", while a name with only a
			// leading quote still gets wrapped.
			if(!fname.startsWith("\"")||!fname.endsWith("\""))
			{
				fname="\""+fname+"\"";
			}
			lslacmd.append(fname);

			ProgramOutput pOutput = null;
			unixconnector.debugMessage("Executing command: "+lslacmd);
			pOutput= runCommand(lslacmd.toString());
			unixconnector.debugMessage("Return Code: "+ pOutput.getReturnCode());
			if (pOutput.getReturnCode()!=0){
				return false;
			}
			else{
				return true;
			}
		} 
		catch (PosixException e) {
			unixconnector.debugMessage("ConnectException!!!!! Occured in exists method");
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(101));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			ent.setProperty("REASON_MESSAGE_ARGS", e.getMessage());
			throw new PosixException(e.getMessage(), ent);
		}
	}// end exists

	/**
	 * Copies a file with SSHProtocol.putFile, and reports both connection failures and I/O
	 * failures with the same reason code and message key.
	 */
	public void putFile(String source, String destination)
			throws PosixException {
		try {
			sshProtocol.putFile(source, destination);
		} catch (ConnectException e) {
			unixconnector
					.debugMessage("ConnectException!!!!! Occured in putFile method: "+e);

			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(101));
			ent.setProperty("REASON_MESSAGE",
					"com.ibm.di.connector.CONNECTION_ERROR");

			ent.setProperty("REASON_MESSAGE_ARGS", e.getMessage());
			throw new PosixException(e.getMessage(), ent);
		} catch (IOException e) {
			unixconnector
					.debugMessage("IOException!!!!! Occured in putFile method: "+e);

			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(101));
			ent.setProperty("REASON_MESSAGE",
					"com.ibm.di.connector.CONNECTION_ERROR");

			ent.setProperty("REASON_MESSAGE_ARGS", e.getMessage());
			throw new PosixException(e.getMessage(), ent);
		}
	}

	/**
	 * Changes the mode of a remote path through SSHProtocol, wrapping failures the same way
	 * putFile does.
	 */
	public void chmod(String path, String mode) throws PosixException,
			FileNotFoundException {
		try {
			sshProtocol.chmod(path, mode);
		} catch (ConnectException e) {
			unixconnector
					.debugMessage("ConnectException!!!!! Occured in chmod method");
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(101));
			ent.setProperty("REASON_MESSAGE",
					"com.ibm.di.connector.CONNECTION_ERROR");

			ent.setProperty("REASON_MESSAGE_ARGS", e.getMessage());
			throw new PosixException(e.getMessage(), ent);
		} catch (IOException e) {
			unixconnector
					.debugMessage("IOException!!!!! Occured in chmod method");
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(101));
			ent.setProperty("REASON_MESSAGE",
					"com.ibm.di.connector.CONNECTION_ERROR");

			ent.setProperty("REASON_MESSAGE_ARGS", e.getMessage());
			throw new PosixException(e.getMessage(), ent);
		}
	}

	/**
	 * Does nothing when sshProtocol is null, which is the case after a failed constructor.
	 */
	public void endCurrentSession() {

		if (sshProtocol != null) {
			unixconnector.debugMessage("going to end session");
			sshProtocol.endSession();
			unixconnector.debugMessage("after terminating session");
		}
	}
	
	/**
	 * Closes the shell channel if one is set and clears the field, so a second call does nothing.
	 */
	public void disconnectFromShell() throws IOException
	{
		if (shellChannel != null) {
			
			shellChannel.close();
			shellChannel = null;
		}
	}
	/**
	 * Makes a single read of up to 8192 bytes from the exec stdout and decodes it with the session
	 * charset. The exit value is checked right after the read: -1 means the process is still
	 * running, 0 means it succeeded, and any other value throws. When the stream has ended and the
	 * process has exited with 0, the marker #PosixConnector# is appended and the streams are
	 * released, so callers can loop until they see the marker.
	 */
	public String getData() throws IOException,PosixException
	{
		unixconnector.debugMessage("In getData() method");
		String inputData="";
		if(ris==null)
		{	
			unixconnector.debugMessage("Error! Trying to get data on a non intiailized channel");	
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));                 
			ent.setProperty("REASONCODE", new Integer(101));
			ent.setProperty("REASON_MESSAGE",
					"com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add("trying to get data on a non intiailized channel");

			ent.setProperty("REASON_MESSAGE_ARGS", v);
			throw new PosixException
			("trying to get data on a non intiailized channel.", ent);
		}
		byte fromHost[]=new byte[byteSize];
		int bytesRead=-1;
		int retvalue=-1;
		unixconnector.debugMessage("Before calling read()");
		bytesRead = ris.read(fromHost, 0, byteSize);
		unixconnector.debugMessage("After calling read()");
		retvalue = exitValue();
		unixconnector.debugMessage("number of bytes read = " + bytesRead + " retvalue = " + retvalue);

		// A nonzero exit value other than -1 fails at once, even if bytes were read in this call.
		if(retvalue != -1 && retvalue != 0){	        	
			unixconnector.debugMessage("Error! GetData Process is failed due to retvalue!=-1 && retvalue!=0 condition matched");	
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));                 
			ent.setProperty("REASONCODE", new Integer(101));
			ent.setProperty("REASON_MESSAGE",
					"com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add("Error! GetData Process was not able to run properly and returning the value : " + retvalue);

			ent.setProperty("REASON_MESSAGE_ARGS", v);
			throw new PosixException
			("Error! Occured in GetData Process with Failed value :" + retvalue, ent);
		}

		// The stream ended but the process has not reported an exit yet, so this waits for it.
		// waitForComplete also calls destroy, so the later destroy call finds rp null and does
		// nothing.
		if(bytesRead == -1 && retvalue == -1){	        	
			unixconnector.debugMessage ("bytesRead == -1 && retvalue == -1 condition match ");	
			unixconnector.debugMessage ("before calling for waitforcomplete() function ");	
			retvalue = waitForComplete();
			unixconnector.debugMessage ("after calling for waitforcomplete() function retvalue = " + retvalue);
			if(retvalue != 0){      
				unixconnector.debugMessage ("Error! GetData Process is failed due to retvalue != 0 condition matched");	
				Entry ent = new Entry();
				ent.setProperty("STATUSCODE", new Integer(2));                 
				ent.setProperty("REASONCODE", new Integer(101));
				ent.setProperty("REASON_MESSAGE",
						"com.ibm.di.connector.CONNECTION_ERROR");
				Vector v = new Vector();
				v.add("Error reading data from resource and return value is : "+retvalue);

				ent.setProperty("REASON_MESSAGE_ARGS", v);
				throw new PosixException
				("Error reading data from resource with Failed value :" + retvalue, ent);
			}
		}
		if(bytesRead!=-1)
		{
			try
			{ 
				// Only the bytesRead bytes filled by this read are decoded. A multibyte character
				// split across two reads is decoded in two parts.
				inputData = new String(fromHost,0,bytesRead,charset.name());
			}
			catch(UnsupportedEncodingException  encodingException)
			{
				unixconnector.logMessage("Error : UnsupportedEncodingException Occurred in GetData() method while converting the data from Bytes to String");
				Entry entry = new Entry();
				entry.setProperty("STATUSCODE", new Integer(2));			
				entry.setProperty("REASONCODE", new Integer(100));
				entry.setProperty("REASON_MESSAGE", "com.ibm.di.connector.SRCH_FAILED");
				Vector v = new Vector();
				v.add("UnsupportedEncodingException Occurred !!!! Incorrect Code Page used for Data Encoding");
				entry.setProperty("REASON_MESSAGE_ARGS", v);
				throw new PosixException
				("UnsupportedEncodingException Occurred !!!! Incorrect Code Page used for Data Encoding", entry);
			}
		}

		// Reached either when the process had already exited with 0, or after waitForComplete
		// returned 0. inputData is empty here because bytesRead is -1.
		if(retvalue==0 && bytesRead==-1)
		{
			inputData = inputData + "#PosixConnector#";
			destroy();
		}
		return inputData;
	}
	public void setCmdTimeout(int timeOut) {
		MAX_CMD_TIMEOUT = timeOut;
	}

	/**
	 * Starts a remote command with the locale set to C and PATH extended with the user's own PATH,
	 * then keeps its streams for later calls. It returns the exit code right away if the process
	 * has already ended with a code other than 0 or -1. Otherwise it stores the streams and
	 * returns 0. Any exception, including a failure of the echo command, becomes a PosixException,
	 * and errMsg records the exception class and message.
	 */
	public int exec(String cmd,Boolean pty) throws PosixException,IOException {
		int returnCode = -1;
		ProgramOutput pOut = null;
		String PATHSTR = "PATH=$PATH:";
		try {	      
			// For example, a remote PATH of /usr/bin:/bin gives the prefix
			// "PATH=$PATH:/usr/bin:/bin;export PATH;".
			pOut = sshProtocol.run("echo $PATH");
			if(pOut!=null)
			{
				PATHSTR = PATHSTR + pOut.getStdout().trim(); 
				PATHSTR = PATHSTR + ";export PATH;";            	
			}

			if(isDebugEnabled)
			{
				unixconnector.debugMessage("following PATH found for Current User: " +  PATHSTR + " UsePty = " + pty.booleanValue());
			}	        	
			boolean useProfile = unixconnector.getUseProfile(); 
			// With useProfile, the four-argument exec is used and the session flag is always true;
			// without it, only the pty flag is passed.
			if(useProfile)
			{
				//RXA 2.3 ---Start
				boolean useRXASession = true;
				if(isDebugEnabled)
				{
					unixconnector.debugMessage("calling SSHProtocol(string, boolean, boolean, booolean) -- RXA 2.3 method");
				}
				rp = sshProtocol.exec("LANG=C;export LANG;LC_ALL=C;export LC_ALL;LC_MESSAGES=C;export LC_MESSAGES;"
						+ PATHSTR+cmd,pty.booleanValue(),useRXASession,useProfile);
				//RXA 2.3 ---End
			}
			else
			{
				if(isDebugEnabled)
				{
					unixconnector.debugMessage("calling SSHProtocol(string, boolean)");
				}
				rp = sshProtocol.exec("LANG=C;export LANG;LC_ALL=C;export LC_ALL;LC_MESSAGES=C;export LC_MESSAGES;"
						+PATHSTR+cmd,pty.booleanValue());			
			}
			unixconnector.debugMessage("rp is Constructed Successfully with commands:LANG=C;export LANG;LC_ALL=C;export LC_ALL;LC_MESSAGES=C;export LC_MESSAGES;"+PATHSTR+cmd);

			try{
				// exitValue throws IllegalThreadStateException while the process is still running.
				// That exception is ignored, so a running process goes on to have its streams
				// saved.
				returnCode = rp.exitValue();

				unixconnector.debugMessage("rp is Constructed Successfully with exitvalue : " + returnCode);
				if(returnCode==0 || returnCode== -1){

				}
				else
					return returnCode;
			}catch(IllegalThreadStateException e){
			}

			ros = rp.getOutputStream();			      
			ris = rp.getInputStream();        

			rerror = rp.getErrorStream();
			unixconnector.debugMessage("ris and ros initiallzed successfully");

			return 0;
		} catch (Exception e) {
			unixconnector.debugMessage("Exception!!!!!!!! Occured! in exec() command");
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(101));
			ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.CONNECTION_ERROR");

			errMsg=e.getClass()+":"+e.getMessage();
			ent.setProperty("REASON_MESSAGE_ARGS", errMsg);
			throw new PosixException(e.getMessage(), ent);
		}
	}// end exec

	/**
	 * Blocks until the exec process ends, then releases the streams and the process with destroy,
	 * and returns the exit code. After this call rp is null, so any further exitValue or
	 * waitForComplete fails until exec is called again.
	 */
	public int waitForComplete() throws PosixException,IOException {
		int returnCode = -1;

		try {
			returnCode = rp.waitFor();
			destroy();
			return returnCode;
		} catch (Exception e) {	           
			unixconnector.debugMessage("Exception!!!!!!!! Occured! in waitForComplete() command");
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(101));
			ent.setProperty("REASON_MESSAGE",  "com.ibm.di.connector.CONNECTION_ERROR" );    			
			errMsg=e.getClass()+":"+e.getMessage();
			ent.setProperty("REASON_MESSAGE_ARGS", errMsg);
			throw new PosixException(e.getMessage(), ent);
		}
	}// end waitForComplete

	/**
	 * Returns the process exit code, or -1 while the process is still running. An exception other
	 * than ConnectException is only logged, and -255 is returned.
	 */
	public int exitValue() throws IOException, PosixException{
		int retVal = -255;
		try
		{
			retVal = rp.exitValue();
		} 
		
		catch(IllegalThreadStateException e){        	
			retVal = -1;
		}
		catch (ConnectException e) {
			unixconnector.debugMessage("Exception!!!!!!!! Occured! in exitValue() command");
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(101));
			ent.setProperty("REASON_MESSAGE" , "com.ibm.di.connector.CONNECTION_ERROR");
			errMsg=e.getClass()+":"+e.getMessage();
			ent.setProperty("REASON_MESSAGE_ARGS", errMsg);
			throw new PosixException(e.getMessage(), ent);
		}
		catch(Exception e1){
			unixconnector.debugMessage("Exception!!!!!!!! General Exception Occured in exitValue() :"+e1.getMessage());
		}
		return retVal;
	}

	/**
	 * Reads the exec stdout until some line matches one of the regular expressions, and returns
	 * the index of that expression in endsWith. It returns -1 on timeout, at end of stream, when
	 * ris is null, or on any exception. Each pattern must match a whole line, ignoring case.
	 * Patterns are tried in array order, and for each pattern the lines are checked from last to
	 * first. For example, with {".*login:", ".*password:"} and the text "Last login\nPassword: ",
	 * the trimmed last line "Password:" matches pattern 1.
	 */
	public int waitForPattern(String[] endsWith) throws IOException,PosixException 
	{
		try
		{	        	
			if(ris==null)
			{
				unixconnector.debugMessage("Error due to ris == null condition matched");	                  
				return -1;                  
			}
			byte msgBuffer[] = new byte[byteSize];	        	
			int bytesRead=0;
			boolean match = false;
			String msgFromHost="";
			Date start= new Date();
			long startTime = start.getTime();
			while(true)
			{
				/** Check for timeout. */
				Date end = new Date();
				long endTime = end.getTime();
				// The time limit is checked only before each read, so one blocking read can run
				// past MAX_CMD_TIMEOUT.
				if((MAX_CMD_TIMEOUT!=0) && (endTime - startTime > MAX_CMD_TIMEOUT)) 
				{
					unixconnector.debugMessage ("throwing Exception due to Time out Expired");  
					return -1;
				}
				
				// Keeps only the last line of the text received so far, plus its trailing newline,
				// so a prompt split across two reads can still be matched while earlier lines are
				// dropped.
				String[] temp = msgFromHost.split("\n");
				if(msgFromHost.endsWith("\n"))
				{msgFromHost = temp[temp.length -1]+"\n";}
				else
				{msgFromHost = temp[temp.length -1];}
				
				bytesRead = ris.read(msgBuffer, 0, byteSize);
				if(bytesRead==-1)
				{
					unixconnector.debugMessage ("Error In Reading data From Stream.......");
					if(rerror != null)
					{
						// At end of stdout, one read from stderr is added to the text only for the
						// debug log; the method still returns -1.
						bytesRead = rerror.read(msgBuffer, 0, byteSize);
						if(bytesRead!=-1)
							msgFromHost  = msgFromHost.concat(new String(msgBuffer,0,bytesRead));       
						unixconnector.debugMessage ("The Resource gives Error as : " + msgFromHost);
					}
					return -1;
				}
				
				// Chunks are decoded with the platform default charset, not the session charset.
				msgFromHost = msgFromHost.concat(new String(msgBuffer,0,bytesRead));				
				String myMsgFromHost = msgFromHost.trim();
				for(int i=0;i<endsWith.length;i++)
				{
					String[] newString = myMsgFromHost.split("\n");
					for(int count = newString.length; count > 0; count--)
					{
						Pattern pattern  = Pattern.compile(endsWith[i],Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
						Matcher matcher = pattern.matcher(newString[count-1]);
						match = matcher.matches();
						if (match)
							return i;
					}
				}
			}
		}        	
		catch(Exception ex)
		{   
			unixconnector.debugMessage ("throwing Exception In  waitForPattern Function");  
			return -1;
		}
	}

	/**
	 * Writes one line to the exec stdin, adding a newline if needed, and flushes it so the remote
	 * process receives it at once. The text is always encoded as UTF-8, whatever the session
	 * charset; for example, "yes" is sent as the bytes of "yes\n". A null message is ignored, but
	 * only after the stream check, so a missing stream still throws.
	 */
	public void sendToExec(String msg) throws IOException, PosixException {

		if (ros == null) {   
			unixconnector.debugMessage("Error due to ros == null condition matched");	
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(101));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			Vector  v = new  Vector();
			v.add("Could not send data. Channel not initialized.") ;
			ent.setProperty("REASON_MESSAGE_ARGS", v);
			throw new PosixException
			("Could not send data. Channel not initialized.", ent);	
		}
		if(msg == null )
		{						
			return;
		}
		if(!msg.endsWith("\n")){
			msg=msg+"\n";	     	

		}
		ros.write(msg.getBytes("UTF-8"));
		ros.flush();
	}

	/**
	 * Closes the exec streams and destroys the process, clearing all four fields; once rp is null,
	 * further calls do nothing.
	 */
	public void destroy() throws IOException, PosixException 
	{
		try
		{
			unixconnector.debugMessage("going to destroy remote session objects.");
			if (rp != null) {
				unixconnector.debugMessage("going to destroy ris and ros objects.");
				// The three streams are closed only when all three are set; otherwise they are
				// left as they are, and rp is still destroyed.
				if (ris != null && ros != null && rerror!= null) 
				{ 
					unixconnector.debugMessage("ris,ros and rerror objects are not null");
					ris.close();
					ros.close();
					rerror.close();
					ris = null;
					ros = null;
					rerror= null;
					unixconnector.debugMessage("ris,ros and rerror destroyed Successfully.");
				}//end if ris!=null && ros !=null

				unixconnector.debugMessage("going to destroy rp object");
				rp.destroy();
				rp = null;
				unixconnector.debugMessage("after successfully destroing rp object");
			}//end if rp!=null
		}
		catch (IOException IO)
		{
			unixconnector.debugMessage("Throwing IOException in  destroy method");
			throw IO;
		}
	}

	/**
	 * Reads a whole remote file through a RemoteInputStream in reads of up to 10000 bytes and
	 * returns it as one string. The stream is closed in the finally block even if a read fails.
	 * Any exception, including a failure to open the file, becomes a PosixException with the
	 * message in a Vector.
	 */
	public String streamRemoteFile(String remoteFile) throws PosixException
	{
		unixconnector.logMessage("streamRemoteFile:"+remoteFile);
		try 
		{
			int bufferSize = 10000;
			RemoteInputStream iStream = sshProtocol.getRemoteInputStream(remoteFile);
			StringBuffer buffer = new StringBuffer();
			try {
			byte[] bytes = new byte[bufferSize];
			byte[] copyBytes;
			unixconnector.debugMessage("streamRemoteFile: buffer size = " + bufferSize);
			int numReturned = 0;
			numReturned = iStream.read(bytes,0,bufferSize);
			unixconnector.debugMessage("streamRemoteFile: Bytes returned = " + numReturned);
			if (numReturned > 0) {
			// Only the bytes actually returned are copied, so a short read does not decode
			// leftover bytes from the previous read.
			copyBytes = new byte[numReturned];
			for(int i=0; i < numReturned; i++){ copyBytes[i] = bytes[i]; }
			buffer.append(new String(copyBytes));
			}

			// Reading continues until the end of the stream, even after a short read. For example, a
			// 25000-byte file may be read as 10000 + 10000 + 5000. Each chunk is decoded with the
			// platform default charset, not the connection charset.
			while (numReturned > 0) {
				numReturned = iStream.read(bytes,0,bufferSize);
				unixconnector.debugMessage("streamRemoteFile: Bytes returned = " + numReturned);
				if( numReturned > 0 ){
					//bytes return may be greater 0 and < buffersize
					copyBytes = new byte[numReturned];
					for(int i=0; i < numReturned; i++){ copyBytes[i] = bytes[i]; }
					buffer.append(new String( copyBytes ));
				}

			}
			} finally {
			iStream.close();
			}
			String s = buffer.toString();		

			unixconnector.debugMessage("streamRemoteFile: Return remote file " + remoteFile + "\n" + s);
			return s;
		}catch( Exception e ) {

			unixconnector.logMessage("Unable to read remote file " + remoteFile + ".  Error: " + e.getMessage());
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(101));
			ent.setProperty("REASON_MESSAGE","com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e.getMessage());

			ent.setProperty("REASON_MESSAGE_ARGS", v);
			throw new PosixException(e.getMessage(), ent);
		}

	}// end streamRemoteFile

}
