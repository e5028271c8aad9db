// Stands in for the messaging product's administration message on a connection to another queue
// manager (its network address is the "cad" of the first "cads" entry).
package com.ibm.mqe.administration;

import com.ibm.mqe.MQeAdminMsg;

public class MQeConnectionAdminMsg extends MQeAdminMsg
{
	public MQeConnectionAdminMsg(String name)
	{
		super("connection");
		setName(name);
	}

	public void setName(String name)
	{
		setResource(null, name);
	}
}
