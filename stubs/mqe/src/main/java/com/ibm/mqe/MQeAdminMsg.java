// Stands in for the messaging product's administration message: names a resource (queue manager,
// queue, remote queue, connection or listener), an action on it and its parameters; the queue
// manager that receives it on its admin queue performs it and answers with a return code.
package com.ibm.mqe;

public class MQeAdminMsg extends MQeFields
{
	static final String KIND = "admin.kind";
	static final String ACTION = "admin.action";
	static final String QM_NAME = "admin.qm";
	static final String NAME = "admin.name";
	static final String PARAMETERS = "admin.parameters";
	static final String TARGET = "admin.target";
	static final String RC = "admin.rc";
	static final String REASON = "admin.reason";

	static final int RC_SUCCESS = 0;
	static final int RC_FAIL = 1;

	protected MQeAdminMsg(String kind)
	{
		putAscii(KIND, kind);
	}

	protected void setResource(String qmName, String name)
	{
		putAscii(QM_NAME, qmName);
		putAscii(NAME, name);
	}

	public void setTargetQMgr(String qmName)
	{
		putAscii(TARGET, qmName);
	}

	public void create(MQeFields parameters)
	{
		putAscii(ACTION, "create");
		putFields(PARAMETERS, parameters == null ? new MQeFields() : parameters);
	}

	public void delete(MQeFields parameters)
	{
		putAscii(ACTION, "delete");
		putFields(PARAMETERS, parameters == null ? new MQeFields() : parameters);
	}

	public void addAlias(String alias)
	{
		putAscii(ACTION, "addAlias");
		MQeFields parameters = new MQeFields();
		parameters.putAscii("alias", alias);
		putFields(PARAMETERS, parameters);
	}

	void setResult(int rc, String reason)
	{
		putInt(RC, rc);
		putAscii(REASON, reason);
	}

	public int getRC() throws MQeException
	{
		return getInt(RC);
	}

	public String getReason() throws MQeException
	{
		return getAscii(REASON);
	}

	public MQeFields getErrorFields()
	{
		return new MQeFields();
	}

	public MQeFields getOutputFields() throws MQeException
	{
		return getFields(PARAMETERS);
	}
}
