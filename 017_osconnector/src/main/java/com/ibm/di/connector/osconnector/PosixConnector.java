/*
 * Connects to a remote UNIX or Linux host over SSH and carries out add, modify, delete, lookup and
 * iteration requests by running commands there. initialize must run first. It reads the
 * configuration parameters into paramMap, filling in defaults, then opens an SSHConnectionThread
 * and discovers the OS name. From that OS name and the isGroup setting it picks one
 * CommandExecutor subclass and keeps it in cExec. Search, lookup, add, modify and delete refuse to
 * run while cExec is null; otherwise they hand the real work to it. Add, modify and delete also
 * pull optional pre-exec and post-exec shell commands out of the entry and run them around the
 * executor call. Results go back to the caller as STATUSCODE, REASONCODE, REASON_MESSAGE and
 * REASON_MESSAGE_ARGS properties on the entry.
 */
package com.ibm.di.connector.osconnector;

import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.connector.Connector;
import com.ibm.di.connector.ConnectorInterface;
import com.ibm.di.connector.osconnector.connection.PosixResult;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.connector.osconnector.executor.AIX52GroupCommandExecutor;
import com.ibm.di.connector.osconnector.executor.AIXCommandExecutor;
import com.ibm.di.connector.osconnector.executor.AIXGroupCommandExecutor;
import com.ibm.di.connector.osconnector.executor.AIXLDAPCommandExecutor;
import com.ibm.di.connector.osconnector.executor.AixRoleCommandExecutor;
import com.ibm.di.connector.osconnector.executor.CommandExecutor;
import com.ibm.di.connector.osconnector.executor.DebianCommandExecutor;
import com.ibm.di.connector.osconnector.executor.HPNonTrustedCommandExecutor;
import com.ibm.di.connector.osconnector.executor.HPTrustedCommandExecutor;
import com.ibm.di.connector.osconnector.executor.HPUXGroupCommandExecutor;
import com.ibm.di.connector.osconnector.executor.LinuxCommandExecutor;
import com.ibm.di.connector.osconnector.executor.LinuxGroupCommandExecutor;
import com.ibm.di.connector.osconnector.executor.RHESCommandExecutor;
import com.ibm.di.connector.osconnector.executor.SUSEGroupCommandExecutor;
import com.ibm.di.connector.osconnector.executor.SolarisCommandExecutor;
import com.ibm.di.connector.osconnector.executor.SolarisGroupCommandExecutor;
import com.ibm.di.connector.osconnector.executor.SuSE10CommandExecuter;
import com.ibm.di.connector.osconnector.executor.SuSE12CommandExecutor;
import com.ibm.di.connector.osconnector.executor.SuSE90CommandExecutor;
import com.ibm.di.connector.osconnector.executor.sudo.SudoParser;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.SearchCriteria;
import com.ibm.tivoli.remoteaccess.ProgramOutput;
import com.ibm.tivoli.remoteaccess.SSHProtocol;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Each executor and the SudoParser get this connector in its constructor, and they read its state
 * back through the public getters such as getHostname, getAdminLogin, getUseProfile and
 * isSelfMode.
 */
public class PosixConnector extends Connector implements ConnectorInterface {

  /**
   * Passed to setName in the constructor.
   */
  private static final String POSIXCONNECTOR_NAME = "Posix Connector";
  /**
   * Holds the OS string returned by discoverOSType, which getCommandExecutor matches by prefix or
   * substring. The AIX path overwrites it with "AIX " plus the remote oslevel output, so getOSName
   * returns that rewritten form afterwards.
   */
  private String osName;
  /**
   * Executor chosen in initialize. Every user operation delegates to it. A failed initialize and a
   * call to terminate both set it to null, which makes the guarded operations throw a "No
   * connection" error until initialize runs again.
   */
  private CommandExecutor cExec;
  private String hostName;
  private String adminLogin;
  /**
   * Defaults to false when the parameter is blank. Only when it is true does initialize read
   * sudoersPath.
   */
  private boolean returnSudoPrivileges;
  private String sudoersPath;	// path to sudoers file on endpoint

  /**
   * Built lazily by getSudoParser and reused afterwards.
   */
  private SudoParser sudoParser = null;

  /**
   * Some additional configuration parameters passed to main connector class by users
   */

  public static final String PARAM_HOSTNAME = "hostName";
  /**
   * Only a key name. initialize stores the effective port, taken from a suffix on hostName or
   * defaulting to 22, in paramMap under "Port", which is a different key from this one.
   */
  public static final String PARAM_PORT = "port";
  public static final String PARAM_ADMIN = "userLogin";
  public static final String PARAM_PWD = "userPwd";
  public static final String PARAM_USESHADOW = "isShadowEnabled";
  public static final String PARAM_DELHOMEDIR = "delHomeDirOnDel";
  public static final String PARAM_FILTER = "ldapFilter";
  /**
   * Parsed as an int. A blank or missing value becomes 0, and a non-numeric value fails initialize
   * with a connection error.
   */
  private static final String PARAM_CMD_TIMEOUT = "commandTimeOut";
  public static final String PARAM_REGISTRY = "registry";
  public static final String PARAM_VIOS = "isViosEnabled";
  public static final String PARAM_ISGROUP = "isGroup";
  public static final String PARAM_KILLUSERPROCESS = "KillUserProcess";
  public static final String PARAM_RECONSCRIPTLOCATION = "ReconScriptLocation";
  /**
   * A blank value defaults to "true". The value also decides whether LS_LA_CMD is prefixed with
   * sudo, and sudo being off is one of the conditions for self mode.
   */
  public static final String PARAM_USESUDO = "isSudo";
  public static final String PARAM_NEWPWDPROMPT = "newPaswordRegx";
  public static final String PARAM_RETYPEPWDPROMPT = "retypePaswordRegx";
  public static final String PARAM_OLDPWDPROMPT = "oldPaswordRegx";
  public static final String PARAM_RETURN_SUDO_PRIVILEGES = "returnSudoPrivileges";
  public static final String PARAM_SUDOERS_PATH = "sudoersPath";
  public static final String PARAM_RXATIMEOUT = "RXATimeoutValue";
  public static final String PARAM_POSIX_ENCODING = "posixEncoding";

  public static final String PARAM_COPYADPFILESTO = "CopyAdpFilesTo";
  /**
   * A value of "kba", compared ignoring case, switches to key-file login with keyFileName and
   * passphrase; any other value, including none, uses userPwd. verifySelfMode separately requires
   * the exact string "pba".
   */
  public static final String PARAM_AUTHMETHOD = "authMethod";
  public static final String PARAM_PKFILE = "keyFileName";
  public static final String PARAM_PASSPHRASE = "passphrase";
  public static final String PARAM_EXECUTEUSERPROFILE = "executeUserProfile";
  public static final String PARAM_FAILED_LOGIN_CMD = "failedLoginCmd";
  public static final String PARAM_FAILED_LOGIN_CMD_TALLY_LOC = "failedLoginTallyLoc";
  /**
   * These three failed-login parameters are stored unparsed, possibly null, and are only exposed
   * through the getters further down.
   */
  public static final String PARAM_MAX_FAILED_LOGINS = "maxFailedLogins";

  public static final String PARAM_DELUSRINUSE = "DelUsrInUse";

  /**
   * Used when returnSudoPrivileges is true but no sudoersPath was configured.
   */
  private static final String DEFAULT_SUDOERS_PATH = "/etc/sudoers";

  /**
   * Set by a reflection probe in initialize that checks whether SSHProtocol has an exec(String,
   * boolean, boolean, boolean) overload.
   */
  private boolean tdiSupportsProfileExec;

  /**
   * Parsed from executeUserProfile, which defaults to false. validateUseProfileParam rejects true
   * when the probe above failed.
   */
  private boolean useProfile;

  /**
   * Either "sudo ls -la" or "ls -la", depending on the isSudo parameter.
   */
  public StringBuffer  LS_LA_CMD;

  /**
   * Trimmed value of the registry parameter, or "files" when absent. On the AIX path, "files" or
   * an empty value selects the files executor and any other value selects the LDAP executor.
   */
  public String registry;
  private String failedLoginCmdParam;
  private String failedLoginTallyLocParam;
  private String maxFailedLoginsParam;

  /**
   * All three flags stay false until getLoggingModes and getDebugTimeoutFlag set them during
   * initialize.
   */
  private boolean debugEnabled;
  private boolean infoEnabled;
  /**
   * True only when debug logging is on and the system property <hostName>.timeout.debug exists.
   */
  private boolean debugTimeoutEnabled;

  /**
   * Static, so the manifest lookup is shared by all instances. It stays null when the lookup
   * fails, and getVersion then retries on its next call.
   */
  private static String VERSION_INFO = null;
  /**
   * Reset to false at the start of every selectEntries and modEntry, then recomputed by
   * verifySelfMode for the user in question.
   */
  private boolean selfMode = false;
  /**
   * Filled from userPwd under password login; key-file login leaves it unset.
   */
  private String userOldPwd;


  public String getUserOldPwd() {
    return userOldPwd;
  }

  public void setUserOldPwd(String userOldPwd) {
    this.userOldPwd = userOldPwd;
  }

  public boolean isSelfMode() {
    return selfMode;
  }


  public void setSelfMode(boolean selfMode) {
    this.selfMode = selfMode;
  }

