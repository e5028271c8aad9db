/*
 * Holds one connector's name and four vectors of entries: input, output, parameter and
 * dispatcherParameter. AssemblyLineHelper reads the input, parameter and dispatcherParameter
 * vectors and casts each entry to MappedFieldDefinitionType.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

/** 
 * Java class for ConnectorType complex type.
 * 
 * 
 */
public class ConnectorType {
    public static final String version = "$Id: ConnectorType.java,v 1.2 2010/09/07 00:01:59 devuser Exp $"; //$NON-NLS-1$ 
    public static final String CLASS_NAME = ConnectorType.class.getName(); 

    /**
     * These fields are package-private, so code in this package can reach or replace them
     * directly.
     */
    String name;
    SearchableVector input;
    SearchableVector output;
    SearchableVector  parameter;	
    SearchableVector  dispatcherParameter;	
	public SearchableVector getDispatcherParameter() {
		return dispatcherParameter;
	}

	public SearchableVector getInput() {
		return input;
	}

	public String getName() {
		return name;
	}

	public SearchableVector getOutput() {
		return output;
	}

	public SearchableVector getParameter() {
		return parameter;
	}
	
	/**
	 * Starts each vector empty, so the getters return non-null vectors unless package code
	 * reassigns a field.
	 */
	public ConnectorType(String name)
	{
		this.name = name ;
		input = new SearchableVector();
		output = new SearchableVector();
		parameter = new SearchableVector();
		dispatcherParameter = new SearchableVector();
	 
	}
	/**
	 * Only the name is followed by a newline; the four vectors are appended back to back using
	 * their own toString.
	 */
	public String toString () {
		StringBuffer bf = new StringBuffer();
		bf.append(CLASS_NAME + "{");
		
		bf.append("name=" + name + "\n");
		bf.append("input=" + input );
		bf.append("output=" + output);
		bf.append("parameter=" + parameter);
		bf.append("dispatcherParameter=" + dispatcherParameter);
		
		bf.append("}\n");
		return bf.toString();
		}
}
