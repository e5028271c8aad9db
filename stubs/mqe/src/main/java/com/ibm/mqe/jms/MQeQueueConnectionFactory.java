// Stands in for the messaging product's JMS queue connection factory: it starts the queue manager
// of the configuration (INI) file and gives JMS queue connections to it. A queue named
// "qm+queue" is the queue of that queue manager; a plain name is a queue of the local one.
package com.ibm.mqe.jms;

import com.ibm.mqe.MQe;
import com.ibm.mqe.MQeFields;
import com.ibm.mqe.MQeQueueManager;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.jms.JMSException;
import javax.jms.QueueConnection;

public class MQeQueueConnectionFactory
{
	private String iniFileName;
	private MQeQueueManager queueManager;

	public void setIniFileName(String iniFileName)
	{
		this.iniFileName = iniFileName;
	}

	public QueueConnection createQueueConnection() throws JMSException
	{
		try {
			return (QueueConnection) MQeJMSObject.create(QueueConnection.class, startQueueManager(), null, null, null);
		} catch (Exception e) {
			JMSException jmsException = new JMSException("Could not start the queue manager of " + iniFileName + ": " + e.getMessage());
			jmsException.setLinkedException(e);
			throw jmsException;
		}
	}

	public synchronized MQeQueueManager startQueueManager() throws Exception
	{
		if (queueManager == null) {
			String text = MQe.byteToAscii(Files.readAllBytes(Paths.get(iniFileName))).replace("\r\n", "\n").replace("\n", "\r\n");
			MQeQueueManager started = new MQeQueueManager();
			started.activate(MQeFields.restoreFromString("\r\n", "[#0]", "(#0)#1=#2", text));
			queueManager = started;
		}
		return queueManager;
	}
}
