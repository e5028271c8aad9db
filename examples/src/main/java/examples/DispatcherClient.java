/*
 * Drives the dispatcher's RMI interface in a fixed order: initialize, load the assembly line,
 * execute requests, page through a search, then shut down. Each request carries a TaskCallBlock
 * naming the operation in its OPERATION property, a requestID counted up from 1 across all calls,
 * and the AccountFile setting. Search pages are fetched with the handle from the first page until
 * the dispatcher reports the search finished or an error, and that handle is closed afterwards.
 */
package examples;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.registry.LocateRegistry;
import java.util.Vector;

import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.remote.AdapterSearchStatus;
import com.ibm.di.dispatcher.remote.DispatcherInt;
import com.ibm.di.dispatcher.remote.RMIExecRequest;
import com.ibm.di.dispatcher.remote.RMILoadRequest;
import com.ibm.di.dispatcher.remote.RMISearchRequest;
import com.ibm.di.dispatcher.remote.RMIShutdownRequest;
import com.ibm.di.dispatcher.rmi.IDIProps;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.TaskCallBlock;

/**
 * Plays the provisioning server that calls the dispatcher: looks it up in the registry on
 * localhost, loads the assembly line of a configuration file, sends one request of each kind for
 * an account, searches the accounts in pages, and shuts the dispatcher down.
 * <p>
 * Arguments: the configuration file, the assembly line name and the account file it keeps.
 * Settings (as the server's): com.ibm.di.dispatcher.registryPort (16231) and
 * com.ibm.di.dispatcher.bindName (ITDIDispatcher).
 */
public class DispatcherClient {

  /**
   * The second loop runs these in turn on one account; delete appears twice, so the second delete
   * meets an account already removed and its status shows how that is reported.
   */
  private static final String[] OPERATIONS = {"add", "modify", "suspend", "restore", "changePassword", "test", "delete", "delete"};

  public static void main(final String[] args) throws Exception {
    String alName = args[1];
    String accountFile = args[2];
    // A non-numeric registryPort setting makes parseInt throw NumberFormatException before any
    // call.
    int port = Integer.parseInt(System.getProperty("com.ibm.di.dispatcher.registryPort", String.valueOf(IDIProps.DEFAULT_REGISTRY_PORT)));
    String bindName = System.getProperty("com.ibm.di.dispatcher.bindName", DispatcherInt.DEFAULT_DISPATCHER_BIND_NAME);
    // The registry is looked up on localhost only, whatever host the dispatcher names.
    DispatcherInt dispatcher = (DispatcherInt) LocateRegistry.getRegistry("localhost", port).lookup(bindName);
    // The account store starts empty.
    Files.deleteIfExists(Paths.get(accountFile));

    System.out.println("initializeALDispatcher: " + dispatcher.initializeALDispatcher());
    // The configuration is sent as the file's bytes, so the file is read on this side, not by the
    // dispatcher.
    RMILoadRequest load = new RMILoadRequest(alName, Files.readAllBytes(Paths.get(args[0])));
    System.out.println("loadAL " + alName + ": " + dispatcher.loadAL(load));

    // Pre-increment numbers the adds 1 to 3, the eight operations 4 to 11 and the search 12.
    int requestID = 0;
    for (String user : new String[] {"carol", "alice", "bob"}) {
      print("add " + user, dispatcher.executeALRequest(request(alName, accountFile, "add", user, ++requestID)));
    }
    for (String operation : OPERATIONS) {
      print(operation + " alice", dispatcher.executeALRequest(request(alName, accountFile, operation, "alice", ++requestID)));
    }

    TaskCallBlock tcb = taskCallBlock(accountFile, "search", null, ++requestID);
    // Matches accounts whose eruid starts with b or c, two of the three added ones.
    tcb.setProperty("searchFilter", "(|(eruid=b*)(eruid=c*))");
    RMISearchRequest search = new RMISearchRequest(tcb, alName);
    search.setAgentID("localhost");
    // Asks for one entry per page, so more than one match needs executeALSearchNext calls.
    search.setResultSetSize(1);
    AdapterSearchStatus page = dispatcher.executeALSearchStart(search);
    print("executeALSearchStart", page);
    String handle = page.getAssemblyLineHandle();
    // Stops on an error too, so a failing search cannot loop forever.
    while (!page.isSearchFinished() && !page.didErrorOccur()) {
      page = dispatcher.executeALSearchNext(handle);
      print("executeALSearchNext", page);
    }
    // The handle is closed even after the last page.
    dispatcher.executeALSearchClose(handle);
    System.out.println("executeALSearchClose " + handle);

    RMIShutdownRequest shutdown = new RMIShutdownRequest();
    shutdown.setShutdownStatus(RMIShutdownRequest.RMI_SHUTDOWN_REQUEST_DISPATCHER);
    try {
      dispatcher.shutdownDispatcher(shutdown);
    } catch (java.rmi.RemoteException e) {
      // The server ends while answering.
    }
    System.out.println("shutdownDispatcher: sent");
  }

  private static RMIExecRequest request(String alName, String accountFile, String operation, String user, int requestID) {
    Entry work = new Entry();
    work.setAttribute("eruid", user);
    // Only changePassword carries erpassword, made from the request number; here it is request 8,
    // so the password ends in 8.
    if (operation.equals("changePassword")) {
      work.setAttribute("erpassword", "secret" + requestID);
    }
    RMIExecRequest request = new RMIExecRequest(taskCallBlock(accountFile, operation, work, requestID), alName);
    request.setAgentID("localhost");
    return request;
  }

  private static TaskCallBlock taskCallBlock(String accountFile, String operation, Entry work, int requestID) {
    TaskCallBlock tcb = new TaskCallBlock();
    tcb.setProperty("OPERATION", operation);
    tcb.setProperty("requestID", String.valueOf(requestID));
    // Each request names the account file, so the assembly line works on the file the caller
    // cleared.
    tcb.setALSetting("AccountFile", accountFile);
    // Requests without a work entry, such as the search, get an empty Entry instead of null.
    tcb.setInitialWorkEntry(work == null ? new Entry() : work);
    return tcb;
  }

  private static void print(String what, AdapterExecStatus status) {
    StringBuilder line = new StringBuilder(what + ": status=" + status.getStatusCode() + " reason=" + status.getReasonCode()
        + " message=" + status.getReasonMessage());
    // Only search statuses carry entries; each is printed as its eruid and erAccountStatus, then
    // whether the search is finished.
    if (status instanceof AdapterSearchStatus) {
      Vector entries = status.getEntryList();
      for (Object entry : entries) {
        Entry e = (Entry) entry;
        line.append(" [").append(e.getString("eruid")).append(' ').append(e.getString("erAccountStatus")).append(']');
      }
      line.append(" finished=").append(((AdapterSearchStatus) status).isSearchFinished());
    }
    System.out.println(line);
  }
}