  /**
   * This method returns the version information of the connector
   *
   * @return String - Connector version
   */
  public String getVersion() {
    // The lookup runs only while VERSION_INFO is null, so after one success every later call
    // returns the cached string.
    if (VERSION_INFO == null) {
      try {
        // Turns the class name into a resource path. For example, a.b.PosixConnector becomes
        // a/b/PosixConnector.class, which the class loader can resolve to a URL.
        String className = this.getClass().getName().replace(".", "/") + ".class";
        URL url = this.getClass().getClassLoader().getResource(className);
        if (debugEnabled) {
          debug("UNIX/Linux Connector className: " + className);
          debug("UNIX/Linux Connector url: " + url.toString());
        }
        // For a class packed in a jar the URL looks like jar:file:/dir/x.jar!/a/b/C.class.
        // Splitting on '!' and dropping "jar:" leaves file:/dir/x.jar, the jar file itself.
        String[] URLs = url.toExternalForm().split("!");
        URL url_ = new URL(URLs[0].replaceFirst("jar:", ""));
        // The second argument, false, turns signature verification off. The stream is closed in
        // the finally block even when reading the manifest throws.
        JarInputStream jis = new JarInputStream(url_.openStream(), false);
        Manifest mf;
        try {
          mf = jis.getManifest();
        } finally {
          jis.close();
        }
        // A jar without a manifest leaves mf null. The resulting exception lands in the catch
        // below, so the method returns null rather than throwing.
        Attributes attributes = mf.getMainAttributes();
        VERSION_INFO = attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
      } catch (Exception e) {
        // Every failure, including a class loaded from a directory rather than a jar, is only
        // logged here.
        logmsg("Failed to determine the UNIX/Linux Connector version information: " + e);
      }
    }
    return VERSION_INFO;
  }

  /**
   * Returns a schema object for this connector that details attributes and modes supported by this
   * connector. Usage of this method applies if no schema file has been defined during connector
   * definition.
   *
   * @param obj Query criteria.
   * @return The returned Object must contain a schema definition. This object must be an InputStream
   * object, stream representation of the Xml connector schema file.
   */
  @Override
  public Object querySchema(Object obj) throws Exception {
    // Needs initialize to have set cExec, since the schema comes from the OS-specific executor.
    return cExec.getSchema(true);
  }

  public String getOSName() {
    return osName;
  }

  /**
   * Default constructor.
   */
  public PosixConnector() {
    super();
    setName(POSIXCONNECTOR_NAME);
    // enable all modes
    String[] modes = {"AddOnly", "Delete", "Update", "Lookup", "Iterator", "Delta"};
    // These mode names are what findEntry later compares against when it checks for "Lookup".
    setModes(modes);
  }

  private void getLoggingModes() {
    try {
      // Reads the first logger of the inherited log. If the list is empty or the logger is not a
      // log4j Logger, the exception is swallowed and both flags stay false.
      Logger logger = (Logger) myLog.getLoggers().get(0);
      debugEnabled = logger.isDebugEnabled();
      infoEnabled = logger.isInfoEnabled();
    } catch (Exception ignore) {}
  }

  private void getDebugTimeoutFlag() {
    // Must run after hostName is parsed and after getLoggingModes. For example,
    // -Dserver1.timeout.debug=x enables timeout debugging for host server1, but only while debug
    // logging is on.
    if (System.getProperty(hostName + ".timeout.debug") != null) {
      if (debugEnabled) {
        debugTimeoutEnabled = true;
      }
    }
  }

  public boolean isDebugEnabled() {
    return debugEnabled;
  }

  public boolean isInfoEnabled() {
    return infoEnabled;
  }

  public boolean isTimeoutDebugEnabled() {
    return debugTimeoutEnabled;
  }

  /**
   * Holds the normalized parameters as strings. initialize fills it, getCommandExecutor reads it
   * back, and the debug dump prints it with the secrets masked.
   */
  private HashMap paramMap = new HashMap<String,String>();

  /**
   * Package-visible. verifySelfMode reads it, and initialize sets it from isSudo.
   */
  boolean useSudo = false;
  /**
   * initialize declares a local of the same name and copies it into this field, which
   * verifySelfMode reads.
   */
  String authMethod = "";

  /**
   * This method sets all the required configuration parameters in member variables of all the objects of
   * different composition classes.
   *
   * @param connectionParams - Associate array containing the configuration parameters.
   * @exception Exception
   */
  @Override
  public void initialize(Object connectionParams) throws Exception {
    // Called first so that debugEnabled and infoEnabled are known before any of the guarded log
    // calls below.
    getLoggingModes();
    // Declared outside the try so the catch block can end the SSH session if a later step fails.
    SSHConnectionThread rxaConnectionThread = null;
    debug("Entering PosixConnector.initialize");
    try {
      // Currently not moved to a for loop
      // All the logic is completely different for every parameter
      int defaultPort = 22;

      String portOverride = null;

      // A blank hostName aborts initialize before any connection is attempted.
      String hostnameParam = getParam(PARAM_HOSTNAME);
      checkRequiredParameter(hostnameParam, PARAM_HOSTNAME);

      // Check for an IPv6 hostname in brackets and an optional port override
      // FIXME: Need to add check to make sure we have an even number of '[' and ']' to start with
      if (hostnameParam.indexOf('[') == -1) {
        // No IPv6 brackets found
        int colonIndex = hostnameParam.indexOf(':');
        // Without brackets, a single colon separates host and port. For example, "server1:2222"
        // gives hostName server1 and port 2222. A non-numeric port throws here and is wrapped as a
        // connection error below.
        if (colonIndex == -1) {
          // No port override, so use default
          hostName = hostnameParam;
        } else {
          String[] hostnameAndPort = hostnameParam.split(":");
          hostName = hostnameAndPort[0];
          portOverride = hostnameAndPort[1];
          defaultPort = Integer.parseInt(portOverride);
        }
      } else {
        // Bracket form. For "[fe80::1]:2222", '[' is at 0 and ']' at 8, so hostName becomes
        // fe80::1. The colon search starts at ']', so the colons inside the address are skipped.
        // The port starts two characters past ']', just after "]:", which gives 2222.
        int firstLorBracket = hostnameParam.indexOf('[');
        int firstRorBracket = hostnameParam.indexOf(']');
        hostName = hostnameParam.substring(firstLorBracket + 1, firstRorBracket);
        int colonIndex = hostnameParam.indexOf(':', firstRorBracket);
        if (colonIndex != -1) {
          // Port overriden
          portOverride = hostnameParam.substring(firstRorBracket + 2, hostnameParam.length());
          defaultPort = Integer.parseInt(portOverride);
        }
      }
      // The host is stored without brackets or port, and the port as a decimal string.
      // getCommandExecutor does not read these two entries back.
      paramMap.put(PARAM_HOSTNAME, hostName);
      paramMap.put("Port", Integer.toString(defaultPort));

      // Needs hostName, which was set just above, to build the property name.
      getDebugTimeoutFlag();		// sets instance variable

      adminLogin = getParam(PARAM_ADMIN);
      checkRequiredParameter(adminLogin, PARAM_ADMIN);
      paramMap.put(PARAM_ADMIN, adminLogin);

      // pwd holds either the passphrase or the password as bytes in the platform default charset,
      // and it is handed to SSHConnectionThread as the login secret.
      byte[] pwd = null;
      String pkfile = null;
      String authMethod = getParam(PARAM_AUTHMETHOD);
      this.authMethod = authMethod;
      paramMap.put(PARAM_AUTHMETHOD, authMethod);
      // For key-file login, keyFileName is required but the passphrase is optional.
      if ("kba".equalsIgnoreCase(authMethod)) {
        pkfile = getParam(PARAM_PKFILE);
        checkRequiredParameter(pkfile, PARAM_PKFILE);
        paramMap.put(PARAM_PKFILE, pkfile);

        String passphrase = getParam(PARAM_PASSPHRASE);
        // A missing passphrase is sent as an empty byte array.
        if(passphrase == null) passphrase = "";
        paramMap.put(PARAM_PASSPHRASE, passphrase);
        pwd = passphrase.getBytes();
      }
      else { // pwd based
        // For password login, the password is required. It is also remembered by setUserOldPwd,
        // which the self-mode password change can read back.
        String pwdStr = getParam(PARAM_PWD);
        checkRequiredParameter(pwdStr, PARAM_PWD);
        paramMap.put(PARAM_PWD, pwdStr);
        pwd = pwdStr.getBytes();
        setUserOldPwd(pwdStr);
      }

      String superUserAccess = getParam(PARAM_USESUDO);
      // Blank means sudo is on. Boolean.valueOf treats anything other than "true", in any case, as
      // false, so a value such as "yes" turns sudo off.
      if(superUserAccess == null || superUserAccess.trim().length() == 0) {
        superUserAccess = "true";
      }
      paramMap.put(PARAM_USESUDO, superUserAccess);
      useSudo = Boolean.valueOf(superUserAccess).booleanValue();

      if (useSudo) {
        LS_LA_CMD = new StringBuffer("sudo ls -la");
      }
      else {
        LS_LA_CMD = new StringBuffer("ls -la");
      }

      // The shadow and home-directory flags default to true when blank. These locals are not
      // passed on; getCommandExecutor parses the same strings again from paramMap.
      String useShadow = getParam(PARAM_USESHADOW);
      if(useShadow == null || useShadow.trim().length() == 0) {
        useShadow = "true";	// default for when not enabled
      }
      paramMap.put(PARAM_USESHADOW, useShadow);
      boolean isShadowEnabled = Boolean.valueOf(useShadow).booleanValue();

      String delHomeDirOnDel = getParam(PARAM_DELHOMEDIR);
      if(delHomeDirOnDel == null || delHomeDirOnDel.trim().length() == 0) {
        delHomeDirOnDel = "true";
      }
      paramMap.put(PARAM_DELHOMEDIR, delHomeDirOnDel);
      boolean delHomeDir = Boolean.valueOf(delHomeDirOnDel).booleanValue();

      // Stored and passed to SSHConnectionThread exactly as given, which may be null.
      String rxaTimeout = getParam(PARAM_RXATIMEOUT);
      paramMap.put(PARAM_RXATIMEOUT, rxaTimeout);

      // Kept as given. A missing value parses as false in getCommandExecutor, since
      // Boolean.valueOf(null) is false.
      String viosEnabledStr = getParam(PARAM_VIOS);
      paramMap.put(PARAM_VIOS, viosEnabledStr);

      registry = getParam(PARAM_REGISTRY);
      if (registry != null)
        registry = registry.trim();
      else
        registry = "files";
      paramMap.put(PARAM_REGISTRY, registry);

      int commandTimeOut = 0;
      String commandTimeOutStr = getParam(PARAM_CMD_TIMEOUT);
      // A blank value means 0. Integer.toString below guarantees that getCommandExecutor can parse
      // it back.
      if (commandTimeOutStr != null && commandTimeOutStr.trim().length() > 0)
        commandTimeOut = Integer.parseInt(commandTimeOutStr);
      else
        commandTimeOut = 0;
      paramMap.put(PARAM_CMD_TIMEOUT, Integer.toString(commandTimeOut));

      // The three prompt patterns are passed to the executors unchanged and may be null.
      String newPwdPrompt = getParam(PARAM_NEWPWDPROMPT);
      String retypePwdPrompt = getParam(PARAM_RETYPEPWDPROMPT);
      String oldPwdPrompt = getParam(PARAM_OLDPWDPROMPT);

      paramMap.put(PARAM_NEWPWDPROMPT, newPwdPrompt);
      paramMap.put(PARAM_RETYPEPWDPROMPT, retypePwdPrompt);
      paramMap.put(PARAM_OLDPWDPROMPT, oldPwdPrompt);


      String isGroup = getParam(PARAM_ISGROUP);
      // Defaults to "user". The executor factories compare it, ignoring case, with "group" and
      // "role", and any other value selects the user executor.
      if (isGroup == null || isGroup.trim().length() == 0) {
        isGroup = "user"; //default
      }
      paramMap.put(PARAM_ISGROUP, isGroup);



      // Parameter types of the exec overload being probed. Its absence raises
      // NoSuchMethodException, which marks profile execution as unsupported.
      Class[] paramTypes = {String.class, boolean.class, boolean.class, boolean.class};
      try {
        SSHProtocol.class.getMethod("exec", paramTypes);
        tdiSupportsProfileExec = true;
      } catch (NoSuchMethodException e) {
        tdiSupportsProfileExec = false;
      }

      String useProfileStr = getParam(PARAM_EXECUTEUSERPROFILE);
      if (useProfileStr == null || useProfileStr.trim().length() == 0) {
        useProfileStr = "false";
      }
      paramMap.put(PARAM_EXECUTEUSERPROFILE, useProfileStr);
      useProfile = Boolean.parseBoolean(useProfileStr);
      // Throws when executeUserProfile is true but the probe above failed. Because this runs
      // before any connection is made, the catch block has no session to end.
      validateUseProfileParam(useProfile);

      failedLoginCmdParam = getParam(PARAM_FAILED_LOGIN_CMD);
      failedLoginTallyLocParam = getParam(PARAM_FAILED_LOGIN_CMD_TALLY_LOC);
      maxFailedLoginsParam = getParam(PARAM_MAX_FAILED_LOGINS);
      paramMap.put(PARAM_FAILED_LOGIN_CMD, failedLoginCmdParam);
      paramMap.put(PARAM_FAILED_LOGIN_CMD_TALLY_LOC, failedLoginTallyLocParam);
      paramMap.put(PARAM_MAX_FAILED_LOGINS, maxFailedLoginsParam);

      // Print the parameter map
      if (debugEnabled) {
        // The map is cloned so that only the logged copy has its password and passphrase masked.
        // Replacing the values of existing keys while iterating keySet does not change the map's
        // structure, so the loop is allowed.
        HashMap paramMapClone = (HashMap) paramMap.clone();
        Set keys = paramMapClone.keySet();
        for (String key : (Set<String>) keys) {
          if (PARAM_PWD.equals(key) || PARAM_PASSPHRASE.equals(key)) {
            paramMapClone.put(key, "******");
          }
        }
        debug("Connector execution parameters: " + paramMapClone);
      }

      if (infoEnabled) {
        logmsg("Connecting to host " + hostName + " on port " + defaultPort + " as " + adminLogin);
      }
      // pkfile is null under password login. The connector passes itself so the thread can use its
      // logging and flags.
      rxaConnectionThread = new SSHConnectionThread(hostName, adminLogin, pwd, defaultPort, pkfile, this, rxaTimeout);

      // osName must be set before getCommandExecutor, which dispatches on it.
      osName = rxaConnectionThread.discoverOSType();
      if (debugEnabled) { debug("Discovered OS: " + osName); }
      cExec = getCommandExecutor(rxaConnectionThread);

      // Retrive sudoers path, if any, from config parameters
      String returnSudoPrivilegesString = getParam(PARAM_RETURN_SUDO_PRIVILEGES);
      // This is read after the executor is built. It only decides whether getSudoParser has a
      // sudoersPath to import.
      if (returnSudoPrivilegesString == null || returnSudoPrivilegesString.trim().length() == 0) {
        returnSudoPrivilegesString = "false";	// default
      }
      returnSudoPrivileges = Boolean.valueOf(returnSudoPrivilegesString).booleanValue();
      if (returnSudoPrivileges) {
        sudoersPath = getParam(PARAM_SUDOERS_PATH);
        if (sudoersPath == null || sudoersPath.trim().length() == 0) {
          sudoersPath = DEFAULT_SUDOERS_PATH;		// default for unix systems
        }
      }
    } catch (Exception e) {
      // We're being very careful here to close the RXA connection
      // under all circumstances
      if (rxaConnectionThread != null) {
        rxaConnectionThread.endSession();
      }

      if (cExec != null) {
        cExec = null;
      }

      if (e instanceof PosixException) {
        throw e;
      } else {
        String message = "Caught Exception in PosixConnector.initialize: " + e;
        throw createPosixException(message, 2, 100, "com.ibm.di.connector.CONNECTION_ERROR", message);
      }
    }
    // Reached only on success.
    logmsg("Exiting PosixConnector.initialize");
  }

