/*
 * Carries a request to run a named assembly line: the TaskCallBlock, the line name, an agent ID
 * and a table mapping connector presentation names to connector pool names. serialize writes the
 * request to a file with Java object serialization, deSerialize reads it back, and main prints
 * such a file. toString and dumpTCB render the call block as marker-tagged text, omitting or
 * masking names that look like passwords.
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

/**
 * Exec request for an assembly line
 */
public class RMIExecRequest implements DispatcherRequestInt {

	private static final long serialVersionUID = -4895664598850943432L;

	public final static String CLASS_NAME = RMIExecRequest.class.getName();
	public final static String RMI_EXEC_REQUEST = CLASS_NAME;

	private TaskCallBlock tcb;
	private String assemblyLineName;
	/**
	 * Starts empty rather than null, so toString prints "agentID: " when no ID was set.
	 */
	private String agentID = "";
	/**
	 * Maps presentation name to connector pool name; it is created in the constructor and can be
	 * replaced by setConnectorPoolNames.
	 */
	private Hashtable connectorPoolIDX;

	/**
	 * Writes this request to a file named after the class and hash code
	 */
	public void serialize() {
		FileOutputStream fout = null;
		try {
			// The file name is the class name followed by this object's hash code, so a hash code
			// of 12345 gives com.ibm.di.dispatcher.remote.RMIExecRequest12345.txt in the working
			// directory, overwriting any existing file.
			fout = new FileOutputStream(CLASS_NAME + this.hashCode() + ".txt");
			ObjectOutputStream oos = new ObjectOutputStream(fout);
			// Writes the whole object graph, including the call block; a non-serializable object
			// reached here raises an IOException that is only printed.
			oos.writeObject(this);
			oos.flush();
			oos.close();
			fout.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null when the file is missing or unreadable or names an unknown class; each such
	 * failure only prints a stack trace.
	 */
	public static RMIExecRequest deSerialize(String name) {
		FileInputStream fin = null;
		RMIExecRequest res = null;
		try {
			fin = new FileInputStream(name);
			ObjectInputStream ois = new ObjectInputStream(fin);
			res = (RMIExecRequest) ois.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}

	/**
	 * Prints the contents of this request
	 */
	public String toString() {
		StringBuffer out = new StringBuffer();

		out.append(("agentID: " + this.getAgentID()) + "\n");
		out.append("assemblylineName: " + this.getAssemblyLineName() + '\n');

		// dumpTCB returns an empty string for a null call block, so the output then ends after the
		// assembly line name.
		out.append(dumpTCB(this.tcb));
		return out.toString();
	}

	/**
	 * Formats the TCB as a string
	 * 
	 */
	public static String dumpTCB(TaskCallBlock tcb) {
		if (tcb == null) { return ""; }

		String NL = System.getProperty("line.separator", "\n");

		String out = "";
		out += NL + "S_TCB" + NL;
		out += "S_ALNAME:" + tcb.getAssemblyLineName() + NL;
		// -----------------------------------------------------
		// Dump all of the properties
		// -----------------------------------------------------
		out += NL + "S_TCBPROPERTIES" + NL;
		String propArr[] = tcb.getPropertyNames();
		for (int propCnt = 0; propCnt < propArr.length; ++propCnt) {
			// A name is treated as secret when its lower-cased form contains userpwd, pass or pwd;
			// for example, DbPassword becomes dbpassword, which contains pass.
			int posU = propArr[propCnt].toLowerCase().indexOf("userpwd");
			int pos = propArr[propCnt].toLowerCase().indexOf("pass");
			int posW = propArr[propCnt].toLowerCase().indexOf("pwd");
			boolean hidePwd = posU != -1 || posW != -1 || pos != -1;

			// Skips the three properties that are dumped in their own sections below and every
			// secret name; secret properties are left out entirely rather than masked.
			if ((propArr[propCnt].toLowerCase().indexOf("connectorparameters") == -1)
					&& (propArr[propCnt].toLowerCase().indexOf("alsettings") == -1)
					&& (propArr[propCnt].toLowerCase().indexOf(
					"initialworkentry") == -1) && !hidePwd) {
				out += "S_ATT:" + propArr[propCnt] + ":S_VALUE:"
						+ tcb.getProperty(propArr[propCnt]) + NL;
			}
		}
		// -----------------------------------------------------
		// Dump all of the initialWorkArray values
		// -----------------------------------------------------
		out += NL + "S_WORKENTRY_ATTR" + NL;
		// A non-null initial work entry is needed here, since its attribute names are read
		// directly.
		Entry workArr = tcb.getInitialWorkEntry();
		String propWArr[] = workArr.getAttributeNames();
		for (int propCnt = 0; propCnt < propWArr.length; ++propCnt) {
			Attribute att = workArr.getAttribute(propWArr[propCnt]);
			// Each attribute gives one line: the name and the operation, then
			// value:S_OPCODE:<label> followed by ", " for each value.
			out += (propWArr[propCnt] + ":" + att.getOperation() + ":");
			Object ar[] = att.getValuesAV();
			for (int wacnt = 0; wacnt < ar.length; ++wacnt) {
				int posU = propWArr[propCnt].toLowerCase().indexOf("userpwd");
				int pos = propWArr[propCnt].toLowerCase().indexOf("pass");
				int posW = propWArr[propCnt].toLowerCase().indexOf("pwd");
				boolean hidePwd = posU != -1 || posW != -1 || pos != -1;
				out += (hidePwd ? "****" : att.getValue(wacnt)) + ":"	+ "S_OPCODE";

				// Codes -1, 0, 1 and 2 get named labels; any other code appends only "?", with no
				// colon.
				switch (att.getValueOper(wacnt)) {
					case -1:
						out += ":UNDEFINED";
						break;
					case 0:
						out += ":UNCHANGED";
						break;
					case 1:
						out += ":ADD";
						break;
					case 2:
						out += ":DELETE";
						break;
					default:
						out += "?";
				}
				out += ", ";
			}
			out += NL;
		}
		// -----------------------------------------------------
		// Dump all of the connectorParameters
		// -----------------------------------------------------
		out += NL + "S_CONNPAR" + NL;
		// The attribute names of this top-level entry are connector names; a null entry leaves
		// this section empty.
		Entry conArr = tcb.getConnectorParameters();
		if (conArr != null) {
			String propConArr[] = conArr.getAttributeNames();
			for (int propCnt = 0; propCnt < propConArr.length; ++propCnt) {
				Entry connectorParameters = tcb.getConnectorParameters(propConArr[propCnt]);
				String propAtt[] = connectorParameters.getAttributeNames();
				for (int conPropCnt = 0; conPropCnt < propAtt.length; ++conPropCnt) {
					String attName = propAtt[conPropCnt];
					String value = connectorParameters.getAttribute(attName).getValue();

					StringBuffer sb = new StringBuffer();
					sb.append("S_CONN:").append(propConArr[propCnt]).append(":S_ATT");
					sb.append("[").append(conPropCnt).append("]: ");

					int posU = attName.toLowerCase().indexOf("userpwd");
					int pos = attName.toLowerCase().indexOf("pass");
					int posW = attName.toLowerCase().indexOf("pwd");
					boolean hidePwd = posU != -1 || posW != -1 || pos != -1;
					if (hidePwd) {
						sb.append(attName).append(" = ").append("*****");
					} 
					else {
						sb.append(attName).append(" = ").append(value);
					}
					out += sb.toString() + NL;
				}
				// The connector's properties follow its attributes as
				// S_CONN<name>:S_PROP<property>:<value>, with secret values shown as five
				// asterisks.
				String propCon[] = connectorParameters.getPropertyNames();
				for (int conPropCnt = 0; conPropCnt < propCon.length; ++conPropCnt) {
					String propName = propCon[conPropCnt].toLowerCase();
					boolean hidePwd = propName.indexOf("userpwd") != -1 || propName.indexOf("pass") != -1
							|| propName.indexOf("pwd") != -1;
					out += "S_CONN" + propConArr[propCnt] + ":" + "S_PROP" + propCon[conPropCnt] + ":"
								+ (hidePwd ? "*****" : connectorParameters.getProperty(propCon[conPropCnt])) + NL;
				}
			}
		}
		// -----------------------------------------------------
		// Dump all of the ALSettings
		// -----------------------------------------------------
		out += NL + "S_ALSETTINGS" + NL;
		String value = null;
		// Each AL setting prints as name:value, or as name:***** when the name is secret.
		Entry settArr = tcb.getALSettings();
		String propArrAS[] = settArr.getAttributeNames();
		for (int propCnt = 0; propCnt < propArrAS.length; ++propCnt) {
			value = settArr.getAttribute(propArrAS[propCnt]).getValue();
			int posU = propArrAS[propCnt].toLowerCase().indexOf("userpwd"); 
			int pos = propArrAS[propCnt].toLowerCase().indexOf("pass");
			int posW = propArrAS[propCnt].toLowerCase().indexOf("pwd");
			boolean hidePwd = posU != -1 || posW != -1 || pos != -1;
			if (hidePwd) {
				out += propArrAS[propCnt] + ":" + "*****";
			} 
			else {
				out += propArrAS[propCnt] + ":" + value;
			}
			out += NL;
		}
		return out;
	}

	public String getAgentID() {
		return agentID;
	}

	public void setAgentID(String agentID) {
		this.agentID = agentID;
	}

	/**
	 * Creates an exec request.
	 * 
	 */
	public RMIExecRequest(TaskCallBlock tcb, String assemblyLineName) {
		this.tcb = tcb;
		this.assemblyLineName = assemblyLineName;
		// The agent ID stays empty until setAgentID is called, and the connector table starts
		// empty.
		connectorPoolIDX = new Hashtable();
	}

	public Hashtable getConnectorPoolNames() {
		return connectorPoolIDX;
	}

	public void addNewConnector(String presentationName,
								String connectorPoolName) {
		// Hashtable throws NullPointerException for a null key or value; a repeated presentation
		// name replaces the earlier pool name.
		connectorPoolIDX.put(presentationName, connectorPoolName);
	}

	/**
	 * Gets the tcb.
	 * 
	 * @return Returns a TaskCallBlock
	 */
	public TaskCallBlock getTaskCallBlock() {
		return tcb;
	}

	/**
	 * Returns the RMI_EXEC_REQUEST
	 */
	public String getRequestType() {
		return RMI_EXEC_REQUEST;
	}

	public String getAssemblyLineName() {
		return assemblyLineName;
	}

	public void setAssemblyLineName(String assemblyLineName) {
		this.assemblyLineName = assemblyLineName;
	}

	/**
	 * Replaces the whole table, so connectors added earlier through addNewConnector are dropped.
	 */
	public void setConnectorPoolNames(Hashtable connectorPoolIDX) {
		this.connectorPoolIDX = connectorPoolIDX;
	}

	public static void main(String args[]) {
		// Takes the path of a file written by serialize; with no argument it does nothing, and a
		// failed read prints null.
		if (args.length != 0) {
			RMIExecRequest tmp = RMIExecRequest.deSerialize(args[0]);
			System.out.println("RMI EXECREQUSET: \n" + tmp);
		}
	}
}
