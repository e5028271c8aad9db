/*
 * Runs one shell command on a target host, either through a remote session or as a local process.
 * initialize stores the Properties every other method reads, so it must come first. connect then
 * builds an ordered list of protocols and tries each until one opens a session, which it keeps in
 * objRemoteAccess. executeCommand runs the command through that session; with no session and the
 * localhost flag set, it spawns a local process instead. closeSession ends any open session, and
 * failures throughout are logged rather than thrown, except those left uncaught.
 */
package com.ibm.di.amc.actionmanager;

import com.ibm.di.amc.util.StringEncrDecr;
import com.ibm.di.amc.util.TMSUtil;
import com.ibm.tivoli.remoteaccess.AS400Protocol;
import com.ibm.tivoli.remoteaccess.ProgramOutput;
import com.ibm.tivoli.remoteaccess.REXECProtocol;
import com.ibm.tivoli.remoteaccess.RSHProtocol;
import com.ibm.tivoli.remoteaccess.RemoteAccess;
import com.ibm.tivoli.remoteaccess.RemoteAccessAuthException;
import com.ibm.tivoli.remoteaccess.SSHProtocol;
import com.ibm.tivoli.remoteaccess.WindowsProtocol;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExecuteCommandAction {
	
	/**
	 * Property representing as400 protocol
	 */
	static final String PROTOCOL_AS400 = "as400";
	
	/**
	 * Property representing win protocol
	 */	
	static final String PROTOCOL_WIN = "win";
	
	/**
	 * Property representing rexec protocol
	 */	
	static final String PROTOCOL_REXEC = "rexec";
	
	/**
	 * Property representing rsh protocol
	 */	
	static final String PROTOCOL_RSH = "rsh";
	
	/**
	 * Property representing ssh protocol
	 */	
	static final String PROTOCOL_SSH = "ssh";
	

	private static final String COPYRIGHT = "Licensed Materials - Property of Acme Systems \n"
		+"(c) Copyright Acme Systems 2005, 2010     All Rights Reserved. \n" 
		+"US Government Users Restricted Rights - Use, duplication or \n" 
		+ "disclosure restricted by GSA ADP Schedule Contract with Acme Systems\n";//$NON-NLS-1$

	public static final Logger logger = Logger.getLogger(ExecuteCommandAction.class.getName());
	
	/**
	 * Keys looked up in the Properties given to initialize; the passwd and passphrase values must
	 * be in the form StringEncrDecr.decryptProperty accepts.
	 */
	public static final String PARAM_CONFIG_HOST = "hostname";
	public static final String PARAM_CONFIG_USER = "user";
	public static final String PARAM_CONFIG_PORT = "port";
	public static final String PARAM_CONFIG_PASSWD = "passwd";
	public static final String PARAM_CONFIG_CONNTYPE = "connectionType";
	public static final String PARAM_CONFIG_COMMAND = "command";
	public static final String PARAM_CONFIG_LOCALHOST = "localhost";
	public static final String PARAM_CONFIG_KEYSTORE = "keystore";
	public static final String PARAM_CONFIG_PASSPHRASE = "passphrase";
	private static final String LOCALHOST = "localhost";
    private static final String WHITE_SPACE = " ";
    
	/**
	 * Session opened by whichever protocol connected first; null means no remote session, which
	 * sends executeCommand to the local or not-executed branch.
	 */
	private RemoteAccess objRemoteAccess = null;
	protected String cmdToExecute = null;
	protected String[] cmdArgs = null;
    protected String cmdArgsDelim = WHITE_SPACE; 
	/**
	 * Shared configuration read by connect, the protocol helpers and executeCommand; it is null
	 * until initialize runs.
	 */
	protected Properties props;
	
	/**
	 * True only when the "localhost" entry held Boolean.TRUE; it makes connect succeed without any
	 * remote session.
	 */
	private boolean isLocalhost;
	
	/**
	 * Init method is called for initialization of all input properties
	 *  
	 * @param props input properties
	 */
	public void initialize(Properties props){
		//Initial set/check on properties
		this.props = props;
		// The value must be a java.lang.Boolean object, because the cast fails with
		// ClassCastException on a String such as "true"; if the key is absent, the flag keeps its
		// current value.
		if(props.get(LOCALHOST) != null)
			isLocalhost = (Boolean) props.get(LOCALHOST);
	}
	/**
	 * Method connect is responsible for trying to connect to target system using various supported methods.
	 * @return true if a session was successfully created 
	 */
	public boolean connect(){
		// A local target needs no credentials or session, so no protocol is tried.
		if(isLocalhost == true)
			return true;
		// Only logs warnings about missing settings; it never stops the connection attempt.
		checkRequiredParams();
		String userName = props.getProperty(PARAM_CONFIG_USER);
		String password = props.getProperty(PARAM_CONFIG_PASSWD);
		String decrPassword = null;
		// If decryption fails, decrPassword stays null, and the password-based helpers (rexec,
		// win, as400, ssh without a key) then open no session.
		if(password != null && password.trim().length() > 0){
			try{
				decrPassword = StringEncrDecr.decryptProperty(password);
			}
			catch (Exception e){
				logger.log(Level.SEVERE,TMSUtil.getTMSMessage("STRINGENCRDECR.ERROR_DECRYPTING_PROPERTY", e.getMessage()),e);
			}
		}
		
		String hostName = props.getProperty(PARAM_CONFIG_HOST);
		String keystore = props.getProperty(PARAM_CONFIG_KEYSTORE);
		String keyStorePwd = props.getProperty(PARAM_CONFIG_PASSPHRASE);
		String decrKeyStorePwd = null;
		// Same handling as for the password: a failed decryption leaves the passphrase null, so
		// SSH cannot use the keystore.
		if(keyStorePwd != null && keyStorePwd.trim().length() > 0){
			try{
				decrKeyStorePwd = StringEncrDecr.decryptProperty(keyStorePwd);
			}
			catch (Exception e){
				logger.log(Level.SEVERE,TMSUtil.getTMSMessage("STRINGENCRDECR.ERROR_DECRYPTING_PROPERTY", e.getMessage()),e);
			}
		}
		String contype = props.getProperty(PARAM_CONFIG_CONNTYPE);
		List<String> supportedProtocols= new Vector<String>();
		// An explicitly configured type goes to index 0, so it is tried before any protocol added
		// by checkPropsProvided.
		if(contype!=null){
			supportedProtocols.add(0, contype);
		}
		// Example: connectionType "win" with a passwd entry gives [win, ssh, rsh, rexec, as400];
		// with no connectionType and only a keystore entry, it gives [ssh, rsh].
		checkPropsProvided(supportedProtocols);
		for (int iIndex = 0; iIndex < supportedProtocols.size(); iIndex++) {
			String protocol = supportedProtocols.get(iIndex);	
			logger.log(Level.INFO,TMSUtil.getTMSMessage("EXECUTE_COMMAND_ACTION.TRYING_TO_CONNECT_USING_PROTOCOL",new String[]{hostName,protocol} ));
			boolean isConnected =false;
			try{
				// Names are matched without regard to case; a name matching no constant leaves
				// isConnected false, and the loop moves on.
				if(PROTOCOL_SSH.equalsIgnoreCase(protocol))
					isConnected =sshConnect(hostName,userName,decrPassword,keystore,decrKeyStorePwd);
				else if(PROTOCOL_RSH.equalsIgnoreCase(protocol))
					isConnected =rshConnect(hostName,userName);
				else if(PROTOCOL_REXEC.equalsIgnoreCase(protocol))
					isConnected =rexecConnect(hostName,userName,decrPassword);
				else if(PROTOCOL_WIN.equalsIgnoreCase(protocol))
					isConnected =winConnect(hostName,userName,decrPassword);
				else if(PROTOCOL_AS400.equalsIgnoreCase(protocol))
					isConnected =as400Connect(hostName,userName,decrPassword);
			}
			catch(ConnectException e){
				// Connect and authentication failures end only this protocol's attempt, and the
				// loop tries the next one; any other exception, such as NumberFormatException from
				// the port, leaves connect.
				logger.log(Level.SEVERE,TMSUtil.getTMSMessage("EXECUTE_COMMAND_ACTION.PROTOCOL_CONNECT_FAILED",protocol),e);
			}
			catch(RemoteAccessAuthException e){
				logger.log(Level.SEVERE,TMSUtil.getTMSMessage("EXECUTE_COMMAND_ACTION.PROTOCOL_CONNECT_FAILED",protocol) ,e);
			}
			logger.log(Level.INFO,TMSUtil.getTMSMessage("EXECUTE_COMMAND_ACTION.FAILED_TO_CONNECT_USING_PROTOCOL",protocol));
			// The first protocol that reports success wins, and later entries are never tried.
			if(isConnected)
				return true;
		}
		// Reached when the loop finishes without success; if no session was stored, the result
		// comes from localhostConnect.
		if(objRemoteAccess == null)
			return localhostConnect(hostName);
		return false;
	}

	private boolean localhostConnect(String targetHost) {
		if(isLocalhost == true)
			return true;
		return false;
	}
	
	/**
	 * Needs a decrypted password; without one, no protocol object is built, and the method returns
	 * false without contacting the host.
	 */
	private boolean as400Connect(String hostName, String userName, String password) throws ConnectException, RemoteAccessAuthException {
		AS400Protocol as400Protocol =null;
		try{
			if(password != null)
				as400Protocol = new AS400Protocol(userName ,password.getBytes("UTF-8") , hostName);
		}
		catch (UnsupportedEncodingException e){
			logger.log(Level.SEVERE,"EXECUTE_COMMAND_ACTION.ERROR_ENCODING_PASSWORD",e);
		}
		if(as400Protocol != null){
			// beginSession can throw ConnectException or RemoteAccessAuthException;
			// objRemoteAccess is assigned only after it returns.
			as400Protocol.beginSession();
			objRemoteAccess = as400Protocol;
			return true;
		}
		return false;
	}
	
	private boolean winConnect(String hostName, String userName, String password) throws ConnectException,RemoteAccessAuthException {
		WindowsProtocol winProtocol =null;
		try{
			if(password != null)
				winProtocol = new WindowsProtocol (userName ,password.getBytes("UTF-8") , hostName);
		}
		catch (UnsupportedEncodingException e){
			logger.log(Level.SEVERE,"EXECUTE_COMMAND_ACTION.ERROR_ENCODING_PASSWORD",e);
		}
		if(winProtocol != null){
			// Same sequence as AS/400: the session must begin before the field is set, so a failed
			// login leaves any earlier value in place.
			winProtocol.beginSession();
			objRemoteAccess = winProtocol;
			return true;
		}
		return false;
	}

	/**
	 * Password-based; a null password is logged at INFO and the method returns false.
	 */
	private boolean rexecConnect(String hostName, String userName, String password) throws ConnectException,RemoteAccessAuthException {
		REXECProtocol rexecProtocol =null;
		try{
			if(password!=null){
				rexecProtocol = new REXECProtocol(userName ,password.getBytes("UTF-8") , hostName);
			}
			else{
				logger.log(Level.INFO,TMSUtil.getTMSMessage("EXECUTE_COMMAND_ACTION.PASSWORD_IS_NULL",new String[]{hostName,"REXEC"}));
			}
		}
		catch (UnsupportedEncodingException e){
			logger.log(Level.SEVERE,"EXECUTE_COMMAND_ACTION.ERROR_ENCODING_PASSWORD",e);
		}
		if(rexecProtocol != null){
			// The port entry must be a numeric string, because Integer.parseInt throws on null or
			// non-numeric text; a value of 0 keeps the protocol's own default port.
			int port = Integer.parseInt(props.getProperty(PARAM_CONFIG_PORT));
			if( port != 0)
				rexecProtocol.setPortNumber(port);
			rexecProtocol.beginSession();
			objRemoteAccess = rexecProtocol;
		}
		return rexecProtocol != null;
	}
	
	/**
	 * Needs only user and host, so it is attempted even when no password or keystore is
	 * configured; it reports success once beginSession returns.
	 */
	private boolean rshConnect(String hostName, String userName) throws ConnectException,RemoteAccessAuthException {
		RSHProtocol rshProtocol =  new RSHProtocol(userName, hostName);
		if(rshProtocol != null){
			int port = Integer.parseInt(props.getProperty(PARAM_CONFIG_PORT));
			// Only a positive port overrides the default here; 0 and negative values are ignored.
			if( port > 0){
				rshProtocol.setPortNumber(port);
			}
			rshProtocol.beginSession();
			objRemoteAccess = rshProtocol;
		}
		return true;
	}

	/**
	 * Key-based login is preferred: when both keystore and passphrase are present, the password is
	 * not used, even if one is set.
	 */
	private boolean sshConnect(String hostName, String userName, String password, String keystore, String passphrase) throws ConnectException,RemoteAccessAuthException {
		boolean connectSuccess = false;
		SSHProtocol sshProtocol =null;
		if(keystore != null && passphrase != null){
			try{
				sshProtocol = new SSHProtocol (new File(keystore) , userName , passphrase.getBytes("UTF-8") , hostName );
			}
			catch (UnsupportedEncodingException e){
				logger.log(Level.SEVERE,"EXECUTE_COMMAND_ACTION.ERROR_ENCODING_PASSWORD",e);
			}
			if(sshProtocol != null){
				connectSuccess =true;
			}
		}
		else if(password != null){
			try{
				sshProtocol = new SSHProtocol (userName , password.getBytes("UTF-8") , hostName );
			}
			catch (UnsupportedEncodingException e){
				logger.log(Level.SEVERE,"EXECUTE_COMMAND_ACTION.ERROR_ENCODING_PASSWORD",e);
			}
			if(sshProtocol != null){
				connectSuccess =true;
			}
		}
		else{
			logger.log(Level.INFO,TMSUtil.getTMSMessage("EXECUTE_COMMAND_ACTION.PASSWORD__OR_KEYSTORE_IS_NULL",new String[]{hostName,"SSH"}));
		}
		
		if(sshProtocol != null){
			// Port handling matches rexec: 0 means the default port, and any other parsed value is
			// applied before the session begins.
			int port = Integer.parseInt(props.getProperty(PARAM_CONFIG_PORT));
			if( port != 0)
				sshProtocol.setPortNumber(port);
			sshProtocol.beginSession();
		}
		// The session is stored only if a protocol object was built and beginSession returned
		// without throwing.
		if(connectSuccess)
			objRemoteAccess = sshProtocol;
		return connectSuccess;
	}
	
    /**
     * Validation here is advisory: each check only logs, and connect proceeds either way.
     */
    private void checkRequiredParams() {
	    // Check for the required properties
    	String command = props.getProperty(PARAM_CONFIG_COMMAND);
    	if(command != null) {
    		if(true == isLocalhost) {
    			logger.log(Level.INFO,TMSUtil.getTMSMessage("EXECUTE_COMMAND_ACTION.TARGET_MACHINE_LOCALHOST"));
    		}else {
    		    String userName = props.getProperty(PARAM_CONFIG_USER);
    		    String passwd = props.getProperty(PARAM_CONFIG_PASSWD);
    		    String keyStore = props.getProperty(PARAM_CONFIG_KEYSTORE);
    		    String keyStorePwd = props.getProperty(PARAM_CONFIG_PASSPHRASE);
    		    if(userName == null || passwd == null) { 
    		    	logger.log(Level.WARNING,TMSUtil.getTMSMessage("EXECUTE_COMMAND_ACTION.MACHINE_LOGIN_DETAILS_INCORRECT", new String[]{"user name","password"}));
    		    }
    		    // Warns only when both keystore and passphrase are absent; having just one of them
    		    // produces no warning.
    		    if(keyStore == null && keyStorePwd ==null ) { 
    		    	logger.log(Level.WARNING,TMSUtil.getTMSMessage("EXECUTE_COMMAND_ACTION.MACHINE_LOGIN_DETAILS_INCORRECT", new String[]{"keystore","keystore password"}));
    		    }
    		}
    	}else{
    		logger.log(Level.SEVERE,TMSUtil.getTMSMessage("EXECUTE_COMMAND_ACTION.COMMAND_IS_NULL"));
    	}
    }
	
	/**
	 * Appends fallback protocols in a fixed order according to which credential keys exist,
	 * skipping any already listed. A passwd key adds all five, a keystore key adds ssh and rsh,
	 * and otherwise only rsh is added; presence is checked, not the value.
	 */
	private void checkPropsProvided(List<String> lstAvailableProtocols){
		if(props.containsKey(PARAM_CONFIG_PASSWD)){
			if(!lstAvailableProtocols.contains(PROTOCOL_SSH))
				lstAvailableProtocols.add(PROTOCOL_SSH);
			if(!lstAvailableProtocols.contains(PROTOCOL_RSH))
				lstAvailableProtocols.add(PROTOCOL_RSH);
			if(!lstAvailableProtocols.contains(PROTOCOL_REXEC))
				lstAvailableProtocols.add(PROTOCOL_REXEC);
			if(!lstAvailableProtocols.contains(PROTOCOL_WIN))
				lstAvailableProtocols.add(PROTOCOL_WIN);
			if(!lstAvailableProtocols.contains(PROTOCOL_AS400))	
				lstAvailableProtocols.add(PROTOCOL_AS400);	
		}
		else if(props.containsKey(PARAM_CONFIG_KEYSTORE)){
			if(!lstAvailableProtocols.contains(PROTOCOL_SSH))
				lstAvailableProtocols.add(PROTOCOL_SSH);
			if(!lstAvailableProtocols.contains(PROTOCOL_RSH))
				lstAvailableProtocols.add(PROTOCOL_RSH);
		}else{
			if(!lstAvailableProtocols.contains(PROTOCOL_RSH))
				lstAvailableProtocols.add(PROTOCOL_RSH);
		}
	}
	
   /**
    * Executes the command on the connected target host or, if configured, on the local host.
    * @param command to be run
    * @return the exit code of the command, or -1 if it was not executed
    */	
	public int executeCommand(String command) {
		// Stays -1 when no branch runs the command or an exception occurs before an exit code is
		// read.
		int retCode = -1;
		// A remote session takes precedence over the localhost flag.
		if (objRemoteAccess != null) {
			try {
				ProgramOutput output = objRemoteAccess.run(command);
				retCode = output.getReturnCode();

				if (retCode == 0) {
					logger.log(Level.INFO,TMSUtil.getTMSMessage("EXECUTE_COMMAND_ACTION.COMMAND_EXECUTED_SUCCESSFULLY",new String[]{command, props.getProperty(PARAM_CONFIG_HOST)}));
				} else {
					// Standard error is read only for a non-zero exit code; it is decoded as UTF-8
					// and logged only when non-empty.
					byte[] errBytes = output.getStderrBytes();
					String sErrString = null;
					logger.log(Level.WARNING,TMSUtil
							.getTMSMessage("EXECUTE_COMMAND_ACTION.COMMAND_EXECUTION_FAILED_WITH_EXIT_CODE",
											new String[] { command,
													props.getProperty(PARAM_CONFIG_HOST),
													(new Integer(retCode)).toString() }));
			
					if (errBytes != null && errBytes.length > 0) {
						sErrString = new String(errBytes, "UTF-8");
					}
					if (sErrString != null) {
						logger.log(Level.WARNING,TMSUtil.getTMSMessage("EXECUTECOMMANDACTION.ERROR_MESSAGE",new String[]{sErrString, command}));
					}
				}
			} catch (ConnectException e) {
				logger.log(Level.SEVERE,TMSUtil.getTMSMessage("EXECUTE_COMMAND_ACTION.ERROR_EXECUTING_COMMAND_ON_TARGET_HOST",new String[]{ e.getMessage(),command,props.getProperty(PARAM_CONFIG_HOST)}),e);
			} catch (java.io.FileNotFoundException e) {
				logger.log(Level.SEVERE,TMSUtil.getTMSMessage("EXECUTE_COMMAND_ACTION.ERROR_EXECUTING_COMMAND_ON_TARGET_HOST",new String[]{ e.getMessage(),command,props.getProperty(PARAM_CONFIG_HOST)}),e);
			} catch (UnsupportedEncodingException e) {
				logger.log(Level.SEVERE,TMSUtil.getTMSMessage("EXECUTE_COMMAND_ACTION.ERROR_EXECUTING_COMMAND_ON_TARGET_HOST",new String[]{ e.getMessage(),command,props.getProperty(PARAM_CONFIG_HOST) }),e);
			}
		
		} 
		else if (true == isLocalhost){
			// Runs through Runtime.exec without a shell, so shell syntax such as pipes or
			// redirection is passed on as plain arguments.
			logger.log(Level.INFO, TMSUtil.getTMSMessage("EXECUTE_COMMAND_ACTION.COMMAND_EXECUTION_ON_AM_HOST", command));
			Runtime runTime = Runtime.getRuntime();
			InputStream in = null;
			InputStream errStream = null;
			BufferedReader reader = null;
			BufferedReader errReader = null;
			try {
				// Splitting on one space means quoted arguments are not kept together, and double
				// spaces produce empty arguments: "ls  -l" becomes ["ls", "", "-l"].
				String[] cmd = command.split(" ");
				Process process = runTime.exec(cmd);
				in = process.getInputStream();
				errStream = process.getErrorStream();			
				errReader = new BufferedReader(new InputStreamReader(errStream));
				final BufferedReader errLines = errReader;
				final StringBuffer strBufErr = new StringBuffer();
				// Standard error is read on its own thread and standard output here, both to their
				// end, so the process cannot block on a full pipe; then waitFor blocks until the
				// process has finished.
				Thread errThread = new Thread() {
					public void run() {
						String errLine;
						try {
							while ((errLine = errLines.readLine()) != null) {
								// Lines are appended without separators, so multi-line error text
								// is logged as one run-on string.
								strBufErr.append(errLine);
							}
						} catch (IOException e) {
							logger.fine(""+e.getMessage());
						}
					}
				};
				errThread.start();
				reader = new BufferedReader(new InputStreamReader(in));
				// Standard output is drained and discarded; only the exit code and standard error
				// are kept.
				while (reader.readLine() != null) {
				}
				retCode = process.waitFor();
				// Joining after waitFor ensures the error thread has finished appending before
				// strBufErr is read below.
				errThread.join();
				if ( retCode == 0) {
					logger.log(Level.INFO,TMSUtil.getTMSMessage("EXECUTE_COMMAND_ACTION.COMMAND_EXECUTED_SUCCESSFULLY",new String[]{command, props.getProperty(PARAM_CONFIG_HOST)}));						
				}
				else {				
					logger.log(Level.WARNING,TMSUtil.getTMSMessage("EXECUTE_COMMAND_ACTION.COMMAND_EXECUTION_FAILED_WITH_EXIT_CODE",new String[] { command,props.getProperty(PARAM_CONFIG_HOST),(new Integer(retCode)).toString()}));								
					logger.log(Level.SEVERE,TMSUtil.getTMSMessage("EXECUTECOMMANDACTION.ERROR_MESSAGE",new String[]{strBufErr.toString(),command}));
				}								
			} catch (IOException e) {
				logger.log(Level.SEVERE,TMSUtil.getTMSMessage("EXECUTE_COMMAND_ACTION.ERROR_EXECUTING_COMMAND_ON_AM_HOST",new String[] { e.getMessage(),command,props.getProperty(PARAM_CONFIG_HOST) }),e);
			}catch (InterruptedException e) {
				// Restores the interrupt flag so callers can still see it; retCode stays -1 if
				// waitFor was interrupted.
				Thread.currentThread().interrupt();
				logger.log(Level.WARNING,TMSUtil.getTMSMessage("EXECUTE_COMMAND_ACTION.EXECUTE_CMD_EXIT_CODE_NOT_RETURNED"));
			}
			finally {	
				// Each stream is closed on its own, so a failure closing one does not prevent
				// closing the others.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {	
						logger.fine(""+e.getMessage());
					}
				}				
				if (errStream != null) {
					try {
						errStream.close();
					} catch (IOException e) {	
						logger.fine(""+e.getMessage());
					}
				}
				if (errReader != null) {
					try {
						errReader.close();
					} catch (IOException e) {	
						logger.fine(""+e.getMessage());
					}
				}								
			}
		} else {
			// Neither a session nor the localhost flag is present, so nothing runs, and -1 is
			// returned.
			logger.log(Level.WARNING,TMSUtil.getTMSMessage("EXECUTE_COMMAND_ACTION.COMMAND_NOT_EXECUTED",command));
		}
		return retCode;
	}

   /**
	* Finish Method is called to close the session based on the session state stored.
	* If a session is in progress it is ended.
	*/
	public void closeSession() {
		// Checking inSession avoids ending a session that never began or has already ended;
		// objRemoteAccess itself is not cleared.
		if (objRemoteAccess != null && objRemoteAccess.inSession()) {
			objRemoteAccess.endSession();
		}				
	}
}
