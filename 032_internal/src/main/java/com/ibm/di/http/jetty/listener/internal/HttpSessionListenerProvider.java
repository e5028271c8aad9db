/*
 * Declares an interface whose implementations supply an HttpSessionListener and a ServletContext.
 */
package com.ibm.di.http.jetty.listener.internal;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionListener;

public interface HttpSessionListenerProvider {
    HttpSessionListener getListener();

    ServletContext getContext();
}
