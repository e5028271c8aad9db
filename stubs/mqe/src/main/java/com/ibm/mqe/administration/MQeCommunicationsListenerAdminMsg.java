// Stands in for the messaging product's administration message on a communications listener, the
// port on which a queue manager receives messages from other queue managers.
package com.ibm.mqe.administration;

import com.ibm.mqe.MQeAdminMsg;
import com.ibm.mqe.MQeFields;

public class MQeCommunicationsListenerAdminMsg extends MQeAdminMsg
{
	public MQeCommunicationsListenerAdminMsg()
	{
		super("listener");
	}

	public void setName(String name)
	{
		setResource(null, name);
	}

	public void create(String adapter, int port, long timeInterval, int maxChannels)
	{
		MQeFields parameters = new MQeFields();
		parameters.putAscii("adapter", adapter);
		parameters.putInt("port", port);
		parameters.putAscii("timeInterval", String.valueOf(timeInterval));
		parameters.putInt("maxChannels", maxChannels);
		create(parameters);
	}
}
