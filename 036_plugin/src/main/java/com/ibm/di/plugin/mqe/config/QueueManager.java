package com.ibm.di.plugin.mqe.config;

import com.ibm.mqe.MQeException;
import com.ibm.mqe.MQeFields;
import com.ibm.mqe.MQeQueueManager;
import com.ibm.mqe.administration.MQeQueueManagerAdminMsg;

//
//*** Class specification
//

/**
 * This class handles all the details concerned with starting the
 * QueueManager from its configuration.
 *
 * @see MQeQueueManager
 */
public class QueueManager
{
	private	static	final	String			COPYRIGHT			=
	"Licensed Materials - Property of Example Vendor \n(c) Copyright Example Vendor 2003, 2005, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	//	Constants
	public	static	final	String SECTION_QUEUE_MANAGER		= "QueueManager";	//NLS-

	//	Private data members
	private	MQeFields			mSections;
	private	MQeQueueManager		mQueueManager;

	/**
	 * Constructor.
	 *
	 * @param sections	Containing all the sections required to reload
	 *					the components of the tree. The initialisation information.
	 * @see				com.ibm.mqe.MQeFields
	 *
	 * @exception		Exception if an error occurs when activating the QM.
	 */
	public QueueManager(MQeFields sections)
		throws Exception
	{
		init(sections);
	}

	/**
	 * Constructor.
	 *
	 * @param iniFile	Name of the file from which the QM configuration
	 *					needs to be loaded.
	 * @see				com.ibm.mqe.MQeFields
	 *
	 * @exception		Exception if an error occurs when activating the QM.
	 */
	public QueueManager(String iniFile)
		throws Exception
	{
		init(Utils.loadConfigFile(iniFile));
	}


	/**
	 * Common initialization method.
	 *
	 * @param sections	Containing all the sections required to reload
	 *					the components of the tree. The initialisation information.
	 * @see				com.ibm.mqe.MQeFields
	 *
	 * @exception		Exception if an error occurs when activating the QM.
	 */
	private void init(MQeFields sections)
		throws Exception
	{
		//
		//*** Check for previous activation.
		//
		if (mQueueManager != null)
		{
			throw new Exception("QueueManager already running");	//NLS-
		}
		//
		//*** Save the sections
		//
		mSections = sections;

		//
		//*** Process QueueManager Aliases
		//
		Utils.processAlias(mSections);

		// Aliases are registered before the queue manager is created and activated below.
		ConfigLog.debug("QueueManager config fields: \n" +	//NLS-
			mSections.dumpToString("#1\t=\t#2\r\n"));//NLS-

		//
		//*** Instantiate QueueManager object with sections.
		//
		instantiateQueueManager();

	}

	/**
	 * Returns the QueueManager which has been activated.
	 *
	 * @return MQeQueueManager
	 * @see MQeQueueManager
	 */
	public MQeQueueManager getQueueManager()
	{
		// Null when the configuration had no QueueManager section, or after close().
		return mQueueManager;
	}

	/**
	 * Returns all sections of the configuration.
	 *
	 * @return sections
	 * @see com.ibm.mqe.MQeFields
	 */
	public MQeFields getSections()
	{
		return mSections;
	}


	/**
	 * Closes this QueueManager.
	 */
	public void close()
		throws Exception
	{
		if (mQueueManager != null)
		{
			mQueueManager.close();
		}
		// After a successful close the field is null, so a second close() does nothing. If close()
		// throws, the reference is kept.
		mQueueManager = null;
	}


	/**
	 * Will add an alias for a queue manager.
	 * First it will check if the alias equals to the existing name, if not, it will
	 * send a special message reqesting this to be added.
	 */
	public void addAlias(String aliasName)
	{
		try
		{
			// If no queue manager is active, getQueueManager() is null and this throws a
			// NullPointerException. The Exception handler below logs it, so addAlias never throws
			// to its caller.
			if (! getQueueManager().getName().equals(aliasName))
			{
				MQeQueueManagerAdminMsg message = new MQeQueueManagerAdminMsg(getQueueManager().getName());
				message.addAlias(aliasName);
				//
				//*** Send message locally and wait for the reply.
				//
				AdminMsg.sendWaitMessage(getQueueManager(), getQueueManager().getName(), message);
			}

		} catch (MQeException mqe) {
			// Failures are only logged, never rethrown. A caller cannot tell whether the alias was
			// added.
			ConfigLog.logException("Failed to add QM Alias name: " + aliasName,mqe); //NLS-
		} catch (Exception ex) {
			ConfigLog.logException("Failed to add QM Alias name: " + aliasName,ex); //NLS-
		}
	}

	//
	//*** Private methods
	//

	/**
	 * Instantiate the QueueManager, and activate this.
	 *
	 * @exception Exception When all or part of the QueueManager could not be started.
	 * @see MQeQueueManager
	 * @see com.ibm.mqe.MQeFields
	 */
	private void instantiateQueueManager()
		throws Exception
	{

		// Check there is a QueueManager section
		if (mSections.contains(SECTION_QUEUE_MANAGER))
		{
			//
			//*** Start QueueManager.
			//
			mQueueManager = new MQeQueueManager();
			if (mQueueManager != null)
			{
				// The whole configuration is passed to activate, not only the QueueManager
				// section. When that section is missing, nothing is created and no error is
				// raised, so getQueueManager returns null.
				mQueueManager.activate(mSections);
			}
		}
	}

}
