/*
 * Holds parameter-name and value constants for an LDAP adapter, plus stateless string helpers for
 * DNs, RDNs and search filters. determineBaseDN compares suffixes of two DNs to find a shared
 * base. transformFilter rewrites a lowercased filter into directory-specific object classes and
 * attribute names. fExtractRDNValue and fExtractRDNAttribute split an RDN at its first '='.
 * fPrepareDN strips separators from a DN. copyStatusToWork moves the group-name attribute between
 * entries. None of the helpers keeps state, so they can be called in any order.
 */
package com.ibm.di.utils;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;

public class LDAPAdapterUtils {
     
    //CONFIGURATOR DEFINED PARMS
     
    public static final String LDAP_URL="ldapUrl";
    public static final String LDAP_USERNAME="ldapUsername";
    public static final String LDAP_PASSWORD="ldapPassword";
    public static final String LDAP_SEARCH_BASE="ldapSearchBase";
    public static final String LDAP_SEARCH_FILTER="ldapSearchFilter";
    public static final String LDAP_SEARCH_SCOPE="ldapSearchScope";
    public static final String USER_CONTAINER_DN="userContainerDN";
    public static final String USER_OBJECTCLASS_OVERRIDE = "userOClassOverride";
    public static final String GRP_CONTAINER_DN="groupsContainerDN";
    public static final String GRP_OBJECTCLASS_OVERRIDE = "GroupOClassOverride";
    public static final String GRP_OBJECTCLASS = "groupOC";
    public static final String DS_NAME="DSName";
    public static final String SUN_ONE = "SunOne";
    public static final String IDS = "IDS";
    
    //CONSTANTS
    public static final String ADD="add";
    public static final String DELETE="delete";
    public static final String SUSPEND="suspend";
    public static final String RESTORE="restore";
    public static final String CHANGE_PASSWORD="changePassword";
    public static final String VALIDATE_PASSWORD="validatePassword";
    public static final String TEST="test";
    public static final String SEARCH="search";
    public static final String MODIFY="modify";
    public static final String NEW_USER_DN="newUserDN";
    public static final String ER_UID_NEW="erUidNew";

    
    public static final int USER=11;
    public static final int GROUP=12;  

    public static final String ONE_LEVEL = "onelevel";
    public static final String SUBTREE = "subtree";

    
    //REQUEST DEFINED PARMS
    public static final String USER_DN="userDN"; //NOT UNIVERSAL
    public static final String GROUP_DN="groupDN"; //NOT UNIVERSAL
    public static final String DN="$dn";
    public static final String OBJECTCLASS="objectclass";
    public static final String ER_UID="eruid";
    public static final String UID="uid";
    public static final String CN="cn";
    public static final String USER_PASSWORD="userpassword";
    public static final String ER_PASSWORD="erpassword"; 	
	public static final String ER_LDAP_GROUP_NAME="erLdapGroupName";

    
    //UNASSIGNED PARMS
   
    public static final String FALSE = "false";
    public static final String TRUE = "true";
    public static final String ER_ACCOUNT_STATUS = "erAccountStatus"; 
    