  private void checkRequiredParameter(String value, String paramName) throws Exception {
    // Null, empty and whitespace-only values all count as missing. The parameter name becomes the
    // single reason-message argument.
    if (value == null || value.trim().length() == 0) {
      throw createPosixException("Required parameter missing: " + paramName, 2, 100, "com.ibm.di.connector.ADD_FAILED_NO_REQ_ATTRIBUTES", paramName);
    }
  }

  /**
   * This will terminate connection to underlying resource and clean up any resources utilized by
   * connector.
   */
  @Override
  public void terminate() throws PosixException {
    debug("Terminating the connection to resource");
    // Shuts the executor down. Clearing the reference makes later search, lookup, add, modify and
    // delete calls throw a "No connection" error.
    cExec.terminate();
    cExec = null;
  }

  /**
   * This method will be called once at the beginning of a reconciliation or adapter scan.
   */
  @Override
  public void selectEntries() throws PosixException {
    // Guards against a search after a failed initialize or after terminate.
    if (cExec == null) {
      String message = "No connection to underlying resource";
      throw createPosixException(message, 2, 101, "com.ibm.di.connector.SRCH_FAILED", message);
    }
    try {
      // Self mode is recomputed for each search, so a previous search cannot leave it set.
      setSelfMode(false);
      cExec.setLDAPFilter(getParam(PARAM_FILTER));
      // When the filter names a single user, self mode applies if that user is the admin login
      // itself under password login with sudo off, as verifySelfMode decides.
      String userNameFromFilter = cExec.getCurrentUserNameFromFilter(getParam(PARAM_FILTER));
      if (userNameFromFilter != null && userNameFromFilter.length() != 0 ) {
        setSelfMode(verifySelfMode(userNameFromFilter));
      }

       // Starts the remote listing that getNextEntry then drains one user at a time.
       cExec.findUsers();
    } catch (PosixException pe) {
       debug("Deleting recon script and terminating the remote connection");
       // On any failure the executor is terminated before the exception propagates. A non-Posix
       // exception is first logged with its stack trace and wrapped as SRCH_FAILED.
       cExec.terminate();
       throw pe;
    } catch (Exception e) {
      logException(e, "PosixConnector.selectEntries");
      debug("Deleting recon script and terminating the remote connection");
      cExec.terminate();
      String message = "Caught Exception in PosixConnector.selectEntries: " + e;
      throw createPosixException(message, 2, 100, "com.ibm.di.connector.SRCH_FAILED", message);
    }
  }

  /**
   * This method will be called multiple times for a reconciliation and once for an adapter scan.
   * For every call the method returns next entry or null if end of entries.
   *
   * @return The status of the result is conveyed using Entry class properties STATUSCODE,
   * REASONCODE, REASON_MESSAGE and REASON_MESSAGE_ARGS
   */
  public Entry getNextEntry() throws PosixException {
    try {
      // The connector keeps one entry of lookahead: the entry fetched as lookahead by the previous
      // call comes back from the pushback slot first. The executor is asked directly only when
      // that slot is empty, as on the first call.
      Entry currUser = getPushbackEntry();
      if (debugEnabled) debug("pushback entry retrieved = " + currUser);
      if (currUser == null) {
        currUser = cExec.getNextUser();
      }

      if (currUser == null) {
        return null;
      } else {
        // DO_NOT_FILTER carries the executor's dispatcherDoNotFilter flag as a string.
        currUser.setProperty("DO_NOT_FILTER", new String(String.valueOf(cExec.dispatcherDoNotFilter)));
        Entry nextUser = null;
        // The next user is fetched only to tell whether the current one is the last. For users a
        // and b: the first call returns a with SEARCH_FINISHED false and pushes b back; the second
        // returns b with SEARCH_FINISHED true and pushes back null; the third finds nothing pushed
        // back, asks the executor again and returns its result.
        nextUser = cExec.getNextUser();
        if (nextUser == null) {
          currUser.setProperty("STATUSCODE", new Integer(1));
          currUser.setProperty("SEARCH_FINISHED", new String("true"));
          currUser.setProperty("CACHE_CONNECTORS", new String("false"));
          pushback(nextUser);
        } else {
          currUser.setProperty("STATUSCODE", new Integer(1));
          currUser.setProperty("CACHE_CONNECTORS", new String("true"));
          currUser.setProperty("SEARCH_FINISHED", new String("false"));
          pushback(nextUser);
        }
        return currUser;
      }

    } catch (Exception e) {
      logException(e, "PosixConnector.getNextEntry");
      debug("Exception in PosixConnector.getNextEntry, deleting recon script");
      // Any failure while iterating deletes the reconciliation script on the host. A
      // PosixException is rethrown as is; other exceptions become SRCH_FAILED.
      cExec.deleteReconScript();
      PosixException ex = null;
      if (e instanceof PosixException) {
        ex = (PosixException) e;
      } else {
        String message = "Caught Exception in PosixConnector.getNextEntry: " + e;
        ex = createPosixException(message, 2, 100, "com.ibm.di.connector.SRCH_FAILED", message);
      }

      throw ex;
    }
  }

