package com.ibm.idm.dispatcher;

/**
 * Context information required to close a continuation search.
 * 
 */
public interface SearchCloseContext extends SearchNextContext
{

}
