package examples;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.felix.framework.Felix;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;

/**
 * Plays the OSGi host and the web container for the session events dispatcher: starts the
 * framework, installs the provider interface and dispatcher jars as bundles, registers two
 * providers, creates the dispatcher as a session listener and sends it a created and a destroyed
 * event. The second provider is unregistered between the two events.
 */
public class SessionEventsHost {

  private static final String PROVIDER = "com.ibm.di.http.jetty.listener.internal.HttpSessionListenerProvider";

  private static final String DISPATCHER = "com.ibm.di.http.jetty.listener.internal.impl.HttpSessionEventsDispatcher";

  public static void main(final String[] args) throws Exception {
    for (String line : run()) {
      System.out.println(line);
    }
  }

  /**
   * Returns what the providers' listeners received, in order.
   */
  public static List<String> run() throws Exception {
    List<String> received = new ArrayList<String>();
    Path cache = Files.createTempDirectory("framework");
    Map<String, String> config = new HashMap<String, String>();
    config.put(Constants.FRAMEWORK_STORAGE, cache.toString());
    // The servlet API comes from this class path, as in a web container.
    config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "javax.servlet,javax.servlet.http");
    Felix framework = new Felix(config);
    framework.start();
    try {
      BundleContext host = framework.getBundleContext();
      Bundle api = host.installBundle(jar(PROVIDER));
      Bundle impl = host.installBundle(jar(DISPATCHER));
      impl.start();

      Class<?> providerType = api.loadClass(PROVIDER);
      host.registerService(PROVIDER, provider(providerType, "first", received), null);
      ServiceRegistration<?> second = host.registerService(PROVIDER, provider(providerType, "second", received), null);

      // A web container loads the listener class from its bundle and creates it.
      HttpSessionListener dispatcher = (HttpSessionListener) impl.loadClass(DISPATCHER).getConstructor().newInstance();
      HttpSessionEvent event = new HttpSessionEvent(session("s1"));
      dispatcher.sessionCreated(event);
      second.unregister();
      dispatcher.sessionDestroyed(event);
    } finally {
      framework.stop();
      framework.waitForStop(10000);
      try (Stream<Path> files = Files.walk(cache)) {
        files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
      }
    }
    return received;
  }

  /**
   * The bundle location of a class: the jar that holds it on this class path.
   */
  private static String jar(final String className) throws ClassNotFoundException {
    return Class.forName(className, false, SessionEventsHost.class.getClassLoader()).getProtectionDomain()
        .getCodeSource().getLocation().toString();
  }

  /**
   * A provider service of the interface the bundle loads, whose listener notes each event.
   */
  private static Object provider(final Class<?> providerType, final String name, final List<String> received) {
    final HttpSessionListener listener = new HttpSessionListener() {
      @Override
      public void sessionCreated(final HttpSessionEvent se) {
        received.add(name + ": session " + se.getSession().getId() + " created");
      }

      @Override
      public void sessionDestroyed(final HttpSessionEvent se) {
        received.add(name + ": session " + se.getSession().getId() + " destroyed");
      }
    };
    return Proxy.newProxyInstance(providerType.getClassLoader(), new Class<?>[] { providerType },
        new InvocationHandler() {
          @Override
          public Object invoke(final Object proxy, final Method method, final Object[] args) {
            switch (method.getName()) {
            case "getListener":
              return listener;
            case "equals":
              return proxy == args[0];
            case "hashCode":
              return System.identityHashCode(proxy);
            case "toString":
              return name;
            default:
              // getContext: this host has no servlet context.
              return null;
            }
          }
        });
  }

  private static HttpSession session(final String id) {
    return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class<?>[] { HttpSession.class },
        (proxy, method, args) -> "getId".equals(method.getName()) ? id : null);
  }
}
