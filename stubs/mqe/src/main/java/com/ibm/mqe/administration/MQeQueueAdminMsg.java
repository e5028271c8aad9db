// Stands in for the messaging product's administration message on a local queue.
package com.ibm.mqe.administration;

import com.ibm.mqe.MQeAdminMsg;

public class MQeQueueAdminMsg extends MQeAdminMsg
{
	public MQeQueueAdminMsg()
	{
		super("queue");
	}

	public MQeQueueAdminMsg(String qmName, String queueName)
	{
		super("queue");
		setName(qmName, queueName);
	}

	public void setName(String qmName, String queueName)
	{
		setResource(qmName, queueName);
	}
}
