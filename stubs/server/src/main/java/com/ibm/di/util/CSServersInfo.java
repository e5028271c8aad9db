// Stands in for the integration server's class CSServersInfo: the list of database network servers (host, port, database) the editor knows, kept in a file under the user's home.
package com.ibm.di.util;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class CSServersInfo {
    private File file = new File(System.getProperty("user.home"), ".ibmdi-csservers.txt");
    private List<String> lines = new ArrayList<String>();

    /** Reads the list: one "host,port,database" a line. */
    public void init() throws Exception {
        lines = file.exists() ? new ArrayList<String>(Files.readAllLines(file.toPath())) : new ArrayList<String>();
    }

    public void addNode(String host, String port, String database) throws Exception {
        String line = host + "," + port + "," + database;
        if (!lines.contains(line))
            lines.add(line);
        Files.write(file.toPath(), lines);
    }

    public void delNode(String host, String port, String database) throws Exception {
        lines.remove(host + "," + port + "," + database);
        Files.write(file.toPath(), lines);
    }

    /** The databases of each of the hosts and ports, by host and port joined. */
    public Hashtable getServerInfo(Vector hosts, Vector ports) {
        Hashtable info = new Hashtable();
        for (String line : lines) {
            String[] f = line.split(",", 3);
            if (f.length == 3 && hosts.contains(f[0]) && ports.contains(f[1])) {
                Vector dbs = (Vector) info.get(f[0] + f[1]);
                if (dbs == null)
                    info.put(f[0] + f[1], dbs = new Vector());
                dbs.add(f[2]);
            }
        }
        return info;
    }
}
