// Stands in for the password synchronizer's builder of a password policy service: it reads the
// properties file (from the working directory, else from the class path) and loads the factory
// class that its "passwordPolicyServiceFactory" property names.
package com.ibm.di.plugin.pwsync.policy;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class PasswordPolicyServiceBuilder
{
	private final Properties properties = new Properties();
	private Class<?> factoryClass;

	public static PasswordPolicyServiceBuilder newBuilder()
	{
		return new PasswordPolicyServiceBuilder();
	}

	public void loadProperties(String fileName) throws PolicyInitializationException
	{
		try {
			File file = new File(System.getProperty("user.dir"), fileName);
			InputStream in = file.exists() ? new FileInputStream(file) : ClassLoader.getSystemResourceAsStream(fileName);
			if (in == null)
				throw new PolicyInitializationException("Properties file not found: " + fileName);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (java.io.IOException e) {
			throw new PolicyInitializationException("Could not read " + fileName + ": " + e);
		}
	}

	public Properties getProperties()
	{
		return properties;
	}

	public void loadFactoryClass() throws ClassNotFoundException
	{
		factoryClass = Class.forName(properties.getProperty("passwordPolicyServiceFactory"));
	}

	public PasswordPolicyFactory getFactory() throws InstantiationException, IllegalAccessException
	{
		return (PasswordPolicyFactory) factoryClass.newInstance();
	}
}
