/*
 * Keeps key-value pairs in insertion order: vec holds the keys in order and ht maps each key to
 * its value, and every change updates both under the object's lock. Because Hashtable refuses
 * nulls, a null key or value throws NullPointerException.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

import java.util.Hashtable;
import java.util.Vector;

public class SearchableVector {
	public final static String version  = 
		"$Id: SearchableVector.java,v 1.2 2010/09/07 00:01:59 devuser Exp $";
	public final static String CLASS_NAME = 
		com.ibm.idm.dispatcher.servicetypes.tdi.SearchableVector.class.getName();
	Vector vec = new Vector();
	Hashtable ht = new Hashtable();
	public String toString() {
		StringBuffer _sbuf = new StringBuffer();
		
		_sbuf.append(CLASS_NAME+"{\n"); 
		for (int i = 0; i < vec.size(); i++) {
			Object o = vec.get(i);
			_sbuf.append(o+"=");
			_sbuf.append(ht.get(o));
			_sbuf.append("\n");
		}
		_sbuf.append("}\n");
		return _sbuf.toString();
	}
	
	/**
	 * The index picks the key from vec, then the value comes from ht; an index out of range
	 * throws.
	 */
	public synchronized Object get(int index) {
		Object val = null;
		Object key = vec.get(index);
		val = get(key);
		return val;
	}
	public synchronized Object get(Object key) {
		Object val = null;
		val = ht.get(key);
		return val;
	}
	public synchronized Object remove(int index) {
		Object val = null;
		
		Object key = vec.remove(index);
		if (key != null) {
			val = ht.remove(key);
		}
		return val;
	}
	/**
	 * Removes the key from ht and its first occurrence from vec.
	 */
	public synchronized Object remove(Object key) {
		Object obj = ht.remove(key);
		vec.remove(key);
		return obj;
	}
	/**
	 * Refuses a key that is already present and returns false, keeping the old value. A
	 * non-negative index inserts there and a negative one appends: after add("a") and add("b"),
	 * add("c", x, 0) gives the order c, a, b.
	 */
	public synchronized boolean add(Object key, Object val, int index) {
		if (ht.get(key) != null) {
			return false;
		}
		if (index >= 0) {
			vec.add(index,key);
		} else {
			vec.add(key);
		}
		ht.put(key,val);
		return true;
	}
	public synchronized boolean add(Object key, Object val) {
		return add(key, val,-1);
	}
	/**
	 * Stores the key as its own value, so the object acts as an ordered set.
	 */
	public synchronized boolean add(Object key) {
		return add(key,key,-1);
	}
	public synchronized int size() {
		return vec.size();
	}
}
