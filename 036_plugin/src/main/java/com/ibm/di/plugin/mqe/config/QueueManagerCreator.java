package com.ibm.di.plugin.mqe.config;

import com.ibm.mqe.MQe;
import com.ibm.mqe.MQeFields;
import com.ibm.mqe.MQeQueueManagerConfigure;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;

//
//*** Class specification
//

/**
 * This class handles all the details concerned with starting the
 * QueueManager in a client/server QueueManager scenario
 */
public class QueueManagerCreator
{

	private	static	final	String			COPYRIGHT			=
		"Licensed Materials - Property of Example Vendor \n(c) Copyright Example Vendor 2003, 2005, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	// constants -- public

	/**
	 *	Default name of the queue folder that holds the InQueue and OutQueue folders.
	 */
	public final static String DEFAULT_QUEUE_FOLDER_NAME = "Queues";
	/**
	 *	Name of the adapter used when the Queue Manager interacts with the local queues
	 */
	public final static String DEFAULT_QUEUE_ADAPTER = "MsgLog";	//$NON-NLS-1$

	/**
	 *	Default rule name for a simple channel attribute seleciton rule.
	 */
	public final static String DEFAULT_CHANNEL_ATTR_RULE_ALIAS = "ChannelAttrRules";//$NON-NLS-1$
	//
	//*** Private data members
	//
	private static final int DEFAULT_LISTENER_PORT = 8082;


/**
	 * Creates the pwstore_client.ini for the client QM
	 * @param config		Properties with the configuration parameters
	 * @param qmname		String with the name of the QueueManager
	 * @exception			Any exception that happens while creating the file.
	 */
	public static void createClientQmIniFile(Properties config, String qmname)
		throws Exception
	{
		// clientRootFolder is required; if it is missing, endsWith throws a NullPointerException.
		// The separator is appended so that "/opt/mqe" gives "/opt/mqe/Registry" and
		// "/opt/mqe/pwstore_client.ini".
		String mqeRootFolder = config.getProperty("clientRootFolder");
		// ensure that Root Folder ends with File seperator
		if (mqeRootFolder.endsWith(File.separator) == false)
			mqeRootFolder = mqeRootFolder + File.separator;
		String registryPIN = config.getProperty("clientRegistryPin");
		String keyringPw = config.getProperty("clientKeyRingPassword");
		String regType = config.getProperty("clientRegistryType");
		if (regType == null || regType.length() == 0)
			regType = "FileRegistry";
		String csRequestPIN = config.getProperty("certServerReqPin");
		String csServerIPAPort = config.getProperty("certServerIPAndPort");
		String disableQueueRegistry = config.getProperty("disableQueueRegistry");

		MQeFields qmIniFields = new MQeFields();

		// QueueManager section
		MQeFields secQM = new MQeFields();
		secQM.putAscii("Name",qmname);
		qmIniFields.putFields("QueueManager",secQM);

		// Registry section
		MQeFields secReg = new MQeFields();
		secReg.putAscii("LocalRegType",regType);
		secReg.putAscii("DirName", mqeRootFolder + "Registry");
		secReg.putAscii("Adapter", "RegistryAdapter");
		// PIN and KeyRingPassword are written whenever present, even if empty. The
		// certificate-server values below are skipped when empty.
		if (registryPIN != null)
			secReg.putAscii("PIN", registryPIN);
		if (keyringPw != null)
			secReg.putAscii("KeyRingPassword", keyringPw);
		// Any value, even "false" or an empty string, disables the queue registry; only the
		// property's absence enables it.
		if (disableQueueRegistry != null)
			secReg.putBoolean("QueueRegistry", false);
		else
			secReg.putBoolean("QueueRegistry", true);

		if (csRequestPIN != null && csRequestPIN.length() > 0)
			secReg.putAscii("CertReqPIN", csRequestPIN);
		if (csServerIPAPort != null && csServerIPAPort.length() > 0)
			secReg.putAscii("CAIPAddrPort", csServerIPAPort);
		qmIniFields.putFields("Registry",secReg);
		saveConfigFile( mqeRootFolder + "pwstore_client.ini", qmIniFields);
	}


