/*
 * Holds the account attribute names as public static final String constants, together with two
 * integer request codes, short lowercase names and two default words. Because they are
 * compile-time constants, their values are copied into each class that reads them when that class
 * is compiled, so changing a value here takes effect there only after those classes are
 * recompiled. The class has no state and no methods.
 */
package com.ibm.di.connector.osconnector.executor;

/*****************************************************************************<br>
* 
* PosixAccountInfo - This class contains the supported account attribute names
* in the POSIX connector.
*
****************************************************************************/

public class PosixAccountInfo
{

  // ============================================================ //
  // Constants for the attribute names supported by the connector //
	// ============================================================ //
  public static final String DN                            = "$dn";
  /**
   * Most attribute values in this block begin with er. The four that do not are DN ("$dn"),
   * PASSWD_INACTIVE ("shadowInactive"), PRE_EXEC ("preExec") and POST_EXEC ("postExec"), so any
   * code that builds or checks names by that prefix must handle those four separately.
   */
  public static final String USER_LOGIN                    = "eruid";
  public static final String USER_PASSWORD                 = "erPassword";
  public static final String UID                           = "erPosixUid";
  /**
   * ALLOW_DUPID has the same role in its name as PosixGroupInfo.GROUP_IS_DUP_GID_ALLOWED, which
   * the group executor turns into -o only for the exact value "1".
   */
  public static final String ALLOW_DUPID                   = "erPosixDupUid";
  public static final String DONOT_CREATE_USER_PRIVATE_GROUP = "erPosixPrivateGroup";  
  public static final String CREATE_HOME_DIRECTORY_ON_USER_CREATION = "erPosixDefaultHomeDir";  
  public static final String HOSTS_ALLOWED_LOGIN          = "erPosixHostsAllowedLogin";
  public static final String HOSTS_DENIED_LOGIN           = "erPosixHostsDeniedLogin";
  public static final String PRE_EXEC_OPTION              = "erPosixPreExecRunOption";
  public static final String POST_EXEC_OPTION             = "erPosixPostExecRunOption";
  public static final String PASSWD_FORCE_CHANGE          = "erPosixForcePwdChange";
  public static final String GECOS                        = "erPosixGecos";
  public static final String HOME_DIRECTORY               = "erPosixHomeDir";
  public static final String HOMEDIRECTORY_PERMISSIONS    = "erPosixPerHomeDir";
  public static final String SHELL                        = "erPosixShell";
  public static final String PASSWD_LAST_CHANGE           = "erPosixPwdLastChange";
  /**
   * PASSWD_MAX ("erPosixMaxPwdAge") and PASSWD_MAXAGE_EXPIRE ("erPosixPwdMaxAge") differ only in
   * word order. They are distinct attributes and easy to swap by mistake.
   */
  public static final String PASSWD_MIN                   = "erPosixMinPwdAge";
  public static final String PASSWD_MAX                   = "erPosixMaxPwdAge";
  public static final String PASSWD_WARNING               = "erPosixPwdWarnAge";
  public static final String PASSWD_INACTIVE              = "shadowInactive";
  public static final String PASSWD_MAXAGE_EXPIRE         = "erPosixPwdMaxAge";
  public static final String UMASK                        = "erPosixUmask";  
  public static final String PRIMARY_GROUP                = "erPosixPrimaryGroup";
  public static final String SECONDARY_GROUPS             = "erPosixSecondGroup";
  /**
   * The constant name and its value differ here: ACCOUNT_SUSPENDED holds erAccountStatus, so
   * searches by either spelling find only half the uses.
   */
  public static final String ACCOUNT_SUSPENDED            = "erAccountStatus";
  public static final String ACCOUNT_IDLE_DAYS            = "erPosixIdleDays";
  public static final String ACCOUNT_EXPIRE_DATE          = "erPosixExpireDate";
  public static final String ACCOUNT_LAST_ACCESSED        = "erPosixLastAccessDate";
  public static final String ALLOW_AT_JOBS                = "erPosixAT";
  public static final String ALLOW_CRON_JOBS              = "erPosixCron";

