package com.ibm.di.amc.util;

import com.ibm.di.amc.exceptions.EntityAlreadyExistsException;
import com.ibm.di.amc.exceptions.EntityNotFoundException;
import com.ibm.di.amc.interfaces.GroupManagerInterface;
import com.ibm.di.amc.interfaces.UserManagerInterface;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;

/**
 * User and group manager which uses the LDAP server as the most important repository for user
 * information
 */

public class LDAPUserGroupManager implements UserManagerInterface, GroupManagerInterface {
	
	private static final Logger logger = Logger.getLogger("com.ibm.di.amc");

	// Constants representing the types of LDAP server
	private static final String IBM_DIRECTORY_SERVER = "IBM_DIRECTORY_SERVER";

	private static final String ACTIVE_DIRECTORY = "ACTIVE_DIRECTORY";

	public static final String INITCTX = "com.sun.jndi.ldap.LdapCtxFactory";

	// The initial directory context used to perform directory operations
	private InitialLdapContext mSearchCtx = null;

	// The LDAP host name
	private static String m_LDAPHostName = "localhost";

	// The LDAP host port
	private static int m_LDAPPort = 389;

	// The LDAP admin UID
	private static String m_LDAPAdminUID = null;

	// The LDAP admin Password
	private String m_LDAPAdminPWD;

	// The LDAP server type: It can be one of the following values
	// IBM_DIRECTORY_SERVER, ACTIVE_DIRECTORY
	private static String m_LDAPServerType = IBM_DIRECTORY_SERVER;

	// The LDAP bind ID
	private static String m_LDAPBindID = null;

	// The LDAP bind password
	private static String m_LDAPBindPassword = null;

	// The LDAP suffix
	private static String m_LDAPSuffix = null;

	// The LDAP user prefix
	private static String m_LDAPUserPrefix = null;

	// The LDAP user suffix
	private static String m_LDAPUserSuffix = null;

	// The LDAP group prefix
	private static String m_LDAPGroupPrefix = null;

	// The LDAP group suffix
	private static String m_LDAPGroupSuffix = null;

	// The user object class
	private static String m_LDAPUserObjectClass = null;

	// The group object class
	private static String m_LDAPGroupObjectClass = null;

	// The group member property name
	private static String m_LDAPGroupMember = null;

	// The filter used to extract users
	private static String m_LDAPUserFilter = null;

	// The filter used to extract groups
	private static String m_LDAPGroupFilter = null;

	// The LDAP search time out
	private static int m_LDAPSearchTimeOut = 120;

	private static boolean m_isSSLEnabled = false;

	private static boolean m_isCaseInsensitive = false;

	private boolean mIsInitialized = false;

    private String mLdapURL;

	/**
	 * Default constructor
	 */
	public LDAPUserGroupManager() {
	}

    // //// Methods to manage users // ////
    public AMCUser getUser(String userID) {
        return null;
    }

    public void addUser(AMCUser user) throws EntityAlreadyExistsException {
    }

    public void updateUser(String userID, AMCUser user) throws EntityNotFoundException {
    }

	public void deleteUser(String userID) throws EntityNotFoundException {
	}

    /**
	 * This method should return a java.util.Vector containing AMCUser objects for all the users
	 * which are authorized to use the Application Manager console
	 */
    public Vector getAllUsers() {
        NamingEnumeration results = null;
        String searchBase = null;
        Vector result = new Vector();
        try {
            setupSearchContext();
        } catch (Exception e) {
            return result;
        }
        SearchControls sc = null;
        String filter = "(" + m_LDAPUserPrefix + "=*)";

        if (m_LDAPUserObjectClass != null && m_LDAPUserObjectClass.trim().length() > 0) {
            filter = "(&(objectclass=" + m_LDAPUserObjectClass + ")" + filter + ")";
        }

        if (logger.isLoggable(Level.FINE)) {
            logger.fine(AMCUtils.getTMSLogMessage("LDAP_MANAGER.USER_SEARCH_FILTER", filter));
        }

        try {
            sc = new SearchControls();
            sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
            sc.setReturningAttributes(new String[]{m_LDAPUserPrefix});

            if (m_LDAPSearchTimeOut > 0) {
                sc.setTimeLimit(m_LDAPSearchTimeOut);
            }

            searchBase = null;

            if (m_LDAPUserSuffix != null && m_LDAPUserSuffix.trim().length() > 0) {
                // This node contains all users to be authorized for the
                // management console. This node should be a child node.
                searchBase = m_LDAPUserSuffix + "," + m_LDAPSuffix;
            } else {
                searchBase = m_LDAPSuffix;
            }

            logger.info(AMCUtils.getTMSLogMessage("LDAP_MANAGER.USER_TREE_BASE", searchBase));

            results = mSearchCtx.search(searchBase, filter, sc);

            SearchResult si = null;
            Attributes attrs = null;
            String tmp = null;

            while (results.hasMore()) {
                // Each item is a SearchResult object
                si = (SearchResult) results.next();
                attrs = si.getAttributes();
                tmp = (String) attrs.get(m_LDAPUserPrefix).get();
                AMCUser currentUser = new AMCUser();
                currentUser.setUserID(tmp);
                currentUser.setDescription("");
                currentUser.setPassword("");
                currentUser.setEmail("");
                result.add(currentUser);
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING, AMCUtils.getTMSLogMessage("LDAP_MANAGER.ERROR_OCCURED_WHILE_OBTAINING_USERS"), ex);
        }
        return result;
    }

