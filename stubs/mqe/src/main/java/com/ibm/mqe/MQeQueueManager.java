// Stands in for the messaging product's queue manager. It runs the queue manager defined in its
// registry file: local queues keep their messages as files in the queue folder, a message for a
// remote queue waits in that folder until it is transmitted to the other queue manager through its
// connection (tried when it is put, and again on triggerTransmission), and each listener of the
// registry takes messages from other queue managers on its port. Administration messages put on
// the admin queue are performed here and answered on the reply queue they name.
package com.ibm.mqe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

public class MQeQueueManager
{
	private String name;
	private File registryFile;
	private MQeFields registry;
	private final List<ServerSocket> listeners = new ArrayList<ServerSocket>();
	private final List<Thread> listenerThreads = new ArrayList<Thread>();

	public void activate(MQeFields sections) throws Exception
	{
		registryFile = MQeQueueManagerConfigure.registryFile(sections);
		if (!registryFile.exists())
			throw new MQeException("Queue manager is not defined: " + registryFile);
		registry = MQeQueueManagerConfigure.readRegistry(registryFile);
		name = registry.getAscii("Name");
		MQeFields defined = registry.getFields("Listeners");
		for (Enumeration e = defined.fields(); e.hasMoreElements();)
			startListener(defined.getFields((String) e.nextElement()).getInt("port"));
	}

	public String getName()
	{
		return name;
	}

	public void close() throws Exception
	{
		synchronized (this) {
			for (ServerSocket listener : listeners)
				listener.close();
			listeners.clear();
		}
		// the port is free once the listener's thread has left accept
		for (Thread thread : listenerThreads)
			thread.join();
		listenerThreads.clear();
	}

	/**
	 * The attribute and confirmId arguments are ignored in this stub. MQe uses the attribute to
	 * protect the message and a nonzero confirmId for assured delivery.
	 */
	public void putMessage(String qmName, String queueName, MQeFields msg, Object attribute, long confirmId) throws Exception
	{
		String target = targetQueueManager(qmName);
		if (target.equals(name)) {
			String queue = resolveQueue("Queues", "queue:" + name + ":", queueName);
			if (queue.equals(MQeQueueManagerConfigure.ADMIN_QUEUE) && msg instanceof MQeAdminMsg) {
				performAdmin((MQeAdminMsg) msg);
			} else {
				store(queueFolder("Queues", queue), msg);
			}
			return;
		}
		String remoteQueue = resolveQueue("RemoteQueues", "remoteQueue:" + target + ":", target + "+" + queueName);
		store(queueFolder("RemoteQueues", remoteQueue), msg);
		try {
			transmit(remoteQueue);
		} catch (Exception e) {
			// the message stays in the queue folder for a later transmission
		}
	}

	/**
	 * The attribute and confirmId arguments are ignored here too. The message is deleted from its
	 * folder as soon as it is taken, with no confirmation step.
	 */
	public MQeFields waitForMessage(String qmName, String queueName, MQeFields match, Object attribute, long confirmId, long timeout) throws Exception
	{
		if (!targetQueueManager(qmName).equals(name))
			throw new MQeException("Not a queue of queue manager " + name + ": " + qmName + "+" + queueName);
		File folder = queueFolder("Queues", resolveQueue("Queues", "queue:" + name + ":", queueName));
		long end = System.currentTimeMillis() + timeout;
		while (true) {
			MQeFields msg = take(folder, match);
			if (msg != null || System.currentTimeMillis() >= end)
				return msg;
			Thread.sleep(50);
		}
	}

	public void triggerTransmission() throws Exception
	{
		for (Enumeration e = registry.getFields("RemoteQueues").fields(); e.hasMoreElements();)
			transmit((String) e.nextElement());
	}

	private String targetQueueManager(String qmName) throws MQeException
	{
		if (qmName == null)
			return name;
		String target = resolve("queueManager:", MQe.resolveAlias(qmName));
		return target.equals(name) ? target : resolve("connection:", target);
	}

	private synchronized String resolve(String kind, String alias) throws MQeException
	{
		MQeFields aliases = registry.getFields("Aliases");
		return aliases.contains(kind + alias) ? aliases.getAscii(kind + alias) : alias;
	}

	/**
	 * Returns the queue of that name if it is defined, else the queue that the name is an alias of.
	 */
	private synchronized String resolveQueue(String part, String kind, String queueName) throws MQeException
	{
		if (registry.getFields(part).contains(queueName))
			return queueName;
		String queue = queueName.substring(queueName.indexOf('+') + 1);
		String prefix = queueName.substring(0, queueName.indexOf('+') + 1);
		return prefix + resolve(kind, queue);
	}