  /**
   * This method is invoked by the dispatcher to add a new entry.
   *
   * @return The status of the result is conveyed using Entry class properties STATUSCODE,
   * REASONCODE, REASON_MESSAGE and REASON_MESSAGE_ARGS
   */
  @Override
  public void putEntry(Entry entry) throws PosixException {
    if (cExec == null) {
      String message = "No connection to underlying resource";
      throw createPosixException(message, 2, 101, "com.ibm.di.connector.ADD_FAILED", message);
    }
    try {
      String prexeccmd = null;
      String postexeccmd = null;
      String prexeccmdrunoption = null;
      String postexeccmdrunoption = null;

      // The pre-exec and post-exec commands and their run options are taken out of the entry
      // before loginAdd. Removing them means the executor only sees account attributes.
      if (entry.getAttribute("preExec") != null) {
        prexeccmd = entry.getString("preExec");
        entry.removeAttribute("preExec"); // to remove the entry value
      }
      if (entry.getAttribute("postExec") != null) {
        postexeccmd = entry.getString("postExec");
        entry.removeAttribute("postExec");
      }

      if (entry.getAttribute("erPosixPreExecRunOption") != null) {
        prexeccmdrunoption = entry.getString("erPosixPreExecRunOption");
        entry.removeAttribute("erPosixPreExecRunOption");
      }

      if (entry.getAttribute("erPosixPostExecRunOption") != null) {
        postexeccmdrunoption = entry.getString("erPosixPostExecRunOption");
        entry.removeAttribute("erPosixPostExecRunOption");
      }

      ProgramOutput resultOutput = null;
      // A null or whitespace-only command is skipped, which leaves resultOutput null, so none of
      // the checks below apply.
      if (prexeccmd != null) { // Execute only if the string is not null
        if (prexeccmd.trim().length() > 0) {
          resultOutput = cExec.genericCommand(prexeccmd);
        }
      }

      // The add is aborted only when a run option is given, that option is not runoperationalways
      // (in any case), and the pre-exec command returned non-zero. The failure is reported in the
      // entry as status 2 with ADD_FAILED and is not thrown. Without a run option, a failed
      // pre-exec is only logged and the add goes on.
      if (prexeccmdrunoption != null && !prexeccmdrunoption.equalsIgnoreCase("runoperationalways") &&
          resultOutput != null && resultOutput.getReturnCode() != 0) {
        String returnmessage = "Pre-exec command failed; aborting the operation";
        logmsg(returnmessage);
        logmsg("Error: " + resultOutput.getStderr());
        Vector returnMessageArgs = new Vector();
        returnMessageArgs.add(returnmessage);
        setResultsInEntry(entry, 2, 100, "com.ibm.di.connector.ADD_FAILED", returnMessageArgs);
        return;
      } else if (resultOutput != null && resultOutput.getReturnCode() == 0) {
        logmsg("Pre-exec command completed successfully");
      } else if (resultOutput != null && resultOutput.getReturnCode() != 0) {
        logmsg("Pre-exec command failed: " + resultOutput.getStderr());
      }

      // Verify the username
      boolean status = validateUserName(entry);
      if (!status) {
        logmsg("Error: Invalid username");
        Vector returnMessageArgs1 = new Vector();
        returnMessageArgs1.add("Invalid username: Username can not contain # or Space or \\ or semicolon");
        setResultsInEntry(entry, 2, 100, "com.ibm.di.connector.ADD_FAILED", returnMessageArgs1);
        return;
      }

      Object attr = null;
      debug("Adding Entry");

      // Handle homedir containing quote mark
      attr = entry.getAttribute("erPosixHomeDir");
      // Cast needed because attr is declared as Object.
      if (attr != null && ((Attribute) attr).getValue().length() > 0) {
        String s = ((Attribute) attr).getValue();
        if (s.startsWith("\"") && s.endsWith("\"")) {
          // Remove extra quotes so they don't get double-escaped (below)
          s = s.substring(1, s.length() - 1);
        }
        StringBuffer convhomedir = new StringBuffer();
        if (s.indexOf("\"") == -1 && s.indexOf("$") == -1 && s.indexOf("`") == -1 && s.indexOf("\\") == -1) {
          convhomedir.append(s); ////do nothing
        } else {
          for (int i = 0; i < s.length(); i++) {
            if ("\"$`\\".indexOf(s.charAt(i)) == -1) {
              convhomedir.append(s.charAt(i));
            } else {
              convhomedir.append("\\");
              convhomedir.append(s.charAt(i));
            }
          }
        }
        entry.setAttribute("erPosixHomeDir", "\"" + convhomedir.toString() + "\"");
      }

      // The executor's outcome is copied into the entry's status properties, and its list of
      // modified attributes is added as the attribute modifiedAttributes.
      PosixResult result = cExec.loginAdd(entry);
      setPosixResultsInEntry(entry, result);
      entry.setAttribute("modifiedAttributes", result.getModifiedAttributes());

      // The post-exec command is skipped only when a run option other than runpostexecalways is
      // given and loginAdd reported status 2. With no run option it runs even after a failed add.
      if (postexeccmdrunoption != null && !postexeccmdrunoption.equalsIgnoreCase("runpostexecalways")) {
        if (result.getStatus() == 2) {
          logmsg("User provisioning operation failed! Not executing Post-Exec command");
          return;
        }
      }

      ProgramOutput programOutput = null;
      if (postexeccmd != null) { // Execute only if the string is not null
        if (postexeccmd.trim().length() > 0) {
          programOutput = cExec.genericCommand(postexeccmd);
        }
      }

      // The post-exec outcome is only logged; it never changes the status already written to the
      // entry.
      if (programOutput != null && programOutput.getReturnCode() != 0) {
        logmsg("Post-Exec command failed; error: " + programOutput.getStderr());
      } else if (programOutput != null && programOutput.getReturnCode() == 0) {
        logmsg("Post-Exec command completed successfully");
      }
    } catch (PosixException pe) {
      // A PosixException keeps its own status entry. Any other exception is logged with its stack
      // trace and becomes an ADD_FAILED PosixException.
      throw pe;
    } catch (Exception e2) {
      logException(e2, "PosixConnector.putEntry");
      String message2 = "Caught Exception in PosixConnector.putEntry: " + e2;
      throw createPosixException(message2, 2, 100, "com.ibm.di.connector.ADD_FAILED", message2);
    }
  }

  /**
   * This private method is used to instantiate a specific connector based on OS and service which
   * is determined by parsing the connector configuration parameters.
   *
   * @param thread
   * @throws PosixException
   */
  private CommandExecutor getCommandExecutor(SSHConnectionThread thread)
      throws PosixException {
    CommandExecutor ptdi = null;

    // Rebuilds the typed settings from the strings initialize stored. parseInt cannot fail here,
    // because the timeout was written with Integer.toString.
    String isGrp = (String) paramMap.get(PARAM_ISGROUP);
    boolean delHomeDir = (Boolean.valueOf((String) paramMap.get(PARAM_DELHOMEDIR))).booleanValue();
    boolean isShadowEnabled = (Boolean.valueOf((String) paramMap.get(PARAM_USESHADOW))).booleanValue();
    boolean isSuperUserEnabled = (Boolean.valueOf((String) paramMap.get(PARAM_USESUDO))).booleanValue();
    int commandTimeOut = Integer.parseInt((String) paramMap.get(PARAM_CMD_TIMEOUT));
    String NewPasswordPrompt = (String) paramMap.get(PARAM_NEWPWDPROMPT);
    String RetypePasswordPrompt = (String) paramMap.get(PARAM_RETYPEPWDPROMPT);
    String OldPasswordPrompt = (String) paramMap.get(PARAM_OLDPWDPROMPT);
    boolean viosEnabled = (Boolean.valueOf((String) paramMap.get(PARAM_VIOS))).booleanValue();

    // The checks run in this order and the first match wins. "SunOS" may appear anywhere; "Linux"
    // must be a prefix; "HP-UX" may appear anywhere, which also covers "Trusted-HP-UX"; and "AIX"
    // or "VIOS" must be a prefix. Any other name fails initialize as unsupported.
    if (osName.indexOf("SunOS") != -1)
      ptdi = getSolarisCommandExecutor(thread, isGrp, delHomeDir, isShadowEnabled, isSuperUserEnabled, commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt, OldPasswordPrompt);
    else if (osName.startsWith("Linux"))
      ptdi = getLinuxCommandExecutor(thread, isGrp, delHomeDir, isShadowEnabled, isSuperUserEnabled, commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt, OldPasswordPrompt);
    else if (osName.contains("HP-UX"))
      ptdi = getHPUXCommandExecutor(thread, isGrp, delHomeDir, isShadowEnabled, isSuperUserEnabled, commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt, OldPasswordPrompt);
    else if (osName.startsWith("AIX") || osName.startsWith("VIOS"))
      ptdi = getAIXCommandExecutor(thread, isGrp, delHomeDir, isShadowEnabled, isSuperUserEnabled, commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt, OldPasswordPrompt, viosEnabled);
    else {
      String message = "The OS " + osName + " is not supported by this version of the Posix Connector.";
      throw createPosixException(message, 2, 101, "com.ibm.di.connector.CONNECTION_ERROR", message);
    }

    return ptdi;
  }

