/*
 * Translates OS/400 directory attribute names to erOS400-style names and adapts search filters for
 * that directory. A fixed two-column table is copied into the static attrHashMap by initmap, and
 * getItimSideAttrName reads from that map. The map stays null until initmap runs, either directly
 * or through the constructor, so lookups must come after it. transform_filter rewrites eruid and
 * object-class terms into os400 terms. filter_notSupported decides which filter shapes can be
 * passed on at all.
 */
package com.ibm.di.utils;

import java.util.HashMap;

public class OS400AdapterUtils {
	  
      //JNDI LDAP CONTEXT
	    public static final String USER_CONTAINER_DN="userContainerDN";
	    public static final String LDAP_URL="ldapUrl";
	    public static final String LDAP_USERNAME="ldapUsername";
	    public static final String LDAP_PASSWORD="ldapPassword";
	    public static final String LDAP_SEARCH_BASE="ldapSearchBase";
	    public static final String LDAP_SEARCH_FILTER="ldapSearchFilter";
	    public static final String LDAP_SEARCH_SCOPE="ldapSearchScope";
	    public static final String ONE_LEVEL = "onelevel";
	    public static final String SUBTREE = "subtree";

	    /**
	     * Shared by all callers; each initmap call replaces it with a fresh map built from
	     * attrMap.
	     */
	    public static HashMap<String,String> attrHashMap;
	    
	    
	    /**
	     * Column 0 is the OS/400 attribute name used as the lookup key, and column 1 is the name
	     * it maps to.
	     */
	    static String[][] attrMap = {
	    	{"os400-acgcde","erOS400AcctgCode"},
	    	{"os400-astlvl","erOS400AsstLevel"},
	    	{"os400-atnpgm","erOS400AttnPgm"},
	    	{"os400-aut","erOS400aut"},
	    	{"os400-chridctl","erOS400CharIdCtrl"},
	    	{"os400-ccsid","erOS400CodedCharSetID"},
	    	{"os400-cntryid","erOS400CntryID"},
	    	{"os400-curlib","erOS400Curlib"},
	    	{"os400-dlvry","erOS400Delivery"},
	    	{"os400-dspsgninf","erOS400DispSgnOnData"},
	    	{"os400-docpwd","erOS400DocPwd"},
	    	{"os400-grpaut","erOS400GroupAuth"},
	    	{"os400-grpauttyp","erOS400GroupAuthType"},
	    	{"os400-grpprf","erOS400GroupProfile"},
	    	{"os400-homedir","erOS400HomeDir"},
	    	{"os400-inlmnu","erOS400InitialMenu"},
	    	{"os400-inlpgm","erOS400InitialPgm"},
	    	{"os400-jobd","erOS400JobDesc"},
	    	{"os400-kbdbuf","erOS400KeybrdBuff"},
	    	{"os400-langid","erOS400LangID"},
	    	{"os400-lmtcpb","erOS400LimitCapabilities"},
	    	{"os400-lmtdevssn","erOS400LimitDeviceSessions"},
	    	{"os400-locale","erOS400Locale"},
	    	{"os400-maxstg","erOS400MaxStorage"},
	    	{"os400-msgq","erOS400MessageQ"},
	    	{"os400-outq","erOS400OutQ"},	    
	    	{"os400-owner","erOS400Owner"},
	    	{"os400-pwdexp","erOS400PwdExpired"},
	    	{"os400-pwdexpitv","erOS400PwdExpiredInterval"},
	    	{"os400-prtdev","erOS400PrintDevice"},
	    	{"os400-ptylmt","erOS400PriorityLimit"},
	    	{"os400-sev","erOS400SevCodeFilter"},
	    	{"os400-srtseq","erOS400SortSeq"},
	    	{"os400-spcaut","erOS400SpecialAuth"},
	    	{"os400-spcenv","erOS400SpecialEnv"},
	    	{"os400-supgrpprf","erOS400SuppGroupProfile"},
	    	{"os400-text","erOS400Text"},
	    	{"os400-uid","erOS400UID"},
	    	{"os400-usrcls","erOS400UserClass"},
	    	{"os400-usropt","erOS400UserOptions"},
	    	{"os400-audlvl","erOS400AuditLevel"},
	    	{"os400-eimassoc","erOS400Eimassoc"},
	    	{"os400-gid","erOS400GroupID"},
	    	{"os400-groupmember","erOS400GroupMembers"},
	    	{"os400-IaspStorageInformation","erOS400IaspStorageInfo"},
	    	{"os400-setjobatr","erOS400SetJobAttr"},
	    	{"os400-lclpwdmgt","erOS400LocalPwdMgmt"},
	    	{"os400-objaud","erOS400ObjAuditing"},
	    	{"os400-passwordExpirationDate","erJI516KolRpwVufi"},
	    	{"os400-passwordLastChanged","erOS400PwdLastChanged"},
	    	{"os400-previousSignon","erOS400PrevSignOn"},
	    	{"os400-invalidSignonCount","erOS400NumInvalidSignOn"},
	    	{"os400-storageUsed","erOS400StorageCurrUsed"},
	    	{"os400-storageUsedOnIasp","erOS400IaspStorageUsed"},	
	    	{"os400-profile","eruid"},
	    	{"os400-password","erPassword"},
	    	{"os400-status","erAccountStatus" }, 	    	
	     }; 