	/**
	 *	Creates the pwstore_server.ini for the server QM
	 *	@param	config	Properties with the configuration parameters
	 *	@param qmname		String with the name of the QueueManager
	 *	@exception			Any exception that happens while creating the file.
	 */
	public static void createServerQmIniFile(Properties config, String qmname)
		throws Exception
	{
		// serverRootFolder is required, just as clientRootFolder is for the client file.
		String rootFolder = config.getProperty("serverRootFolder");
		// ensure that Root Folder ends with File seperator
		if (rootFolder.endsWith(File.separator) == false)
			rootFolder = rootFolder + File.separator;
		String listenPort = config.getProperty("communicationPort");
		// The parse only validates the value; the original string is what gets written. A missing
		// or non-numeric communicationPort falls back to 8082.
		try
		{
			// Check to ensure a valid port
			Integer.parseInt(listenPort);
		} catch (Exception e)
		{
			ConfigLog.logMsg("Listener port not specified; will use default value of " + DEFAULT_LISTENER_PORT);
			listenPort = String.valueOf(DEFAULT_LISTENER_PORT);
		}
		String regType = config.getProperty("serverRegistryType");
		if (regType == null || regType.length() == 0)
			regType = "FileRegistry";
		String registryPIN = config.getProperty("serverRegistryPin");
		String keyringPw = config.getProperty("serverKeyRingPassword");
		String networkType = config.getProperty("serverListeningAdapter");
		if (networkType == null || networkType.length() == 0)
			networkType = "FastNetwork";
		String csRequestPIN = config.getProperty("certServerReqPin");
		String csServerIPAPort = config.getProperty("certServerIPAndPort");
		String disableQueueRegistry = config.getProperty("disableQueueRegistry");

		MQeFields qmIniFields = new MQeFields();
		MQeFields section = null;

		// QueueManager section
		section = new MQeFields();
		section.putAscii("Name",qmname);
		qmIniFields.putFields("QueueManager",section);

		// ChannelManager section
		section = new MQeFields();
		section.putInt("MaxChannels", 0);
		qmIniFields.putFields("ChannelManager",section);

		// Registry section
		section = new MQeFields();
		section.putAscii("LocalRegType",regType);
		section.putAscii("DirName", rootFolder + "Registry");
		section.putAscii("Adapter", "RegistryAdapter");
		if (disableQueueRegistry != null)
			section.putBoolean("QueueRegistry", false);
		else
			section.putBoolean("QueueRegistry", true);
		if (csRequestPIN != null && csRequestPIN.length() > 0)
			section.putAscii("CertReqPIN", csRequestPIN);
		if (csServerIPAPort != null && csServerIPAPort.length() > 0)
			section.putAscii("CAIPAddrPort", csServerIPAPort);
		if (registryPIN != null)
			section.putAscii("PIN", registryPIN);
		if (keyringPw != null)
			section.putAscii("KeyRingPassword", keyringPw);
		qmIniFields.putFields("Registry",section);

		// Listener Section
		section = new MQeFields();
		section.putInt("TimeInterval", 300);
		// With defaults this gives Listen "FastNetwork::8082" and Network "FastNetwork:".
		section.putAscii("Listen", networkType + "::" + listenPort); //NON-NLS-
		section.putAscii("Network", networkType + ":"); //NON-NLS-
		qmIniFields.putFields("Listener",section);
		saveConfigFile(rootFolder + "pwstore_server.ini", qmIniFields);
	}

