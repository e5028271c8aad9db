/*
 * Carries one assembly line run request for the dispatcher: a TaskCallBlock, the assembly line
 * name, an agent ID and a table mapping connector keys to the pool names they are dispatched from.
 * A request can be written to a file with Java object serialization and read back, and main loads
 * such a file and prints it. The text form comes from dumpTCB, which lists the block's properties,
 * initial work entry, connector parameters and AL settings, and hides values whose names contain
 * "pass" or "pwd".
 */
package com.ibm.di.dispatcher.remote;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.TaskCallBlock;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

public class RMIExecRequest implements DispatcherRequestInt
{
	private final static long serialVersionUID = -4895664598850943432l;
	public static final String CLASS_NAME = RMIExecRequest.class.getName();
	/**
	 * Equal to the fully qualified class name, and returned by getRequestType so a receiver can
	 * tell the request kind.
	 */
	public static final String RMI_EXEC_REQUEST = CLASS_NAME;

	private TaskCallBlock tcb;

	private String assemblyLineName;

	/**
	 * Starts empty rather than null, so toString prints "agentID: " when no ID was set.
	 */
	private String agentID = "";

	//this hashtable will contain connectors and the 
	//pool names from where they are dispatched
	private Hashtable connectorPoolIDX;
	
	/**
	 * Writes this object to the working directory under the class name plus hashCode plus ".txt";
	 * IO errors are only printed, so the caller gets no sign of failure, and the finally block
	 * closes the stream if writing stopped early.
	 */
	public void serialize()
	{
		FileOutputStream fos=null;
		try{
		fos=new FileOutputStream(CLASS_NAME+this.hashCode()+".txt");
		ObjectOutputStream oos=new ObjectOutputStream(fos);
		oos.writeObject(this);
		oos.flush();
		oos.close();
		fos.close();
		}catch(IOException e){e.printStackTrace();}
		finally{if(fos!=null)try{fos.close();}catch(IOException e){}}
		
	}
	
	/**
	 * Returns null when the file is missing or unreadable or a class cannot be found, after
	 * printing the error; a file holding another type makes the cast throw ClassCastException.
	 */
	public static RMIExecRequest deSerialize(String fileName_)
	{
		RMIExecRequest request = null;
		FileInputStream fis=null;
		try{
		fis=new FileInputStream(fileName_);		
		ObjectInputStream ois=new ObjectInputStream(fis);
		request = (RMIExecRequest)ois.readObject();
		}catch(FileNotFoundException e){e.printStackTrace();}
		catch(IOException e){e.printStackTrace();}
		catch(ClassNotFoundException e){e.printStackTrace();}
		finally{if(fis!=null)try{fis.close();}catch(IOException e){}}
		return request;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("agentID: "+this.getAgentID()+"\n");
		sb.append("assemblylineName: "+this.getAssemblyLineName()+"\n");
		sb.append(dumpTCB(tcb));
		return sb.toString();
	}

