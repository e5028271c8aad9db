/*
 * Provisions POSIX users, groups and roles on a remote host that it drives over SSH. initialize()
 * parses the connection parameters, opens an SSHConnectionThread, asks it for the OS type, and
 * picks one CommandExecutor subclass by OS prefix and by whether users, groups or roles are
 * handled; every later call goes through that executor held in cExec. Iteration is selectEntries()
 * followed by repeated getNextEntry(), which reads one entry ahead through the pushback slot.
 * putEntry, modEntry and deleteEntry wrap the executor's add, change and delete calls with
 * optional pre- and post-exec shell commands. Failures surface as PosixException carrying an Entry
 * with STATUSCODE, REASONCODE and message properties, and terminate() removes helper scripts and
 * drops the executor.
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
import com.ibm.di.connector.osconnector.executor.AIXLDAPCommanExecutor;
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
import com.ibm.di.connector.osconnector.executor.SuSE90CommandExecutor;
import com.ibm.di.connector.osconnector.executor.sudo.SudoParser;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.SearchCriteria;
import com.ibm.tivoli.remoteaccess.ProgramOutput;
import com.ibm.tivoli.remoteaccess.SSHProtocol;

import java.lang.reflect.Constructor;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Nearly all instance state below is written once in initialize(), which must succeed before the
 * entry methods can do any work; each of them except getNextEntry reports a missing executor as a
 * PosixException.
 */
public class PosixConnector extends Connector implements ConnectorInterface {
     // Constants for version and connector names  

    private static final String POSIXCONNECTOR_NAME = "Posix Connector";
    /**
     * getVersion() joins these as major.minor, giving 60.1015.
     */
    private static final String POSIXCONNECTOR_MAJOR_VERSION = "60";
    private static final String POSIXCONNECTOR_MINOR_VERSION = "1015";
    /**
     * Holds the string returned by discoverOSType(); on a plain AIX host it is replaced by "AIX "
     * plus the trimmed oslevel output, and getOSName() returns whichever value is current.
     */
    private String OSNAME;
    /**
     * Set by initialize() to the executor matching the host; null before that succeeds and after
     * terminate(). selectEntries, putEntry, modEntry, deleteEntry and findEntry test it for null
     * to report a missing connection.
     */
    private CommandExecutor cExec;
    private String hostName;
    private int port;
    private String adminLogin;
    /**
     * Holds the login password bytes, or under key-based auth the passphrase bytes (an empty array
     * when no passphrase is given), encoded by getBytes() with the platform default charset.
     */
    private byte[] adminPwd;
    /**
     * These boxed flags come from Boolean.valueOf on parameters that default to "true" when blank;
     * any text other than a case-insensitive "true" yields false.
     */
    private Boolean useShadow;
    private Boolean delHomeDir;
    private String ldapFilter;
    private String keyFileName;
    private String authMethod;
    private Boolean useSudo;
    private Boolean returnSudoPrivileges;
    private String sudoersPath;
    /**
     * Built lazily by getSudoParser() and kept only after importSudoers has succeeded.
     */
    private SudoParser sudoParser = null;
    private String isGroup;
    /**
     * Stays 0 when the commandTimeOut parameter is blank; the value is handed unchanged to every
     * executor constructor.
     */
    private int cmdTimeOut;

    public String getVersion() {
        return (POSIXCONNECTOR_MAJOR_VERSION + "." + POSIXCONNECTOR_MINOR_VERSION);
    }

    @Override
    public Object querySchema(Object schemaType) throws Exception {
        // The requested schema type is ignored; the executor supplies the schema every time, with
        // true as its argument.
        return cExec.getSchema(true);
    }
    public static final String PARAM_HOSTNAME = "hostName";
    public static final String PARAM_PORT = "port";
    public static final String PARAM_ADMIN = "userLogin";
    public static final String PARAM_PWD = "userPwd";
    public static final String PARAM_USESHADOW = "isShadowEnabled";
    public static final String PARAM_DELHOMEDIR = "delHomeDirOnDel";
    public static final String PARAM_FILTER = "ldapFilter";
    private static final String PARAM_CMD_TIMEOUT = "commandTimeOut";
    public static final String PARAM_RESOURCE = "registry";
    public static final String PARAM_VIOS = "isViosEnabled";
    public static final String PARAM_ISGROUP = "isGroup";
    public static final String PARAM_RXATIMEOUT = "RXATimeoutValue";
    public static final String PARAM_POSIX_ENCODING = "posixEncoding";

    public static final String PARAM_COPYADPFILESTO = "CopyAdpFilesTo";
    public static final String PARAM_KILLUSERPROCESS = "KillUserProcess";
    public static final String PARAM_RECONSCRIPTLOCATION = "ReconScriptLocation";

    public String getOSName() {
        return OSNAME;
    }
    /**
     * Trimmed registry parameter; on a plain AIX host any non-empty value other than "files"
     * selects the LDAP user executor.
     */
    public String vResource;
    /**
     * Compared case-insensitively with "TRUE" on AIX or VIOS hosts to choose the reflection-loaded
     * VIOS executor.
     */
    public String isViosInstalled;
    public static final String PARAM_AUTHMETHOD = "authMethod";
    public static final String PARAM_PKFILE = "keyFileName";
    public static final String PARAM_PASSPHRASE = "passphrase";
    public static final String PARAM_USESUDO = "isSudo";
    /**
     * Set in initialize() to "ls -la", or to "sudo ls -la" when sudo is in use.
     */
    public StringBuffer LS_LA_CMD;
    /**
     * Static, so all instances share it and each initialize() compiles it again;
     * validateUserName() depends on it having been set.
     */
    private static Pattern USERNAME_PATTERN;
    public static final String PARAM_COPY_BINARYFILE_TO_SOLARIS = "CopyBinaryFileToSolaris";
    public static final String PARAM_EXECUTEUSERPROFILE = "executeUserProfile";

    /**
     * tdiSupportsProfileExec
     *
     * Reflects whether the environment in which this Connector is running
     * supports the new executeUserProfile parameter (i.e. does the TDI version support exec on the job plan).
     * Determined during initialize().
     */
    private boolean tdiSupportsProfileExec;

    /**
     * useProfile
     *
     * Whether the user profile should be executed before running commands.
     * Set when the Connector is initialized.
     */
    private boolean useProfile;
    public static final String PARAM_RETURN_SUDO_PRIVILEGES = "returnSudoPrivileges";
    public static final String PARAM_SUDOERS_PATH = "sudoersPath";
    private static final String DEFAULT_SUDOERS_PATH = "/etc/sudoers";
    /**
     * Captured once at the start of initialize() from getDebugMode(); it guards the debugMessage
     * blocks there.
     */
    private boolean isDebugEnabled;

    /**
     * This controls the initial mode settings of the PosixConnector
     */
    private static final String[] DEFAULT_MODES =
    {"AddOnly", "Delete", "Update", "Lookup", "Iterator", "Delta"};

    /**
     * Only names the connector and declares its modes; all connection setup waits for
     * initialize().
     */
    public PosixConnector() {
        setName( POSIXCONNECTOR_NAME );
        setModes( DEFAULT_MODES ); // Set valid modes for this connector.
    }
public boolean isDebugEnabled() {
    return isDebugEnabled;
}