  public static final String IS_ADMIN_USER                = "erPosixAdminUser";
  public static final String AUTH1                        = "erPosixAuth1";
  public static final String AUTH2                        = "erPosixAuth2";
  public static final String IS_DAEMON_ALLOWED            = "erPosixDaemonAllowed";
  public static final String IS_LOGIN_ALLOWED             = "erPosixLoginAllowed";
  public static final String IS_RLOGIN_ALLOWED            = "erPosixRLoginAllowed";
  public static final String LOGIN_RETRIES_ALLOWED        = "erPosixLoginRetries";
  public static final String SU_GROUP                     = "erPosixSuGroup";
  public static final String IS_SU_ALLOWED                = "erPosixSuAllowed";
  public static final String AUDIT_CLASSES                = "erPosixAuditClasses";
  /**
   * Seven SOFT_/HARD_ pairs share the suffixes CORE, CPU, DATA, FILESIZE, STACK, RSS and NOFILES.
   * LOGIN_TIMES sits between the FILESIZE and STACK pairs and belongs to no pair.
   */
  public static final String SOFT_CORE                    = "erPosixSoftCore";
  public static final String HARD_CORE                    = "erPosixHardCore";
  public static final String SOFT_CPU                     = "erPosixSoftCPU";
  public static final String HARD_CPU                     = "erPosixHardCPU";
  public static final String SOFT_DATA                    = "erPosixSoftData";
  public static final String HARD_DATA                    = "erPosixHardData";
  public static final String SOFT_FILESIZE                = "erPosixSoftFileSize";
  public static final String HARD_FILESIZE                = "erPosixHardFileSize";
  public static final String LOGIN_TIMES                  = "erPosixLoginTimes";
  public static final String SOFT_STACK                   = "erPosixSoftStack";
  public static final String HARD_STACK                   = "erPosixHardStack";
  public static final String SOFT_RSS                     = "erPosixSoftRss";
  public static final String HARD_RSS                     = "erPosixHardRss";
  public static final String SOFT_NOFILES                 = "erPosixSoftNoFiles";
  public static final String HARD_NOFILES                 = "erPosixHardNoFiles";
  public static final String TRUSTED_PATH                 = "erPosixTrustedPath";
  public static final String ADMIN_GROUPS                 = "erPosixAdmGroups";
  public static final String ROLES                        = "erPosixRoles";
  public static final String PRE_EXEC                     = "preExec";
  public static final String POST_EXEC                    = "postExec";
  /**
   * Every PASSWD_ value from here to PASSWD_HISTEXPIRE starts with erPosixPwd. Several PASSWD_
   * names above use other prefixes, for example PASSWD_FORCE_CHANGE is erPosixForcePwdChange and
   * PASSWD_MIN is erPosixMinPwdAge.
   */
  public static final String PASSWD_MINALPHA              = "erPosixPwdMinAlphaChar";
  public static final String PASSWD_MINOTHER              = "erPosixPwdMinOtherChar";
  public static final String PASSWD_MINDIFF               = "erPosixPwdMinDiff";
  public static final String PASSWD_MAXREPEATS            = "erPosixPwdMaxRepeats";
  public static final String PASSWD_MINLEN                = "erPosixPwdMinLen";
  public static final String PASSWD_CHECKS                = "erPosixPwdCheck";
  public static final String PASSWD_DICTION               = "erPosixPwdDiction";
  public static final String PASSWD_HISTSIZE              = "erPosixPwdHistory";
  public static final String PASSWD_HISTEXPIRE            = "erPosixPwdHistoryExpire";
  public static final String AUTHGRAMMAR            = "erPosixAuthGrammar";
  public static final String REGISTRY            = "erPosixRegistry";
  public static final String VALID_TTYS            = "erPosixValidTtys";
  
  // ======================================================================= //
  // Request types and names of the defined attribute values.                //
  // ======================================================================= //
  public static final int ADD    = 0;
  /**
   * ADD and MODIFY hold 0 and 1, the same values GroupCommandExecutor stores in RequestType for
   * add and change, and the same values as PosixGroupInfo.GROUP_ADD and GROUP_MODIFY.
   */
  public static final int MODIFY = 1;
  /**
   * Each of the eleven RES_ values is a short lowercase name. Each pairs by constant name with an
   * attribute above: SECONDARY_GROUPS, ADMIN_GROUPS, LOGIN_TIMES, AUDIT_CLASSES, AUTH1, AUTH2,
   * PASSWD_DICTION, PASSWD_CHECKS, ROLES, SU_GROUP and VALID_TTYS. The paired strings do not
   * match, for example SECONDARY_GROUPS is erPosixSecondGroup while RES_SECONDARY_GROUPS is
   * groups.
   */
  public static final String RES_SECONDARY_GROUPS = "groups";
  public static final String RES_ADMIN_GROUPS = "admgroups";
  public static final String RES_LOGIN_TIMES = "logintimes";
  public static final String RES_AUDIT_CLASSES = "auditclasses";
  public static final String RES_AUTH1 = "auth1";
  public static final String RES_AUTH2 = "auth2";
  public static final String RES_PASSWD_DICTION = "dictionlist";
  public static final String RES_PASSWD_CHECKS = "pwdchecks";
  public static final String RES_ROLES = "roles";
  public static final String RES_SU_GROUP = "sugroups";
  public static final String RES_VALID_TTYS = "ttys";
  
  /**
   * ALL and NONE are uppercase words and differ from every attribute name and RES_ value in this
   * class.
   */
  public static final String DEFAULT_ALL = "ALL";
  public static final String DEFAULT_NONE = "NONE";
  /**
   * Despite its position after the request codes and defaults, this is an attribute name of the
   * erPosix form, not a request code or default word.
   */
  public static final String IS_NP_ACCOUNT = "erPosixNpAccount";

}
