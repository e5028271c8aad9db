/*
 * Shows log4j logging events received over TCP, one tab per connection. The constructor starts a
 * thread running run, which listens on port 9987. For each accepted socket, run builds a
 * LogReceiver, adds its tab on the Swing event thread under the current nextTabName, and starts
 * that receiver on its own thread. Each receiver deserializes only a fixed set of classes, formats
 * each event with its time and thread name, and appends it to a text area until the stream ends or
 * fails.
 */
package com.ibm.di.admin;

import com.ibm.di.admin.ui.Util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.log4j.spi.LoggingEvent;

public class RunningThreadsWindow extends JPanel implements Runnable {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. \n"
			+ "(c) Copyright Example Corp. 2003, 2003     All Rights Reserved. \n"
			+ "US Government Users Restricted Rights - Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";
	/**
	 * Fixed in this code; if the port is in use, the ServerSocket constructor fails and no
	 * connections are accepted.
	 */
	private int port = 9987;
	private JTabbedPane tabs;
	/**
	 * Read once per accepted connection, so setNextName must be called before the client connects;
	 * later connections reuse the same name until it changes.
	 */
	private String nextTabName = "Log";

	public RunningThreadsWindow(JFrame frame) {
		this.setLayout(new BorderLayout());
		tabs = new JTabbedPane();
		this.add("Center", tabs);
		this.setBounds(10, 10, 400, 320);
		this.setVisible(true);
		try {
			new Thread(this).start();
		} catch (Exception e) {
			Util.messageError(e);
		}
	}

	public void setNextName(String name) {
		nextTabName = name;
	}

	public void run() {
		ServerSocket ssocket = null;
		try {
			// A listener failure, including the port already being in use, is reported and ends
			// the loop, and no more connections are accepted.
			ssocket = new ServerSocket(port);
			while (true) {
				Socket socket = ssocket.accept();
				final LogReceiver lp;
				try {
					// The ObjectInputStream constructor reads the stream header, so this waits for
					// the client's first bytes before the loop can accept again; if it fails, the
					// socket is closed and accepting continues.
					lp = new LogReceiver(this, socket);
				} catch (Exception e) {
					try {
						socket.close();
					} catch (IOException ignored) {
					}
					continue;
				}
				// Copied into a final local so the queued task uses the name current at accept
				// time, even if setNextName changes it before the task runs.
				final String name = nextTabName;
				// The tab is added on the event dispatch thread, since Swing components must be
				// changed there.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						tabs.addTab(name, lp);
					}
				});
				new Thread(lp).start();
			}
		} catch (Exception e) {
			Util.messageError(e);
		} finally {
			if (ssocket != null) {
				try {
					ssocket.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * This class receives LoggingEvents via TCP socket and displays them.
	 *  
	 */
	public static class LogReceiver extends JPanel implements Runnable, ActionListener {
		private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. \n"
				+ "(c) Copyright Example Corp. 2003, 2003     All Rights Reserved. \n"
				+ "US Government Users Restricted Rights - Use, duplication or \n"
				+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";

		/**
		 * Exact class names allowed in the stream; the array of Strings appears as its JVM
		 * descriptor name.
		 */
		private static final String[] LOG_STREAM_CLASSES = { "org.apache.log4j.spi.LoggingEvent",
				"org.apache.log4j.spi.ThrowableInformation", "org.apache.log4j.spi.LocationInfo",
				"java.lang.String", "[Ljava.lang.String;", "java.util.Hashtable" };

		private ObjectInputStream ois;
		private JTextArea text;
		private JScrollBar scrollBar;
		private DateFormat df;

		public LogReceiver(RunningThreadsWindow p, Socket s) throws Exception {
			df = DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.MEDIUM);
			ois = new ObjectInputStream(s.getInputStream()) {
				// Called for each class descriptor read, so nested objects are checked too; any
				// other class raises InvalidClassException, which ends the receiver's loop.
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isLogStreamClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in log stream");
					}
					return super.resolveClass(desc);
				}
			};
			text = new JTextArea();
			this.setLayout(new BorderLayout());
			JScrollPane sp = new JScrollPane(text);
			this.add("North", Util.createToolBar(this, "RunningThreads.toolbar"));
			this.add("Center", sp);
			scrollBar = sp.getVerticalScrollBar();
		}

		private static boolean isLogStreamClass(String name) {
			for (int i = 0; i < LOG_STREAM_CLASSES.length; i++) {
				if (LOG_STREAM_CLASSES[i].equals(name)) {
					return true;
				}
			}
			return false;
		}

		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals("RunningThreads.toolbar.Clear")) {
				appendMsg(null);
			}
		}

		/**
		 * A null argument clears the text; synchronized because the receiver thread and the
		 * toolbar's Clear action both call it.
		 */
		public synchronized void appendMsg(String s) {
			if (s == null) {
				text.setText("");
			} else {
				text.append(s + "\n");
				// Scrolls to the bottom only while the user is not dragging the scrollbar; the
				// model clamps a value past the end.
				if (!scrollBar.getValueIsAdjusting())
					scrollBar.setValue(text.getHeight());
			}
		}

		public void run() {
			// Ends on any exception, including end of stream when the sender disconnects; the
			// exception text is shown as the last line and the stream is closed.
			while (true)
				try {
					LoggingEvent e = (LoggingEvent) ois.readObject();
					String s = df.format(new Date(e.timeStamp)) + " [" + e.getThreadName() + "] "
							+ e.getMessage();
					appendMsg(s);
				} catch (Exception e) {
					appendMsg(e.toString());
					try {
						ois.close();
					} catch (IOException ignored) {
					}
					return;
				}
		}
	}
}
