package com.ibm.di.utils;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;

/**
 * Routines for use by Adapters.  Mostly utilities for analyzing or manipulating
 * LDAP DN strings.
 */
public class AdapterUtils {
    
    public static final String searchBase = "searchBase"; //$NON-NLS-1$
    public static final String searchFilter = "searchFilter"; //$NON-NLS-1$
    public static final String UNMODIFIEDATTRIBUTES = "unmodifiedAttributes"; //$NON-NLS-1$
    
    /**
     * Get the RDN Value of the given RDN string.
     * For e.g. RDN value of "cn=John" is John
     * @param rdn component of a DN
     * @return String
     */    
    public static String extractRDNValue(String rdn) {
        // rdn must not be null. Without an '=' the result is the empty string.
        int ePos, i;
        String returned = ""; //$NON-NLS-1$
        int len = rdn.length();
        if( (ePos = rdn.indexOf("=")) != -1) { //$NON-NLS-1$
            for( i = ePos+1; i<len; i++) {
                while (i<len-1 && rdn.substring(i,i+1).equals(" ")) { //$NON-NLS-1$
                	i++;
                }
                // quoted value: skip to the closing quote
                if (rdn.substring(i,i+1).equals("\"")) { //$NON-NLS-1$
                	i++;
                	while (i<len && !rdn.substring(i,i+1).equals("\"")) { //$NON-NLS-1$
                		i++;
                	}
                	if (rdn.indexOf("=",i) != -1) { //$NON-NLS-1$
                		i++;
	                	while (!rdn.substring(i,i+1).equals(",")) { //$NON-NLS-1$
		                   i++;
		                }
	                	return rdn.substring(ePos+1,i);
                	}
                	else {
                		return rdn.substring(ePos+1);
                	}
                }
                if (  (rdn.substring(i,i+1).equals(",")) && (!rdn.substring(i-1,i).equals("\\")) ) { //$NON-NLS-1$ //$NON-NLS-2$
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
     * Get the attribute part of an RDN
     * @param rdn 
     * @return  Returns the attribute part of an RDN
     */
    public static String extractRDNAttribute(String rdn) {
        int ePos;
        if( (ePos = rdn.indexOf("=")) != -1) { //$NON-NLS-1$
            return rdn.substring(0, ePos);
        }
      return rdn;
    }

    /**
     * Escape dn values per RFC 2253.
     * @param rdn
     * @return 	String	The string representation of the DN.
     */
    public static String escapeDNValue(String rdn) {
        // Null input gives the empty string.
        String toReturn = ""; //$NON-NLS-1$
        if ((rdn != null) && (rdn != "")) { //$NON-NLS-1$
        	// Each pass puts one backslash before one special character; in a regex replacement
        	// "\\\\," yields a single backslash and a comma. Example: a,b=c becomes a\,b\=c.
        	toReturn=rdn.replaceAll("[\\\\]","\\\\\\\\"); //$NON-NLS-1$ //$NON-NLS-2$
        	toReturn=toReturn.replaceAll("[\"]","\\\\\""); //$NON-NLS-1$ //$NON-NLS-2$
        	toReturn=toReturn.replaceAll("[,]","\\\\,"); //$NON-NLS-1$ //$NON-NLS-2$
        	toReturn=toReturn.replaceAll("[+]","\\\\+"); //$NON-NLS-1$ //$NON-NLS-2$
        	toReturn=toReturn.replaceAll("[=]","\\\\="); //$NON-NLS-1$ //$NON-NLS-2$
        	toReturn=toReturn.replaceAll("[;]","\\\\;"); //$NON-NLS-1$ //$NON-NLS-2$
        	toReturn=toReturn.replaceAll("[#]","\\\\#"); //$NON-NLS-1$ //$NON-NLS-2$
        	toReturn=toReturn.replaceAll("[<]","\\\\<"); //$NON-NLS-1$ //$NON-NLS-2$
        	toReturn=toReturn.replaceAll("[>]","\\\\>"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return toReturn;
    }
    
    /**
     * Returns a clone in which every attribute whose lowercased name contains "pwd" or "pass"
     * holds "****". This method only reads rawwork.
     */
    public static Entry maskPwdInWork(Entry rawwork ) {
        //masking Password from the Work object before sending it for auditing
        Entry work = rawwork.clone(rawwork);
        String[] s = work.getAttributeNames();
        int origlen = 0;    
        final String PASSMASK = "****"; //$NON-NLS-1$
        
        for (int index = 0 ; index < s.length; index++)
		{
       
            String name = s[index].toLowerCase();
            if ( name.indexOf("pwd") != -1 || name.indexOf("pass") != -1)
            {
                // The change type (operation and oper code) is read from the original before the
                // value is replaced, then copied onto the masked attribute so the masked entry
                // describes the same change.
                String attop = rawwork.getAttribute(name).getOperation();
                char op=rawwork.getAttribute(name).getOper();
                work.setAttribute(s[index], PASSMASK);
                Attribute attr = work.getAttribute(s[index]);
                attr.setOper(op);
                attr.setOperation(attop);
            }    	
              
        }
        return work;
    }
    

}
