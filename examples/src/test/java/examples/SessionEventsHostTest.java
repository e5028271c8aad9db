package examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The dispatcher bundle in a running framework forwards both events to every registered provider,
 * and none to a provider unregistered before the event.
 */
public class SessionEventsHostTest {

  @Test
  public void providersGetSessionEvents() throws Exception {
    List<String> received = SessionEventsHost.run();
    assertEquals(3, received.size());
    assertTrue(received.subList(0, 2).containsAll(
        Arrays.asList("first: session s1 created", "second: session s1 created")));
    assertEquals("first: session s1 destroyed", received.get(2));
  }
}