    @Override
    public void initialize(Object configuration) throws Exception {
        // Read first so that the debug guards later in this method reflect the logger level before
        // any parameter is parsed.
        isDebugEnabled = getDebugMode();
        logmsg("Entering PosixConnector.initialize");
        try {
            // Matches any run of characters other than whitespace, '#', ';' and backslash,
            // including the empty run.
            USERNAME_PATTERN =
                    Pattern.compile(new String("[^\\s#;\\\\]*"));
            // required params
            String Host = getParam(PARAM_HOSTNAME);
            // Accepted host forms: a bare name uses port 22, "name:port" splits on the colon, and
            // "[addr]" or "[addr]:port" keeps colons inside the brackets so bracketed addresses
            // containing colons still parse.
            checkRequiredParameter(Host, PARAM_HOSTNAME);
            if( Host.indexOf('[') == -1 )
            {
                if(Host.indexOf(':') == -1)
                {
                    hostName = Host;
                    port = 22;
                }
                else
                {
                    // For "host:2222" the split gives hostName "host" and port 2222; a non-numeric
                    // port makes parseInt throw, which the outer catch wraps as a PosixException
                    // with reason 100.
                    String[] hostPort = Host.split(":");
                    hostName = hostPort[0];
                    port = Integer.parseInt( hostPort[1] );
                }
            }
            else
            {
                // For "[::1]:2222", i is 0 and j is 4, so hostName is "::1"; the port text starts
                // two characters after ']' to skip "]:", giving 2222.
                int i = Host.indexOf('[');
                int j = Host.indexOf(']');
                hostName = Host.substring(i + 1, j);

                // The search starts at the closing bracket, so colons inside the address are never
                // taken as the port separator.
                if (Host.indexOf(':', j) != -1)
                {
                    port = Integer.parseInt(Host.substring(j + 2, Host.length()));
                }
                else
                {
                    port = 22;
                }
            }
            
            adminLogin = getParam(PARAM_ADMIN);
            checkRequiredParameter(adminLogin, PARAM_ADMIN);
            keyFileName = null;
            String vAuthMethod = getParam(PARAM_AUTHMETHOD);

            // Only "kba" in any case selects key-based auth: the key file becomes required and the
            // optional passphrase takes the password's place in adminPwd. Every other value,
            // including none, requires userPwd and leaves keyFileName null.
            if (vAuthMethod != null && vAuthMethod.equalsIgnoreCase("kba")) {
                keyFileName = getParam(PARAM_PKFILE);
                checkRequiredParameter(keyFileName, PARAM_PKFILE);
                String strPassphrase = getParam(PARAM_PASSPHRASE);
                if (strPassphrase == null) {
                    strPassphrase = "";
                }
                adminPwd = strPassphrase.getBytes();
            } else {
                //authMethod is password or not passed -- default is pwd
                String vAdminPwd = getParam(PARAM_PWD);
                checkRequiredParameter(vAdminPwd, PARAM_PWD);
                adminPwd = vAdminPwd.getBytes();
            }
            // optional params
            String vUseSudo = getParam(PARAM_USESUDO);
            // A blank or missing value turns sudo on; the same blank-means-true rule applies to
            // isShadowEnabled and delHomeDirOnDel below.
            if (vUseSudo == null || vUseSudo.trim().length() == 0) {
                vUseSudo = "true";
            }

            useSudo = Boolean.valueOf(vUseSudo);

            if (useSudo) {
                LS_LA_CMD = new StringBuffer("sudo ls -la");
            } else {
                LS_LA_CMD = new StringBuffer("ls -la");
            }
            String vUseShadow = getParam(PARAM_USESHADOW);
            if (vUseShadow == null || vUseShadow.trim().length() == 0) {
                vUseShadow = "true";
            }
            useShadow = Boolean.valueOf(vUseShadow);

            String vDelHomeDir = getParam(PARAM_DELHOMEDIR);
            if (vDelHomeDir == null || vDelHomeDir.trim().length() == 0) {
                vDelHomeDir = "true";
            }
            delHomeDir = Boolean.valueOf(vDelHomeDir);

            // Not parsed here; the raw text, possibly null, is passed to SSHConnectionThread.
            String RXATimeOut = getParam(PARAM_RXATIMEOUT);

            isViosInstalled = getParam(PARAM_VIOS);
            vResource = getParam(PARAM_RESOURCE);
            if (vResource != null) {
                vResource = vResource.trim();
            }

            String vCmdTimeOut = getParam(PARAM_CMD_TIMEOUT);
            // A blank value leaves cmdTimeOut at 0; non-numeric text makes parseInt throw and
            // initialize() fails through the outer catch.
            if (vCmdTimeOut != null && vCmdTimeOut.trim().length() > 0) {
                cmdTimeOut = Integer.parseInt(vCmdTimeOut);
            }
            /*to be used for password field validation*/
            String newPaaswordRegxstr = getParam("newPaswordRegx");
            // Both password regex strings are read under these exact parameter names and passed
            // unchanged, possibly null, to whichever executor is built.
            String retypePaaswordRegxstr = getParam("retypePaswordRegx");
            /*check is group or not*/
            String isGroup = getParam(PARAM_ISGROUP);/*group || user*/

            // This local defaults to "user". The branches below compare it case-insensitively with
            // "group" and, on AIX only, "role"; any other value, including "role" on a non-AIX
            // host, gets the user executor.
            if (isGroup == null || isGroup.trim().length() == 0) {
                isGroup = "user"; //if parameter not found then by default it is user
            }

            // Parameter types of the exec overload that is probed by reflection below.
            Class[] params = new Class[]{ String.class, boolean.class, boolean.class, boolean.class };

            try {
                // The exec(String, boolean, boolean, boolean) variant only exists in TDI versions
                // that support loading the user profile on the job plan.
                SSHProtocol.class.getMethod( "exec", params );
                tdiSupportsProfileExec = true;
            } catch( final NoSuchMethodException noSuchTDIVersion ) {
                tdiSupportsProfileExec = false;
            }

            String executeUserProfile = getParam( PARAM_EXECUTEUSERPROFILE );
            // Defaults to false when blank, unlike the sudo, shadow and home-directory flags,
            // which default to true.
            if( executeUserProfile == null || executeUserProfile.trim().length() == 0 ) {
                executeUserProfile = "false";
            }
            useProfile = Boolean.valueOf( executeUserProfile );

            // Must run after the reflection probe because it reads tdiSupportsProfileExec; asking
            // for the profile where that overload is missing fails initialize() here, before any
            // connection is opened.
            validateUseProfileParam( useProfile );

            if (isDebugEnabled) {
                debugMessage("Value of hostName param: " + Host + "; processed hostname: " + hostName + "; port: " + port);
                debugMessage("Value of userLogin param: " + adminLogin);
                debugMessage("Value of authMethod param: " + vAuthMethod);
                debugMessage("Value of isSudo param: " + vUseSudo);
                debugMessage("Value of isShadowEnabled param: " + vUseShadow);
                debugMessage("Value of delHomeDirOnDel param: " + vDelHomeDir);
                debugMessage("Value of RXATimeoutValue param: " + RXATimeOut);
                debugMessage("Value of isViosEnabled param: " + isViosInstalled);
                debugMessage("Value of registry param: " + vResource);
                debugMessage("Value of commandTimeOut param: " + vCmdTimeOut);
                debugMessage("Value of isGroup param:" + isGroup);
                debugMessage("Value of executeUserProfile param:" + executeUserProfile);
            }
            logmsg("Connecting to host " + hostName + " on port " + port + " as " + adminLogin);
            // The connection is opened before the OS is known; this same object is then given to
            // whichever executor is chosen.
            SSHConnectionThread sshConnection = new SSHConnectionThread(hostName, 
                    adminLogin, adminPwd, port, keyFileName, this, RXATimeOut);

            // This string drives the rest of initialize(). Prefixes are tested in order, so the
            // specific ones such as "Linux-SuSE10" must stay ahead of the general "Linux-SuSE" and
            // "Linux" checks or they would never be reached.
            OSNAME = sshConnection.discoverOSType();
            if (isDebugEnabled) {
                debugMessage("Discovered OS: " + OSNAME);
            }
            /*Solaris OS*/
            if (OSNAME.indexOf("SunOS") != -1) {
                // An unlisted Solaris release only logs a warning; an executor is still created.
                if (!OSNAME.startsWith("SunOS5.8") && !OSNAME.startsWith("SunOS5.9") && !OSNAME.startsWith("SunOS5.10")) {
                    logmsg("WARN : *********** This is non Supported version of Solaris ************ ");
                }

                if (isGroup.equalsIgnoreCase("group")) {
                    cExec = new SolarisGroupCommandExecutor(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);

                } else {
                    // The Solaris user executor receives true for the shadow flag whatever
                    // isShadowEnabled says, as do the AIX and VIOS executors below; the Solaris
                    // group executor is the one Solaris case given useShadow.
                    cExec = new SolarisCommandExecutor(sshConnection, delHomeDir, true, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);
                }
            } else
            {
                // SuSE 10 and 11 share SuSE10CommandExecuter for users, and every SuSE branch uses
                // SUSEGroupCommandExecutor for groups.
                if (OSNAME.startsWith("Linux-SuSE10") || OSNAME.startsWith("Linux-SuSE11")) {
                    if (isGroup.equalsIgnoreCase("group")) {
                        cExec = new SUSEGroupCommandExecutor(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);

                    } else {
                        cExec = new SuSE10CommandExecuter(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);
                    }
                } else if (OSNAME.startsWith("Linux-SuSE9")) {
                    if (isGroup.equalsIgnoreCase("group")) {
                        cExec = new SUSEGroupCommandExecutor(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);

                    } else {
                        cExec = new SuSE90CommandExecutor(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);
                    }
                } else if (OSNAME.startsWith("Linux-SuSE8")) {
                    if (isGroup.equalsIgnoreCase("group")) {
                        cExec = new SUSEGroupCommandExecutor(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);

                    } else {
                        cExec = new LinuxCommandExecutor(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);
                    }
                } else if (OSNAME.startsWith("Linux-SuSE")) {
                    logmsg("WARN : *********** This is non Supported version of Suse Linux ************ ");
                    // The version text is whatever follows the ten characters of "Linux-SuSE";
                    // with nothing after them "11" is assumed. For "Linux-SuSE12" the text "12"
                    // parses to 12.0, above 10.0, so SuSE10CommandExecuter is used; "Linux-SuSE7"
                    // gives 7.0 and LinuxCommandExecutor.
                    int indexOfUpdate = OSNAME.lastIndexOf("Linux-SuSE");
                    String versiostr;
                    versiostr = "11";
                    if ((indexOfUpdate + 10) < OSNAME.length()) {
                        versiostr = OSNAME.substring(indexOfUpdate + 10, OSNAME.length());
                    }
                    try {
                        float releaseVersion = Float.parseFloat(versiostr);
                        if (isDebugEnabled) {
                            debugMessage(" SUSE Linux version: " + releaseVersion);
                        }
                        if (releaseVersion > 10.0f) {
                            logmsg("WARN : *********** This is Higher Version Of Suse Linux ************ ");
                            if (isGroup.equalsIgnoreCase("group")) {
                                cExec = new SUSEGroupCommandExecutor(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);

                            } else {
                                cExec = new SuSE10CommandExecuter(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);
                            }

                        } else {
                            logmsg("WARN : *********** This is Lower Version Of Suse Linux ************ ");
                            if (isGroup.equalsIgnoreCase("group")) {
                                cExec = new SUSEGroupCommandExecutor(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);

                            } else {
                                cExec = new LinuxCommandExecutor(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);
                            }
                        }
                    } catch (NumberFormatException number) {
                        // Version text that is not a plain float, such as "12 SP1", falls back to
                        // the same executors as a version above 10.
                        logmsg("WARN : *********** The Release Version Format is not Valid Format. Even Adapter is Continue with this format. ************ ");
                        //continuing the operation by calling SuSE10 commandExecuter
                        if (isGroup.equalsIgnoreCase("group")) {
                            cExec = new SUSEGroupCommandExecutor(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);

                        } else {
                            cExec = new SuSE10CommandExecuter(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);
                        }
                    }
                } else if (OSNAME.startsWith("Linux-redhat")) {
                    // Red Hat ES or AS release 3 or 4 and Server release 5 or 6 pass silently; any
                    // other Red Hat string only warns and still gets the Red Hat executors.
                    if (!OSNAME.startsWith("Linux-redhat ES release 3") && !OSNAME.startsWith("Linux-redhat AS release 3")
                            && !OSNAME.startsWith("Linux-redhat ES release 4") && !OSNAME.startsWith("Linux-redhat AS release 4")
                            && !OSNAME.startsWith("Linux-redhat Server release 5") && !OSNAME.startsWith("Linux-redhat Server release 6")) {
                        logmsg("WARN : *********** This is non Supported version of Red Hat Linux ************ ");
                    }
                    if (isGroup.equalsIgnoreCase("group")) {
                        cExec = new LinuxGroupCommandExecutor(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);

                    } else {

                        cExec = new RHESCommandExecutor(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);
                    }
                } else if (OSNAME.startsWith("Linux-debian")) {
                    if (!OSNAME.startsWith("Linux-debian 5.0")) {
                        logmsg("WARN : *********** This is non Supported version of Debian Linux ************ ");
                    }
                    if (isGroup.equalsIgnoreCase("group")) {
                        cExec = new LinuxGroupCommandExecutor(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);

                    } else {

                        cExec = new DebianCommandExecutor(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);
                    }

                } else if (OSNAME.startsWith("Linux")) {
                    // Any other Linux string uses RHESCommandExecutor for users and
                    // LinuxGroupCommandExecutor for groups.
                    logmsg("WARN : *********** This Linux OS version may not be supported ************ ");

                    if (isGroup.equalsIgnoreCase("group")) {
                        cExec = new LinuxGroupCommandExecutor(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);

                    } else {

                        cExec = new RHESCommandExecutor(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);
                    }
                } /* HP-UX
                 */ else if (OSNAME.startsWith("HP-UX")) {
                    // "HP-UX" and "Trusted-HP-UX" are distinct prefixes, so neither check captures
                    // the other; both share HPUXGroupCommandExecutor for groups and differ only in
                    // the user executor.
                    if (!OSNAME.startsWith("HP-UX11")) {
                        logmsg("WARN : *********** This is non Supported version of HP-UX ************ ");
                    }
                    if (isGroup.equalsIgnoreCase("group")) {
                        cExec = new HPUXGroupCommandExecutor(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);
                    } else {
                        cExec = new HPNonTrustedCommandExecutor(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);
                    }

                } else if (OSNAME.startsWith("Trusted-HP-UX")) {
                    if (!OSNAME.startsWith("Trusted-HP-UX11")) {
                        logmsg("WARN : *********** This is non Supported version of Trusted-HP-UX ************ ");
                    }
                    if (isGroup.equalsIgnoreCase("group")) {
                        cExec = new HPUXGroupCommandExecutor(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);
                    } else {
                        cExec = new HPTrustedCommandExecutor(sshConnection, delHomeDir, useShadow, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);
                    }
                } else if (OSNAME.startsWith("AIX") || OSNAME.startsWith("VIOS")) {
                    // AIX RESOURCE
                    if (isViosInstalled != null && isViosInstalled.equalsIgnoreCase("TRUE")) {
                            // VIOS RESOURCE
                            try {
                                // VIOS mode requested on a host whose OS string is not VIOS: the
                                // plain Exception thrown here is caught by the outer handler and
                                // reported as a PosixException with reason 100.
                                if (!OSNAME.startsWith("VIOS")) {
                                    logmsg("Error: VIOS is not deployed on the resource; throwing PosixException");
                                    throw new Exception("VIOS is not deployed on the resource");
                                }

                                if (!OSNAME.startsWith("VIOS 1.3.0.0")) {
                                    logmsg("WARN : *********** This is non Supported version of VIOS  ************ ");
                                }

                                // The VIOS executor is loaded by name at run time, so its absence
                                // shows up as the ClassNotFoundException handled below. Its public
                                // constructor must match these eight parameter types exactly,
                                // otherwise getConstructor throws and the outer catch reports the
                                // failure.
                                ClassLoader loader = this.getClass().getClassLoader();
                                Class c1 = loader.loadClass("com.ibm.di.connector.osconnector.executor.VIOSAixCommandExecutor");

                                Class[] conClassArgs = {SSHConnectionThread.class, boolean.class, boolean.class, boolean.class, int.class, String.class, String.class, PosixConnector.class};
                                Constructor con = c1.getConstructor(conClassArgs);
                                // Primitive parameters are passed boxed, as reflection requires;
                                // the shadow flag is fixed to true here.
                                Object[] conArgs = {sshConnection, new Boolean(delHomeDir.booleanValue()), new Boolean(true), new Boolean(useSudo.booleanValue()), new Integer(cmdTimeOut), newPaaswordRegxstr, retypePaaswordRegxstr, this};
                                cExec = (CommandExecutor) con.newInstance(conArgs);

                            } catch (ClassNotFoundException ce) {
                                logmsg("Error: VIOS Connector class is not found; throwing PosixException");
                                Entry ent = new Entry();
                                ent.setProperty("STATUSCODE", new Integer(2));
                                ent.setProperty("REASONCODE", new Integer(100));
                                ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.CONNECTION_ERROR");
                                Vector v = new Vector();
                                v.add("Exception in initialize: VIOS Connector class not found");
                                ent.setProperty("REASON_MESSAGE_ARGS", v);
                                throw new PosixException("VIOS Connector class is not found", ent);
                            }
                       
                    } else {
                        //Normal AIX resource
                        ProgramOutput pOut = sshConnection.runCommand("oslevel");
                        // On plain AIX the OS name is rebuilt from oslevel, so OSNAME changes from
                        // the discovered value to "AIX " plus the trimmed output, and the support
                        // check below tests that new string.
                        String versiostr = pOut.getStdout().trim();
                        OSNAME = "AIX " + versiostr;

                        if (!OSNAME.startsWith("AIX 5.2") && !OSNAME.startsWith("AIX 5.3") && !OSNAME.startsWith("AIX 5.4") && !OSNAME.startsWith("AIX 6.1")) {
                            logmsg("WARN : *********** This is non Supported version of AIX ************ ");
                        }
                        // A registry value that is neither empty (ignoring case) nor exactly
                        // "files" (case-sensitive) is treated as LDAP. Only user operations are
                        // allowed there, so group or role mode fails initialize() with reason 100.
                        if (vResource != null && !vResource.equalsIgnoreCase("") && !vResource.equals("files")) {
                            if (isGroup.equalsIgnoreCase("group") || isGroup.equalsIgnoreCase("role")) {
                                logmsg("Group and Role operations not supported for Aix LDAP " + OSNAME + "; throwing PosixException");
                                Entry ent = new Entry();
                                ent.setProperty("STATUSCODE", new Integer(2));
                                ent.setProperty("REASONCODE", new Integer(100));
                                ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.CONNECTION_ERROR");
                                Vector v = new Vector();
                                v.add("Group and Role operations not supported for Aix LDAP" + OSNAME);
                                ent.setProperty("REASON_MESSAGE_ARGS", v);
                                throw new PosixException("Group and Role operations not supported for Aix LDAP" + OSNAME, ent);
                            } else {
                                cExec = new AIXLDAPCommanExecutor(sshConnection, delHomeDir, true, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);
                            }
                        } else if (isGroup.equalsIgnoreCase("group")) {
                            versiostr = versiostr.replaceAll("[A-Z.,;-]", "");
                            if (isDebugEnabled) {
                                debugMessage("OS version: " + versiostr);
                            }
                            try {
                                long releaseVersion = Long.parseLong(versiostr);
                                if (releaseVersion >= 5300) {
                                    cExec = new AIXGroupCommandExecutor(sshConnection, delHomeDir, true, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);
                                } else {
                                    cExec = new AIX52GroupCommandExecutor(sshConnection, delHomeDir, true, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);
                                }
                            } catch (NumberFormatException number) {
                                // Unparseable version text selects AIXGroupCommandExecutor, the
                                // same class used for versions of 5300 and above.
                                logmsg("WARNING: Caught NumberFormatException in intialize while converting OS version: " + number
                                        + "; defaulting to old AIX group command executor");
                                cExec = new AIXGroupCommandExecutor(sshConnection, delHomeDir, true, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);
                            }
                        } else if (isGroup.equalsIgnoreCase("role")) {
                            // Role mode is reachable only on a plain AIX host with the local files
                            // registry; on other systems "role" falls into the user branches.
                            cExec = new AixRoleCommandExecutor(sshConnection, delHomeDir, true, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);
                        } else {//user
                            cExec = new AIXCommandExecutor(sshConnection, delHomeDir, true, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, this);
                        }
                    }

                }
                else {
                    // An OS string that matches none of the prefixes aborts initialization with
                    // reason 101.
                    logmsg("The OS " + OSNAME + " is not supported by this version of the Connector; throwing PosxException");
                    Entry e = new Entry();
                    e.setProperty("STATUSCODE", new Integer(2));
                    e.setProperty("REASONCODE", new Integer(101));
                    e.setProperty("REASON_MESSAGE", "com.ibm.di.connector.CONNECTION_ERROR");
                    Vector v = new Vector();
                    v.add("The OS " + OSNAME + " is not supported by this version of the Connector.");
                    e.setProperty("REASON_MESSAGE_ARGS", v);
                    throw new PosixException("The OS " + OSNAME + " is not supported by this version of the Connector.", e);
                }
            }
            if (isDebugEnabled) {
                debugMessage("Resource is a " + OSNAME);
            }
            // returnSudoPrivileges setup.
            String returnSudo = getParam(PARAM_RETURN_SUDO_PRIVILEGES);
            // Sudo privilege reporting defaults to off; sudoersPath is filled only when it is on,
            // defaulting to /etc/sudoers, and otherwise stays null.
            if (returnSudo == null || returnSudo.trim().length() == 0) {
                returnSudo = "false";
            }
            returnSudoPrivileges = Boolean.valueOf(returnSudo);
            if (returnSudoPrivileges) {
                sudoersPath = getParam(PARAM_SUDOERS_PATH);
                if (sudoersPath == null || sudoersPath.trim().length() == 0) {
                    sudoersPath = DEFAULT_SUDOERS_PATH;
                }
            }
        } catch( final PosixException pe ) {
            // A PosixException already carries its status entry, so it is rethrown unchanged
            // instead of being wrapped a second time.
            logmsg("Caught PosixException in initialize: " + pe + "; rethrowing");
            throw pe;
        } catch (Exception e) {
            // Anything else, including parse and reflection errors, is wrapped with reason 100,
            // and its message is added to REASON_MESSAGE_ARGS.
            logmsg("Caught Exception in initialize: " + e);
            Entry ent = new Entry();
            ent.setProperty("STATUSCODE", new Integer(2));
            ent.setProperty("REASONCODE", new Integer(100));
            ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.CONNECTION_ERROR");
            Vector v = new Vector();
            v.add("Execution Exception in initialize: " + e.getMessage());
            ent.setProperty("REASON_MESSAGE_ARGS", v);
            throw new PosixException("Execution Exception in initialize:" + e.getMessage(), ent);
        }
        logmsg("Exiting PosixConnector.initialize");
    }

