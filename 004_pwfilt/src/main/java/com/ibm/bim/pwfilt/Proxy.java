package com.ibm.bim.pwfilt;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
	The password filter proxy. It listens on its control port on this machine
	and hands each connection to a ProxyCommandWorker, until a worker
	requests the proxy to stop.<p>
	
	The control port is taken from the system property pwfilt.controlPort.
*/
public class Proxy
{
	public static final String CONTROL_PORT_PROPERTY = "pwfilt.controlPort";
	public static final int DEFAULT_CONTROL_PORT = 41001;
	
	private static volatile boolean mStopRequested = false;

	public static void main(String[] args) throws IOException
	{
		int port = Integer.getInteger(CONTROL_PORT_PROPERTY, DEFAULT_CONTROL_PORT).intValue();
		ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		// accept times out so that the stop flag is checked
		serverSocket.setSoTimeout(1000);
		logMsg("Proxy listening on " + serverSocket.getLocalSocketAddress());
		
		while ( !proxyStopRequested() )
		{
			try {
				new ProxyCommandWorker(serverSocket.accept()).start();
			} catch (InterruptedIOException e) {
				continue;
			}
		}
		serverSocket.close();
		logMsg("Proxy stopped.");
	}

	public static void logMsg(String msg)
	{
		System.out.println(msg);
	}

	public static boolean proxyStopRequested()
	{
		return mStopRequested;
	}

	public static void requestProxyStop()
	{
		mStopRequested = true;
	}
}