  private CommandExecutor getAIXCommandExecutor(SSHConnectionThread thread,
      String isGrp, boolean delHomeDir,
      boolean isShadowEnabled,
      boolean isSuperUserEnabled,
      int commandTimeOut,
      String NewPasswordPrompt,
      String RetypePasswordPrompt,
      String OldPasswordPrompt,
      boolean viosEnabled)
      throws PosixException {
    CommandExecutor ptdi = null;

    // The isViosEnabled parameter rejects the connection outright, before anything runs on the
    // host.
    if (viosEnabled) {
      String message = "VIOS is not supported by this version of the adapter.";
      throw createPosixException(message, 2, 100, "com.ibm.di.connector.CONNECTION_ERROR", message);
    } else {
      String oslev = thread.runCommand("oslevel").getStdout().trim();
      osName = "AIX " + oslev;
      if (!osName.startsWith("AIX 6.1") && !osName.startsWith("AIX 7.1") && !osName.startsWith("AIX 7.2")) {
        logmsg("WARNING: This is a non-supported version of AIX");
      }
      // registry being null, empty or "files" selects the files-based executors, and normalizes
      // the field to "files". Any other value selects the LDAP path.
      if (registry == null || registry.equals("") || registry.equals("files")) {
        registry = "files";
        ptdi = getAIXFilesCommandExecutor(thread, isGrp, delHomeDir, isShadowEnabled, isSuperUserEnabled, commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt, OldPasswordPrompt, oslev);
      } else {
        ptdi = getAIXLDAPCommandExecutor(thread, isGrp, delHomeDir, isShadowEnabled, isSuperUserEnabled, commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt, OldPasswordPrompt);
      }
    }

    return ptdi;
  } // End getAIXCommandExecutor

  private CommandExecutor getAIXFilesCommandExecutor(SSHConnectionThread thread,
      String isGrp, boolean delHomeDir,
      boolean isShadowEnabled,
      boolean isSuperUserEnabled,
      int commandTimeOut,
      String NewPasswordPrompt,
      String RetypePasswordPrompt,
      String OldPasswordPrompt,
      String oslevel) {

    CommandExecutor ptdi;

    if (isGrp.equalsIgnoreCase("group")) {
      oslevel = oslevel.replaceAll("[A-Z.,;-]", "");
      if (debugEnabled) { debug("OS version: " + oslevel); }
      try {
        if (Long.parseLong(oslevel) >= 5300)
          ptdi = new AIXGroupCommandExecutor(thread, delHomeDir,
              true, isSuperUserEnabled, commandTimeOut, NewPasswordPrompt,
              RetypePasswordPrompt, OldPasswordPrompt, this);
        else
          ptdi = new AIX52GroupCommandExecutor(thread, delHomeDir,
              true, isSuperUserEnabled, commandTimeOut, NewPasswordPrompt,
              RetypePasswordPrompt, OldPasswordPrompt, this);
      } catch (NumberFormatException nfe) {
        // A level that still does not parse, for instance one with lowercase letters, falls back
        // to the newer group executor.
        logmsg("WARNING: Caught NumberFormatException while converting AIX OS version: " + nfe + "; defaulting to AIXGroupCommandExecutor");
        ptdi = new AIXGroupCommandExecutor(thread, delHomeDir,
            true, isSuperUserEnabled, commandTimeOut, NewPasswordPrompt,
            RetypePasswordPrompt, OldPasswordPrompt, this);
      }
    } else if (isGrp.equalsIgnoreCase("role")) {
      // isGroup "role" gets the role executor; every other value gets the user executor below.
      ptdi = new AixRoleCommandExecutor(thread, delHomeDir,
          true, isSuperUserEnabled, commandTimeOut, NewPasswordPrompt,
          RetypePasswordPrompt, OldPasswordPrompt, this);
    } else {
      ptdi = new AIXCommandExecutor(thread, delHomeDir,
          true, isSuperUserEnabled, commandTimeOut, NewPasswordPrompt,
          RetypePasswordPrompt, OldPasswordPrompt, this);
    }
    return ptdi;

  }

  private CommandExecutor getAIXLDAPCommandExecutor(SSHConnectionThread thread,
      String isGrp, boolean delHomeDir,
      boolean isShadowEnabled,
      boolean isSuperUserEnabled,
      int commandTimeOut,
      String NewPasswordPrompt,
      String RetypePasswordPrompt,
      String OldPasswordPrompt)
      throws PosixException {

    CommandExecutor ptdi;
    // On the LDAP path a role request fails initialize. Groups share AIXGroupCommandExecutor with
    // the files path.
    if (isGrp.equalsIgnoreCase("role")) {
      String message = "Role operations are not supported for AIX LDAP " + osName;
      throw createPosixException(message, 2, 100, "com.ibm.di.connector.CONNECTION_ERROR", message);
    } else if (isGrp.equalsIgnoreCase("group")) {
      ptdi = new AIXGroupCommandExecutor(thread, delHomeDir, true, isSuperUserEnabled, commandTimeOut, NewPasswordPrompt,
          RetypePasswordPrompt, OldPasswordPrompt, this);
    } else {
      ptdi = new AIXLDAPCommandExecutor(thread, delHomeDir, true, isSuperUserEnabled, commandTimeOut, NewPasswordPrompt,
          RetypePasswordPrompt, OldPasswordPrompt, this);
    }

    return ptdi;
  }

  private CommandExecutor getHPUXCommandExecutor(SSHConnectionThread thread,
      String isGrp, boolean delHomeDir,
      boolean isShadowEnabled,
      boolean isSuperUserEnabled,
      int commandTimeOut,
      String NewPasswordPrompt,
      String RetypePasswordPrompt,
      String OldPasswordPrompt) {
    CommandExecutor ptdi = null;
    // Plain "HP-UX" and "Trusted-HP-UX" names share HPUXGroupCommandExecutor for groups. For users
    // they differ: non-trusted versus trusted executor. Names without an "11" right after the
    // prefix are only warned about.
    if (osName.startsWith("HP-UX")) {
      if (!osName.startsWith("HP-UX11")) {
        logmsg("WARNING: This is a non-supported version of HP-UX");
      }
      if (isGrp.equalsIgnoreCase("group")) {
        ptdi = new HPUXGroupCommandExecutor(thread, delHomeDir, isShadowEnabled, isSuperUserEnabled,
            commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt,
            OldPasswordPrompt, this);
      } else {
        ptdi = new HPNonTrustedCommandExecutor(thread, delHomeDir, isShadowEnabled, isSuperUserEnabled,
            commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt,
            OldPasswordPrompt, this);
      }
    } else if (osName.startsWith("Trusted-HP-UX")) {
      if (!osName.startsWith("Trusted-HP-UX11")) {
        logmsg("WARNING: This is a non-supported version of Trusted-HP-UX");
      }
      if (isGrp.equalsIgnoreCase("group")) {
        ptdi = new HPUXGroupCommandExecutor(thread, delHomeDir, isShadowEnabled, isSuperUserEnabled,
            commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt,
            OldPasswordPrompt, this);
      } else {
        ptdi = new HPTrustedCommandExecutor(thread, delHomeDir, isShadowEnabled, isSuperUserEnabled,
            commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt,
            OldPasswordPrompt, this);
      }
    }
    return ptdi;
  }

  /**
   * This method returns solaris command executor
   *
   * @param thread
   * @param isGrp
   * @param delHomeDir
   * @param isShadowEnabled
   * @param isSuperUserEnabled
   * @param commandTimeOut
   * @param NewPasswordPrompt
   * @param RetypePasswordPrompt
   * @param OldPasswordPrompt
   */
  private CommandExecutor getSolarisCommandExecutor(SSHConnectionThread thread,
      String isGrp, boolean delHomeDir,
      boolean isShadowEnabled,
      boolean isSuperUserEnabled,
      int commandTimeOut,
      String NewPasswordPrompt,
      String RetypePasswordPrompt,
      String OldPasswordPrompt) {

    CommandExecutor ptdi;

    // The version check compares the raw osName, so only names starting "SunOS5.10" or "SunOS5.11"
    // avoid the warning. Either way an executor is still built.
    if (!osName.startsWith("SunOS5.10") && !osName.startsWith("SunOS5.11")) {
      logmsg("WARNING: This is a non-supported version of Solaris");
    }
    if (isGrp.equalsIgnoreCase("group")) {
      ptdi = new SolarisGroupCommandExecutor(thread,
          delHomeDir, isShadowEnabled, isSuperUserEnabled,
          commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt,
          OldPasswordPrompt, this);
    } else {
      ptdi = new SolarisCommandExecutor(thread, delHomeDir,
          true, isSuperUserEnabled, commandTimeOut, NewPasswordPrompt,
          RetypePasswordPrompt, OldPasswordPrompt, this);
    }

    return ptdi;
  }

  /**
   * This method returns Linux command executor
   *
   * @param thread
   * @param isGrp
   * @param delHomeDir
   * @param isShadowEnabled
   * @param isSuperUserEnabled
   * @param commandTimeOut
   * @param NewPasswordPrompt
   * @param RetypePasswordPrompt
   * @param OldPasswordPrompt
   */
  private CommandExecutor getLinuxCommandExecutor(SSHConnectionThread thread,
      String isGrp, boolean delHomeDir,
      boolean isShadowEnabled,
      boolean isSuperUserEnabled,
      int commandTimeOut,
      String NewPasswordPrompt,
      String RetypePasswordPrompt,
      String OldPasswordPrompt) {
    CommandExecutor ptdi;
    // Only names starting "Linux-SuSE1" are routed to the SUSE selector. The prefixes
    // "Linux-redhat" and "Linux-debian" get their own selectors.
    if (osName.startsWith("Linux-SuSE1")) {
      ptdi = getSUSELinuxCommandExecutor(thread, isGrp, delHomeDir, isShadowEnabled, isSuperUserEnabled, commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt, OldPasswordPrompt);
    } else if (osName.startsWith("Linux-redhat")) {
      ptdi = getRedhatLinuxCommandExecutor(thread, isGrp, delHomeDir, isShadowEnabled, isSuperUserEnabled, commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt, OldPasswordPrompt);
    } else if (osName.startsWith("Linux-debian")) {
      ptdi = getDebianLinuxCommandExecutor(thread, isGrp, delHomeDir, isShadowEnabled, isSuperUserEnabled, commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt, OldPasswordPrompt);
    } else {
      // Attempt to support other Linux flavors as if they're RedHat ES
      logmsg("WARNING: This Linux OS version may not be supported");
      // Groups use LinuxGroupCommandExecutor and users use RHESCommandExecutor, the same pair as
      // the "Linux-redhat" branch.
      if (isGrp.equalsIgnoreCase("group")) {
        ptdi = new LinuxGroupCommandExecutor(thread, delHomeDir, isShadowEnabled,
            isSuperUserEnabled, commandTimeOut, NewPasswordPrompt,
            RetypePasswordPrompt, OldPasswordPrompt, this);
      } else {
        ptdi = new RHESCommandExecutor(thread, delHomeDir, isShadowEnabled,
            isSuperUserEnabled, commandTimeOut, NewPasswordPrompt,
            RetypePasswordPrompt, OldPasswordPrompt, this);
      }
    }
    return ptdi;
  }