	public static final String TIM_USER_ACCOUNT = "erLDAPUserAccount";
	public static final String TIM_GROUP_ACCOUNT =  "erLdapGroupAccount";
	
	
	//Method to determine base dn
    public static String determineBaseDN(String child, String parent)
    {
        String inParent = parent;
        String inChild = child;
        String returnstring="";
        int posA = 0;
        int posB = 0;
        String tempPart1 = "";
        String tempPart2 = "";


        // Each pass drops the first component from both DNs and compares the remainders without
        // case. Example: child "cn=a,o=y" and parent "cn=b,o=y" both become "o=y" on the first
        // pass, which is returned. Because both lose one component per pass, child "cn=a,ou=x,o=y"
        // and parent "ou=x,o=y" give "ou=x,o=y" vs "o=y", then "o=y" vs "o=y", so the result is
        // "o=y". A DN with no comma stays whole. The loop ends once neither has a comma, and the
        // result is "" when no pass matched.
        do
        {
        posA = inChild.indexOf(",");
        posB = inParent.indexOf(","); 


        tempPart1  = inChild.substring(posA + 1 );
        tempPart2 = inParent.substring(posB + 1 );
        inChild = inChild.substring(posA + 1 );
        inParent = inParent.substring(posB + 1 );
        if (tempPart1.equalsIgnoreCase(tempPart2)){
            returnstring= tempPart1;
            break;
        }
        } while ((posA != -1) || (posB != -1));

        return returnstring;
    }
    public static final String NS_ACCOUNT_LOCK = "nsaccountlock"; 	
	
    
    public static String transformFilter(String filter , String user, String group, String userattr,
    		String groupattr)
    {
    	//(objectclass=erLdapAccount) ->(objectclass=sunonposixaccount)
    	//(objectclass=erldapgroupaccount) ->(objectclass=posixgroup)
    	
		String localfilter=filter.toLowerCase();
		// A filter that is exactly this object-class test, ignoring case, keeps its object class
		// and is only lowercased.
		if (!localfilter.equalsIgnoreCase("(objectclass=erLdapAccount)"))
		{
			localfilter = localfilter.replaceAll("erldapaccount", user);
		}
		if (!localfilter.equalsIgnoreCase("(objectclass=erLdapGroupAccount)"))
		{	
			localfilter = localfilter.replaceAll("erldapgroupaccount", group);
		}		
		// replaceAll treats its arguments as a regex and a replacement pattern, so '$' or '\' in
		// the given attribute names would be read as group references or escapes.
		localfilter = localfilter.replaceAll("eruid",userattr);
		localfilter = localfilter.replaceAll("erldapgroupname",groupattr);
		return localfilter;
    }
    
    public static String fExtractRDNValue(String rdn) {
        int ePos, i;
        String returned = ""; //$NON-NLS-1$
        int len = rdn.length();
        // With no '=' the result is "". Otherwise the value runs from just after the first '=' to
        // the first comma that is not preceded by a backslash, or to the end of the string.
        // Leading spaces are kept in the returned value. Example: "cn=a\,b,o=y" skips the escaped
        // comma and returns "a\,b".
        if( (ePos = rdn.indexOf("=")) != -1) { //$NON-NLS-1$
            for( i = ePos+1; i<len; i++) {
                while (i < len - 1 && rdn.charAt(i) == ' ') {
                	i++;
                }
                // quoted value: skip to the closing quote
                if (rdn.charAt(i) == '"') {
                	i++;
                	while (i < len && rdn.charAt(i) != '"') {
                		i++;
                	}
                	if (rdn.indexOf("=",i) != -1) { //$NON-NLS-1$
                		i++;
	                	while (rdn.charAt(i) != ',') {
		                   i++;
		                }
	                	return rdn.substring(ePos+1,i);
                	}
                	else {
                		return rdn.substring(ePos+1);
                	}
                }
                if (  (rdn.charAt(i) == ',') && (rdn.charAt(i-1) != '\\') ) {
                    return rdn.substring(ePos+1,i);
                }
            }
            if (i == len) {
                return rdn.substring(ePos+1);
            }
        }
        return returned;
    }
    

    
    /**
     * Unlike AdapterUtils.extractRDNAttribute, which returns the input unchanged, this returns ""
     * when the RDN contains no '='.
     */
    public static String fExtractRDNAttribute(String rdn) {
        int ePos;
        if( (ePos = rdn.indexOf("=")) != -1) { //$NON-NLS-1$
            return rdn.substring(0, ePos);
        }
      return ""; //$NON-NLS-1$
    }
    
    public static void copyStatusToWork(Entry rowpkg,
    		Entry resultpkg) {
    		
 	
		// The attribute object taken from rowpkg has its operation set to 'u' before it is placed
		// on resultpkg, so rowpkg must hold erLdapGroupName.
		Attribute attr = rowpkg.getAttribute(ER_LDAP_GROUP_NAME);
		attr.setOper('u');
		resultpkg.setAttribute(attr);
	
	}
    
	//Remove "," and "=" from the dn
	public static String fPrepareDN(String UniDN){
		// Drops every ',' and '=' and keeps all other characters in order, for example "cn=a,o=y"
		// becomes "cnaoy".
		String preparedDN = "";
		int len= UniDN.length();
		for(int i=0;i<len;i++){
			if(UniDN.charAt(i)!=','){

				 if(UniDN.charAt(i)!='='){
				 
					 preparedDN=preparedDN+UniDN.charAt(i);
				 
				 }
				
			}
		}
		return preparedDN;
	}
 
 
}
