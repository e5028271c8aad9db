package com.ibm.di.connector.osconnector.executor;

/**
 * <br>
 * The PosixRoleInfo class is used to store the default names of attributes.
 */
public class PosixRoleInfo {
    // LDAP attributes for Role
    public static final String DN = "$dn";
    public static final String ROLE_NAME = "erPosixRoleName";
    public static final String ROLE_AUTHORIZATIONS = "erPosixRoleAuthorizations";
    public static final String ROLE_GROUPS = "erPosixRoleGroups";
    public static final String ROLE_LIST = "erPosixRolelist";
    public static final String ROLE_VISIBILITY = "erPosixRoleVisibility";

    /**
     * Role operation codes are 3, 4 and 5 for add, modify and delete, so each role operation is
     * told apart by its value.
     */
    public static final int ROLE_ADD = 3;
    public static final int ROLE_MODIFY = 4;
    public static final int ROLE_DELETE = 5;

} // end PosixRoleInfo