    /**
     * A null or whitespace-only value throws a PosixException with reason 103 naming the
     * parameter; a valid value is left untrimmed and unchanged.
     */
    private void checkRequiredParameter(String aParamValue, String aParamName ) throws Exception
    {
        if( aParamValue == null || aParamValue.trim().length() == 0 )
        {
            String errorMsg = "Required parameter missing: " + aParamName;
            logmsg( "Error: " + errorMsg );
            Entry e = new Entry();
            e.setProperty( "STATUSCODE", new Integer( 2 ) );
            e.setProperty( "REASONCODE", new Integer( 103 ) );
            e.setProperty( "REASON_MESSAGE", "com.ibm.di.connector.CONNECTION_ERROR" );
            Vector v = new Vector();
            v.add( errorMsg );
            e.setProperty( "REASON_MESSAGE_ARGS", v );
            throw new PosixException( errorMsg, e );
        }
    }

    @Override
    public void terminate() throws PosixException {
        debug("Terminating the connection to resource");
        // Helper scripts are removed while the executor is still present, before
        // cExec.terminate().
        if (cExec.bremoveReconScript) {
            cExec.deleteReconScript();
        }
        if (cExec.bRemovePasswdScript) {
            // This cast requires cExec to be an HPTrustedCommandExecutor whenever
            // bRemovePasswdScript is true.
            HPTrustedCommandExecutor exe = (HPTrustedCommandExecutor) cExec;
            exe.deletePasswdScript();

        }

        cExec.terminate();
        // Clearing the field makes later entry calls take their "No connection to underlying
        // resource" path instead of using a terminated executor.
        cExec = null;
    }

