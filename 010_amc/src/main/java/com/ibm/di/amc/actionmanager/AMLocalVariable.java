/*
 * Holds an int whose setter always notifies observers with the new value as a string, even when
 * the value is unchanged.
 */
package com.ibm.di.amc.actionmanager;

import java.util.Observable;

public class AMLocalVariable extends Observable {
	private int amVar;

	public synchronized int getAmVar() {
		return amVar;
	}

	public synchronized void setAmVar(int amVar) {
		this.amVar = amVar;
		this.setChanged();
		notifyObservers(String.valueOf(amVar));
	}

	public AMLocalVariable(String name, int initValue) {
		amVar = initValue;
	}
}
