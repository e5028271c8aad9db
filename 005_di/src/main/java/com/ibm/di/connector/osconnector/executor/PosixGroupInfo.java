/*
 * Defines the group and role attribute names as string constants, plus six integer operation
 * codes: group add, modify and delete are 0 to 2, and role add, modify and delete are 3 to 5.
 */
package com.ibm.di.connector.osconnector.executor;

/*****************************************************************************<br>
* 
* PosixGroupInfo - This class contains the supported group and role attribute
* names in the POSIX connector.
*
****************************************************************************/

public class PosixGroupInfo
{

  // ============================================================ //
  // Constants for the attribute names supported by the connector //
	// ============================================================ //
  public static final String GID                = "erPosixGroupId";
  /**
   * Only GROUP_NAME, GID and GROUP_IS_DUP_GID_ALLOWED appear in GroupCommandExecutor's schema, and
   * DN holds the same "$dn" that its loginChange reads.
   */
  public static final String GROUP_NAME         = "erPosixGroupName";  
  public static final String DN                  	 = "$dn";
  public static final String GROUP_IS_ADMIN_GRP  = "erPosixGroupIsAdmGrp";
  public static final String GROUP_ADMIN         = "erPosixGroupAdmin";
  public static final String GROUP_PROJECTS      = "erPosixGroupProjects";
  public static final String GROUP_IS_DUP_GID_ALLOWED = "erPosixGroupDupGid";
  
  public static final String ROLE_NAME           	= "erPosixRoleName";
  public static final String ROLE_AUTHORIZATIONS 	= "erPosixRoleAuthorizations";
  public static final String ROLE_GROUPS         	= "erPosixRoleGroups";
  public static final String ROLE_LIST             = "erPosixRolelist";
  public static final String ROLE_VISIBILITY 		   = "erPosixRoleVisibility";
  
  
  /**
   * GROUP_ADD and GROUP_MODIFY equal the RequestType values that loginAdd and loginChange set.
   */
  public static final int GROUP_ADD    = 0;
  public static final int GROUP_MODIFY = 1;
  public static final int GROUP_DELETE = 2;
  
  public static final int ROLE_ADD 			= 3;
  public static final int ROLE_MODIFY 	= 4;
  public static final int ROLE_DELETE 	= 5;
}