    @Override
    public void selectEntries() throws PosixException {
        // A missing executor is reported with reason 101, the same code the other entry methods
        // use for this case.
        if (cExec == null) {
            Entry e = new Entry();
            e.setProperty("STATUSCODE", new Integer(2));
            e.setProperty("REASONCODE", new Integer(101));
            e.setProperty("REASON_MESSAGE", "com.ibm.di.connector.SRCH_FAILED");
            Vector v = new Vector();
            v.add("No connection to underlying resource");
            e.setProperty("REASON_MESSAGE_ARGS", v);
            throw new PosixException("No connection to underlying resource", e);
        }
        try {
            // The filter parameter is read again on every search, so a changed ldapFilter takes
            // effect at the next selectEntries().
            cExec.setLDAPFilter(getParam(PARAM_FILTER));
            cExec.findUsers();

        } catch( final PosixException pe ) {
            debugMessage("exception in selectEntries getting PosixException");
            // Both failure paths call deleteReconScript() first; a PosixException is rethrown as
            // is, anything else becomes SRCH_FAILED with reason 100.
            cExec.deleteReconScript();

            throw pe;
        } catch (Exception e) {
            debugMessage("exception in selectEntries()..........getting General Exception");
            cExec.deleteReconScript();

            Entry entry = new Entry();
            entry.setProperty("STATUSCODE", new Integer(2));
            entry.setProperty("REASONCODE", new Integer(100));
            entry.setProperty("REASON_MESSAGE", "com.ibm.di.connector.SRCH_FAILED");
            Vector v = new Vector();
            v.add("Execution Exception while getting entries: " + e.getMessage());
            entry.setProperty("REASON_MESSAGE_ARGS", v);
            throw new PosixException("Execution Exception while getting entries:" + e.getMessage(), entry);
        }
    }