	/**
	 * Writes each section as "[Name]" followed by one "(type)name=value" line per field, with a
	 * blank line after each section, all CRLF-terminated. This is the layout Utils.loadConfigFile
	 * parses back with "[#0]" and "(#0)#1=#2".
	 */
	private static void saveConfigFile(String mqefile, MQeFields qmfields) throws Exception
	{

		StringBuffer fieldsText = new StringBuffer();
		MQeFields fields = null;
		for( Enumeration outerEnum  = qmfields.fields();  outerEnum.hasMoreElements(); )
		{
			String section = (String) outerEnum.nextElement();
			fieldsText.append("["); //NON-NLS-
			fieldsText.append(section);
			fieldsText.append("]\r\n"); //NON-NLS-

			fields = qmfields.getFields(section);

			// dump the fields of this section
			fieldsText.append(fields.dumpToString("(#0)#1=#2\r\n")); //NON-NLS-

			// signal the end of this section
			fieldsText.append("\r\n"); //NON-NLS-
		}
		// create the dir if not exists
		File fptr = new File(mqefile);
		// Callers always pass the root folder, which ends with a separator, plus a file name, so
		// the parent is never null. The mkdirs result is not checked; a failure shows up when the
		// stream is opened.
		File pptr = new File(fptr.getParent());
		pptr.mkdirs();

		// create the file
		FileOutputStream fos = new FileOutputStream(fptr);
		try
		{
			fos.write( MQe.asciiToByte( new String( fieldsText)));
		} finally
		{
			fos.close();
		}
	}

    /**
     *	Sets up the default admin queue, admin reply queue, system queue, dead-letter queue and registry
     *	definitions for the queue manager
     *	@param	QmINI		String with the INI file for the queue manager
     *	@param	Queuefolder	String with the dir name for the queue manager
     */
    public static void createQmDefaultStructure(String QmINI, String Queuefolder) throws Exception {

        // Both arguments must be non-empty; each is checked before any file or folder is touched.
        if ((QmINI == null) || (QmINI.length() == 0)) {
            throw new Exception(new String("MQe QueueManager ini file not specified"));//$NON-NLS-1$
        }

        if ((Queuefolder == null) || (Queuefolder.length() == 0)) {
            throw new Exception(new String("MQe QueueManager Queues folder not specified"));//$NON-NLS-1$
        }

        // **************************************
        // build initial registry structure
        // **************************************

        // check to see if exists or if it is a valid INI file
        MQeFields fields = readConfigFromIniFile(QmINI);
        // Null means the file could not be loaded, or it has no QueueManager section with a Name.
        if (fields == null) {
            throw new Exception(
                new String(
                    "'"//$NON-NLS-1$
                     + QmINI
                        + "' is not a valid MQe configuration file, or does not exist."));//$NON-NLS-1$
        }

        // True only when this call created the folder. The rollback below then deletes it.
        // File.delete removes a directory only if it is empty.
        boolean createdQueueDir = createDirectory(Queuefolder);

        try {
            String defaultQueuePathAndAdapter =
                QueueManagerCreator.DEFAULT_QUEUE_ADAPTER
                    + ":"//$NON-NLS-1$
                    + Queuefolder; // typically "MsgLog:Queues"

            defQmRegistry(fields, defaultQueuePathAndAdapter, true, true, true, true);
        } catch (Exception e) {
            if (createdQueueDir) {
                File fdQueueDir = new File(Queuefolder);
                fdQueueDir.delete();
            }
            throw e;
        }

    }

    /*
     *	Gets the queue manager registry definition.
     *	@param	QmINI	String with the INI file for the queue manager
     *	@return MQeFields with the registry file for the queue manager
     */

    private static MQeFields readConfigFromIniFile(String QmINI) {
        MQeFields fields = null;
        String sQMName = null;

        try {
            fields = Utils.loadConfigFile(QmINI);

            if (fields.contains("QueueManager")) {//$NON-NLS-1$
                MQeFields secFields = fields.getFields("QueueManager");//$NON-NLS-1$
                if (secFields.contains("Name")) {//$NON-NLS-1$
                    sQMName = secFields.getAscii("Name");//$NON-NLS-1$
                }
            }

        } catch (Exception e) {
            sQMName = null;
            ConfigLog.debug("Exception while checking QM configuration for validity: " + e.toString());//$NON-NLS-1$
        }

        // A file without a queue manager name counts as invalid, and the loaded fields are
        // discarded.
        if (sQMName == null) {
            fields = null;
        }

        return fields;
    }

