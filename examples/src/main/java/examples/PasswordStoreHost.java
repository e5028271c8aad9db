package examples;

import java.util.Arrays;
import java.util.Vector;

/**
 * Plays the password synchronizer and the password filter, which load a password store by class
 * name: a synchronizer plug-in is initialized and then given each change, as
 * "sync:userid:password[,password...]", "add:..." or "delete:..."; a filter plug-in is created,
 * asked whether it is ready ("?###_CHECK") and then given the first password of each change. Each
 * answer is printed. The store is terminated when standard input ends or a line is entered.
 */
public class PasswordStoreHost {

  public static void main(final String[] args) throws Exception {
    Object store = Class.forName(args[0]).getDeclaredConstructor().newInstance();
    if (store instanceof com.ibm.di.plugin.pwsync.IPasswordSynchronizer) {
      com.ibm.di.plugin.pwsync.IPasswordSynchronizer synchronizer = (com.ibm.di.plugin.pwsync.IPasswordSynchronizer) store;
      synchronizer.initialize(null);
      for (int i = 1; i < args.length; i++) {
        String[] change = args[i].split(":", 3);
        Vector<String> passwords = new Vector<String>(Arrays.asList(change[2].split(",")));
        boolean result = synchronizer.readyToSync(change[1], passwords);
        if (result && change[0].equals("sync")) {
          result = synchronizer.syncPassword(change[1], passwords);
        } else if (result && change[0].equals("add")) {
          result = synchronizer.addPasswordValues(change[1], passwords);
        } else if (result) {
          result = synchronizer.deletePasswordValues(change[1], passwords);
        }
        System.out.println(change[0] + " " + change[1] + ": " + result);
      }
      waitForInput();
      synchronizer.terminate();
    } else {
      com.ibm.bim.pwfilt.IPasswordSynchronizer filterStore = (com.ibm.bim.pwfilt.IPasswordSynchronizer) store;
      System.out.println("ready: " + filterStore.syncPassword("?###_CHECK", null, null, false));
      for (int i = 1; i < args.length; i++) {
        String[] change = args[i].split(":", 3);
        System.out.println("sync " + change[1] + ": " + filterStore.syncPassword(change[1], "", change[2].split(",")[0], false));
      }
      waitForInput();
    }
    System.exit(0);
  }

  private static void waitForInput() throws Exception {
    int c;
    do {
      c = System.in.read();
    } while (c != -1 && c != '\n');
  }
}
