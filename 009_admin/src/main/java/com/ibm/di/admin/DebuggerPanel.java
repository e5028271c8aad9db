/*
 * Swing panel that acts as the listening end of a debugging session for a running task.
 * startDebugger builds a fresh break tree and starts a thread that accepts one connection on a
 * local port, then reads pairs of control string and data until the task sends quit. Toolbar
 * actions on the Swing thread send commands over the same object stream, and writeObject's lock
 * keeps each write whole. An init vector builds the tree of prolog, connector and hook nodes,
 * switch messages set the current connector, and break messages select a node under it. Evaluation
 * replies are matched to requested expressions through a first-in, first-out queue.
 */
package com.ibm.di.admin;

import com.ibm.di.admin.ui.Util;
import com.ibm.di.admin.ui.hooks.HooksTreeModel;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.ServerConstants;
import com.ibm.di.util.DebugMessage;
import com.ibm.di.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.WriteAbortedException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class DebuggerPanel extends JPanel implements ActionListener, Runnable {

	private ExecuteTask parent;
	/**
	 * Toolbar components filled by Util.createToolBar; enableButtons toggles the JButton and
	 * JComboBox entries in it.
	 */
	private Hashtable buttons;
	private int port;
	private Thread thread;
	private ObjectOutputStream os;
	private ObjectInputStream is;
	/**
	 * Volatile because run sets it on the reader thread while stopDebugger closes it from another
	 * thread.
	 */
	private volatile ServerSocket serverSocket;
	/**
	 * Expressions sent with eval and not yet answered, oldest first; run removes the head for each
	 * eval reply and uses it as the reply's label.
	 */
	private Vector pendingEvals = new Vector();

	private JTree tree;
	private DefaultTreeModel model;
	private DefaultMutableTreeNode root;
	/**
	 * Fixed nodes that selectBreak picks by name; prolog0 and epilog2 are only created when the
	 * init list's first entry contains a tab.
	 */
	private DefaultMutableTreeNode pathProlog0, pathProlog, pathEpilog, pathEpilog2;
	/**
	 * Connector whose subtree selectBreak searches; set by switchToConnector.
	 */
	private DefaultMutableTreeNode currentConnector;
	private JTextArea text;
	/**
	 * Raw text as last edited; watchVars holds its tokens.
	 */
	private String watchList = "";
	private Vector watchVars = new Vector();
	private JSplitPane sp;
	/**
	 * Maps a connector name to its ServerConstants type string; the renderer builds the icon key
	 * from it.
	 */
	private Hashtable connectorTypes = new Hashtable();

	/**
	 * Label for hook, prolog and epilog nodes: internal is compared with break locations, visual
	 * is shown in the tree. A String hook shows resource "Hook.<name>" and matches on its own
	 * name; any other hook is a group and uses the name from HooksTreeModel for both.
	 */
	public class UserObject {
		private String visual;
		private String internal;

		public UserObject(Object hook) {
			if (hook instanceof String) {
				internal = hook.toString();
				visual = Resource.getString("Hook." + hook);
			} else {
				visual = HooksTreeModel.getName(hook);
				internal = visual;
			}
		}
		public String getInternal() {
			return internal;
		}
		public String toString() {
			return visual;
		}
	}

	public DebuggerPanel(ExecuteTask parent) {
		this.parent = parent;
		// Created before createUI because the toolbar builder stores its components here.
		buttons = new Hashtable();
		createUI();
	}

	/**
	 * A debugger with the run's output panel below its views.
	 */
	public DebuggerPanel(ExecuteTask parent, JPanel output, String name) {
		this(parent);
		add("South", output);
	}

	public void createUI() {
		setLayout(new BorderLayout());
		add("North", Util.createToolBar(this, "Debugger.toolbar", buttons));
		add("Center", centerPanel());
	}

	public JPanel centerPanel() {
		text = new JTextArea();
		text.setEditable(false);
		JPanel p1 = new JPanel(new BorderLayout());
		p1.add("North", new JLabel(Resource.getString("Debugger.WatchList.title")));
		p1.add("Center", new JScrollPane(text));

		// getTreeModel also sets the root and model fields that later inserts use.
		tree = new JTree(getTreeModel());
		tree.setRootVisible(false);
		tree.setCellRenderer(new DBRenderer(this));

		JPanel p2 = new JPanel(new BorderLayout());
		p2.add("North", new JLabel(Resource.getString("Debugger.BreakView.title")));
		p2.add("Center", new JScrollPane(tree));

		sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		sp.add(p1);
		sp.add(p2);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add("Center", sp);
		return panel;
	}

	/**
	 * Replaces root and model on each call, so startDebugger's call starts each session with an
	 * empty tree.
	 */
	public TreeModel getTreeModel() {
		root = new DefaultMutableTreeNode();
		model = new DefaultTreeModel(root);

		return model;
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// Stop and Continue disable the toolbar until the next break enables it again.
		if (cmd.equals("Debugger.toolbar.Stop")) {
			enableButtons(false);
			sendCommand("stop");
		} else if (cmd.equals("Debugger.toolbar.Continue")) {
			enableButtons(false);
			sendCommand("continue");
		} else if (cmd.equals("Debugger.toolbar.Clear")) {
			text.setText("");
		} else if (cmd.equals("Debugger.toolbar.Evaluate")) {
			String expr = Util.inputText(Resource.getString("Debugger.prompt.expression"));
			if (expr != null) {
				// Queued before sending so that run labels the next eval reply with this
				// expression; the command and the expression go as two separate writes.
				pendingEvals.add(expr);
				sendCommand("eval");
				sendCommand(expr);
			}
		} else if (cmd.equals("Debugger.toolbar.Statistics")) {
			sendCommand("stats");
		} else if (cmd.equals("Debugger.toolbar.WatchList")) {
			String s = Util.inputTextArea(Resource.getString("Debugger.WatchListEdit.title"), watchList);
			if (s != null) {
				watchList = s;
				watchVars.clear();

				// Space, CR and LF all separate tokens, so "a b\nc" gives three watch variables a,
				// b and c, and one expression cannot contain a space.
				StringTokenizer t = new StringTokenizer(watchList, "\r\n ");
				while (t.hasMoreTokens()) {
					watchVars.add(t.nextToken());
				}
			}
		}
	}

	public void appendMsg(String msg) {
		text.append(msg + "\n");
	}

	/**
	 * Each start clears the tree and the pending queue, then listens on the given port on a new
	 * thread that owns the socket and the streams.
	 */
	public void startDebugger(int port) {
		tree.setModel(getTreeModel());
		pendingEvals.clear();
		this.port = port;
		thread = new Thread(this);
		thread.start();
	}

	public void stopDebugger() {
		if (thread != null) {
			try {
				thread.interrupt();
			} catch (Exception e) {
			}
		}
		// Closing the listening socket makes a waiting accept throw, so run ends through its
		// catch.
		try { if (serverSocket != null) serverSocket.close(); } catch (Exception e) {}
	}

	/**
	 * ctl is not consulted; the message's own name picks the action: switch moves
	 * currentConnector, eval and flags print a line.
	 */
	public void handleControl(String ctl, DebugMessage msg) {
		if (msg.getName().equals("switch")) {
			switchToConnector(root, msg.getDefault().toString());
		}
		if (msg.getName().equals("eval")) {
			appendMsg("E: " + msg.getDefault() + " -> " + msg.getProp("expr"));
		}
		if (msg.getName().equals("flags")) {
			appendMsg(msg.getName() + " -- > " + msg.getDefault());
		}
	}

	/**
	 * Any failure, including a NullPointerException while no connection has set os yet, becomes a
	 * line in the text area instead of propagating.
	 */
	public void sendCommand(Object cmd) {
		try {
			writeObject(os, cmd);
		} catch (Exception e) {
			appendMsg(e.toString());
		}
	}

	/**
	 * Each watch variable is queued and sent like a toolbar evaluation, so its reply prints as
	 * "name --> value" in the same order.
	 */
	public void showWatchVariables() {
		for (int i = 0; i < watchVars.size(); i++) {
			pendingEvals.add(watchVars.elementAt(i).toString());
			sendCommand("eval");
			sendCommand(watchVars.elementAt(i).toString());
		}
	}

	/**
	 * Synchronized so writes from the Swing thread and the reader thread never interleave within
	 * one object. If the abort text reports NotSerializableException, the object's toString is
	 * written instead.
	 */
	public synchronized void writeObject(ObjectOutputStream os, Object obj) throws Exception {
		try {
			os.writeObject(obj);
		} catch (WriteAbortedException ex) {
			if (ex.toString().indexOf("java.io.NotSerializableException") > 0) {
				os.writeObject(obj.toString());
			}
		}
		os.flush();
	}

	public void run() {
		sp.setDividerLocation(0.7);
		Socket socket = null;
		String lastEval = "last eval";
		// Toolbar stays disabled until the first break arrives.
		enableButtons(false);
		try {
			// Backlog of one, bound to the local host's address; also kept in the field so
			// stopDebugger can close it.
			ServerSocket server = serverSocket = new ServerSocket(port, 1, InetAddress.getLocalHost());
			appendMsg("Waiting for thread to connect to " + server);
			socket = server.accept();
			// Closed right after the first accept, so one task attaches per session.
			server.close();
			appendMsg("Received connection from " + socket);
			// Output is created and its header flushed by the "hello" write before the input
			// stream, because the ObjectInputStream constructor blocks until it reads the peer's
			// header.
			os = new ObjectOutputStream(socket.getOutputStream());
			writeObject(os, "hello");
			is = new ObjectInputStream(socket.getInputStream());
			// only what the task sends: control strings, component lists, work entries, debug messages
			is.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
				"java.lang.*;java.util.*;java.math.*;java.sql.Timestamp;java.sql.Date;java.sql.Time;com.ibm.di.entry.*;com.ibm.di.util.DebugMessage;!*"));
			boolean done = false;
			while (!done) {
				// Each message is two objects, a control string then its data; quit still reads
				// its data before the loop ends.
				String ctl = (String) is.readObject();
				if (ctl.equals("quit")) {
					appendMsg("*** Task is quitting");
					done = true;
				}
				Object data = is.readObject();
				// If the queue is empty, lastEval keeps its previous label, at first "last eval".
				if (ctl.equals("eval") && !pendingEvals.isEmpty()) {
					lastEval = pendingEvals.remove(0).toString();
				}
				if (ctl.equals("break")) {
					showWatchVariables();
					// A String payload names the break location: selectBreak selects it and
					// enables the toolbar, and the data is not printed. Other payloads enable the
					// toolbar and fall through to printing.
					if (data instanceof String) {
						if (!selectBreak((String) data)) {
							appendMsg("Break at unknown location: " + data);
						}
						continue;
					}
					enableButtons(true);
				}
				if (data instanceof Entry) {
					appendMsg(data.toString());
				} else if (data instanceof DebugMessage) {
					handleControl(ctl, (DebugMessage) data);
				} else if (data instanceof Vector) {
					Vector v = (Vector) data;
					if (ctl.equals("init")) {
						final Vector fv = v;
						// invokeAndWait builds the tree on the Swing thread and holds the reader
						// until it is done, so later switch and break messages find the nodes.
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								setConnectorList(fv);
							}
						});
					} else {
						String result = "";
						// Example: a vector [x, y] prints as ">> x\n>> y\n".
						for (int i = 0; i < v.size(); i++) {
							result += ">> " + v.elementAt(i) + "\n";
						}
						if (ctl.equals("eval")) {
							appendMsg(lastEval + " --> " + result);
						} else {
							appendMsg(result);
						}
					}
				} else {
					String result = data.toString();
					if (ctl.equals("eval")) {
						appendMsg(lastEval + " --> " + result);
					} else if (ctl.equals("helo")) {
						appendMsg("Remote Task Name: " + result);
					} else if (result.length() > 0) {
						appendMsg(data.toString());
					}
				}
			}
		} catch (Exception e) {
			// Reached on end of stream, a closed socket or a class the input filter rejects; the
			// session then ends.
			appendMsg(e.toString());
			e.printStackTrace();
		}

		// socket is still null if accept never returned; that exception is swallowed.
		try { socket.close(); } catch (Exception ex) {}
	}

	// Tree parent awaiting a number of child entries; -1 never runs out
	private class NodeProps {
		public DefaultMutableTreeNode node;
		/**
		 * Children still expected; -1 for the root.
		 */
		public int count;

		public NodeProps(DefaultMutableTreeNode node, int count) {
			this.node = node;
			this.count = count;
		}
		/**
		 * Decrements and reports true when the count reaches zero, telling setConnectorList to pop
		 * this parent.
		 */
		public boolean pop() {
			if (count == -1) {
				return false;
			}
			return (--count == 0);
		}
	}

	/**
	 * Builds the break tree from the init vector. Entries without a tab become plain nodes under
	 * the current parent; tabbed entries read as name, type and, for some types, a count, and may
	 * push a new parent onto the stack.
	 */
	public void setConnectorList(Vector list) {
		Vector nodes = new Vector();
		nodes.add(new NodeProps(root, -1));
		int insertLoc = 0;

		// a typed first entry adds the extra prolog0/epilog2 nodes
		boolean prolog0 = (list.size() > 0 && list.elementAt(0).toString().indexOf("\t") > 0);
		if (prolog0) {
			model.insertNodeInto(pathProlog0 = new DefaultMutableTreeNode(new UserObject("prolog0"), false), root, insertLoc++);
		}
		model.insertNodeInto(pathProlog = new DefaultMutableTreeNode(new UserObject("prolog"), false), root, insertLoc++);

		for (int i = 0; i < list.size(); i++) {
			NodeProps last = (NodeProps) nodes.lastElement();
			// Each pop decrements, so closing a nested parent also charges its enclosing one.
			// Example: after "L\t8\t2" pushes count 3, the next two entries bring it to 2 and 1
			// and go under L; the third brings it to 0, pops L, decrements L's parent too, and is
			// inserted there.
			while (last.pop()) {
				nodes.remove(nodes.lastElement());
				last = (NodeProps) nodes.lastElement();
			}
			String nestedDesc = list.elementAt(i).toString();
			if (nestedDesc.indexOf("\t") == -1) {
				model.insertNodeInto(new DefaultMutableTreeNode(nestedDesc, true), last.node, last.node.getChildCount());
			} else {
				Vector v = StringUtils.splitstring(nestedDesc, "\t");
				DefaultMutableTreeNode node = new DefaultMutableTreeNode((String)v.get(0), true);
				model.insertNodeInto(node, last.node, last.node.getChildCount());

				// A non-numeric type throws NumberFormatException, which reaches run's catch
				// through invokeAndWait and ends the session.
				int type = Integer.parseInt((String)v.get(1));

				String typeString = ServerConstants.getTypeString(type);
				if (typeString != null) {
					connectorTypes.put(v.get(0), typeString);
				}
				// Type 6 gets no children. With the pop rule, type 8 (count n+1) takes the next n
				// entries and type 12 (count n) the next n-1. Any other type gets its hook tree.
				switch (type) {
					case 6:
						break;
					case 8:
						nodes.add(new NodeProps(node, Integer.parseInt((String)v.get(2)) + 1));
						break;
					case 12:
						nodes.add(new NodeProps(node, Integer.parseInt((String)v.get(2))));
						break;
					default:
						Object[] hooks = HooksTreeModel.getHookTree(type);
						if (hooks != null) {
							addHooks(node, hooks);
						}
				}
			}
		}

		// Inserted at the root index following the prolog nodes.
		model.insertNodeInto(pathEpilog = new DefaultMutableTreeNode(new UserObject("epilog"), false), root, insertLoc++);
		if (prolog0) {
			model.insertNodeInto(pathEpilog2 = new DefaultMutableTreeNode(new UserObject("epilog2"), false), root, insertLoc++);
		}
	}

	/**
	 * Depth-first over the subtree, comparing display strings; the first match is selected and
	 * becomes currentConnector. With no match, false is returned and currentConnector is
	 * unchanged.
	 */
	public boolean switchToConnector(DefaultMutableTreeNode node, String name) {
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) node.getChildAt(i);
			if (n.getUserObject().toString().equals(name)) {
				selectPath(n.getPath());
				currentConnector = n;
				return true;
			}
			if (n.getChildCount() > 0) {
				if (switchToConnector(n, name)) {
					return true;
				}
			}
		}
		return false;
	}

	public void enableButtons(boolean enable) {
		Enumeration e = buttons.elements();
		Object x;
		while (e.hasMoreElements()) {
			x = e.nextElement();
			if (x instanceof JButton) {
				((JButton)x).setEnabled(enable);
			} else if (x instanceof JComboBox) {
				((JComboBox)x).setEnabled(enable);
			}
		}
	}

	/**
	 * The four fixed names select their saved nodes and report found; any other name is searched
	 * under currentConnector. The toolbar is enabled either way.
	 */
	public boolean selectBreak(String name) {
		boolean found = true;
		enableButtons(true);
		tree.clearSelection();
		if (name.equals("prolog0")) {
			selectPath(pathProlog0.getPath());
		} else if (name.equals("prolog")) {
			selectPath(pathProlog.getPath());
		} else if (name.equals("epilog")) {
			selectPath(pathEpilog.getPath());
		} else if (name.equals("epilog2")) {
			selectPath(pathEpilog2.getPath());
		} else {
			found = selectConnectorBreak(name, currentConnector);
		}
		if (tree.getSelectionPath() != null) {
			// makeVisible expands the ancestors so a node inside a collapsed connector shows.
			tree.makeVisible(tree.getSelectionPath());
			tree.scrollPathToVisible(tree.getSelectionPath());
		}
		return found;
	}

	/**
	 * Searches descendants depth-first for a UserObject whose internal name matches; only when the
	 * whole subtree fails is currNode itself compared by its user object. A null currNode, before
	 * any switch, gives false.
	 */
	public boolean selectConnectorBreak(String name, DefaultMutableTreeNode currNode) {
		if (currNode == null) {
			return false;
		}
		for (int i = 0; i < currNode.getChildCount(); i++) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) currNode.getChildAt(i);
			Object uo = n.getUserObject();
			if (uo instanceof UserObject && ((UserObject)uo).getInternal().equals(name)) {
				selectPath(n.getPath());
				return true;
			}
			if (n.getChildCount() > 0) {
				if (selectConnectorBreak(name, n)) {
					return true;
				}
			}
		}
		if (currNode != null && currNode.getUserObject() != null && currNode.getUserObject().equals(name)) {
			selectPath(currNode.getPath());
			return true;
		}
		return false;
	}

	public void selectPath(Object[] path) {
		tree.setSelectionPath(new TreePath(path));
	}


	/**
	 * Each String becomes a leaf; any other element is taken as an Object[] group, named through
	 * HooksTreeModel, whose members are added under it recursively.
	 */
	public void addHooks(MutableTreeNode parent, Object[] hooks) {
		for (int i = 0; i < hooks.length; i ++) {
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(new UserObject(hooks[i]));
			model.insertNodeInto(child, parent, parent.getChildCount());
			if (!(hooks[i] instanceof String)) {
				addHooks(child, (Object[]) hooks[i]);
			}
		}
	}

	/**
	 * Hook and prolog/epilog nodes get the hook icon, connector names found in connectorTypes get
	 * "<type>.icon", and other nodes keep the default icon.
	 */
	public static class DBRenderer extends DefaultTreeCellRenderer {
		private ImageIcon hookIcon;
		private final DebuggerPanel owner;

		public DBRenderer(DebuggerPanel owner) {
			this.owner = owner;
			hookIcon = Resource.getIcon("Hook.default.icon.small");
		}

		public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean sel,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus) {
			JLabel label = (JLabel) super.getTreeCellRendererComponent(
				tree,
				value,
				sel,
				expanded,
				leaf,
				row,
				hasFocus);

			// The cast relies on the model holding only DefaultMutableTreeNode values, which every
			// insert here provides.
			if (((DefaultMutableTreeNode) value).getUserObject() instanceof UserObject) {
				label.setIcon(hookIcon);
			} else {
				String typeString;
				if (value.toString() != null && (typeString = (String)owner.connectorTypes.get(value.toString())) != null) {
					label.setIcon(Resource.getIcon(typeString + ".icon"));
				}
			}
			return this;
		}
	}
}