    public boolean changePassword(String userID, String newPassword)
            throws EntityNotFoundException {
        return false;
    }

    /**
	 * This method should be able to authenticate the user and password. In most cases this is done
	 * by binding to the LDAP server using the user id and password.
	 */
	// The format of userID could be uid=<user>, c=IN, here the LDAP prefix
	// is uid and the LDAP suffix is c=IN

	public boolean isValidUser(String userID, String password) {
		if (userID == null) {
			return false;
		}
		// an empty password would result in an unauthenticated bind
		if (password == null || password.length() == 0) {
			return false;
		}

		try {
			setupSearchContext();
		} catch (Exception e) {
			return false;
		}

		// the user is not expected to specify the full dn as userid.
		int found = 0;

		if (m_LDAPSuffix == null || m_LDAPUserPrefix == null) {
			found = 1; // this is supposed to be dn of the user
		}
		String fullDN = userID; // fullDN = dn of user, incase found = 1

		// Search for the user and build its full dn from the search result.
		if (found == 0) {
			NamingEnumeration results = null;
			String filter = null;
			SearchControls sc = null;
			String searchBase = null;

			int eqIdx = userID.indexOf("=");
			// a full dn is reduced to the value of its first naming attribute
			int valEnd = userID.endsWith(m_LDAPSuffix) ? userID.indexOf(",", eqIdx) : -1;
			if (valEnd < 0) {
				valEnd = userID.length();
			}
			if (userID.startsWith(m_LDAPUserPrefix) && eqIdx > -1
					&& userID.substring(0, eqIdx).trim().equalsIgnoreCase(m_LDAPUserPrefix)) {
				filter = "(" + m_LDAPUserPrefix + "=" + escapeFilterValue(userID.substring(eqIdx + 1, valEnd)) + ")";
			} else {
				filter = "(" + m_LDAPUserPrefix + "=" + escapeFilterValue(userID) + ")";
			}

			// apply optional user object class filter
			if (m_LDAPUserObjectClass != null && m_LDAPUserObjectClass.trim().length() > 0) {
				filter = "(&(objectclass=" + m_LDAPUserObjectClass + ")" + filter + ")";
			}

			logger.info(AMCUtils.getTMSLogMessage("LDAP_MANAGER.USER_SEARCH_FILTER.2", filter));

			try {
				sc = new SearchControls();
				sc.setSearchScope(SearchControls.SUBTREE_SCOPE);

				sc.setReturningAttributes(new String[]{m_LDAPUserPrefix});

				if (m_LDAPSearchTimeOut > 0) {
					sc.setTimeLimit(m_LDAPSearchTimeOut);
				}
				searchBase = null;

				if (m_LDAPUserSuffix != null && m_LDAPUserSuffix.trim().length() > 0) {
					searchBase = m_LDAPUserSuffix + "," + m_LDAPSuffix;
					// this is so because m_LDAPSuffix tells the suffix for all users.
					// the allowed users might reside in another container, relative to
					// the base of the search tree => m_LDAPSuffix. That location
					// is specified by m_LDAPUserSuffix.
				} else {
					searchBase = m_LDAPSuffix;
				}
				logger.info(AMCUtils.getTMSLogMessage("LDAP_MANAGER.USER_TREE_BASE.2", searchBase));

				results = mSearchCtx.search(searchBase, filter, sc);

				if (!results.hasMore()) {
					logger.warning(AMCUtils.getTMSLogMessage("LDAP_MANAGER.VALID_USER_NOT_FOUND", userID));
					return false;
				}

				SearchResult tempObj = (SearchResult) results.next();

				fullDN = makeFullDN(tempObj, searchBase);

				if (results.hasMore()) {
					logger.warning(AMCUtils.getTMSLogMessage("LDAP_MANAGER.MORE_THAN_ONE_RESULT_FOR_USER_NAME", userID));
					return false;
				}
			} catch (Exception ex) {
				logger.log(Level.WARNING, "", ex);
				return false;
			}
		}

		// check only if userID can bind with the given password
		Hashtable authenv = null;
		InitialLdapContext authCtx = null;

		authenv = new Hashtable();
		authenv.put(Context.INITIAL_CONTEXT_FACTORY, INITCTX);
		authenv.put(Context.PROVIDER_URL, mLdapURL);
		authenv.put(Context.SECURITY_PRINCIPAL, fullDN);
		authenv.put(Context.SECURITY_CREDENTIALS, password);
		authenv.put(Context.SECURITY_AUTHENTICATION, "Simple");

		if (m_isSSLEnabled) {
			authenv.put(Context.SECURITY_PROTOCOL, "ssl");
			authenv.put("java.naming.ldap.factory.socket", "javax.net.ssl.SSLSocketFactory");
		}
		try {
			authCtx = new InitialLdapContext(authenv, null);
			if (authCtx != null) {
				authCtx.close();
			}
			return true;
		} catch (Exception ex) {
			logger.log(Level.WARNING, AMCUtils.getTMSLogMessage("LDAP_MANAGER.USER_BIND_FAILED", userID), ex);
			return false;
		}
	}