	public static String dumpTCB(TaskCallBlock tcb_)
	{
		// A null block gives an empty string, so toString still prints the agent and assembly line
		// lines.
		if(tcb_==null) return "";

		String lineSeparator = System.getProperty("line.separator", "\n");
		String newtcb = lineSeparator+"S_TCB"+lineSeparator;

		int index1 = 0;
		int index2 = 0;
		// --- display AssemblyLineName ---
		newtcb += "S_ALNAME:"+tcb_.getAssemblyLineName()+lineSeparator;
		// --- display tcbProperties ---
		newtcb+= lineSeparator+"S_TCBPROPERTIES"+lineSeparator;
		String[]propertyNames = (String[])tcb_.getPropertyNames();
		for(int z= 0;z<propertyNames.length;z++) 
		{
			// Properties whose lower-cased name contains "pass" or "pwd" are left out entirely,
			// not masked; names containing connectorparameters, alsettings or initialworkentry are
			// skipped here, and the later sections print those parts of the block.
			index1 = propertyNames[z].toLowerCase().indexOf("pass");
			index2 = propertyNames[z].toLowerCase().indexOf("pwd");
			boolean handled = false;
			if(index1!=-1 || index2!=-1) handled = true;
			if((propertyNames[z].toLowerCase().indexOf("connectorparameters")==-1)&&
				(propertyNames[z].toLowerCase().indexOf("alsettings")==-1) && 
				propertyNames[z].toLowerCase().indexOf("initialworkentry")==-1)
			{
				if(handled==false)  
					newtcb+= "S_ATT:"+propertyNames[z]+":"+"S_VALUE:"+
						tcb_.getProperty(propertyNames[z])+lineSeparator;
			}
		}
		// --- display Initial Work Entry ---
		newtcb+= lineSeparator+"S_WORKENTRY_ATTR"+lineSeparator;
		Entry initialWorkEntry = tcb_.getInitialWorkEntry();
		String[]attNames = initialWorkEntry.getAttributeNames();
		// Each attribute becomes one line "name:operation:" followed by "value:S_OPCODE:OPER, "
		// per value, with "****" in place of every value when the name looks like a password.
		for(int att=0;att<attNames.length;att++) 
		{
			Attribute attObj = initialWorkEntry.getAttribute(attNames[att]);
			newtcb+=(attNames[att]+":"+attObj.getOperation()+":");
			Object[] values = attObj.getValuesAV();
			for(int v=0;v<values.length;v++) 
			{
				if((attNames[att].toLowerCase().indexOf("pwd")!=-1) ||
					(attNames[att].toLowerCase().indexOf("pass")!=-1))
				{
					newtcb+=("****"+":"+"S_OPCODE");
				}
				else newtcb+=(attObj.getValue(v)+":"+"S_OPCODE");
				// Codes -1 to 2 map to names; any other code appends "?" with no colon, so code 5
				// gives "S_OPCODE?".
				switch(attObj.getValueOper(v))
				{
					case -1:
						newtcb+=":UNDEFINED"; break;
					case 0:
						newtcb+=":UNCHANGED"; break;
					case 1:
						newtcb+=":ADD"; break;
					case 2:
						newtcb+=":DELETE"; break;
					default:
						newtcb+="?"; break;
				}
				newtcb+=", ";
			}
			newtcb+=lineSeparator;
		}

		// --- display Connector Parameters ---
		newtcb+= lineSeparator+"S_CONNPAR"+lineSeparator;
		Entry connectorParameters = tcb_.getConnectorParameters();
		// With no connector parameters only the S_CONNPAR header is printed.
		if (connectorParameters != null) {
			String[] connectorNames = connectorParameters.getAttributeNames();
			for(int k1=0 ;k1<connectorNames.length; k1++) 
			{
				// Each attribute name of the outer entry is a connector name, used to fetch that
				// connector's own parameter entry.
				Entry cEntry = tcb_.getConnectorParameters(connectorNames[k1]);
				String[] attNames1 = cEntry.getAttributeNames();
				for(int m1=0;m1<attNames1.length;m1++) 
				{
					String value = cEntry.getAttribute(attNames1[m1]).getValue();
					StringBuffer sb = new StringBuffer();
					sb.append("S_CONN:")
						.append(connectorNames[k1])
						.append(":")
						.append("S_ATT");
					// m1 is the attribute's index, giving lines such as "S_CONN:c1:S_ATT[0]: host
					// = value".
					sb.append("[").append(m1).append("]: ");
					index1 = attNames1[m1].toLowerCase().indexOf("pass");
					if((attNames1[m1].toLowerCase().indexOf("pwd")!=-1) || 
						(index1!=-1))
						sb.append(attNames1[m1]).append(" = ").append("*****");
					else sb.append(attNames1[m1]).append(" = ").append(value);
					newtcb+=(sb.toString()+lineSeparator);
				}
				
				//---display connector params with names
				String[]propNames = cEntry.getPropertyNames();
				for(int po=0;po<propNames.length;po++)
				{
					index1 = propNames[po].toLowerCase().indexOf("pass");
					index2 = propNames[po].toLowerCase().indexOf("pwd");
					// These lines join the prefixes straight to the names, for example
					// "S_CONNc1:S_PROPtimeout:30", with "*****" for password-like names.
					newtcb+="S_CONN"+connectorNames[k1]+":"+"S_PROP"+propNames[po]+":"+
						(index1!=-1 || index2!=-1 ? "*****" : cEntry.getProperty(propNames[po]))+lineSeparator;
				}
			}
		}
					
		// --- display ALSettings ---
		newtcb+= lineSeparator+"S_ALSETTINGS"+lineSeparator;
		Entry entryObj = tcb_.getALSettings();
		String[] name = entryObj.getAttributeNames();
		for(int l=0;l<name.length;l++) 
		{
			String key = name[l];
			// Only the first value of each setting is shown via getValue, masked with "*****" when
			// the key looks like a password.
			String value = entryObj.getAttribute(key).getValue();
			index1 = name[l].toLowerCase().indexOf("pass");
			if((name[l].toLowerCase().indexOf("pwd")!=-1) || (index1!=-1))
				newtcb+=key+":"+"*****";
			else newtcb+=key+":"+value;
			newtcb+=lineSeparator;
		}
		return newtcb;
	}

	public String getAgentID()
	{
		return agentID;
	}

	public void setAgentID(String agentID)
	{
		this.agentID = agentID;
	}

	public RMIExecRequest(TaskCallBlock tcb_, String assemblyLineName_)
	{
		this.tcb = tcb_;
		assemblyLineName = assemblyLineName_;
		// The pool table starts empty; addNewConnector adds to it and setConnectorPoolNames
		// replaces it.
		connectorPoolIDX=new Hashtable();
	}
	
	/**
	 * Returns the table itself, so changes made by the caller affect this request.
	 */
	public Hashtable getConnectorPoolNames()
	{
		return connectorPoolIDX;
	}
	
	public void addNewConnector(String connectorNameAndALName_, String poolName_)
	{
		// Hashtable rejects null keys and values with NullPointerException; putting the same key
		// again replaces its pool name.
		connectorPoolIDX.put(connectorNameAndALName_, poolName_);
	}

	public TaskCallBlock getTaskCallBlock() 
	{
		return tcb;
	}

	public String getRequestType() 
	{
		return RMI_EXEC_REQUEST;
	}

	public String getAssemblyLineName()
	{
		return assemblyLineName;
	}

	public void setAssemblyLineName(String assemblyLineName_)
	{
		assemblyLineName = assemblyLineName_;
	}

	public void setConnectorPoolNames(Hashtable connectorPoolIDX)
	{
		this.connectorPoolIDX = connectorPoolIDX;
	}

	public static void main(String[] args)
	{
		// With no argument nothing happens; a file that cannot be read prints "null" after the
		// header.
		if(args.length!=0) 
		{
		RMIExecRequest req = RMIExecRequest.deSerialize(args[0]);
		System.out.println("RMI EXECREQUSET: \n"+req);
	}
	}

}