		/**
		 * Construction only rebuilds the shared static map; the instance itself holds no state.
		 */
		public OS400AdapterUtils() {
			initmap();
		}
		
		public static void initmap()
		{
			String str[] = null;
			attrHashMap = new HashMap<String,String>();
			for (int i=0;i<attrMap.length;i++)
			{
				attrHashMap.put(attrMap[i][0], attrMap[i][1]);
			}
		}

		
		public static String getItimSideAttrName(String OS400AttrName)
		{
			String str[] = null;
			// Keys match exactly and with case, as written in attrMap; an unlisted name yields
			// null.
			return attrHashMap.get(OS400AttrName);
		}
	    
		public static String transform_filter(String Srcfilter) 
	    {
			String finalizedFilter =null;
			// A match-all uid filter, compared without case, becomes a test for os400-gid=0
			// instead of a profile match. Any other filter has only lowercase "eruid" renamed,
			// because the replacement is case-sensitive.
			if(Srcfilter.equalsIgnoreCase("(eruid=*)"))
				// Recon everything with *
				finalizedFilter = "(os400-gid=0)";
			else
				//givenfilter
				finalizedFilter = Srcfilter.replaceAll("eruid", "os400-profile");
			
			//object class
			finalizedFilter = finalizedFilter.replaceAll("(?i)(objectclass=erIDIOS400Account)", "os400-gid=0");
			finalizedFilter = finalizedFilter.replaceAll("(?i)(objectclass=erIDIOS400Group)", "!(os400-gid=0)");				
			return finalizedFilter;
	    }
		
		/**
		 * Returns true when the filter cannot be handled; null and empty filters count as
		 * unsupported.
		 */
		public static boolean filter_notSupported(String filter)
		{
			// complex filters such as
			// (&(objectclass=erIDIOS400Account)(someotherobjectclass)) are not supported
			
			if(filter == null)
	        {
	            return true;
	        }

	        if(filter.equalsIgnoreCase(""))
	        {
	            return true;
	        }
	        
			// "(eruid=*)", "(objectclass=*)" and the account and group object-class filters,
			// compared without case, are accepted outright. Every other filter goes on to the
			// single-uid checks below.
			if(!filter.equalsIgnoreCase("(eruid=*)")) {
				if (filter.equalsIgnoreCase("(objectclass=*)")) {
					return false;
				}
				if (filter.equalsIgnoreCase("(objectclass=erIDIOS400Account)"))
					return false;

				if (filter.equalsIgnoreCase("(objectclass=erIDIOS400Group)"))
					return false;

				
			}
			else
				return false;

			// Only a filter starting with this exact lowercase prefix can still be accepted; any
			// other shape falls through to true.
			if (filter.startsWith("(eruid="))
			{
				String substr = filter.substring(7, filter.length());
				// reject nested parentheses or logical operators in the value
				if (substr.lastIndexOf(")",substr.length()-2)!=-1)
					return true;
				if (substr.indexOf("(")!=-1)
					return true;
				if (substr.indexOf("&")!=-1)
					return true;
				if (substr.indexOf("|")!=-1)
					return true;
				// A value with no '*', or with a single '*' just before the closing parenthesis,
				// is accepted. For example "(eruid=ab*)" gives false, while "(eruid=*ab)" and
				// "(eruid=a*b)" reach the final true.
				if (substr.endsWith("*)")&&substr.lastIndexOf("*", substr.length()-3) == -1)
					return false;
				if (substr.indexOf("*")==-1)
					return false;
			}
			return true;
		}
}