  /**
   * This method returns red hat linux command executor
   *
   * @param thread
   * @param isGrp
   * @param delHomeDir
   * @param isShadowEnabled
   * @param isSuperUserEnabled
   * @param commandTimeOut
   * @param NewPasswordPrompt
   * @param RetypePasswordPrompt
   * @param OldPasswordPrompt
   */
  private CommandExecutor getRedhatLinuxCommandExecutor(SSHConnectionThread thread,
      String isGrp, boolean delHomeDir,
      boolean isShadowEnabled,
      boolean isSuperUserEnabled,
      int commandTimeOut,
      String NewPasswordPrompt,
      String RetypePasswordPrompt,
      String OldPasswordPrompt) {

    CommandExecutor ptdi;

    // A release other than 5, 6 or 7 is only warned about; the executor pair does not change.
    if (!osName.startsWith("Linux-redhat Server release 5") && !osName.startsWith("Linux-redhat Server release 6") &&
        !osName.startsWith("Linux-redhat Server release 7")) {
      logmsg("WARNING: This is a non-supported version of Red Hat Linux");
    }
    if (isGrp.equalsIgnoreCase("group")) {
      ptdi = new LinuxGroupCommandExecutor(thread, delHomeDir, isShadowEnabled,
          isSuperUserEnabled, commandTimeOut, NewPasswordPrompt,
          RetypePasswordPrompt, OldPasswordPrompt, this);
    } else {
      ptdi = new RHESCommandExecutor(thread, delHomeDir, isShadowEnabled,
          isSuperUserEnabled, commandTimeOut, NewPasswordPrompt,
          RetypePasswordPrompt, OldPasswordPrompt, this);
    }
    return ptdi;
  }

  /**
   * This method returns debian linux command executor
   *
   * @param thread
   * @param isGrp
   * @param delHomeDir
   * @param isShadowEnabled
   * @param isSuperUserEnabled
   * @param commandTimeOut
   * @param NewPasswordPrompt
   * @param RetypePasswordPrompt
   * @param OldPasswordPrompt
   */
  private CommandExecutor getDebianLinuxCommandExecutor(SSHConnectionThread thread,
      String isGrp, boolean delHomeDir,
      boolean isShadowEnabled,
      boolean isSuperUserEnabled,
      int commandTimeOut,
      String NewPasswordPrompt,
      String RetypePasswordPrompt,
      String OldPasswordPrompt) {

    CommandExecutor ptdi;

    // Only names starting "Linux-debian 5.0" avoid the warning. Users get DebianCommandExecutor.
    if (!osName.startsWith("Linux-debian 5.0")) {
      logmsg("WARNING: This is a non-supported version of Debian Linux");
    }
    if (isGrp.equalsIgnoreCase("group")) {
      ptdi = new LinuxGroupCommandExecutor(
          thread, delHomeDir,
          isShadowEnabled, isSuperUserEnabled, commandTimeOut,
          NewPasswordPrompt, RetypePasswordPrompt, OldPasswordPrompt, this);
    } else {
      ptdi = new DebianCommandExecutor(
          thread, delHomeDir,
          isShadowEnabled, isSuperUserEnabled, commandTimeOut,
          NewPasswordPrompt, RetypePasswordPrompt, OldPasswordPrompt, this);
    }
    return ptdi;
  }

  /**
   * This method returns suse linux command executor
   *
   * @param thread
   * @param isGrp
   * @param delHomeDir
   * @param isShadowEnabled
   * @param isSuperUserEnabled
   * @param commandTimeOut
   * @param NewPasswordPrompt
   * @param RetypePasswordPrompt
   * @param OldPasswordPrompt
   */
  private CommandExecutor getSUSELinuxCommandExecutor(SSHConnectionThread thread,
      String isGrp, boolean delHomeDir,
      boolean isShadowEnabled,
      boolean isSuperUserEnabled,
      int commandTimeOut,
      String NewPasswordPrompt,
      String RetypePasswordPrompt,
      String OldPasswordPrompt) {
    CommandExecutor ptdi = null;
    // "Linux-SuSE12" is checked before the 10/11 branch. Every branch gives groups
    // SUSEGroupCommandExecutor and differs only in the user executor.
    if (osName.startsWith("Linux-SuSE12")) {
      if (isGrp.equalsIgnoreCase("group")) {
        ptdi = new SUSEGroupCommandExecutor(thread, delHomeDir, isShadowEnabled, isSuperUserEnabled,
            commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt,
            OldPasswordPrompt, this);
      } else {
        ptdi = new SuSE12CommandExecutor(thread, delHomeDir, isShadowEnabled, isSuperUserEnabled,
            commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt,
            OldPasswordPrompt, this);
      }
    } else if (osName.startsWith("Linux-SuSE10") || osName.startsWith("Linux-SuSE11")) {
      if (isGrp.equalsIgnoreCase("group")) {
        ptdi = new SUSEGroupCommandExecutor(thread, delHomeDir, isShadowEnabled, isSuperUserEnabled,
            commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt,
            OldPasswordPrompt, this);
      } else {
        ptdi = new SuSE10CommandExecuter(thread, delHomeDir, isShadowEnabled, isSuperUserEnabled,
            commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt,
            OldPasswordPrompt, this);
      }
    } else if (osName.startsWith("Linux-SuSE9")) {
      if (isGrp.equalsIgnoreCase("group")) {
        ptdi = new SUSEGroupCommandExecutor(thread, delHomeDir, isShadowEnabled, isSuperUserEnabled,
            commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt,
            OldPasswordPrompt, this);
      } else {
        ptdi = new SuSE90CommandExecutor(thread, delHomeDir, isShadowEnabled, isSuperUserEnabled,
            commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt,
            OldPasswordPrompt, this);
      }
    } else if (osName.startsWith("Linux-SuSE8")) {
      if (isGrp.equalsIgnoreCase("group")) {
        ptdi = new SUSEGroupCommandExecutor(thread, delHomeDir, isShadowEnabled, isSuperUserEnabled,
            commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt,
            OldPasswordPrompt, this);
      } else {
        ptdi = new LinuxCommandExecutor(thread, delHomeDir, isShadowEnabled, isSuperUserEnabled,
            commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt,
            OldPasswordPrompt, this);
      }
    } else if (osName.startsWith("Linux-SuSE")) {
      logmsg("WARNING: This is a non-supported version of SUSE Linux");
      // Determine whether the version is above or below the supported ones
      int i = osName.lastIndexOf("Linux-SuSE");
      String verStr = "13"; // Assume anything higher than our supported version
      if (i + 10 < osName.length()) {
        verStr = osName.substring(i + 10, osName.length());
      }
      try {
        float version = Float.parseFloat(verStr); // may throw numberformatexception
        if (debugEnabled) { debug("SUSE Linux version: " + version); }
        // Above 12, users get SuSE12CommandExecutor; 12 or lower gets LinuxCommandExecutor. For
        // example, "Linux-SuSE1" parses as 1.0 and lands in the lower branch.
        if (version > 12) {
          logmsg("WARNING: This is a higher version of SUSE Linux than what is supported");
          if (isGrp.equalsIgnoreCase("group")) {
            ptdi = new SUSEGroupCommandExecutor(thread, delHomeDir, isShadowEnabled, isSuperUserEnabled,
                commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt,
                OldPasswordPrompt, this);
          } else {
            ptdi = new SuSE12CommandExecutor(thread, delHomeDir, isShadowEnabled, isSuperUserEnabled,
                commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt,
                OldPasswordPrompt, this);
          }
        } else {
          logmsg("WARNING: This is a lower version of SUSE Linux than what is supported");
          if (isGrp.equalsIgnoreCase("group")) {
            ptdi = new SUSEGroupCommandExecutor(thread, delHomeDir, isShadowEnabled, isSuperUserEnabled,
                commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt,
                OldPasswordPrompt, this);
          } else {
            ptdi = new LinuxCommandExecutor(thread, delHomeDir, isShadowEnabled, isSuperUserEnabled,
                commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt,
                OldPasswordPrompt, this);
          }
        }
      } catch (NumberFormatException nfe) {
        // A suffix such as "15 SP1" does not parse as a float, so it falls back to the SuSE 10
        // executors.
        logmsg("WARNING: The release version format is not valid; assuming SUSE 10 behavior");
        // SUSE 11 uses the same commands as SUSE 10
        if (isGrp.equalsIgnoreCase("group")) {
          ptdi = new SUSEGroupCommandExecutor(thread, delHomeDir, isShadowEnabled, isSuperUserEnabled,
              commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt,
              OldPasswordPrompt, this);
        } else {
          ptdi = new SuSE10CommandExecuter(thread, delHomeDir, isShadowEnabled, isSuperUserEnabled,
              commandTimeOut, NewPasswordPrompt, RetypePasswordPrompt,
              OldPasswordPrompt, this);
        }
      }
    }
    return ptdi;
  }

