package com.ibm.rtpwid.util;

/**
 * File name helpers of the install toolkit.
 */
public class DGYFileUtil
{
  /**
   * Gives the path with "/" separators, without empty and "." elements, with ".." elements
   * applied and without a trailing "/". For example "C:\a\.\b\..\c\" gives "C:/a/c".
   */
  public static String canonizePath(String path)
  {
    String[] elements = path.replace('\\', '/').split("/");
    StringBuffer result = new StringBuffer();
    java.util.LinkedList<String> kept = new java.util.LinkedList<String>();
    for (int i = 0; i < elements.length; i++)
    {
      if (elements[i].equals("..") && !kept.isEmpty() && !kept.getLast().equals(".."))
        kept.removeLast();
      else if (elements[i].length() > 0 && !elements[i].equals("."))
        kept.add(elements[i]);
    }
    if (path.startsWith("/") || path.startsWith("\\"))
      result.append("/");
    for (int i = 0; i < kept.size(); i++)
    {
      if (i > 0)
        result.append("/");
      result.append(kept.get(i));
    }
    return result.toString();
  }
}
