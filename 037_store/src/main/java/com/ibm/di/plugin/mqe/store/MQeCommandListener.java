/*
 * Listens on a TCP port for short binary commands and, when the transfer opcode arrives, asks the
 * MQe queue manager to trigger message transmission. The constructor binds the server socket with
 * a one-second accept timeout. run then loops on accept until MQePasswordStore.exitRequested() is
 * true, handing each connection to processCommand on this same thread, and finally closes the
 * server socket. Each connection is read as a five-byte header whose third byte is the opcode, and
 * the socket is closed whatever the outcome.
 */
package com.ibm.di.plugin.mqe.store;

import com.ibm.mqe.MQeQueueManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

public class MQeCommandListener extends Thread {

	private static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd. \n(c) Copyright Acme Ltd. 2003, 2005, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n"; //$NON-NLS-1$
	
	/**
	 * Compared against the third header byte; any other value is rejected as invalid.
	 */
	private static final int OPCODE_TRIGGER_MESSAGE_TRANSFER = 125;

	private MQeQueueManager mManager = null;
	
	private ServerSocket mServerSocket = null;
	
	private int mNotificationPort = 0;

	public MQeCommandListener(int pNotificationPort, MQeQueueManager pMgr) throws Exception {
		
		mNotificationPort = pNotificationPort;
		mManager = pMgr;
		
		try{
			// Binding fails if the port is already taken; the constructor logs and rethrows, so no
			// listener exists without a bound socket.
			mServerSocket = new ServerSocket(mNotificationPort);
			// Set accept timeout to 1 sec - required to timeout and check the exit flag
			mServerSocket.setSoTimeout(1000);
		}
		catch(IOException e)
		{
			MQePWSLog.logError("Could not create server socket: "+e.toString()); //$NON-NLS-1$
			throw e;
		}		
	}

	public void run() {
		MQePWSLog.log("Notification server started at port "+mNotificationPort+"."); //$NON-NLS-1$ //$NON-NLS-2$
		
		// The exit flag is only polled between accepts, so shutdown can lag up to about one second
		// after the flag is set.
		while(!MQePasswordStore.exitRequested())
		{
			try {
				// A timed-out accept throws SocketTimeoutException, a subclass of
				// InterruptedIOException, which the first catch absorbs; connections are served
				// one at a time.
				Socket sock = mServerSocket.accept();
				processCommand(sock);
			} catch (InterruptedIOException e) {   
				// timeout - continue checking for exit flag

			} catch (Exception e) {
				MQePWSLog.log("Exception on notification processing: "+e.toString()); //$NON-NLS-1$
			}
		}
		
		try {
			mServerSocket.close();
			mServerSocket = null;
			MQePWSLog.log("Notification server terminated.");
		} catch (IOException e) {
			MQePWSLog.log("I/O Exception on closing server socket: "+e.toString()); //$NON-NLS-1$
		}
	}
	
	private void processCommand(Socket pSocket)
	{
		InputStream	in = null;			
		int	notificationOperation = 0;
		
		try{
			MQePWSLog.debug("Connection accepted from "+pSocket.getInetAddress()+":"+pSocket.getPort());
			// Bounds each read to one second, so a silent client can hold the single listener
			// thread only briefly.
			pSocket.setSoTimeout(1000);
			in = pSocket.getInputStream();
			
			// -- read notification operation --
			
			int bytesRead = 0;
			
			// InputStream.read returns -1 at end of stream, so a client that disconnects before
			// the third byte yields opcode -1, which lands in the invalid-opcode branch.
			bytesRead |= in.read() << 16;
			bytesRead |= in.read() << 8;
			notificationOperation = in.read();

			MQePWSLog.debug("Received notification operation opcode "+notificationOperation+"."); //$NON-NLS-1$ //$NON-NLS-2$
			
			// -- skip the remaining header bytes --
			
			bytesRead = 0;
			
			bytesRead |= in.read() << 8;
			bytesRead |= in.read() << 0;
			
			if(notificationOperation == OPCODE_TRIGGER_MESSAGE_TRANSFER)
			{    
				// -- trigger message transfer --
				mManager.triggerTransmission();
				
				MQePWSLog.log("Message transfer triggered."); //$NON-NLS-1$
			}
			else
			{
				String msg = "Invalid notification operation code: "+notificationOperation+"."; //$NON-NLS-1$ //$NON-NLS-2$
				MQePWSLog.logError(msg);
				// Caught by this method's own catch, so an invalid opcode ends in the same logging
				// and socket close as any other failure.
				throw new Exception(msg);
			}
			
		}
		catch(Exception e)
		{
			MQePWSLog.log("Exception on notification processing: "+e.toString()); //$NON-NLS-1$
			MQePWSLog.log("Message transfer not triggered.");
		}
		
		try {
			// Reached on success and on failure alike, because the catch above swallows every
			// exception.
			pSocket.close();
		} catch (IOException e) {
			MQePWSLog.log("I/O Exception on closing socket: "+e.toString()); //$NON-NLS-1$
		}		
		pSocket = null;
		
	}

}
