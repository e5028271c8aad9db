package com.ibm.di.plugin.idipwsync;

/**
 * An exception to indicate a missing property in the properties file.
 */
public class IDIPasswordStoreMissingPropertyException extends IDIPasswordStoreException
  {
    private static final String COPYRIGHT = "Licensed Materials - Property of Northwind Labs \n" +
    "(c) Copyright Northwind Labs 2003, 2005, 2006     All Rights Reserved. \n" +
    "US Government Users Restricted Rights - Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n";
    /**
     * This constructor creates a default exception
     */
    public IDIPasswordStoreMissingPropertyException()
      {
      }

    /**
     * This constructor creates an exception with a message
     *
     * @param msg the message
     */
    public IDIPasswordStoreMissingPropertyException(String msg)
      {
        super(msg);
      }

    /**
     * This constructor creates an exception with a message indicating the missing property and file name
     *
     * @param propertyName the missing property
     * @param fileName the file name that was checked
     */
    public IDIPasswordStoreMissingPropertyException(String propertyName, String fileName)
      {
        // For example, "host" and "x.properties" give "Unable to locate required property: host in
        // file: x.properties".
        super("Unable to locate required property: " + propertyName + " in file: " + fileName);
      }

    /**
     * This constructor creates an exception with the given details
     *
     * @param s the message
     * @param detail the nested exception
     */
    public IDIPasswordStoreMissingPropertyException(String s, Throwable detail)
      {
        // A literal null second argument is ambiguous between this constructor and the (String,
        // String) one and needs a cast.
        super(s);
        this.detail = detail;
      }
  }
