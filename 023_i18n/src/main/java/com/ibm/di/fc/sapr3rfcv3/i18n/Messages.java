/*
 * Declares message text lookup by key, either with or without an argument array.
 */
package com.ibm.di.fc.sapr3rfcv3.i18n;

public abstract interface Messages
{
	public String getMessage(String key, Object[] args);
	public String getMessage(String key);
}
