// Stands in for the messaging product's administration message on a queue manager.
package com.ibm.mqe.administration;

import com.ibm.mqe.MQeAdminMsg;

public class MQeQueueManagerAdminMsg extends MQeAdminMsg
{
	public MQeQueueManagerAdminMsg(String qmName)
	{
		super("queueManager");
		setResource(qmName, qmName);
	}
}
