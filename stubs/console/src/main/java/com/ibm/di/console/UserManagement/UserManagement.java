// Stand-in for the web console's user management object: the named objects of a login session
// ("User", "FileLocator").
package com.ibm.di.console.UserManagement;

import java.util.Hashtable;

public class UserManagement {

	private Hashtable m_objects = new Hashtable();

	public void putObject(String name, Object value) {
		m_objects.put(name, value);
	}

	public Object getObject(String name) {
		return m_objects.get(name);
	}
}
