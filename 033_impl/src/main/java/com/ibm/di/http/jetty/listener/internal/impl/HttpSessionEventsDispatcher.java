/*
 * Relays servlet session creation and destruction to the listeners of OSGi services of the
 * provider type. The constructor subscribes to service events for that type and replays
 * registrations that already exist, and serviceChanged keeps a list with at most one entry per
 * provider object. The session callbacks walk that list under its lock, and each list entry is
 * backed by one outstanding getService on the bundle context.
 */
package com.ibm.di.http.jetty.listener.internal.impl;

import com.ibm.di.http.jetty.listener.internal.HttpSessionListenerProvider;

import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

/**
 * Forwards HTTP session events to every registered
 * {@link HttpSessionListenerProvider} service.
 */
public class HttpSessionEventsDispatcher implements HttpSessionListener, ServiceListener {

  private static final String COPYRIGHT = "Licensed Materials - Property of Acme \n(c) Copyright Acme Ltd. 2003, 2010     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n";

  private final BundleContext ctx;

  /**
   * Registers this instance as a listener for provider services.
   */
  public HttpSessionEventsDispatcher() {
    try {
      this.ctx = FrameworkUtil.getBundle(HttpSessionEventsDispatcher.class).getBundleContext();

      if (this.ctx != null) {

        // The filter restricts events to services published under the provider interface name.
        this.ctx.addServiceListener(this,
            new StringBuilder("(objectClass=").
                append(HttpSessionListenerProvider.class.getCanonicalName()).
                append(")").toString());

        // Providers registered before this dispatcher was created send no event to it.
        ServiceReference<?>[] refs = this.ctx.getServiceReferences(HttpSessionListenerProvider.class.getName(), null);
        // getServiceReferences returns null, not an empty array, when no service matches.
        for (int i = 0; refs != null && i < refs.length; i++) {
          serviceChanged(new ServiceEvent(ServiceEvent.REGISTERED, refs[i]));
        }
      }
    } catch (InvalidSyntaxException e) {
      // The checked exception is turned into an Error, so the constructor need not declare it.
      throw new InternalError();
    }
  }

  /**
   * Field initializers run before the constructor body, so this list already exists when the
   * constructor replays registrations.
   */
  private List<HttpSessionListenerProvider> providers = new LinkedList<HttpSessionListenerProvider>();

  /*
   * (non-Javadoc)
   *
   * @see
   * javax.servlet.http.HttpSessionListener#sessionCreated(javax.servlet.http
   * .HttpSessionEvent)
   */
  @Override
  public void sessionCreated(final HttpSessionEvent se) {
    // Holding the lock keeps serviceChanged from changing the list while listeners are being
    // called.
    synchronized (this.providers) {
      for (HttpSessionListenerProvider prov : this.providers) {
        prov.getListener().sessionCreated(se);
      }
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet.http
   * .HttpSessionEvent)
   */
  @Override
  public void sessionDestroyed(final HttpSessionEvent se) {

    synchronized (this.providers) {
      for (HttpSessionListenerProvider prov : this.providers) {
        prov.getListener().sessionDestroyed(se);
      }
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * org.osgi.framework.ServiceListener#serviceChanged(org.osgi.framework.ServiceEvent
   * )
   */
  @Override
  public void serviceChanged(final ServiceEvent event) {
    switch (event.getType()) {
    case ServiceEvent.REGISTERED: {
      synchronized (this.providers) {
        HttpSessionListenerProvider prov = (HttpSessionListenerProvider) this.ctx.getService(event.getServiceReference());
        // A provider can arrive twice, once from the constructor's replay and once from a real
        // event, so the extra getService is released to keep one use per entry.
        if (this.providers.contains(prov)) {
          this.ctx.ungetService(event.getServiceReference());
        } else {
          this.providers.add(prov);
        }
      }
      break;
    }
    case ServiceEvent.UNREGISTERING: {
      synchronized (this.providers) {

        // A successful removal releases the get held by the list entry, and the next line releases
        // the get made on this line.
        if (this.providers.remove((HttpSessionListenerProvider) this.ctx.getService(event.getServiceReference()))) {
          this.ctx.ungetService(event.getServiceReference());
        }
        this.ctx.ungetService(event.getServiceReference());
      }
      break;
    }
    default:
      break;
    }
  }
}