    /*
     * Creates a folder
     * @param path	folder entry
     * @return	true if the folder was created
     */
    private static boolean createDirectory(String path) throws Exception {
        // False when the folder already exists or the existence check threw, so an existing folder
        // is never removed on rollback.
        boolean bResult = false;
        File fptr = new File(path);

        try {
            if (!fptr.exists()) {
                fptr.mkdirs();
                bResult = true;
            }
        } catch (Exception e) {
            ConfigLog.logMsg(
                "Error while checking for existence or creating folder '"//$NON-NLS-1$
                 + path
                    + "'; assuming that the folder exists.");//$NON-NLS-1$
        }

        return bResult;
    }

    /**
     *	Defines the queue manager registry details.
     *	@param	qmfields		Queue manager registry
     *	@param	lQueueAdapterAndPath	Adapter and path for the queue
     *	@param	lDefAdmQueue                defines an administration queue.
     *	@param	lDefAdmRepQueue             defines an administration reply queue
     *	@param	lDefSysQueue                defines a system queue
     *	@param	lDefDLQ                     defines a dead-letter queue
     */
    private static void defQmRegistry(
        MQeFields qmfields,
        String lQueueAdapterAndPath,
        boolean lDefAdmQueue,
        boolean lDefAdmRepQueue,
        boolean lDefSysQueue,
        boolean lDefDLQ)
        throws Exception {
        // Each flag records one completed step, so a failure part-way undoes only what was
        // defined.
        MQeQueueManagerConfigure admQmCfg = null;

        boolean bAdmQueueConfigured = false;
        boolean bQmConfigured = false;
        boolean bDefAdmQueueConfigured = false;
        boolean bDefAdmQueueReplyConfigured = false;
        boolean bDefSysQueueConfigured = false;
        boolean bDefDLQConfigured = false;

        try {
            // add the queue manager details to the registry
            Utils.processAlias(qmfields);

            admQmCfg = new MQeQueueManagerConfigure(qmfields, lQueueAdapterAndPath);
            bAdmQueueConfigured = true;

            // describe the queue manager entry

            String qmAddrDescription = new String("Queue Manager entry for " + admQmCfg.getName());//$NON-NLS-1$
            admQmCfg.setDescription(qmAddrDescription);
            // Simple Rules name
            admQmCfg.setChnlAttributeRuleName(DEFAULT_CHANNEL_ATTR_RULE_ALIAS);
            admQmCfg.defineQueueManager();
            bQmConfigured = true;

            if (lDefAdmQueue) {
                admQmCfg.defineDefaultAdminQueue();
                bDefAdmQueueConfigured = true;
            }

            if (lDefAdmRepQueue) {
                admQmCfg.defineDefaultAdminReplyQueue();
                bDefAdmQueueReplyConfigured = true;
            }

            if (lDefSysQueue) {
                admQmCfg.defineDefaultSystemQueue();
                bDefSysQueueConfigured = true;
            }

            if (lDefDLQ) {
                admQmCfg.defineDefaultDeadLetterQueue();
                bDefDLQConfigured = true;
            }

            // Closed here only on success; the rollback path closes it itself.
            admQmCfg.close();
        } catch (Exception e) {
            // rollback
            if ((admQmCfg != null) && bAdmQueueConfigured) {
                try {
                    // Rollback undoes only the steps whose flags were set, in reverse order of
                    // definition: dead-letter, system, admin reply, admin, then the queue manager
                    // itself.
                    if (bDefDLQConfigured) {
                        admQmCfg.deleteDeadLetterQueueDefinition();
                    }

                    if (bDefSysQueueConfigured) {
                        admQmCfg.deleteSystemQueueDefinition();
                    }

                    if (bDefAdmQueueReplyConfigured) {
                        admQmCfg.deleteAdminReplyQueueDefinition();
                    }

                    if (bDefAdmQueueConfigured) {
                        admQmCfg.deleteAdminQueueDefinition();
                    }

                    if (bQmConfigured) {
                        admQmCfg.deleteQueueManagerDefinition();
                    }

                    admQmCfg.close();
                } catch (Exception exc) {
                }
            }
            throw e;
        }
    }

}
