/*
 * Stand-in for the AS/400 toolbox's ProgramCallDocument: loads the PCML resource <name>.pcml from
 * the class path, holds the values set on it, and calls its programs through ProgramCall (the
 * stand-in host runs no host programs).
 */
package com.ibm.as400.data;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProgramCallDocument {

    private AS400 system;
    private Map<String, String> programPaths = new HashMap<String, String>();
    private Map<String, Object> values = new HashMap<String, Object>();
    private Map<String, AS400Message[]> messages = new HashMap<String, AS400Message[]>();

    public ProgramCallDocument(AS400 system, String docName) throws PcmlException {
        this.system = system;
        String resource = docName.replace('.', '/') + ".pcml";
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new PcmlException("PCML document " + resource + " not found.");
        }
        try {
            NodeList programs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("program");
            for (int i = 0; i < programs.getLength(); i++) {
                Element program = (Element) programs.item(i);
                programPaths.put(program.getAttribute("name"), program.getAttribute("path"));
            }
            in.close();
        } catch (Exception e) {
            throw new PcmlException("PCML document " + resource + " cannot be read: " + e.getMessage());
        }
    }

    /**
     * Only the program part of the name, before the first dot, is checked, while the toolbox also
     * rejects a qualified name whose data element the PCML lacks.
     */
    public void setValue(String name, Object value) throws PcmlException {
        program(name);
        values.put(name, value);
    }

    public void setIntValue(String name, int value) throws PcmlException {
        setValue(name, Integer.valueOf(value));
    }

    /**
     * This returns only what setValue stored, because no call fills output values, while the
     * toolbox returns the program's output.
     */
    public Object getValue(String name) throws PcmlException {
        program(name);
        if (!values.containsKey(name)) {
            throw new PcmlException("No value for " + name + ".");
        }
        return values.get(name);
    }

    public boolean callProgram(String name) throws PcmlException {
        ProgramCall call = new ProgramCall(system);
        call.setProgram(program(name), new ProgramParameter[0]);
        boolean done = call.run();
        messages.put(name, call.getMessageList());
        return done;
    }

    public AS400Message[] getMessageList(String name) throws PcmlException {
        program(name);
        return messages.get(name);
    }

    private String program(String name) throws PcmlException {
        String path = programPaths.get(name.split("\\.")[0]);
        if (path == null) {
            throw new PcmlException("Program " + name.split("\\.")[0] + " is not in the PCML document.");
        }
        return path;
    }
}
