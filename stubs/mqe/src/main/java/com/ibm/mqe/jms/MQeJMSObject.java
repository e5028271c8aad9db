// Stands in for the messaging product's JMS objects (connection, session, queue, sender, receiver
// and text message): each is a proxy of its JMS interface that performs the calls the programs
// make on the queue manager; any other call is refused with a JMSException.
package com.ibm.mqe.jms;

import com.ibm.mqe.MQeFields;
import com.ibm.mqe.MQeQueueManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;

class MQeJMSObject implements InvocationHandler
{
	private static final String TEXT_FIELD = "text";

	private final Class<?> type;
	private final MQeQueueManager queueManager;
	private final String qmName;
	private final String queueName;
	private String text;

	private MQeJMSObject(Class<?> type, MQeQueueManager queueManager, String qmName, String queueName, String text)
	{
		this.type = type;
		this.queueManager = queueManager;
		this.qmName = qmName;
		this.queueName = queueName;
		this.text = text;
	}

	static Object create(Class<?> type, MQeQueueManager queueManager, String qmName, String queueName, String text)
	{
		return Proxy.newProxyInstance(MQeJMSObject.class.getClassLoader(), new Class<?>[] { type },
				new MQeJMSObject(type, queueManager, qmName, queueName, text));
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		String call = method.getName();
		try {
			// Start and stop are ignored, unlike JMS, where a stopped connection holds back
			// delivery; receiving works here whether or not the connection was started.
			if (call.equals("start") || call.equals("stop"))
				return null;
			// Only closing the connection does anything, and it closes the whole queue manager;
			// closing a session, sender or receiver releases nothing.
			if (call.equals("close")) {
				if (type == QueueConnection.class)
					queueManager.close();
				return null;
			}
			if (call.equals("createQueueSession"))
				return create(QueueSession.class, queueManager, null, null, null);
			if (call.equals("createQueue")) {
				String name = (String) args[0];
				int plus = name.indexOf('+');
				return create(Queue.class, queueManager, plus < 0 ? null : name.substring(0, plus), name.substring(plus + 1), null);
			}
			if (call.equals("getQueueName"))
				return qmName == null ? queueName : qmName + "+" + queueName;
			if (call.equals("createSender") || call.equals("createReceiver")) {
				MQeJMSObject queue = (MQeJMSObject) Proxy.getInvocationHandler(args[0]);
				return create(call.equals("createSender") ? QueueSender.class : QueueReceiver.class, queueManager, queue.qmName, queue.queueName, null);
			}
			if (call.equals("createTextMessage"))
				return create(TextMessage.class, queueManager, null, null, args == null ? null : (String) args[0]);
			if (call.equals("getText"))
				return text;
			if (call.equals("setText")) {
				text = (String) args[0];
				return null;
			}
			if (call.equals("send")) {
				MQeFields msg = new MQeFields();
				msg.putAscii(TEXT_FIELD, ((TextMessage) args[0]).getText());
				queueManager.putMessage(qmName, queueName, msg, null, 0L);
				return null;
			}
			if (call.equals("receive") || call.equals("receiveNoWait")) {
				long timeout = call.equals("receiveNoWait") ? 0L : args == null ? Long.MAX_VALUE : ((Long) args[0]).longValue();
				MQeFields msg = queueManager.waitForMessage(qmName, queueName, null, null, 0L, timeout);
				return msg == null ? null : create(TextMessage.class, queueManager, null, null, msg.getAscii(TEXT_FIELD));
			}
			if (call.equals("toString"))
				return type.getSimpleName() + (queueName == null ? "" : " " + queueName);
			if (call.equals("hashCode"))
				return Integer.valueOf(System.identityHashCode(proxy));
			if (call.equals("equals"))
				return Boolean.valueOf(proxy == args[0]);
		} catch (JMSException e) {
			throw e;
		} catch (Exception e) {
			JMSException jmsException = new JMSException(e.toString());
			jmsException.setLinkedException(e);
			throw jmsException;
		}
		// Every other JMS call, such as setting a message property, throws JMSException here,
		// whereas a JMS provider supports it.
		throw new JMSException("Not offered by this stand-in: " + type.getSimpleName() + "." + call);
	}
}
