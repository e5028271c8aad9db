/*
 * Tests whether an entry's attribute equals the filter value, using AttributeValueComparator with
 * this expression's case flag and counting a result of zero as equal.
 */
package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.dispatcher.rmi.RMIDispatcherImpl;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.fc.ldap.filter.compare.AttributeValueComparator;

/**
 * Equal expression.
 */
public class EqualExpression extends FilterExpression {
     public EqualExpression(String name, Object value) {
         super(name, value);
     }
     /**
      * @see com.ibm.di.fc.ldap.filter.model.FilterExpression#evaluate(com.ibm.di.entry.Entry)
      */
     public boolean evaluate(Entry entry) throws FilterEvaluationException {
         Attribute attr = entry.getAttribute(name);
         // A missing attribute skips the comparison and falls through to the debug log and false.
         if(attr != null) {
             // The filter value is wrapped in an attribute of the same name so that both sides go
             // through the same comparator.
             Attribute testAttr = new Attribute(name, value);             
             AttributeValueComparator comp = new AttributeValueComparator("",null,this.bCaseInSensitiveFilter);
             if(comp.compare(attr, testAttr) == 0) {
                 return true;
             }
         }
         // Logged on every miss, whether the attribute is absent or its value differs.
         RMIDispatcherImpl.logMessage("DEBUG","Filter not Matched Equal Expression ");
         return false;
     }
     
     public String toString() {
         StringBuffer buf = new StringBuffer();
         buf.append("("+name+"="+value+")");
         return buf.toString();
     }
}