    /**
     * Reads one entry ahead. The entry returned comes from the pushback slot or else from the
     * executor, then the following user is fetched to set SEARCH_FINISHED and pushed back for the
     * next call. With users A and B: the first call returns A marked unfinished and pushes B; the
     * second returns B, finds nothing more, marks it finished and pushes null; a later call
     * returns null once neither source yields an entry.
     */
    @Override
    public Entry getNextEntry() throws PosixException {
        try {
            // get the entry passback
            Entry entry = getPushbackEntry();
            debug("pushback entry retrieved = " + entry);
            if (entry == null) {
                // read the next entry from the source
                entry = cExec.getNextUser();
            }
            
            // A null from both the pushback slot and the executor ends the iteration without
            // adding any status properties.
            if (entry == null) {
                return null;
            }
            // DO_NOT_FILTER carries the executor's bFilter flag as the text "true" or "false".
            entry.setProperty("DO_NOT_FILTER", new String(String.valueOf(cExec.bFilter)));

            // Now read the next user, in order to determine if there are
            // more entries
            Entry lookaheadEntry = cExec.getNextUser();

            // Only the two flag properties differ between the branches: the last entry is marked
            // SEARCH_FINISHED true with CACHE_CONNECTORS false, any earlier one the opposite.
            if (lookaheadEntry == null) {
                // Nope - search is finished
                entry.setProperty("STATUSCODE", new Integer(1));
                entry.setProperty("SEARCH_FINISHED", new String("true"));
                entry.setProperty("CACHE_CONNECTORS", new String("false"));

                // Pushback the lookahead entry
                pushback(lookaheadEntry);

            } else {
                entry.setProperty("STATUSCODE", new Integer(1));
                entry.setProperty("CACHE_CONNECTORS", new String("true"));
                entry.setProperty("SEARCH_FINISHED", new String("false"));

                // Pushback the lookahead entry
                pushback(lookaheadEntry);
            }
           
            return entry;
        } catch( final PosixException pe ) {
            debugMessage("exception in getNextEntry() getting PosixException");
            cExec.deleteReconScript();

            throw pe;
        } catch (Exception e) {
            debugMessage("exception in getNextEntry()...getting GeneralException");
            cExec.deleteReconScript();
            
            Entry entry = new Entry();
            entry.setProperty("STATUSCODE", new Integer(2));
            entry.setProperty("REASONCODE", new Integer(100));
            entry.setProperty("REASON_MESSAGE", "com.ibm.di.connector.SRCH_FAILED");
            Vector v = new Vector();
            v.add("Execution Exception while retrieving entry: " + e.getMessage());
            entry.setProperty("REASON_MESSAGE_ARGS", v);
            throw new PosixException("Execution Exception while retrieving entry:" + e.getMessage(), entry);
        }
    }

