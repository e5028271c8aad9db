// Stands in for the integration server's class Entry: named attributes and properties.
package com.ibm.di.entry;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Entry implements Serializable {
    private static final long serialVersionUID = 1L;

    protected LinkedHashMap<String, Attribute> attributes = new LinkedHashMap<String, Attribute>();
    protected LinkedHashMap<Object, Object> properties = new LinkedHashMap<Object, Object>();
    private char oper = Attribute.ATTRIBUTE_REPLACE;

    public Entry() {
    }

    public Attribute getAttribute(String name) {
        return attributes.get(name);
    }

    public Attribute getAttribute(Object name) {
        return name == null ? null : attributes.get(name.toString());
    }

    public String[] getAttributeNames() {
        return attributes.keySet().toArray(new String[0]);
    }

    public Attribute[] getAttributes() {
        return attributes.values().toArray(new Attribute[0]);
    }

    public void setAttribute(Attribute attr) {
        attributes.put(attr.getName(), attr);
    }

    /** Sets an attribute; arrays and collections give one value each, an Attribute gives its values. */
    public Attribute setAttribute(String name, Object value) {
        Attribute attr = new Attribute(name);
        if (value instanceof Attribute)
            attr.addValues(((Attribute) value).getValues());
        else if (value instanceof Object[])
            attr.addValues((Object[]) value);
        else if (value instanceof Collection)
            attr.setValues((Collection) value);
        else
            attr.addValue(value);
        attributes.put(name, attr);
        return attr;
    }

    public Attribute setAttribute(Object name, Object value) {
        return setAttribute(String.valueOf(name), value);
    }

    public Attribute newAttribute(String name) {
        Attribute attr = new Attribute(name);
        attributes.put(name, attr);
        return attr;
    }

    public void addAttributeValue(String name, Object value) {
        Attribute attr = attributes.get(name);
        if (attr == null)
            attr = newAttribute(name);
        attr.addValue(value);
    }

    public Attribute removeAttribute(String name) {
        return attributes.remove(name);
    }

    public Attribute removeAttribute(Attribute attr) {
        return attributes.remove(attr.getName());
    }

    public void removeAllAttributes() {
        attributes.clear();
    }

    public String getString(String name) {
        Attribute attr = attributes.get(name);
        return attr == null ? null : attr.getValue();
    }

    public Object getObject(String name) {
        Attribute attr = attributes.get(name);
        return attr == null || attr.size() == 0 ? null : attr.getValue(0);
    }

    public int size() {
        return attributes.size();
    }

    public Object getProperty(Object name) {
        return properties.get(name);
    }

    public void setProperty(Object name, Object value) {
        properties.put(name, value);
    }

    public void setProperty(String name, boolean value) {
        properties.put(name, Boolean.valueOf(value));
    }

    public Object removeProperty(Object name) {
        return properties.remove(name);
    }

    public String[] getPropertyNames() {
        String[] names = new String[properties.size()];
        int i = 0;
        for (Object o : properties.keySet())
            names[i++] = String.valueOf(o);
        return names;
    }

    public void removeAllProperties() {
        properties.clear();
    }

    /** Copies the attributes and properties of another entry into this one. */
    public void merge(Entry e) {
        if (e == null)
            return;
        for (Attribute a : e.attributes.values())
            attributes.put(a.getName(), (Attribute) a.clone());
        properties.putAll(e.properties);
    }

    /** Returns a copy of the given entry. */
    public Entry clone(Entry e) {
        Entry copy = new Entry();
        copy.merge(e);
        copy.oper = e.oper;
        return copy;
    }

    public Object clone() {
        return clone(this);
    }

    public char getOp() {
        return oper;
    }

    public void setOp(char oper) {
        this.oper = oper;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("{");
        for (Attribute a : attributes.values())
            sb.append("\n\t\"").append(a.getName()).append("\": ").append(valueString(a));
        for (Map.Entry<Object, Object> p : properties.entrySet())
            sb.append("\n\tproperty \"").append(p.getKey()).append("\": ").append(p.getValue());
        return sb.append("\n}").toString();
    }

    private static String valueString(Attribute a) {
        if (a.size() == 1)
            return String.valueOf(a.getValue(0));
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < a.size(); i++)
            sb.append(i > 0 ? ", " : "").append(a.getValue(i));
        return sb.append("]").toString();
    }
}