	// Escapes the special characters of an LDAP search filter value
	private static String escapeFilterValue(String value) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\u0000':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// ////// Group management methods // ///////

	public void addGroup(AMCGroup group) throws EntityAlreadyExistsException {
	}

	public void deleteGroup(String groupID) throws EntityNotFoundException {
	}

	public void updateGroup(String groupID, AMCGroup groupData) throws EntityNotFoundException {
	}

	public AMCGroup getGroup(String groupID) {
		return null;
	}

	public Vector getAllGroups() {
        Vector result = new Vector();

        NamingEnumeration results = null;
        String searchBase = null;

        try {
            setupSearchContext();
        } catch (Exception e) {
            return result;
        }

        SearchControls sc = null;
        String filter = "(" + m_LDAPGroupPrefix + "=*)";

        // apply optional group object class filter
        if (m_LDAPGroupObjectClass != null && m_LDAPGroupObjectClass.trim().length() > 0) {
            filter = "(&(objectclass=" + m_LDAPGroupObjectClass + ")" + filter + ")";
        }
        logger.info(AMCUtils.getTMSLogMessage("LDAP_MANAGER.GROUP_SEARCH_FILTER", filter));

        try {
            sc = new SearchControls();
            sc.setSearchScope(SearchControls.SUBTREE_SCOPE);

            sc.setReturningAttributes(new String[]{m_LDAPGroupPrefix});
            if (m_LDAPSearchTimeOut > 0) {
                sc.setTimeLimit(m_LDAPSearchTimeOut);
            }

            // The search base is m_LDAPSuffix, optionally below the container
            // given by m_LDAPGroupSuffix.
            searchBase = null;

            if (m_LDAPGroupSuffix != null && m_LDAPGroupSuffix.trim().length() > 0) {
                searchBase = m_LDAPGroupSuffix + "," + m_LDAPSuffix;
            } else {
                searchBase = m_LDAPSuffix;
            }
            logger.info(AMCUtils.getTMSLogMessage("LDAP_MANAGER.GROUP_TREE_BASE", searchBase));

            results = mSearchCtx.search(searchBase, filter, sc);

            SearchResult si = null;
            Attributes attrs = null;
            String tmp = null;

            while (results.hasMore()) {
                // Each item is a SearchResult object
                si = (SearchResult) results.next();
                attrs = si.getAttributes();
                tmp = (String) attrs.get(m_LDAPGroupPrefix).get();
                AMCGroup currentGroup = new AMCGroup();
                currentGroup.setGroupID(tmp);
                currentGroup.setDescription("");
                result.add(currentGroup);
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING, AMCUtils.getTMSLogMessage("LDAP_MANAGER.ERROR_OCCURED_WHILE_OBTAINING_GROUPS"), ex);
        }
        return result;
    }

