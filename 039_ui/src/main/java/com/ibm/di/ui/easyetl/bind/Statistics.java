/*
 * Holds eleven named int counters, from add, mod and del through lookup, ignore and reconnect.
 * JAXB binds them field by field, in propOrder order.
 */
package com.ibm.di.ui.easyetl.bind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "statistics", propOrder = { "add", "mod", "del", "get", "request", "callReply", "err", "skip",
		"lookup", "ignore", "reconnect" })
public class Statistics {

	// Each counter is a primitive int, so a missing element reads as 0 and every counter is always
	// written on marshal. A setter replaces the stored value, and nothing here adds to it.
	protected int add;
	protected int mod;
	protected int del;
	protected int get;
	protected int request;
	// The element name follows the field name exactly, so this counter is written as callReply
	// with a capital R.
	protected int callReply;
	protected int err;
	protected int skip;
	protected int lookup;
	protected int ignore;
	protected int reconnect;

	public int getAdd() {
		return add;
	}

	public void setAdd(int value) {
		this.add = value;
	}

	public int getMod() {
		return mod;
	}

	public void setMod(int value) {
		this.mod = value;
	}

	public int getDel() {
		return del;
	}

	public void setDel(int value) {
		this.del = value;
	}

	public int getGet() {
		return get;
	}

	public void setGet(int value) {
		this.get = value;
	}

	public int getRequest() {
		return request;
	}

	public void setRequest(int value) {
		this.request = value;
	}

	public int getCallReply() {
		return callReply;
	}

	public void setCallReply(int value) {
		this.callReply = value;
	}

	public int getErr() {
		return err;
	}

	public void setErr(int value) {
		this.err = value;
	}

	public int getSkip() {
		return skip;
	}

	public void setSkip(int value) {
		this.skip = value;
	}

	public int getLookup() {
		return lookup;
	}

	public void setLookup(int value) {
		this.lookup = value;
	}

	public int getIgnore() {
		return ignore;
	}

	public void setIgnore(int value) {
		this.ignore = value;
	}

	public int getReconnect() {
		return reconnect;
	}

	public void setReconnect(int value) {
		this.reconnect = value;
	}
}
