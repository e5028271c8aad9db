/*
 * Matches an entry attribute against a substring pattern in which star is the wildcard, by turning
 * the pattern into an org.apache.regexp expression. evaluate escapes metacharacters, anchors the
 * ends that lack a star, converts stars to '.*', then tests each attribute value and succeeds on
 * the first match.
 */
package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.dispatcher.rmi.RMIDispatcherImpl;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * Represents a substring expression.
 *
 */
public class SubstringExpression extends FilterExpression {
    public static final String STAR = "*";
    public static final String DOT_STAR = ".*";
    public static final String CARROT = "^";
    public static final String DOLLAR = "$";
    
    public SubstringExpression(String name, Object value) {
         super(name, value);
     }
         
     public boolean evaluate(Entry entry) throws FilterEvaluationException {
         Attribute attr = entry.getAttribute(this.name);
         // No attribute means no match.
         if(attr == null) return false;
         
         String filter;
         try {
             // Values that are not strings are matched through their toString form.
             filter = (String) this.value;
         }catch(ClassCastException e) {
             filter = this.value.toString();
         }
         
         filter = escapeRegExp(filter);
         // Anchors are added after escaping so they stay active, and a pattern edge without a star
         // must match the value's start or end. Example: 'ab*c.d' becomes '^ab*c\.d$' and then
         // '^ab.*c\.d$', while '*abc*' becomes '.*abc.*'.
         if(!filter.startsWith(STAR)) {
             filter = CARROT + filter;
         }
         if(!filter.endsWith(STAR)) {
             filter = filter + DOLLAR;
         }
         String exp = convertToRegExp(filter);
         RMIDispatcherImpl.logMessage("DEBUG","Regular Expression is : "+exp);
         RMIDispatcherImpl.logMessage("DEBUG","Filter is : "+this.bCaseInSensitiveFilter);
         try {
			 RE regularexpression;
			 // MATCH_CASEINDEPENDENT makes the case flag apply to the regexp as well.
			 if(this.bCaseInSensitiveFilter) {
			 	regularexpression = new RE(exp,RE.MATCH_CASEINDEPENDENT);
			 	}
			 else {
			 	regularexpression = new RE(exp);
			 	}
			 
		     for(int i = 0; i < attr.getValues().length; i++) {
				 if(regularexpression.match((attr.getValuesVector().get(i).toString()))) {
		         	return true;
		         	}
		         }
         }catch(RESyntaxException e){
         	return false;
         }
         RMIDispatcherImpl.logMessage("DEBUG","Filter not matched with Regular Expression ");
         return false;
     }
    
    /**
     * Escapes every regular expression metacharacter except the star, so it matches literally.
     */
    private static String escapeRegExp(String value) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Backslash is in the set, so a literal backslash is doubled.
            if ("\\^$.|?+()[]{}".indexOf(c) >= 0) buf.append('\\');
            buf.append(c);
        }
        return buf.toString();
    }

    /**
     * Rewrites stars from left to right, recursing on the text after each one; text without a star
     * comes back unchanged.
     */
    private static String convertToRegExp(String value) {
        StringBuffer newValue = new StringBuffer();
        int starLoc = value.indexOf(STAR);
        if(starLoc < 0 || value.substring(starLoc, starLoc+1).equals(DOT_STAR)) return value;
        if(value.indexOf(DOT_STAR) == starLoc || starLoc < 0) return value;
        newValue.append(value.substring(0, starLoc));
        newValue.append(DOT_STAR);
        newValue.append(convertToRegExp(value.substring(starLoc + 1)));
        return newValue.toString();
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("("+name+"="+value+")");
        return buf.toString();
    }
}