    /*
	 * The user group membership cannot be updated through this manager.
	 */

	public void addMembers(String groupID, String[] members) throws EntityNotFoundException {
	}

	public void removeMembers(String groupID, String[] members) throws EntityNotFoundException {
	}

	public Vector getMembers(String groupID) throws EntityNotFoundException {
        Vector result = new Vector();

        String groupDN = constructGroupDN(groupID);

        try {
            setupSearchContext();
        } catch (Exception e) {
            return result;
        }

        SearchControls sc = new SearchControls();
        sc.setSearchScope(SearchControls.OBJECT_SCOPE);
        sc.setReturningAttributes(new String[]{m_LDAPGroupMember});
        if (m_LDAPSearchTimeOut > 0) {
            sc.setTimeLimit(m_LDAPSearchTimeOut);
        }

        String members = null;

        String filter = m_LDAPGroupPrefix + "=*";

        try {
            NamingEnumeration results = null;
            results = mSearchCtx.search(groupDN, filter, sc);

            SearchResult si = null;
            Attributes attrs = null;
            Attribute attr = null;

            // Only members below the user subtree are returned
            String fullPath = m_LDAPSuffix;
            if (m_LDAPUserSuffix != null && m_LDAPUserSuffix.trim().length() > 0) {
                fullPath = m_LDAPUserSuffix + "," + fullPath;
            }

            AMCUser currentUser = null;

            if (results.hasMore()) {
                // Each item is a SearchResult object
                si = (SearchResult) results.next();
                attrs = si.getAttributes();
                attr = attrs.get(m_LDAPGroupMember);
                NamingEnumeration menum = attr.getAll();

                while (menum.hasMore()) {
                    members = (String) menum.next();

                    if (members.trim().startsWith(m_LDAPUserPrefix)
                            && members.trim().toLowerCase().endsWith(fullPath.toLowerCase())) {
                        currentUser = new AMCUser();
                        int nIdxPrefix = m_LDAPUserPrefix.length();
                        int nIdxSuffix = members.toLowerCase().indexOf(fullPath.toLowerCase());

                        int userPos = nIdxPrefix + 1;
                        int userLen = nIdxSuffix - userPos - 1;

                        currentUser.setUserID(members.substring(userPos, userPos + userLen));
                        currentUser.setDescription("");
                        result.add(currentUser);
                    }
                }
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING, AMCUtils.getTMSLogMessage("LDAP_MANAGER.ERROR_OCCURED_WHILE_OBTAINING_MEMBERS_OF_GROUP",groupDN), ex);
        }
        return result;
    }

    private String constructGroupDN(String groupID) {
        String fullPath = m_LDAPSuffix;
        if (m_LDAPGroupSuffix != null && m_LDAPGroupSuffix.trim().length() > 0) {
            fullPath = m_LDAPGroupSuffix + "," + m_LDAPSuffix;
        }

        return m_LDAPGroupPrefix + "=" + groupID + "," + fullPath;
    }

    private String constructUserDN(String userID) {
        String fullPath = m_LDAPSuffix;

        if (m_LDAPUserSuffix != null && m_LDAPUserSuffix.trim().length() > 0) {
            fullPath = m_LDAPUserSuffix + "," + fullPath;
        }
        return m_LDAPUserPrefix + "=" + userID + "," + fullPath;
    }

	public Vector getNonMembers(String groupID) throws EntityNotFoundException {
		return null;
	}

	// ///////// Utility methods //////////////
	private void setupSearchContext() throws Exception {

		if (mIsInitialized) {
			return;
		}

		if (m_LDAPHostName == null) {
			logger.severe(AMCUtils.getTMSLogMessage("LDAP_MANAGER.LDAP_HOST_NAME_NOT_SPECIFIED"));
			throw new Exception();
		}
		if (m_LDAPHostName.startsWith("ldap://") == false) {
			m_LDAPHostName = "ldap://" + m_LDAPHostName; // whatever user specified,
			// don't assume errors in it if it doesn't start with ldap://
		}
		mLdapURL = m_LDAPHostName + ":" + m_LDAPPort;

		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, INITCTX);
		env.put(Context.PROVIDER_URL, mLdapURL);