  /**
   * This method is invoked by the dispatcher to update (modify) an existing entry.
   *
   * @return The status of the result is conveyed using PosixResult object
   */
  @Override
  public void modEntry(Entry entry, SearchCriteria sc) throws PosixException {
    // Pre-built so the variable is never null, although only the normal branch below assigns and
    // reads it.
    PosixResult result = new PosixResult();
    setSelfMode(false);
    if (cExec == null) {
      String message = "No connection to underlying resource";
      throw createPosixException(message, 2, 101, "com.ibm.di.connector.MOD_FAILED", message);
    }
    try {
      logmsg(entry.getString("eruid"));
      // The user name is everything after the first '=' in $dn. For example, "eruid=jdoe" gives
      // "jdoe". If $dn has no '=', indexOf returns -1 and the whole string is used.
      String dnString = entry.getString("$dn");
      int index = dnString.indexOf("="); // First occurance of = (equal to) char
      String userName = dnString.substring(index + 1);
      logmsg(userName);
      setSelfMode(verifySelfMode(userName));
      // In self mode the change goes straight to loginChange. Pre-exec and post-exec commands, the
      // username check and home-directory quoting are all skipped.
      if (isSelfMode()) {
        logmsg("Execution for self mode");
        PosixResult res = cExec.loginChange(entry);   /*Self mode modEntry call*/
        setPosixResultsInEntry(entry, res);
      } else {
        String prexeccmd = null;
        String postexeccmd = null;
        String prexeccmdrunoption = null;
        String postexeccmdrunoption = null;
        // Same extraction and removal of the pre-exec and post-exec settings as in putEntry.
        if (entry.getAttribute("preExec") != null) {
          prexeccmd = entry.getString("preExec");
          entry.removeAttribute("preExec");
        }
        if (entry.getAttribute("postExec") != null) {
          postexeccmd = entry.getString("postExec");
          entry.removeAttribute("postExec");
        }

        if (entry.getAttribute("erPosixPreExecRunOption") != null) {
          prexeccmdrunoption = entry.getString("erPosixPreExecRunOption");
          entry.removeAttribute("erPosixPreExecRunOption");
        }

        if (entry.getAttribute("erPosixPostExecRunOption") != null) {
          postexeccmdrunoption = entry.getString("erPosixPostExecRunOption");
          entry.removeAttribute("erPosixPostExecRunOption");
        }

        ProgramOutput po = null;
        if (prexeccmd != null) {// Execute only if the string is not null
          if (prexeccmd.trim().length() > 0) {
            po = cExec.genericCommand(prexeccmd);
          }
        }

        // Same abort rule as putEntry. A non-zero pre-exec combined with a run option other than
        // runoperationalways stops the modify, with status 2 and MOD_FAILED set in the entry.
        if (prexeccmdrunoption != null && !prexeccmdrunoption.equalsIgnoreCase("runoperationalways") &&
            po != null && po.getReturnCode() != 0) {
          String returnmessage = "Pre-exec command failed; aborting the operation";
          logmsg(returnmessage);
          logmsg("Error: " + po.getStderr());
          Vector returnMessageArgs = new Vector();
          returnMessageArgs.add(returnmessage);
          setResultsInEntry(entry, 2, 100, "com.ibm.di.connector.MOD_FAILED", returnMessageArgs);
          return;
        } else if (po != null && po.getReturnCode() == 0) {
          logmsg("Pre-exec command completed successfully");
        } else if (po != null && po.getReturnCode() != 0) {
          logmsg("Pre-exec command failed: " + po.getStderr());
        }

        // Verify the username
        boolean status = validateUserName(entry);
        if (!status) {
          logmsg("Error: Invalid username");
          Vector returnMessageArgs2 = new Vector();
          returnMessageArgs2.add("Invalid username: Username can not contain # or Space or \\ or semicolon");
          setResultsInEntry(entry, 2, 100, "com.ibm.di.connector.MOD_FAILED", returnMessageArgs2);
          return;
        }
        // When debugging, the entry is logged through a clone whose erPassword is replaced, so the
        // real password never reaches the log and the entry itself is left unchanged.
        if (debugEnabled) {
          if (entry.getAttribute("erPassword") != null) {
            Entry clonedEntry = entry.clone(entry); // clone
            clonedEntry.setAttribute("erPassword", "*****");
            debug("Modifying Entry: " + clonedEntry.toString());  // Will display ****
          } else {
            debug("Modifying Entry: " + entry.toString());
          }
        }

        // Unlike putEntry, this branch also escapes the single quote, and it updates the existing
        // Attribute object in place rather than setting a new value on the entry.
        Attribute attr = entry.getAttribute("erPosixHomeDir");
        if (attr != null && attr.getValue().length() > 0) {
          String s = attr.getValue();
          if (s.startsWith("\"") && s.endsWith("\"")) {
            // Remove extra quotes so they don't get double-escaped (below)
            s = s.substring(1, s.length() - 1);
          }
          StringBuffer convhomedir = new StringBuffer();
          // Quotes, $, ` and \ are escaped, e.g. /home/o'b becomes "/home/o\'b".
          if (s.indexOf("\"") == -1 && s.indexOf("'") == -1 && s.indexOf("$") == -1 && s.indexOf("`") == -1 && s.indexOf("\\") == -1) {
            convhomedir.append(s); ////do nothing
          } else {
            for (int i = 0; i < s.length(); i++) {
              if ("'\"$`\\".indexOf(s.charAt(i)) != -1) {
                convhomedir.append("\\");
                convhomedir.append(s.charAt(i));
              } else {
                convhomedir.append(s.charAt(i));
              }
            }
          }

          attr.setValue("\"" + convhomedir.toString() + "\"");
        }
        // Overwrites the pre-built result. Its status feeds both the entry properties and the
        // post-exec decision below.
        result = cExec.loginChange(entry);
        setPosixResultsInEntry(entry, result);

        // The post-exec command is skipped only when a run option other than runpostexecalways is
        // given and the change reported status 2.
        if (postexeccmdrunoption != null && !postexeccmdrunoption.equalsIgnoreCase("runpostexecalways")) {
          if (result.getStatus() == 2) {
            logmsg("User provisioning operation failed; not executing Post-exec command");
            return;
          }
        }

        po = null;
        if (postexeccmd != null) { // Execute only if the string is not null
          if (postexeccmd.trim().length() > 0) {
            po = cExec.genericCommand(postexeccmd);
          }
        }

        if (po != null && po.getReturnCode() != 0) {
          logmsg("Post-Exec command failed; error: " + po.getStderr());
        } else if (po != null && po.getReturnCode() == 0) {
          debug("Post-Exec command completed successfully");
        }
      }
    } catch (PosixException pe) {
      // A PosixException keeps its own status entry. Any other exception is logged with its stack
      // trace and becomes MOD_FAILED.
      throw pe;
    } catch (Exception e2) {
      logException(e2, "PosixConnector.modEntry");
      String message2 = "Caught exception in PosixConnector.modEntry: " + e2;
      throw createPosixException(message2, 2, 100, "com.ibm.di.connector.MOD_FAILED", message2);
    }
  }

  public boolean verifySelfMode(String userName) {
    boolean result = false;
    // Self mode needs all four conditions: the admin login is not root (ignoring case), sudo is
    // off, the admin login equals the target user exactly, and authMethod is exactly "pba". For
    // example, admin jdoe with pba and isSudo false acting on jdoe gives true; the same with
    // isSudo true gives false.
    if (!adminLogin.equalsIgnoreCase("ROOT") && !useSudo && adminLogin.equals(userName) && ("pba".equals(authMethod))) {
      result = true;
    }
    return result;
  }

  /**
   * This method is invoked by the dispatcher to remove an existing entry.
   *
   * @return The status of the result is conveyed using Entry class properties STATUSCODE,
   * REASONCODE, REASON_MESSAGE and REASON_MESSAGE_ARGS.
   */
  @Override
  public void deleteEntry(Entry entry, SearchCriteria sc) throws PosixException {
    if (cExec == null) {
      String message = "No connection to underlying resource";
      throw createPosixException(message, 2, 101, "com.ibm.di.connector.DEL_FAILED", message);
    }
    try {
      String prexeccmd = null;
      String postexeccmd = null;
      String prexeccmdrunoption = null;
      String postexeccmdrunoption = null;
      // Same extraction of the pre-exec and post-exec settings as in putEntry and modEntry.
      if (entry.getAttribute("preExec") != null) {
        prexeccmd = entry.getString("preExec");
        entry.removeAttribute("preExec");
      }
      if (entry.getAttribute("postExec") != null) {
        postexeccmd = entry.getString("postExec");
        entry.removeAttribute("postExec");
      }

      if (entry.getAttribute("erPosixPreExecRunOption") != null) {
        prexeccmdrunoption = entry.getString("erPosixPreExecRunOption");
        entry.removeAttribute("erPosixPreExecRunOption");
      }

      if (entry.getAttribute("erPosixPostExecRunOption") != null) {
        postexeccmdrunoption = entry.getString("erPosixPostExecRunOption");
        entry.removeAttribute("erPosixPostExecRunOption");
      }

      ProgramOutput po = null;
      if (prexeccmd != null) {// Execute only if the string is not null
        if (prexeccmd.trim().length() > 0) {
          po = cExec.genericCommand(prexeccmd);
        }
      }

      // On the abort path the failure properties are set directly rather than through
      // setResultsInEntry, with the same status 2, reason 100 and DEL_FAILED values.
      if (prexeccmdrunoption != null && !prexeccmdrunoption.equalsIgnoreCase("runoperationalways") &&
          po != null && po.getReturnCode() != 0) {
        logmsg("Pre-Exec command failed, so aborting the operation");
        logmsg("Error : " + po.getStderr());
        entry.setProperty("STATUSCODE", new Integer(2));
        entry.setProperty("REASONCODE", new Integer(100));
        entry.setProperty("REASON_MESSAGE", "com.ibm.di.connector.DEL_FAILED");
        Vector returnMessageArgs2 = new Vector();
        returnMessageArgs2.add("Pre-Exec command failed, so aborting the operation");
        entry.setProperty("REASON_MESSAGE_ARGS", returnMessageArgs2);
        return;
      } else if (po != null && po.getReturnCode() == 0) {
        logmsg("Pre-Exec command completed successfully");
      } else if (po != null && po.getReturnCode() != 0) {
        logmsg("Pre-Exec command Failed");
        logmsg("Error : " + po.getStderr());
      }

      debug("Deleting Entry");
      // All four result properties are copied as returned. REASON_MESSAGE_ARGS is copied even on
      // status 1, which setPosixResultsInEntry would instead clear. Failed attributes are stored
      // as unmodifiedAttributes.
      PosixResult result = cExec.loginDelete(entry);
      entry.setProperty("STATUSCODE", new Integer(result.getStatus()));
      entry.setProperty("REASONCODE", new Integer(result.getReason()));
      entry.setProperty("REASON_MESSAGE", result.getMessage());
      entry.setProperty("REASON_MESSAGE_ARGS", result.getMessageArgs());
      entry.setAttribute("unmodifiedAttributes", result.getFailedAttributes());

      // Same post-exec skip rule as add and modify.
      if (postexeccmdrunoption != null && !postexeccmdrunoption.equalsIgnoreCase("runpostexecalways")) {
        if (result.getStatus() == 2) {
          logmsg("User provisioning operation failed! Not executing Post-Exec command");
          return;
        }
      }

      po = null;
      if (postexeccmd != null) { // Execute only if the string is not null
        if (postexeccmd.trim().length() > 0) {
          po = cExec.genericCommand(postexeccmd);
        }
      }

      if (po != null && po.getReturnCode() != 0) {
        logmsg("Post-Exec command failed");
        logmsg("Error : " + po.getStderr());
      } else if (po != null && po.getReturnCode() == 0) {
        logmsg("Post-Exec command completed successfully");
      }
    } catch (PosixException pe) {
      throw pe;
    } catch (Exception e2) {
      logException(e2, "PosixConnector.deleteEntry");
      // Unlike add and modify, this wrap uses the exception's message text and reason code 101.
      String message = "Caught Exception in PosixConnector.deleteEntry: " + e2.getMessage();
      throw createPosixException(message, 2, 101, "com.ibm.di.connector.DEL_FAILED", message);
    }
  }

