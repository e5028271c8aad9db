// Stands in for the integration server's JMS connector base: in Iterator mode it reads the queue
// named by jms.topic over a queue connection and hands each message to message2entry, waiting up
// to jms.getnextTimeout seconds for one (empty or 0: no wait). The driver "IBMMQe" takes its
// connection from the messaging product's JMS factory on the INI file that jms.iniFileName names;
// other drivers are not offered by this stand-in.
package com.ibm.di.connector;

import com.ibm.di.entry.Entry;

import javax.jms.ConnectionFactory;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;

public class JMSConnector extends Connector implements MessageListener {
    private QueueConnection connection;
    private QueueReceiver receiver;
    private long timeout;
    private Topic topic;

    /** A text message gives an entry with its text as attribute "message". */
    public Entry message2entry(Message message) throws Exception {
        Entry entry = new Entry();
        entry.setAttribute("message", ((TextMessage) message).getText());
        return entry;
    }

    public Message entry2message(Entry entry) throws Exception {
        throw new Exception("Sending is not offered by this stand-in");
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    // The connection and the queue come from the settings (jms.iniFileName, jms.topic); messages are read by getNextEntry.
    public void setFactory(ConnectionFactory factory) {
    }

    public void setReadQueue(Queue queue) {
    }

    public void setSendQueue(Queue queue) {
    }

    public void onMessage(Message message) {
    }

    public void initialize(Object o) throws Exception {
        super.initialize(o);
        if (!"IBMMQe".equalsIgnoreCase(getParam("jms.driver")))
            throw new Exception("JMS driver not offered by this stand-in: " + getParam("jms.driver"));
        Object factory = Class.forName("com.ibm.mqe.jms.MQeQueueConnectionFactory").getDeclaredConstructor().newInstance();
        factory.getClass().getMethod("setIniFileName", String.class).invoke(factory, getParam("jms.iniFileName"));
        connection = (QueueConnection) factory.getClass().getMethod("createQueueConnection").invoke(factory);
        connection.start();
        String seconds = getParam("jms.getnextTimeout");
        timeout = seconds == null || seconds.trim().length() == 0 ? 0 : Long.parseLong(seconds.trim()) * 1000;
    }

    public void selectEntries() throws Exception {
        QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        receiver = session.createReceiver(session.createQueue(getParam("jms.topic")));
    }

    public Entry getNextEntry() throws Exception {
        Message message = timeout > 0 ? receiver.receive(timeout) : receiver.receiveNoWait();
        return message == null ? null : message2entry(message);
    }

    public void terminate() throws Exception {
        if (connection != null)
            connection.close();
    }
}
