/*
 * Tests whether an entry's attribute compares at or below the filter value, using
 * AttributeValueComparator with this expression's case flag. An absent attribute never matches.
 */
package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.fc.ldap.filter.compare.AttributeValueComparator;

/**
 * Less or equal expression.
 */
public class LessOrEqualExpression extends FilterExpression {
    public LessOrEqualExpression(String name, Object value) {
        super(name, value);
    }
         
    public boolean evaluate(Entry entry) throws FilterEvaluationException {
        Attribute attr = entry.getAttribute(name);
        if(attr != null) {
            Attribute testAttr = new Attribute(name, value);
            AttributeValueComparator comp = new AttributeValueComparator("",null,this.bCaseInSensitiveFilter);
            // The entry's attribute is passed first, so a non-positive result means it is not
            // above the filter value; for example '(age<=30)' matches when the comparator ranks
            // the entry's age at or before 30.
            if(comp.compare(attr, testAttr) <= 0) {
                return true;
            }else {
                return false;
            }
        }
        return false;
    }
    
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("("+name+"<="+value+")");
        return buf.toString();
    }
}
