/*
 * Holds ID, name, value and path strings, all null by default. The three-argument constructor
 * leaves path null, and path can be set only through the four-argument constructor because it has
 * no setter.
 */
package com.ibm.di.amc.util;

public class IDNameValueHolder {
	private String ID = null ;
	private String Name = null ;
	private String Value = null ;
	private String Path = null;
	
	public IDNameValueHolder(){
		// Empty constructor.
	}
	public IDNameValueHolder(String id, String name, String value){
		ID = id ;
		Name = name ;
		Value = value ;
	}
	
	public IDNameValueHolder(String id, String name, String value, String path){
		ID = id ;
		Name = name ;
		Value = value ;
		Path = path;
	}
	
	public String getID() {
		return ID;
	}
	public String getName() {
		return Name;
	}
	public String getValue() {
		return Value;
	}
	public String getPath() {
		return Path;
	}
	
	public void setID(String string) {
		ID = string;
	}

	public void setName(String string) {
		Name = string;
	}

	public void setValue(String string){
		Value = string ;
	}

}
