/*
 * Holds an ID and a name, both null until set through the two-argument constructor or the setters.
 */
package com.ibm.di.amc.util;

public class IDNameHolder {
	private String ID = null ;
	private String Name = null ;
	public IDNameHolder(){
		// Empty constructor.
	}
	public IDNameHolder(String id, String name){
		ID = id ;
		Name = name ;
	}
	public String getID() {
		return ID;
	}
	public String getName() {
		return Name;
	}
	public void setID(String string) {
		ID = string;
	}

	public void setName(String string) {
		Name = string;
	}

}
