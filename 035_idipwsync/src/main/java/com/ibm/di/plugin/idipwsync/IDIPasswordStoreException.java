/*
 * An exception that can carry a nested cause in the public field detail; getMessage and both
 * printStackTrace overloads report that cause when it is set and fall back to Throwable's own
 * output when it is null. It extends Throwable directly, so a catch of Exception does not catch
 * it.
 */
package com.ibm.di.plugin.idipwsync;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This class defines an exception type to be used from the IDI Password  Store methods.
 */

public class IDIPasswordStoreException extends Throwable
  {
    private static final String COPYRIGHT = "Licensed Materials - Property of Northwind Labs \n" +
    "(c) Copyright Northwind Labs 2003, 2005, 2006     All Rights Reserved. \n" +
    "US Government Users Restricted Rights - Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n";
    /**
     * Set by the two-argument constructor; null means there is no nested cause.
     */
    public Throwable detail;

    public IDIPasswordStoreException()
      {
      }

    public IDIPasswordStoreException(String msg)
      {
        super(msg);
      }

    public IDIPasswordStoreException(String s, Throwable detail)
      {
        super(s);
        this.detail = detail;
      }

    public String getMessage()
      {
        if (detail == null)
          {
            return super.getMessage();
          }
        else
          {
            // Example: message "store failed" with a nested IOException gives "store failed;
            // nested exception is: ", a newline, a tab, then the IOException's toString.
            return super.getMessage() + "; nested exception is: \n\t" +
                    detail.toString();
          }
      }

    public void printStackTrace()
      {
        printStackTrace(System.err);
      }

    public void printStackTrace(PrintStream ps)
      {
        if (detail == null)
          {
            super.printStackTrace(ps);
          }
        else
          {
            // Holding the stream's lock keeps this line and the nested trace together; this
            // exception's own stack frames are not printed.
            synchronized (ps)
              {
                ps.println(this);
                detail.printStackTrace(ps);
              }
          }
      }

    public void printStackTrace(PrintWriter pw)
      {
        if (detail == null)
          {
            super.printStackTrace(pw);
          }
        else
          {
            synchronized (pw)
              {
                pw.println(this);
                detail.printStackTrace(pw);
              }
          }
      }
}
