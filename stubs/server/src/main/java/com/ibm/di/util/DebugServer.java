// Stands in for the integration server's class DebugServer: the step debugger; here it writes each break point as a line,
// or, connected to the editor's debugger window (RS -Q<port>), stops before each component until the window says continue.
package com.ibm.di.util;

import com.ibm.di.entry.Entry;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;

public class DebugServer {
    private ObjectOutputStream out;
    private ObjectInputStream in;

    public DebugServer() {
    }

    /** Connects to the debugger window listening on this host's port, and names the task and its components. */
    public DebugServer(int port, String task, Vector components) throws Exception {
        Socket socket = new Socket(InetAddress.getLocalHost(), port);
        out = new ObjectOutputStream(socket.getOutputStream());
        out.flush();
        in = new ObjectInputStream(socket.getInputStream());
        in.readObject(); // the window's greeting
        send("helo", task);
        send("init", components);
    }

    public void debugBreak(String where) {
        System.out.println("DEBUG break: " + where);
    }

    public synchronized void send(String control, Object data) throws Exception {
        out.writeObject(control);
        out.writeObject(data);
        out.flush();
    }

    /**
     * Stops before the component: answers the window's stats and eval (the work attribute named) until it says
     * continue (true) or stop (false).
     */
    public boolean step(String component, Entry work, Object stats) throws Exception {
        if (out == null) {
            debugBreak(component);
            return true;
        }
        send("switch", new DebugMessage("switch", component));
        send("break", component);
        while (true) {
            String command = (String) in.readObject();
            if (command.equals("continue"))
                return true;
            if (command.equals("stop"))
                return false;
            if (command.equals("stats"))
                send("stats", String.valueOf(stats));
            else if (command.equals("eval"))
                send("eval", String.valueOf(work.getString((String) in.readObject())));
        }
    }

    public void cycleDone(Entry work) throws Exception {
        if (out != null)
            send("entry", work);
    }

    public void quit() throws Exception {
        if (out != null)
            send("quit", "");
    }
}