    /**
     * putEntry
     *
     *   - This method will create a login (entry)
     */
    @Override
    public void putEntry(Entry entry ) throws PosixException {

        // The missing-executor case is thrown, whereas the pre-exec and username failures below
        // are reported only through status properties set on the entry before returning.
        if (cExec == null ) {
            Entry e = new Entry();
            e.setProperty("STATUSCODE", new Integer(2));
            e.setProperty("REASONCODE", new Integer(101));
            e.setProperty("REASON_MESSAGE", "com.ibm.di.connector.ADD_FAILED");
            Vector v = new Vector();
            v.add("No connection to underlying resource");
            e.setProperty("REASON_MESSAGE_ARGS", v);
            throw new PosixException("No connection to underlying resource", e);
        }

        try{
            String preExecValue = null;
            String postExecValue = null;
            String preExecOption = null;
            String postExecOption = null;

            // The pre- and post-exec commands and their run options are removed from the entry, so
            // loginAdd never receives them as account attributes.
            if (entry.getAttribute("preExec") != null) {
                preExecValue = entry.getString("preExec");
                entry.removeAttribute("preExec");
            }
            if (entry.getAttribute("postExec") != null) {
                postExecValue = entry.getString("postExec");
                entry.removeAttribute("postExec");
            }

            if (entry.getAttribute("erPosixPreExecRunOption") != null) {
                preExecOption = entry.getString("erPosixPreExecRunOption");
                entry.removeAttribute("erPosixPreExecRunOption");
            }
            if (entry.getAttribute("erPosixPostExecRunOption") != null) {
                postExecOption = entry.getString("erPosixPostExecRunOption");
                entry.removeAttribute("erPosixPostExecRunOption");
            }
            ProgramOutput preExecOut = null;
            // A blank command is not run, which leaves preExecOut null and skips all the pre-exec
            // checks below.
            if (preExecValue != null && preExecValue.trim().length() > 0) {
                preExecOut = cExec.genericCommand(preExecValue);
            }
            // The add is aborted only when a run option is given, it is not "runoperationalways"
            // in any case, and the command returned nonzero. Without an option a failing pre-exec
            // is only logged and the add goes ahead.
            if (preExecOption != null && !preExecOption.equalsIgnoreCase("runoperationalways") && (preExecOut != null && preExecOut.getReturnCode() != 0)) {
                logMessage("Pre-Exec command failed, so aborting the operation");
                logMessage("Error : " + preExecOut.getStderr());
                entry.setProperty("STATUSCODE", new Integer(2));
                entry.setProperty("REASONCODE", new Integer(100));
                entry.setProperty("REASON_MESSAGE", "com.ibm.di.connector.ADD_FAILED");
                Vector v = new Vector();
                v.add("Pre-Exec command failed, so aborting the operation");
                entry.setProperty("REASON_MESSAGE_ARGS", v);
                return;
            } else if (preExecOut != null && preExecOut.getReturnCode() == 0) {
                logMessage("Pre-Exec command completed successfully");
            } else if (preExecOut != null && preExecOut.getReturnCode() != 0) {
                logMessage("Pre-Exec command Failed");
                logMessage("Error : " + preExecOut.getStderr());
            }
            //validate the username
            if (!validateUserName(entry)) {
                // The name check runs after pre-exec, so the pre-exec command has already run on
                // the host even when the name is rejected here.
                debugMessage(" Invalid username ");
                entry.setProperty("STATUSCODE", new Integer(2));
                entry.setProperty("REASONCODE", new Integer(100));
                entry.setProperty("REASON_MESSAGE", "com.ibm.di.connector.ADD_FAILED");
                Vector v = new Vector();
                v.add("Invalid username : Username can not contain # or Space or \\ or semicolon");
                entry.setProperty("REASON_MESSAGE_ARGS", v);
                return;
            }
            debug("Adding Entry");

            Attribute attr = null;
            // The home directory is rewritten as a double-quoted shell word: surrounding quotes
            // are stripped, then each ", $, ` and backslash gets a backslash in front. For example
            // /home/a$b is stored as "/home/a\$b", and an already quoted "/x" stays "/x". An empty
            // value is left as it is.
            if( (attr = entry.getAttribute("erPosixHomeDir")) != null )
                if( attr.getValue().length() > 0 )
                {
                    //enclosing the value in double quotes
                    String temp = attr.getValue();
                    if( temp.startsWith("\"") && temp.endsWith("\"")) {
                        temp = temp.substring( 1, temp.length()-1 );
                    }
                    StringBuffer modifiedhome = new StringBuffer();
                    int i = 0;
                    // The escaping loop runs only when at least one of those four characters is
                    // present; otherwise temp is used unchanged.
                    if (temp.indexOf("\"")!=-1 || temp.indexOf("$")!=-1 || temp.indexOf("`")!=-1 || temp.indexOf("\\")!=-1) {
                        for(i=0;i<temp.length();i++) {
                            if ("\"$`\\".indexOf(temp.charAt(i)) == -1){
                                modifiedhome.append(temp.charAt(i));
                            } else {
                                modifiedhome.append("\\");
                                modifiedhome.append(temp.charAt(i));
                            }
                        }
                        temp = modifiedhome.toString();
                    }
                    entry.setAttribute("erPosixHomeDir", "\"" + temp +"\"");
                }
            // The executor's result is copied onto the same entry, so callers read STATUSCODE and
            // the other properties from the object they passed in.
            PosixResult pRes = cExec.loginAdd( entry );

            entry.setProperty( "STATUSCODE", new Integer( pRes.getStatus() ) );
            entry.setProperty( "REASONCODE", new Integer( pRes.getReason() ) );
            entry.setProperty( "REASON_MESSAGE", pRes.getMessage() );
            entry.setProperty( "REASON_MESSAGE_ARGS", pRes.getMessageArgs() );
            // Both attribute lists come from the result; the change and delete paths copy only
            // unmodifiedAttributes.
            entry.setAttribute( "unmodifiedAttributes", pRes.getAttributes() );
            entry.setAttribute("modifiedAttributes",pRes.getModifiedAttributes());

            //execute post exec cmd
            if ( postExecOption != null && !postExecOption.equalsIgnoreCase("runpostexecalways") && pRes.getStatus() == 2 ) {
                // Post-exec is skipped only when a run option other than "runpostexecalways" is
                // given and the add returned status 2, the value every failure path here sets;
                // with no option it runs even after a failed add.
                logMessage("User provisioning operation failed! Not executing Post-Exec command");
                return;
            }
            ProgramOutput postExecOut = null;
            if (postExecValue != null && postExecValue.trim().length() > 0) {
                postExecOut = cExec.genericCommand(postExecValue);
            }
            // A failing post-exec is only logged; it never changes the status already copied from
            // the add.
            if (postExecOut != null && postExecOut.getReturnCode() != 0) {
                logMessage("Post-Exec command failed");
                logMessage("Error : " + postExecOut.getStderr());
            } else if (postExecOut != null && postExecOut.getReturnCode() == 0) {
                logMessage("Post-Exec command completed successfully");
            }
            return;
        }catch( final PosixException pe ) {
            // A PosixException from the executor passes through; any other exception becomes
            // ADD_FAILED with reason 100.
            throw pe;
        }
        catch(Exception e) {
            Entry errEntry = new Entry();
            errEntry.setProperty("STATUSCODE", new Integer(2));
            errEntry.setProperty("REASONCODE", new Integer(100));
            errEntry.setProperty("REASON_MESSAGE", "com.ibm.di.connector.ADD_FAILED");
            Vector v = new Vector();
            v.add("Execution Exception while adding entry: " + e.getMessage());
            errEntry.setProperty("REASON_MESSAGE_ARGS", v);
            throw new PosixException("Execution Exception while adding entry:" + e.getMessage(), errEntry);
        }
    }

    @Override
    public void modEntry(Entry entry, SearchCriteria searchCriteria ) throws PosixException {
        // Every attribute is logged with its operation before anything else, even when there is no
        // executor; any attribute whose name contains erPassword is logged as ***** instead of its
        // value.
        String[] name = entry.getAttributeNames();
        String out = new String();
        for (int i = 0; i < name.length; i++) {
            if (name[i].indexOf("erPassword") == -1) {
                out = out + entry.getAttribute(name[i]) + " :" + entry.getAttribute(name[i]).getOperation() + "\n";
            } else {
                out = out + "erPassword : *****" + " : " + entry.getAttribute(name[i]).getOperation() + "\n";
            }
        }

        logMessage(out);
        if (cExec == null) {
            Entry e = new Entry();
            e.setProperty("STATUSCODE", new Integer(2));
            e.setProperty("REASONCODE", new Integer(101));
            e.setProperty("REASON_MESSAGE", "com.ibm.di.connector.MOD_FAILED");
            Vector v = new Vector();
            v.add("No connection to underlying resource");
            e.setProperty("REASON_MESSAGE_ARGS", v);
            throw new PosixException("No connection to underlying resource", e);
        }
        try {
            String preExecValue = null;
            String postExecValue = null;
            String preExecOption = null;
            String postExecOption = null;
            // Same extraction of the pre- and post-exec commands and options as in putEntry,
            // reported here as MOD_FAILED.
            if (entry.getAttribute("preExec") != null) {
                preExecValue = entry.getString("preExec");
                entry.removeAttribute("preExec");
            }
            if (entry.getAttribute("postExec") != null) {
                postExecValue = entry.getString("postExec");
                entry.removeAttribute("postExec");
            }
            if (entry.getAttribute("erPosixPreExecRunOption") != null) {
                preExecOption = entry.getString("erPosixPreExecRunOption");
                entry.removeAttribute("erPosixPreExecRunOption");
            }
            if (entry.getAttribute("erPosixPostExecRunOption") != null) {
                postExecOption = entry.getString("erPosixPostExecRunOption");

                entry.removeAttribute("erPosixPostExecRunOption");
            }
            ProgramOutput preExecOut = null;
            if (preExecValue != null && preExecValue.trim().length() > 0) {
                preExecOut = cExec.genericCommand(preExecValue);
            }
            // Same abort rule as putEntry: only an explicit option other than "runoperationalways"
            // together with a nonzero pre-exec return code stops the change.
            if (preExecOption != null && !preExecOption.equalsIgnoreCase("runoperationalways") && (preExecOut != null && preExecOut.getReturnCode() != 0)) {
                logMessage("Pre-Exec command failed, so aborting the operation");
                logMessage("Error : " + preExecOut.getStderr());
                entry.setProperty("STATUSCODE", new Integer(2));
                entry.setProperty("REASONCODE", new Integer(100));
                entry.setProperty("REASON_MESSAGE", "com.ibm.di.connector.MOD_FAILED");
                Vector v = new Vector();
                v.add("Pre-Exec command failed, so aborting the operation");
                entry.setProperty("REASON_MESSAGE_ARGS", v);
                return;
            } else if (preExecOut != null && preExecOut.getReturnCode() == 0) {
                logMessage("Pre-Exec command completed successfully");
            } else if (preExecOut != null && preExecOut.getReturnCode() != 0) {
                logMessage("Pre-Exec command Failed");
                logMessage("Error : " + preExecOut.getStderr());
            }
            //validate the username
            if (!validateUserName(entry)) {
                debugMessage(" Invalid username ");
                entry.setProperty("STATUSCODE", new Integer(2));
                entry.setProperty("REASONCODE", new Integer(100));
                entry.setProperty("REASON_MESSAGE", "com.ibm.di.connector.MOD_FAILED");
                Vector v = new Vector();
                v.add("Invalid username : Username can not contain # or Space or \\ or semicolon");
                entry.setProperty("REASON_MESSAGE_ARGS", v);
                return;
            }
            // The clone, with erPassword masked, is used only for the debug line; the original
            // entry keeps the real password for loginChange.
            Entry tmpOut = entry.clone(entry);

            if (entry.getAttribute("erPassword") != null) {
                tmpOut.setAttribute("erPassword", "*****");
            }
            debug("Modifying Entry tmp " + tmpOut.toString());

            Attribute attr = null;
            // Holds the attribute's operation so it can be put back after setValue and the
            // modification keeps its original type.
            char oprType = '\0';
            if( (attr = entry.getAttribute("erPosixHomeDir")) != null ) {
                if (attr.getValue().length() > 0) {
                    //enclosing the value in double quotes

                    oprType = attr.getOper();
                    logMessage(" Get OPRType : " + oprType);
                    String temp = attr.getValue();
                    if (temp.startsWith("\"") && temp.endsWith("\"")) {
                        temp = temp.substring(1, temp.length() - 1);
                    }
                    StringBuffer modifiedhome = new StringBuffer();
                    int i = 0;
                    // Unlike putEntry, a single quote is escaped here as well, so the set is ", ',
                    // $, ` and backslash; for example /a'b is stored as "/a\'b".
                    if (temp.indexOf("\"") != -1 || temp.indexOf("'") != -1 || temp.indexOf("$") != -1 || temp.indexOf("`") != -1 || temp.indexOf("\\") != -1) {
                        for (i = 0; i < temp.length(); i++) {
                            if ("\"'$`\\".indexOf(temp.charAt(i)) == -1) {
                                modifiedhome.append(temp.charAt(i));
                            } else {
                                modifiedhome.append("\\");
                                modifiedhome.append(temp.charAt(i));
                            }
                        }
                        temp = modifiedhome.toString();
                    }
                    // The escaped value replaces the old one, the saved operation is reapplied,
                    // and the attribute is stored back into the entry before loginChange reads it.
                    attr.setValue("\"" + temp + "\"");
                    attr.setOper(oprType);
                    entry.setAttribute(attr);
                }
            }

            logMessage("Invoking loginchange");
            // The result is copied onto the entry as in putEntry, except that modifiedAttributes
            // is not set.
            PosixResult pRes = cExec.loginChange( entry );

            entry.setProperty( "STATUSCODE", new Integer( pRes.getStatus() ) );
            entry.setProperty( "REASONCODE", new Integer( pRes.getReason() ) );
            entry.setProperty( "REASON_MESSAGE", pRes.getMessage() );
            entry.setProperty("REASON_MESSAGE_ARGS", pRes.getMessageArgs() );
            entry.setAttribute( "unmodifiedAttributes", pRes.getAttributes() );

            //execute post exec cmd
            if ( postExecOption != null && !postExecOption.equalsIgnoreCase("runpostexecalways") && pRes.getStatus() == 2 ) {
                // Reached only for a failed change (status 2) with an explicit option other than
                // "runpostexecalways"; otherwise the post-exec command runs.
                logMessage("User provisioning operation failed! Not executing Post-Exec command");
                return;
            }
            ProgramOutput postExecOut = null;
            if (postExecValue != null && postExecValue.trim().length() > 0) {
                postExecOut = cExec.genericCommand(postExecValue);
            }
            if (postExecOut != null && postExecOut.getReturnCode() != 0) {
                logMessage("Post-Exec command failed");
                logMessage("Error : " + postExecOut.getStderr());
            } else if (postExecOut != null && postExecOut.getReturnCode() == 0) {
                logMessage("Post-Exec command completed successfully");
            }
            return;
        } catch( final PosixException pe ) {
            throw pe;
        }
        catch(Exception e) {
            Entry errEntry = new Entry();
            errEntry.setProperty("STATUSCODE", new Integer(2));
            errEntry.setProperty("REASONCODE", new Integer(100));
            errEntry.setProperty("REASON_MESSAGE", "com.ibm.di.connector.MOD_FAILED");
            Vector v = new Vector();
            v.add("Execution Exception while modifying entry: " + e.getMessage());
            errEntry.setProperty("REASON_MESSAGE_ARGS", v);
            throw new PosixException("Execution Exception while modifying entry:" + e.getMessage(), errEntry);
        }
    }

