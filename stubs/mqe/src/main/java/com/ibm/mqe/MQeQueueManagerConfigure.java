// Stands in for the messaging product's queue manager definition tool: it writes the queue
// manager's registry (its definition, queues, connections, listeners and aliases) as a file in the
// registry folder that the configuration's Registry section names.
package com.ibm.mqe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MQeQueueManagerConfigure
{
	static final String ADMIN_QUEUE = "AdminQ";
	static final String ADMIN_REPLY_QUEUE = "AdminReplyQ";
	static final String SYSTEM_QUEUE = "SYSTEM.DEFAULT.LOCAL.QUEUE";
	static final String DEAD_LETTER_QUEUE = "SYSTEM.DEAD.LETTER.QUEUE";

	private final String name;
	private final File registryFile;
	private final String queuePathAndAdapter;
	private final MQeFields registry;

	public MQeQueueManagerConfigure(MQeFields sections, String queuePathAndAdapter) throws Exception
	{
		this.name = sections.getFields("QueueManager").getAscii("Name");
		this.registryFile = registryFile(sections);
		this.queuePathAndAdapter = queuePathAndAdapter;
		this.registry = registryFile.exists() ? readRegistry(registryFile) : newRegistry(name);
	}

	public String getName()
	{
		return name;
	}

	public void setDescription(String description)
	{
		registry.putAscii("Description", description);
	}

	public void setChnlAttributeRuleName(String ruleName)
	{
		registry.putAscii("ChannelAttrRule", ruleName);
	}

	public void defineQueueManager() throws Exception
	{
		writeRegistry(registryFile, registry);
	}

	public void defineDefaultAdminQueue() throws Exception
	{
		defineQueue(ADMIN_QUEUE);
	}

	public void defineDefaultAdminReplyQueue() throws Exception
	{
		defineQueue(ADMIN_REPLY_QUEUE);
	}

	public void defineDefaultSystemQueue() throws Exception
	{
		defineQueue(SYSTEM_QUEUE);
	}

	public void defineDefaultDeadLetterQueue() throws Exception
	{
		defineQueue(DEAD_LETTER_QUEUE);
	}

	public void deleteDeadLetterQueueDefinition() throws Exception
	{
		deleteQueue(DEAD_LETTER_QUEUE);
	}

	public void deleteSystemQueueDefinition() throws Exception
	{
		deleteQueue(SYSTEM_QUEUE);
	}

	public void deleteAdminReplyQueueDefinition() throws Exception
	{
		deleteQueue(ADMIN_REPLY_QUEUE);
	}

	public void deleteAdminQueueDefinition() throws Exception
	{
		deleteQueue(ADMIN_QUEUE);
	}

	public void deleteQueueManagerDefinition()
	{
		registryFile.delete();
	}

	public void close()
	{
	}

	private void defineQueue(String queueName) throws Exception
	{
		MQeFields queue = new MQeFields();
		queue.putAscii("qfd", queuePathAndAdapter);
		registry.getFields("Queues").putFields(queueName, queue);
		writeRegistry(registryFile, registry);
	}

	private void deleteQueue(String queueName) throws Exception
	{
		registry.getFields("Queues").delete(queueName);
		writeRegistry(registryFile, registry);
	}

	static MQeFields newRegistry(String name)
	{
		MQeFields registry = new MQeFields();
		registry.putAscii("Name", name);
		registry.putFields("Queues", new MQeFields());
		registry.putFields("RemoteQueues", new MQeFields());
		registry.putFields("Connections", new MQeFields());
		registry.putFields("Listeners", new MQeFields());
		registry.putFields("Aliases", new MQeFields());
		return registry;
	}

	static File registryFile(MQeFields sections) throws MQeException
	{
		return new File(sections.getFields("Registry").getAscii("DirName"), sections.getFields("QueueManager").getAscii("Name") + ".registry");
	}

	static MQeFields readRegistry(File file) throws Exception
	{
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		try {
			return (MQeFields) in.readObject();
		} finally {
			in.close();
		}
	}

	static void writeRegistry(File file, MQeFields registry) throws Exception
	{
		file.getParentFile().mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		try {
			out.writeObject(registry);
		} finally {
			out.close();
		}
	}
}