		if (m_LDAPBindID != null) {
			env.put(Context.SECURITY_PRINCIPAL, m_LDAPBindID);
			env.put(Context.SECURITY_CREDENTIALS, m_LDAPBindPassword);
			env.put(Context.SECURITY_AUTHENTICATION, "Simple");
		} else {
			logger.warning(AMCUtils.getTMSLogMessage("LDAP_MANAGER.BIND_ID_NOT_SPECIFIED"));
		}

		if (m_isSSLEnabled) {
			env.put(Context.SECURITY_PROTOCOL, "ssl");
			env.put("java.naming.ldap.factory.socket", "javax.net.ssl.SSLSocketFactory");
		}

		// Create the search context
		int retryTime = 3;
		boolean sSucceeded = false;
		Exception lastEx = null;
		do {
			try {
				mSearchCtx = new InitialLdapContext(env, null);
				sSucceeded = true;
			} catch (Exception ex) {
				Thread.sleep(5000);
				lastEx = ex;
			}
			retryTime--;
		} while (retryTime > 0 && !sSucceeded);

		if (sSucceeded == false) {
			logger.log(Level.SEVERE, AMCUtils.getTMSLogMessage("LDAP_MANAGER.ERROR_CREATING_SEARCH_CONTEXT"), lastEx);
			throw new Exception();
		}
		mIsInitialized = true;
	}

	private String makeFullDN(SearchResult si, String startPoint) {
		String fullDN = si.getName();
		String parentDN = startPoint;
		if (null != parentDN && parentDN.trim().length() != 0) {
			if (fullDN.length() == 0) {
				fullDN = parentDN;
			} else {
				if (fullDN.startsWith("\"") && fullDN.endsWith("\""))
					fullDN = fullDN.substring(0, fullDN.length() - 1) + "," + parentDN + "\"";
				else
					fullDN = fullDN + "," + parentDN;
			}
		}
		return fullDN;
	}

	public boolean initialize(Properties props) throws Exception {
		if (props == null) {
			return false;
		}

		m_LDAPHostName = props.getProperty("LDAPHostName");
		if (m_LDAPHostName == null || m_LDAPHostName.trim().length() <= 0) {
			logger.log(Level.WARNING, AMCUtils.getTMSLogMessage("LDAP_MANAGER.LDAP_HOST_NAME_NOT_SPECIFIED.2",
					m_LDAPHostName));
			return false;
		}

		try {
		    m_LDAPPort = new Integer(props.getProperty("LDAPPort")).intValue();
		} catch (Exception ex) {
            logger.log(Level.WARNING, AMCUtils.getTMSLogMessage("LDAP_MANAGER.LDAP_PORT_NOT_SPECIFIED", props.getProperty("LDAPPort")));
            return false;
        }

		m_LDAPAdminUID = props.getProperty("LDAPAdminUId");
		if (m_LDAPAdminUID == null || m_LDAPAdminUID.trim().length() <= 0) {
			logger.log(Level.WARNING, AMCUtils.getTMSLogMessage("LDAP_MANAGER.LDAP_ADMINUID_NOT_SPECIFIED", m_LDAPAdminUID));
		}

		m_LDAPAdminPWD = StringEncrDecr.decryptProperty(props.getProperty("LDAPAdminPwd"));
		if (m_LDAPAdminPWD == null || m_LDAPAdminPWD.trim().length() <= 0) {
			logger.log(Level.WARNING, AMCUtils.getTMSLogMessage("LDAP_MANAGER.LDAP_ADMIN_PWD_NOT_SPECIFIED"));
		}

		m_LDAPServerType = props.getProperty("LDAPServerType");
		if (m_LDAPServerType == null || m_LDAPServerType.trim().length() <= 0) {
			logger.log(Level.WARNING, AMCUtils.getTMSLogMessage("LDAP_MANAGER.LDAP_SERVER_TYPE_NOT_MENTIONED"));

			return false;
		}

		m_LDAPBindID = props.getProperty("LDAPBindID");
		if (m_LDAPBindID == null || m_LDAPBindID.trim().length() <= 0) {
			logger.log(Level.WARNING, AMCUtils.getTMSLogMessage("LDAP_MANAGER.LDAP_BIND_ID_NOT_MENTIONED"));
		}

		m_LDAPBindPassword = StringEncrDecr.decryptProperty(props.getProperty("LDAPBindPassword"));
		if (m_LDAPBindPassword == null || m_LDAPBindPassword.trim().length() <= 0) {
			logger.log(Level.WARNING, AMCUtils.getTMSLogMessage("LDAP_MANAGER.LDAP_BIND_PWD_NOT_MENTIONED"));
		}

		m_LDAPSuffix = props.getProperty("LDAPSuffix");
		if (m_LDAPSuffix == null || m_LDAPSuffix.trim().length() <= 0) {
			logger.log(Level.WARNING, AMCUtils.getTMSLogMessage("LDAP_MANAGER.LDAP_SUFFIX_NOT_MENTIONED"));

			return false;
		}

		m_LDAPUserPrefix = props.getProperty("LdapUserPrefix");
		if (m_LDAPUserPrefix == null || m_LDAPUserPrefix.trim().length() <= 0) {
			logger.log(Level.WARNING, AMCUtils.getTMSLogMessage("LDAP_MANAGER.LDAP_USER_PREFIX_NOT_MENTIONED"));

			return false;
		}

		m_LDAPUserSuffix = props.getProperty("LDAPUserSuffix");
		if (m_LDAPUserSuffix == null || m_LDAPUserSuffix.trim().length() <= 0) {
			logger.log(Level.WARNING, AMCUtils.getTMSLogMessage("LDAP_MANAGER.LDAP_USER_SUFFIX_NOT_MENTIONED"));
		}

		m_LDAPGroupPrefix = props.getProperty("LdapGroupPrefix");

		m_LDAPGroupSuffix = props.getProperty("LDAPGroupSuffix");

		m_LDAPUserObjectClass = props.getProperty("LDAPUserObjectClass");

		m_LDAPGroupObjectClass = props.getProperty("LDAPGroupObjectClass");

		m_LDAPGroupMember = props.getProperty("LDAPGroupMember");

		m_LDAPUserFilter = props.getProperty("LDAPUserFilter");

		m_LDAPGroupFilter = props.getProperty("LDAPGroupFilter");

		try {
			m_LDAPSearchTimeOut = new Integer(props.getProperty("LDAPsearchTimeout")).intValue();
		} catch (Exception exp) {
			// keep the current search time out
		}

		try {
			if (props.getProperty("LDAPsslEnabled").equalsIgnoreCase("true")) {
				m_isSSLEnabled = true;
			} else {
				m_isSSLEnabled = false;
			}
		} catch (Exception exp) {
			logger.log(Level.WARNING, AMCUtils.getTMSLogMessage("LDAP_MANAGER.LDAP_SSL_PROPERTY_ERROR"), exp);
			m_isSSLEnabled = false;
		}

		if ("true".equalsIgnoreCase(props.getProperty("LDAPIgnoreCase"))) {
			m_isCaseInsensitive = true;
		} else {
			m_isCaseInsensitive = false;
		}

		return true;
	}

	public Vector getMembership(String userID) {
		return getGroupsUserBelongsTo(userID);
	}

	public Vector getGroupsUserBelongsTo(String userID) {
        Vector result = new Vector();

        String userDN = constructUserDN(userID);

        try {
            setupSearchContext();
        } catch (Exception e) {
            return result;
        }

        SearchControls sc = new SearchControls();
        sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
        sc.setReturningAttributes(new String[]{m_LDAPGroupPrefix});
        if (m_LDAPSearchTimeOut > 0) {
            sc.setTimeLimit(m_LDAPSearchTimeOut);
        }

        String filter = m_LDAPGroupMember + "=" + escapeFilterValue(userDN);
        String fullPath = m_LDAPSuffix;
        if (m_LDAPGroupSuffix != null && m_LDAPGroupSuffix.trim().length() > 0) {
            fullPath = m_LDAPGroupSuffix + "," + fullPath;
        }

        try {
            NamingEnumeration results = null;
            results = mSearchCtx.search(fullPath, filter, sc);

            SearchResult si = null;
            Attributes attrs = null;
            String groupName = null;

            fullPath = m_LDAPSuffix;
            if (m_LDAPUserSuffix != null && m_LDAPUserSuffix.trim().length() > 0) {
                fullPath = m_LDAPUserSuffix + "," + fullPath;
            }

            while (results.hasMore()) {
                si = (SearchResult) results.next();
                attrs = si.getAttributes();
                groupName = (String) attrs.get(m_LDAPGroupPrefix).get();
                result.add(groupName);
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING, AMCUtils.getTMSLogMessage("LDAP_MANAGER.UNABLE_TO_OBTAIN_USER_MEMBERSHIP", userDN), ex);
        }
        return result;
    }

}
