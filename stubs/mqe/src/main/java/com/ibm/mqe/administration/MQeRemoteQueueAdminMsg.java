// Stands in for the messaging product's administration message on a remote queue definition
// (a queue of another queue manager, reached through a connection).
package com.ibm.mqe.administration;

import com.ibm.mqe.MQeAdminMsg;

public class MQeRemoteQueueAdminMsg extends MQeAdminMsg
{
	public MQeRemoteQueueAdminMsg(String qmName, String queueName)
	{
		super("remoteQueue");
		setResource(qmName, queueName);
	}
}