    /**
     * Follows the putEntry pattern without username validation or home-directory quoting;
     * searchCriteria is never read, and only the entry is passed to loginDelete.
     */
    @Override
    public void deleteEntry(Entry entry, SearchCriteria searchCriteria) throws PosixException {
        if (cExec == null) {
            Entry e = new Entry();
            e.setProperty("STATUSCODE", new Integer(2));
            e.setProperty("REASONCODE", new Integer(101));
            e.setProperty("REASON_MESSAGE", "com.ibm.di.connector.DEL_FAILED");
            Vector v = new Vector();
            v.add("No connection to underlying resource");
            e.setProperty("REASON_MESSAGE_ARGS", v);
            throw new PosixException("No connection to underlying resource", e);
        }
        try {
            // The pre- and post-exec attributes are removed before loginDelete receives the entry,
            // as in the add and change paths.
            String preExecValue = null;
            String postExecValue = null;
            String preExecOption = null;
            String postExecOption = null;
            if (entry.getAttribute("preExec") != null) {
                preExecValue = entry.getString("preExec");
                entry.removeAttribute("preExec");
            }
            if (entry.getAttribute("postExec") != null) {
                postExecValue = entry.getString("postExec");
                entry.removeAttribute("postExec");
            }
            if (entry.getAttribute("erPosixPreExecRunOption") != null) {
                preExecOption = entry.getString("erPosixPreExecRunOption");
                entry.removeAttribute("erPosixPreExecRunOption");
            }
            if (entry.getAttribute("erPosixPostExecRunOption") != null) {
                postExecOption = entry.getString("erPosixPostExecRunOption");
                entry.removeAttribute("erPosixPostExecRunOption");
            }
            ProgramOutput preExecOut = null;
            if (preExecValue != null && preExecValue.trim().length() > 0) {
                preExecOut = cExec.genericCommand(preExecValue);
            }
            // Same abort rule as putEntry, reported as DEL_FAILED.
            if (preExecOption != null && !preExecOption.equalsIgnoreCase("runoperationalways") && (preExecOut != null && preExecOut.getReturnCode() != 0)) {
                logMessage("Pre-Exec command failed, so aborting the operation");
                logMessage("Error : " + preExecOut.getStderr());
                entry.setProperty("STATUSCODE", new Integer(2));
                entry.setProperty("REASONCODE", new Integer(100));
                entry.setProperty("REASON_MESSAGE", "com.ibm.di.connector.DEL_FAILED");
                Vector v = new Vector();
                v.add("Pre-Exec command failed, so aborting the operation");
                entry.setProperty("REASON_MESSAGE_ARGS", v);
                return;
            } else if (preExecOut != null && preExecOut.getReturnCode() == 0) {
                logMessage("Pre-Exec command completed successfully");
            } else if (preExecOut != null && preExecOut.getReturnCode() != 0) {
                logMessage("Pre-Exec command Failed");
                logMessage("Error : " + preExecOut.getStderr());
            }
            debug("Deleting Entry");
            // Status, reason, messages and unmodifiedAttributes from the delete are copied onto
            // the caller's entry.
            PosixResult pRes = cExec.loginDelete( entry );
            entry.setProperty( "STATUSCODE", new Integer( pRes.getStatus() ) );
            entry.setProperty( "REASONCODE", new Integer( pRes.getReason() ) );
            entry.setProperty( "REASON_MESSAGE", pRes.getMessage() );
            entry.setProperty( "REASON_MESSAGE_ARGS", pRes.getMessageArgs() );
            entry.setAttribute( "unmodifiedAttributes", pRes.getAttributes());
            //execute post exec cmd
            if (postExecOption != null && !postExecOption.equalsIgnoreCase("runpostexecalways") && pRes.getStatus() == 2) {
                // Post-exec runs after a successful delete, and also after a failed one unless an
                // option other than "runpostexecalways" is set.
                logMessage("User provisioning operation failed! Not executing Post-Exec command");
                return;
            }
            ProgramOutput postExecOut = null;
            if (postExecValue != null && postExecValue.trim().length() > 0) {
                postExecOut = cExec.genericCommand(postExecValue);
            }
            if (postExecOut != null && postExecOut.getReturnCode() != 0) {
                logMessage("Post-Exec command failed");
                logMessage("Error : " + postExecOut.getStderr());
            } else if (postExecOut != null && postExecOut.getReturnCode() == 0) {
                logMessage("Post-Exec command completed successfully");
            }
            return;
        } catch( final PosixException pe ) {
            throw pe;
        }
        catch(Exception e) {
            // Any exception that is not a PosixException becomes DEL_FAILED with reason 100.
            Entry errEntry = new Entry();
            errEntry.setProperty("STATUSCODE", new Integer(2));
            errEntry.setProperty("REASONCODE", new Integer(100));
            errEntry.setProperty("REASON_MESSAGE", "com.ibm.di.connector.DEL_FAILED");
            Vector v = new Vector();
            v.add("Execution Exception while deleting entry: " + e.getMessage());
            errEntry.setProperty("REASON_MESSAGE_ARGS", v);
            throw new PosixException("Execution Exception while modifying entry:" + e.getMessage(), errEntry);
        }
    }

