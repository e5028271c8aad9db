package com.ibm.bim.pwfilt;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;

/**
	A subclass of the thread class that handles the worker threads for each 
	connection made to the proxy. This class implements logic to read the command
	set of bytes and determine which actions should be performed.<p>
	
	<b>Commands:</b>
	<ul>
		<li>(0) or 000 (octal) = Reserved for future use; rejected as invalid.<p>
		<li>(250) or 372 (octal) = Stops the proxy.<p>
	</ul>
*/
public class ProxyCommandWorker extends Thread
{
	// private (inter-class) member fields //
	private Socket mSocket = null;
	
	// defines for OpCodes //
	private static final int OPCODE_RESERVED = 0;
	private static final int OPCODE_TERMINATE = 250;
	
	/**
		Constructs a new ProxyCommandWorker.
		@param connectToSocket The Socket connection.
	*/
	public ProxyCommandWorker(Socket connectToSocket)
	{
		mSocket = connectToSocket;
	}

	/**
		Called when the worker thread is started.
	*/
 	public void run()
	{
		// message protocol is:
		//	[0] = reserved (8 bits)
		//	[1] = reserved (8 bits)
		//	[2] = opcode (8 bits)
		//	[3] = reserved (8 bits)
		//	[4] = reserved (8 bits)
		//
		// one byte response is returned:
		//	0 = rejected
		//	1 = accepted
		
		InputStream is = null;
		OutputStream os = null;
		
		try
		{
			Proxy.logMsg("Connection accepted from " + mSocket.getInetAddress() + 
						":" + mSocket.getPort());
			
			// set the socket timeout period.
			// this is used to drop back to the top of the
			// loop if no data is received.
			mSocket.setSoTimeout(1500);

			is = mSocket.getInputStream();
			os = mSocket.getOutputStream();
			int opCode;
			
			boolean doLoop = true;
			while ( doLoop )
			{
				if ( Proxy.proxyStopRequested() )
				{
					doLoop = false;
					continue;
				}
				
				try {
					do {
						opCode = is.read();
						// end of stream: the peer closed the connection
						if ( opCode == -1 )
							throw new EOFException("Connection closed by peer");
					} while ( opCode != 0 );
					// since opCode was zero, then it may be data.
					// now we read the next byte. we should get a zero too
					readZero(is);
				} catch (InterruptedIOException ioe) {
					continue;
				}
				opCode = is.read();
				
				Proxy.logMsg("Received opcode " + opCode + ".");
				// message is as follows
				// message consists of 5 bytes (each byte indicated by | symbol):
				// | x | x | opcode | x | x |
				//	x = zero
				
				 readZero(is);
				 readZero(is);
				
				 switch ( opCode )
				{
					case OPCODE_TERMINATE:
									Proxy.requestProxyStop();
									os.write(1);		// accept
									break;                      
			
					default :
									Proxy.logMsg("INVALID OPCODE: " + opCode);
									handleInvalidOperation( is, os );
									break;
				} // end switch ( opCode )
				
			} // end of loop //
		}
		catch (IOException e)
		{
			Proxy.logMsg("Proxy Command I/O Exception: " + e.toString());
			try {
				Proxy.logMsg("Operation will be rejected");
				os.write(0);	// reject
				Proxy.logMsg("Response byte written: 0");
			} catch (IOException e2) {
				Proxy.logMsg("Error on rejecting operation: " + e2.toString());
			}
		}
	
		try
		{
			mSocket.close();
		}
		catch (IOException e3)
		{
			Proxy.logMsg("Proxy Command I/O Exception on closing socket: " +
							e3.toString());
		}

		mSocket = null;
	}

	private void handleInvalidOperation(InputStream isStream,
										OutputStream osStream) throws IOException {
		Proxy.logMsg("Operation will be rejected.");
		// empty out the send buffer
		int bytesReady = 0;
		while((bytesReady = isStream.available()) > 0)
		{
			isStream.skip(bytesReady);
		}
		// write out the response.
		osStream.write(0);	// reject
		Proxy.logMsg("Response byte written: 0");
	}

	/**
		Reads the next byte and makes sure it is zero. If that
		byte is not zero, then an IOException is thrown.
		@throws IOException If the expected zero is not read.
	*/
	private int readZero(InputStream isStream) throws IOException
	{
		int val = isStream.read();

		// signal that we have an error
		if ( val != 0 )
			throw new IOException("Invalid protocol data. Expected 0, received: " + val);
		
		return val;
	}
}