  /**
   * This method will be invoked by dispatcher to search for a single entity e.g. when doing user
   * look ups.
   *
   * @return The status of the result is conveyed using Entry class properties STATUSCODE,
   * REASONCODE, REASON_MESSAGE and REASON_MESSAGE_ARGS
   */
  public Entry findEntry(SearchCriteria sc) throws PosixException {
    if (cExec == null) {
      String message = "No connection to underlying resource";
      throw createPosixException(message, 2, 101, "com.ibm.di.connector.SRCH_FAILED", message);
    }

    // The search criteria are always turned into an entry, but the host is only queried when the
    // configured mode is "Lookup", compared ignoring case. In any other mode the criteria entry
    // itself is returned.
    Entry criteria = getEntryFromCriteria(sc);
    String posixConnectormode = ((ConnectorConfig) getConfiguration()).getMode();
    if (!posixConnectormode.equalsIgnoreCase("Lookup"))
      return criteria;
    return cExec.getUser(criteria);
  }

  private Entry getEntryFromCriteria(SearchCriteria sc) throws PosixException {
    Entry result = new Entry();
    // Each criterion becomes one attribute, name to value. Empty criteria give an empty entry.
    Vector criteria = sc.getCriteria();
    int size = criteria.size();

    for (int n = 0; n < size; n++) {
      SearchCriteria.rscSearch criterion = (SearchCriteria.rscSearch) criteria.elementAt(n);
      // Require an 'equals' match ('=')
      if (criterion.match != 61) {
        // A single non-equality criterion rejects the whole lookup; it is not skipped.
        String message = "Unsupported match in link criteria; only equality filters are supported";
        throw createPosixException(message, 2, 100, "com.ibm.di.connector.SRCH_FAILED", message);
      }
      result.setAttribute(criterion.name, criterion.value);
    }
    return result;
  }

  @Override
  public boolean isDeltaSupported() {
    // Matches the "Delta" mode the constructor enables.
    return true;
  }

  /**
   * Matches zero or more characters that are not whitespace, '#', ';' or backslash. For example,
   * "jdoe" matches, while "j doe" and "a;b" do not.
   */
  private static String USERNAME_REGEX = "[^\\s#;\\\\]*";
  /**
   * Compiled once and shared by every call to validateUserName.
   */
  private static Pattern USERNAME_PATTERN = Pattern.compile(USERNAME_REGEX);

  /**
   * helper function - check for valid username
   *
   * @param userName - User entry
   * @return true or false
   */
  private boolean validateUserName(Entry userName) {
    boolean status = true;
    // No eruid attribute, or an empty one, counts as valid. The value is trimmed before matching,
    // so " jdoe " passes while "j doe" fails.
    if ((Attribute) userName.getAttribute("eruid") != null) {
      String s = userName.getString("eruid");
      logmsg("userName in validateUsername" + s);
      if (!(s.length() > 0)) {
        status = true;
      } else {
        if (USERNAME_PATTERN.matcher(s.trim()).matches()) {
          status = true;
        } else {
          logmsg(" Invalid username : Username can not contain # or Space or \\ or semicolon");
          status = false;
        }
      }
    }
    return status;
  }

  public boolean getUseProfile() {
    return useProfile;
  }

  private void validateUseProfileParam(boolean value) throws PosixException {
    // Only fails when profile execution was requested and the reflection probe in initialize found
    // no supporting exec overload.
    if (value) { // if profile execution has been chosen
      if (!tdiSupportsProfileExec) { // if TDI does not support profile execution
        String msg = "The execute user profile box was selected for this service, but the TDI environment does not support it.";
        String reason = "Connector parameter 'executeUserProfile' has a value that is not valid: 'true'";
        throw createPosixException(msg, 2, 102, "com.ibm.di.dispatcher.UNKNOWN_EXCEPTION", reason);
      }
    }
  }

  public String getHostname() {
    return hostName;
  }

  /**
   * Get the current view of the sudoers content on the endpoint.  The sudoers file is imported and
   * parsed on first use and cached afterwards.
   */
  public SudoParser getSudoParser() throws PosixException {
    if (debugEnabled) {
      debug("getSudoParser: sudoers file = " + sudoersPath);
      debug("getSudoParser: sudoParser " + ((sudoParser == null) ? "is null" : "already initialized"));
    }

    // The parser is cached only after importSudoers succeeds, so a failed import is attempted
    // again on the next call rather than returning a half-built parser.
    if (sudoParser == null) {
      SudoParser sudoers = new SudoParser(cExec, this);
      try {
        sudoers.importSudoers(sudoersPath);
        sudoParser = sudoers;
      } catch (PosixException pe) {
        logmsg("Error initializing sudo parser: " + pe.getMessage());
        throw pe;
      }
    }
    return sudoParser;
  }

  public boolean getReturnSudoPrivileges() {
    return returnSudoPrivileges;
  }

  public String getMaxFailedLogins() {
    return maxFailedLoginsParam;
  }

  public String getFailedLoginCmd() {
    return failedLoginCmdParam;
  }

  public String getFailedLoginTallyLoc() {
    return failedLoginTallyLocParam;
  }

  public String getAdminLogin() {
    return adminLogin;
  }


  // Utility routines for connector worker classes

  /**
   * Utility routine to set return from connector results in entry
   *
   * @param entry
   * @param status        status code
   * @param reason        reason code
   * @param reason_msg    reason message code
   * @param messageArgs   reason message arguments
   */
  public void setResultsInEntry(Entry entry,
      int status, int reason, String reason_msg,
      Vector messageArgs) {
    // Writes the same four properties that the framework reads back as the operation's outcome;
    // callers return right after this instead of throwing.
    entry.setProperty("STATUSCODE", new Integer(status));
    entry.setProperty("REASONCODE", new Integer(reason));
    entry.setProperty("REASON_MESSAGE", reason_msg);
    entry.setProperty("REASON_MESSAGE_ARGS", messageArgs);
  }

  private void setPosixResultsInEntry(Entry entry, PosixResult results) {
    int status = results.getStatus();
    entry.setProperty("STATUSCODE", new Integer(status));
    entry.setProperty("REASONCODE", new Integer(results.getReason()));
    entry.setProperty("REASON_MESSAGE", results.getMessage());
    // Status 1 clears any message arguments. Every other status copies the arguments from the
    // result. Failed attributes are always exposed as unmodifiedAttributes.
    if (1 == status) {
      entry.setProperty("REASON_MESSAGE_ARGS", null);
    } else {
      entry.setProperty("REASON_MESSAGE_ARGS", results.getMessageArgs());
    }
    entry.setAttribute("unmodifiedAttributes", results.getFailedAttributes());
  }

  /**
   * Utility routine to create and log PosixExceptions
   *
   * @param errorMsg      detailed error message - used in logging and detailed exception message
   * @param status        status code
   * @param reasonCode    reason code
   * @param reason        reason message code
   * @param reasonKeyArg   simple error message (stored as reason message argument) - used in generating
   *                      user-friendly logs
   */
  public PosixException createPosixException(String errorMsg, int status, int reasonCode, String reason, String reasonKeyArg) {
    // Log detailed server-side message
    logError(errorMsg);

    // Set short, user-friendly message for customer
    Entry entry = new Entry();
    // The detailed message is logged and carried in the exception, while the entry holds the codes
    // and a single short argument for the caller. The exception is returned rather than thrown, so
    // every caller writes throw around it.
    entry.setProperty("STATUSCODE", new Integer(status));
    entry.setProperty("REASONCODE", new Integer(reasonCode));
    entry.setProperty("REASON_MESSAGE", reason);

    Vector v = new Vector();
    v.add(reasonKeyArg);
    entry.setProperty("REASON_MESSAGE_ARGS", v);

    return new PosixException(errorMsg, entry);
  }

  /**
   * Utility routine to log Exceptions as errors.  Logs the full stack trace.
   *
   * @param exception     exception to be logged
   * @param earlyContext  string to precede logged exception; typically indicates class/method in which
   *                      the exception was thrown
   */
  public void logException(Exception exception, String earlyContext) {
    // Writes two error lines: the context with the exception text, then the full stack trace
    // captured through a StringWriter.
    logError("Exception caught executing " + earlyContext + ": " + exception);
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    exception.printStackTrace(pw);
    String stackTrace = sw.toString();
    logError("Exception stack: " + stackTrace);
  }

} // End PosixConnector