    /**
     * The criteria are turned into an entry before the executor check, so an unsupported criterion
     * fails even when there is no connection. Outside Lookup mode that criteria entry is returned
     * without querying the host; in Lookup mode the executor's getUser receives it and its result
     * is returned.
     */
    @Override
    public Entry findEntry(SearchCriteria searchCriteria) throws PosixException {
        Entry e = getEntryFromCriteria(searchCriteria);
        if (cExec == null) {
            Entry entry = new Entry();
            entry.setProperty("STATUSCODE", new Integer(2));
            entry.setProperty("REASONCODE", new Integer(101));
            entry.setProperty("REASON_MESSAGE", "com.ibm.di.connector.SRCH_FAILED");
            Vector v = new Vector();
            v.add("No connection to underlying resource");
            entry.setProperty("REASON_MESSAGE_ARGS", v);
            throw new PosixException("No connection to underlying resource", entry);
        }
        ConnectorConfig config = (ConnectorConfig) getConfiguration();
        String mode = config.getMode();
        // The mode comes from the connector configuration, so the same call reaches the host only
        // when the connector is configured for Lookup.
        if (!mode.equalsIgnoreCase("Lookup")) {
            return e;
        } else {
            e = cExec.getUser(e);
        }
        return e;
    }

    /**
     * Each criterion becomes one attribute named by rsc.name with rsc.value. Any criterion whose
     * match code is not 61 aborts the whole lookup with reason 100; the log message treats 61 as
     * the equality match.
     */
    private Entry getEntryFromCriteria(SearchCriteria sc) throws PosixException {
        Entry e = new Entry();
        Vector v = sc.getCriteria();
        for (int i = 0; i < v.size(); i++) {
            SearchCriteria.rscSearch rsc = (SearchCriteria.rscSearch) v.elementAt(i);
            if (rsc.match != 61) {
                logmsg("Only equality filters supported in link criteria");
                String errorMsg = "Unsupported match in link criteria";
                Entry ent = new Entry();
                ent.setProperty("STATUSCODE", new Integer(2));
                ent.setProperty("REASONCODE", new Integer(100));
                ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.SRCH_FAILED");
                Vector v1 = new Vector();
                v1.add(errorMsg);
                ent.setProperty("REASON_MESSAGE_ARGS", v1);
                throw new PosixException(errorMsg, ent);
            } else {
                e.setAttribute(rsc.name, rsc.value);
            }
        }
        return e;
    }

    /**
     * Returns true unconditionally; Delta is also among DEFAULT_MODES.
     */
    public boolean isDeltaSupported() {
        return true;
    }

    /**
     * Element 0 of the fresh stack trace is logMessage itself, so element 1 is its caller; the
     * message is prefixed with that method name and its source line, as in putEntry():<line> text.
     * A call routed through another helper would name the helper instead.
     */
    public void logMessage(String msg) {
        // The caller's method name and line number are taken from the stack trace
        Exception e = new Exception();
        StackTraceElement[] ste = e.getStackTrace();
        StackTraceElement caller = ste[1];
        logmsg(caller.getMethodName() + "():" + caller.getLineNumber() + " " + msg);
    }

    /**
     * Same caller lookup as logMessage, but the line is sent to debug().
     */
    public void debugMessage(String msg) {
        // The caller's method name and line number are taken from the stack trace
        Exception e = new Exception();
        StackTraceElement[] ste = e.getStackTrace();
        StackTraceElement caller = ste[1];
        debug(caller.getMethodName() + "():" + caller.getLineNumber() + " " + msg);
    }

    /**
     * Returns false only for a non-empty eruid whose trimmed value contains whitespace, '#', ';'
     * or a backslash. Entries without eruid, or with an empty one, pass. For example "jo smith"
     * fails, while " jsmith " passes because only its trimmed form is matched.
     */
    public boolean validateUserName(Entry entry) {
        if (entry.getAttribute("eruid") != null) {
            String userNameb = entry.getString("eruid");
            if (userNameb.length() > 0) {
                // USERNAME_PATTERN is assigned in initialize(); calling this before then throws
                // NullPointerException.
                Matcher matcher = USERNAME_PATTERN.matcher(userNameb.trim());
                if (matcher.matches()) {
                    logMessage("UserName Matched!!!!");
                    return true;
                } else {
                    logMessage(" Invalid username : Username can not contain # or Space or \\ or semicolon");
                    return false;
                }
            } else {//if User Name is empty then do nothing
                return true;
            }
        } else {
            //Update/delete ops will not have user attribute
            return true;
        }
    }

    public boolean getUseProfile() {
        return useProfile;
    }

    /**
     * Fails with reason 102 only when the profile is requested and the reflection probe found no
     * exec(String, boolean, boolean, boolean) overload on SSHProtocol.
     */
    private void validateUseProfileParam( final boolean useProfile ) throws PosixException {
        if( useProfile && !tdiSupportsProfileExec ) {
            logMessage( "Error: The execute user profile box was selected for this service, but the TDI environment does not support it. " +
                "Throwing PosixException" );

            Entry e = new Entry();
            e.setProperty("STATUSCODE", new Integer(2));
            e.setProperty("REASONCODE", new Integer(102));
            e.setProperty("REASON_MESSAGE", "com.ibm.di.dispatcher.UNKNOWN_EXCEPTION");
            Vector v = new Vector();
            v.add( "Connector parameter 'executeUserProfile' has a value that is not valid: 'true'" );
            e.setProperty("REASON_MESSAGE_ARGS", v);
            throw new PosixException( "Connector parameter 'executeUserProfile' has a value that is not valid: 'true'", e );
        }
    }

    public String getHostname() {
        return hostName;
    }

    /**
     * Builds the parser from the current executor on first use and imports sudoersPath into it.
     * The parser is cached only after importSudoers succeeds, so a failed import is retried on the
     * next call. sudoersPath is null unless returnSudoPrivileges was true when initialize() ran.
     */
    public SudoParser getSudoParser() throws PosixException {
        debugMessage("getSudoParser: sudoers file = " + sudoersPath);
        debugMessage("getSudoParser: sudoParser " + (sudoParser == null ? "is null" : "already initialized"));
        if (sudoParser == null) {
            SudoParser parser = new SudoParser(cExec, this);
            try {
                parser.importSudoers(sudoersPath);
            } catch (PosixException pe) {
                logMessage("Error initializing sudo parser: " + pe.getMessage());
                // rethrow and don't assign so we re-init on next call
                throw pe;
            }
            sudoParser = parser;
        }
        return sudoParser;
    }

    /**
     * Call only after initialize() has reached its sudo setup; before that the boxed field is null
     * and unboxing throws.
     */
    public boolean getReturnSudoPrivileges() {
        return returnSudoPrivileges;
    }

    /**
     * Asks the first logger registered on myLog; if there is none or it is not a log4j Logger, the
     * exception is swallowed and debug mode is reported as off.
     */
    private boolean getDebugMode() {
        boolean debug = false;
        try {
            Vector loggers = myLog.getLoggers();
            Logger logger = (Logger) loggers.get(0);
            debug = logger.isDebugEnabled();
        } catch (Exception e) {
            //eat it.
        }
        return debug;

    }
}
