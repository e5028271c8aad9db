// Stands in for the integration server's class Attribute: a named list of values, each with an operation.
package com.ibm.di.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class Attribute implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int AV_ADD = 1;
    public static final int AV_DELETE = 2;
    public static final int AV_REPLACE = 3;
    public static final int AV_UNCHANGED = 0;

    public static final char ATTRIBUTE_ADD = 'a';
    public static final char ATTRIBUTE_DELETE = 'd';
    public static final char ATTRIBUTE_REPLACE = 'r';
    public static final char ATTRIBUTE_MOD = 'm';
    public static final char ATTRIBUTE_UNCHANGED = 'u';

    private String name;
    private List<Object> values = new ArrayList<Object>();
    private List<Integer> opers = new ArrayList<Integer>();
    private char oper = ATTRIBUTE_REPLACE;
    private boolean protect;

    public Attribute() {
    }

    public Attribute(String name) {
        this.name = name;
    }

    public Attribute(String name, Object value) {
        this.name = name;
        addValue(value);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The first value as a string, or null. */
    public String getValue() {
        return values.isEmpty() || values.get(0) == null ? null : values.get(0).toString();
    }

    public Object getValue(int i) {
        return values.get(i);
    }

    public Object[] getValues() {
        return values.toArray();
    }

    public Vector getValuesVector() {
        return new Vector<Object>(values);
    }

    /** The values, each with its operation. */
    public Object[] getValuesAV() {
        Object[] avs = new Object[values.size()];
        for (int i = 0; i < avs.length; i++)
            avs[i] = getValueAV(i);
        return avs;
    }

    public Object getValueAV(int i) {
        return new AttributeValue(values.get(i), opers.get(i));
    }

    public int size() {
        return values.size();
    }

    public void setValue(Object value) {
        values.clear();
        opers.clear();
        addValue(value);
    }

    public void setValue(int i, Object value) {
        values.set(i, value);
    }

    public void setValues(Collection vals) {
        values.clear();
        opers.clear();
        for (Object o : vals)
            addValue(o);
    }

    public void addValue(Object value) {
        addValue(value, AV_UNCHANGED);
    }

    public void addValue(Object value, int op) {
        values.add(value);
        opers.add(op);
    }

    public void addValues(Object[] vals) {
        for (Object o : vals)
            addValue(o);
    }

    public void removeValue(Object value) {
        int i = values.indexOf(value);
        if (i >= 0) {
            values.remove(i);
            opers.remove(i);
        }
    }

    public void removeValueAt(int i) {
        values.remove(i);
        opers.remove(i);
    }

    public void clear() {
        values.clear();
        opers.clear();
    }

    public int getValueOper(int i) {
        return opers.get(i);
    }

    public void setValueOper(int i, int op) {
        opers.set(i, op);
    }

    public char getOper() {
        return oper;
    }

    public void setOper(char oper) {
        this.oper = oper;
    }

    public String getOperation() {
        switch (oper) {
        case ATTRIBUTE_ADD: return "add";
        case ATTRIBUTE_DELETE: return "delete";
        case ATTRIBUTE_MOD: return "modify";
        case ATTRIBUTE_UNCHANGED: return "unchanged";
        default: return "replace";
        }
    }

    public void setOperation(String operation) {
        if (operation == null || operation.length() == 0)
            oper = ATTRIBUTE_REPLACE;
        else if (operation.equalsIgnoreCase("modify"))
            oper = ATTRIBUTE_MOD;
        else
            oper = Character.toLowerCase(operation.charAt(0));
    }

    public boolean isProtected() {
        return protect;
    }

    public void setProtected(boolean protect) {
        this.protect = protect;
    }

    public void setProtected(boolean protect, boolean values) {
        this.protect = protect;
    }

    public boolean contains(Object value) {
        return values.contains(value);
    }

    public Object clone() {
        Attribute a = new Attribute(name);
        a.values.addAll(values);
        a.opers.addAll(opers);
        a.oper = oper;
        a.protect = protect;
        return a;
    }

    public String toString() {
        return name + ": " + values;
    }
}
