/*
 * Starts Proxy.main on its own thread with the control port set to a free loopback port, then
 * sends raw byte frames and checks the one-byte reply. send retries refused connections, about 51
 * tries 100 ms apart, since the proxy may not be listening yet. The tests must run in name order:
 * b stops the proxy, which a still needs, and Proxy's one-second accept timeout lets the stop be
 * seen well within the five-second join.
 */
package com.ibm.bim.pwfilt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProxyTest
{
	private static int port;
	private static Thread proxy;

	@BeforeClass
	public static void startProxy() throws Exception
	{
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		port = free.getLocalPort();
		free.close();
		// The property must be set before Proxy.main reads it, so it is set before the thread
		// starts.
		System.setProperty(Proxy.CONTROL_PORT_PROPERTY, String.valueOf(port));
		proxy = new Thread(() -> {
			try {
				Proxy.main(new String[0]);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		proxy.start();
	}

	private static int send(int... frame) throws Exception
	{
		for (int tries = 0; ; tries++)
		{
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
				for (int b : frame)
					socket.getOutputStream().write(b);
				InputStream in = socket.getInputStream();
				// Only the first reply byte is read; the assertions expect 0 for a rejected frame
				// and 1 for the stop request.
				return in.read();
			} catch (ConnectException e) {
				if (tries > 50)
					throw e;
				Thread.sleep(100);
			}
		}
	}

	@Test
	public void a_otherOpcodesAndBadFramesAreRejected() throws Exception
	{
		assertEquals(0, send(0, 0, 7, 0, 0));
		assertEquals(0, send(0, 0, 0, 0, 0));
		// the byte after the first zero must be zero too
		assertEquals(0, send(0, 250, 0, 0));
		assertFalse(Proxy.proxyStopRequested());
	}

	@Test
	public void b_opcode250StopsTheProxy() throws Exception
	{
		assertEquals(1, send(0, 0, 250, 0, 0));
		proxy.join(5000);
		assertFalse(proxy.isAlive());
	}
}
