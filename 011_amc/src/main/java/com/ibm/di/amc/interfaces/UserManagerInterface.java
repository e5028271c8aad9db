/*
 * Declares the user store's operations: add a user, update or delete one by id, and list them all;
 * an add declares EntityAlreadyExistsException and the id-based changes declare
 * EntityNotFoundException.
 */
package com.ibm.di.amc.interfaces;

import com.ibm.di.amc.exceptions.EntityAlreadyExistsException;
import com.ibm.di.amc.exceptions.EntityNotFoundException;
import com.ibm.di.amc.util.AMCUser;

import java.util.Vector;

/**
 * The console's user store: the database (DBUserManager) or LDAP (LDAPUserGroupManager).
 */
public interface UserManagerInterface {

	public void addUser(AMCUser user) throws EntityAlreadyExistsException;

	public void updateUser(String userId, AMCUser user) throws EntityNotFoundException;

	public void deleteUser(String userId) throws EntityNotFoundException;

	public Vector getAllUsers();
}
