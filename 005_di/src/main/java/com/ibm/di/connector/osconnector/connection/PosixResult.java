/*
 * Collects an operation's outcome: a status and reason code, an optional message with its
 * arguments, and two lists of Attribute objects, one for returned attributes and one for modified
 * ones. Both add paths merge by name, ignoring case, appending values to a stored attribute
 * instead of storing a second one with that name.
 */
package com.ibm.di.connector.osconnector.connection;

import com.ibm.di.entry.Attribute;

import java.util.Vector;

public class PosixResult {

    /**
     * Status starts at 1 and reason at 0 until set; the message and its arguments stay null until
     * set.
     */
    int status = 1;
    int reason = 0;
    String Message;
    Vector MessageArgs;
    Vector vAttr = new Vector();
    Vector vModifiedAttr = new Vector();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this result.
     */
    public Vector getAttributes() {
        return vAttr;
    }

    public void addAttribute(Attribute attr) {
        Attribute curr;
        int i;
        for(i=0;i<vAttr.size();i++){
            curr= (Attribute)vAttr.elementAt(i);
            // Names match ignoring case, so "UID" and "uid" merge into one entry, and the incoming
            // values are added to the stored attribute.
            if(curr.getName().equalsIgnoreCase(attr.getName())){
                for(int j=0,n=attr.size();j<n;j++) curr.addValue(attr.getValue(j));
                vAttr.setElementAt(curr,i);
                break;
            }
        }
        // i equals the size only when no stored name matched, so the incoming attribute itself is
        // appended; on an empty list this happens at once.
        if(i==vAttr.size()) vAttr.add(attr);
    }

    public void addAttributes(Vector v){
        // Keeps input order, so the first attribute with a name fixes its stored spelling; a
        // non-Attribute element throws ClassCastException.
        for(int i=0;i<v.size();i++) addAttribute((Attribute)v.elementAt(i));
    }

    public boolean hasAttributes(){
        if(vAttr.size()==0) return false;
        return true;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public Vector getMessageArgs() {
        return MessageArgs;
    }

    public void setMessageArgs(Vector MessageArgs) {
        this.MessageArgs = MessageArgs;
    }

    public Vector getModifiedAttributes() {
        return vModifiedAttr;
    }

    public void addModifiedAttribute(Attribute attr) {
        Attribute curr;
        int i;
        for(i=0;i<vModifiedAttr.size();i++){
            curr= (Attribute)vModifiedAttr.elementAt(i);
            if(curr.getName().equalsIgnoreCase(attr.getName())){
                for(int j=0,n=attr.size();j<n;j++) curr.addValue(attr.getValue(j));
                vModifiedAttr.setElementAt(curr,i);
                break;
            }
        }
        // Same merge as addAttribute, but in a separate list, so one name may appear in both.
        if(i==vModifiedAttr.size()) vModifiedAttr.add(attr);
    }

    private void logMessage(String value) {
    }

    public void addModifiedAttributes(Vector v){
        for(int i=0;i<v.size();i++) addModifiedAttribute((Attribute)v.elementAt(i));
    }
}
