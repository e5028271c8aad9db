/*
 * Matches any entry that has the named attribute at all, whatever its values, and prints as
 * '(name=*)'.
 */
package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Entry;

/**
 * Present expression.
 */
public class PresentExpression extends FilterExpression {
     public PresentExpression(String name) {
         super(name, null);
     }
     
     /**
      * The value argument is discarded, so both constructors build the same expression.
      */
     public PresentExpression(String name, Object value) {
         super(name, null);
     }
     
     /**
      * @see com.ibm.di.fc.ldap.filter.model.FilterExpression#evaluate(com.ibm.di.entry.Entry)
      */
     public boolean evaluate(Entry entry) throws FilterEvaluationException {
         // The case flag plays no part in this test.
         if(entry.getAttribute(name) != null) {
             return true;
         }else {
             return false;
         }
     }
     
     public String toString() {
         StringBuffer buf = new StringBuffer();
         buf.append("("+name+"=*)");
         return buf.toString();
     }
}