	private synchronized void performAdmin(MQeAdminMsg msg) throws Exception
	{
		try {
			String kind = msg.getAscii(MQeAdminMsg.KIND);
			String action = msg.getAscii(MQeAdminMsg.ACTION);
			String qmName = msg.getAscii(MQeAdminMsg.QM_NAME);
			String resource = msg.getAscii(MQeAdminMsg.NAME);
			MQeFields parameters = msg.getFields(MQeAdminMsg.PARAMETERS);
			if (kind.equals("queue") && !targetQueueManager(qmName).equals(name))
				throw new MQeException("Queue manager " + qmName + " is not " + name);
			if (action.equals("addAlias")) {
				String prefix = kind.equals("queue") || kind.equals("remoteQueue") ? kind + ":" + qmName + ":" : kind + ":";
				registry.getFields("Aliases").putAscii(prefix + parameters.getAscii("alias"), resource);
			} else {
				String part = kind.equals("queue") ? "Queues" : kind.equals("remoteQueue") ? "RemoteQueues" : kind.equals("connection") ? "Connections" : "Listeners";
				String key = kind.equals("remoteQueue") ? qmName + "+" + resource : resource;
				MQeFields definitions = registry.getFields(part);
				if (action.equals("create")) {
					definitions.putFields(key, parameters);
					if (kind.equals("listener"))
						startListener(parameters.getInt("port"));
				} else {
					if (!definitions.contains(key))
						throw new MQeException("Not defined on " + name + ": " + kind + " " + key);
					File folder = kind.endsWith("ueue") ? queueFolder(part, key) : null;
					definitions.delete(key);
					if (folder != null) {
						for (File file : messageFiles(folder))
							file.delete();
						folder.delete();
					}
				}
			}
			MQeQueueManagerConfigure.writeRegistry(registryFile, registry);
			msg.setResult(MQeAdminMsg.RC_SUCCESS, "Done");
		} catch (Exception e) {
			msg.setResult(MQeAdminMsg.RC_FAIL, e.getMessage());
		}
		if (msg.contains("\u00b5"))
			putMessage(msg.getAscii("\u00b6"), msg.getAscii("\u00b5"), msg, null, 0L);
	}

	private synchronized File queueFolder(String part, String queue) throws MQeException
	{
		MQeFields definitions = registry.getFields(part);
		if (!definitions.contains(queue))
			throw new MQeException("Queue not defined on " + name + ": " + queue);
		String adapter = definitions.getFields(queue).getAscii("qfd");
		return new File(new File(adapter.substring(adapter.indexOf(':') + 1), name), queue);
	}

	private synchronized void store(File folder, MQeFields msg) throws IOException
	{
		folder.mkdirs();
		String fileName = String.format("%020d", MQe.uniqueValue());
		File temporary = new File(folder, fileName + ".tmp");
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temporary));
		try {
			out.writeObject(msg);
		} finally {
			out.close();
		}
		temporary.renameTo(new File(folder, fileName + ".msg"));
	}

	private synchronized MQeFields take(File folder, MQeFields match) throws Exception
	{
		for (File file : messageFiles(folder)) {
			MQeFields msg = read(file);
			if (matches(msg, match)) {
				file.delete();
				return msg;
			}
		}
		return null;
	}

	private static File[] messageFiles(File folder)
	{
		File[] files = folder.listFiles((dir, fileName) -> fileName.endsWith(".msg"));
		if (files == null)
			return new File[0];
		Arrays.sort(files);
		return files;
	}

	private static MQeFields read(File file) throws Exception
	{
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		try {
			return (MQeFields) in.readObject();
		} finally {
			in.close();
		}
	}

	private static boolean matches(MQeFields msg, MQeFields match) throws MQeException
	{
		if (match == null)
			return true;
		for (Enumeration e = match.fields(); e.hasMoreElements();) {
			String field = (String) e.nextElement();
			if (!msg.contains(field) || !Arrays.equals(msg.getArrayOfByte(field), match.getArrayOfByte(field)))
				return false;
		}
		return true;
	}

	/**
	 * Sends the waiting messages of a remote queue, oldest first, to its queue manager.
	 */
	private synchronized void transmit(String remoteQueue) throws Exception
	{
		String qmName = remoteQueue.substring(0, remoteQueue.indexOf('+'));
		String queueName = remoteQueue.substring(remoteQueue.indexOf('+') + 1);
		String address = registry.getFields("Connections").getFields(qmName).getFieldsArray("cads")[0].getAscii("cad");
		String host = address.substring(address.indexOf(':') + 1, address.lastIndexOf(':'));
		int port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
		for (File file : messageFiles(queueFolder("RemoteQueues", remoteQueue))) {
			send(host, port, qmName, queueName, read(file));
			file.delete();
		}
	}

	private static void send(String host, int port, String qmName, String queueName, MQeFields msg) throws Exception
	{
		Socket socket = new Socket(host, port);
		try {
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(qmName);
			out.writeObject(queueName);
			out.writeObject(msg);
			out.flush();
			String error = (String) new ObjectInputStream(socket.getInputStream()).readObject();
			if (error != null)
				throw new MQeException(error);
		} finally {
			socket.close();
		}
	}

	private synchronized void startListener(int port) throws IOException
	{
		final ServerSocket serverSocket = new ServerSocket(port);
		listeners.add(serverSocket);
		Thread thread = new Thread("listener " + port) {
			public void run()
			{
				while (!serverSocket.isClosed()) {
					try {
						receive(serverSocket.accept());
					} catch (Exception e) {
						// a closed listener ends the loop; a broken connection only loses its message
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
		listenerThreads.add(thread);
	}

	private void receive(Socket socket) throws Exception
	{
		try {
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			String qmName = (String) in.readObject();
			String queueName = (String) in.readObject();
			MQeFields msg = (MQeFields) in.readObject();
			String error = null;
			try {
				putMessage(qmName, queueName, msg, null, 0L);
			} catch (Exception e) {
				error = e.toString();
			}
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(error);
			out.flush();
		} finally {
			socket.close();
		}
	}
}
