/*
 * Declares the operations a group store offers: creating, updating, deleting and listing groups,
 * and adding, removing and reading a group's members, each named by group id. An add declares
 * EntityAlreadyExistsException, and each call on an existing group declares
 * EntityNotFoundException.
 */
package com.ibm.di.amc.interfaces;

import com.ibm.di.amc.exceptions.EntityAlreadyExistsException;
import com.ibm.di.amc.exceptions.EntityNotFoundException;
import com.ibm.di.amc.util.AMCGroup;

import java.util.Vector;

/**
 * The console's group store: the database (DBGroupManager) or LDAP (LDAPUserGroupManager).
 */
public interface GroupManagerInterface {

	public void addGroup(AMCGroup group) throws EntityAlreadyExistsException;

	public void deleteGroup(String groupId) throws EntityNotFoundException;

	public void updateGroup(String groupId, AMCGroup group) throws EntityNotFoundException;

	/**
	 * The raw Vector fixes no element type, so callers cast each element.
	 */
	public Vector getAllGroups();

	public void addMembers(String groupId, String[] userId) throws EntityNotFoundException;

	public void removeMembers(String groupId, String[] userId) throws EntityNotFoundException;

	public Vector getMembers(String groupId) throws EntityNotFoundException;

	public Vector getNonMembers(String groupId) throws EntityNotFoundException;
}
