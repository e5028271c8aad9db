/*
 * Runs the account and group jobs of the POSIX connector against the local machine, with each
 * component built, run and terminated the way the server would, and then checks the results with
 * shell commands such as getent and id. JUnit makes a fresh instance per test, so each test gets
 * its own random prefix for the two users and the group it touches. The helpers params, component,
 * write, lookup and iterate each build a new AssemblyLineComponent, initialize it, run one job and
 * terminate it in a finally block, so no connection outlives a call. After each test,
 * removeAccounts deletes whatever the test created.
 */
package com.ibm.di.connector.osconnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.di.config.base.ConnectorConfigImpl;
import com.ibm.di.config.interfaces.LinkCriteriaItem;
import com.ibm.di.connector.Connector;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;
import com.ibm.di.connector.osconnector.executor.CommandExecutor;
import com.ibm.di.connector.osconnector.executor.HPTrustedCommandExecutor;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.AssemblyLineComponent;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The account jobs against this machine, run as the server runs the connector. Each test makes
 * accounts and groups named with a random prefix and removes them afterwards.
 */
public class PosixConnectorTest {

    /**
     * Holds the sudoers files of searchWithSudoPrivileges; JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The prefix is "pxt" plus a number from 100000 to 999999, so it always has six digits, as in
     * "pxt123456", which makes alice "pxt123456a".
     */
    private final String prefix = "pxt" + (100000 + new Random().nextInt(900000));
    private final String alice = prefix + "a";
    private final String bob = prefix + "b";
    private final String group = prefix + "g";

    /**
     * Runs whether or not the test created these names; shell ignores exit status, so deleting an
     * account or group that is not there does not fail the cleanup.
     */
    @After
    public void removeAccounts() throws Exception {
        // The -r option also removes the home directory, which addAccount and deleteAccount check.
        for (String user : new String[] {alice, bob})
            shell("userdel -r " + user);
        // group + "x" is the name the groups test renames its group to.
        for (String name : new String[] {group, group + "x"})
            shell("groupdel " + name);
    }

    @Test
    public void addAccount() throws Exception {
        Entry result = write(Connector.MODE_ADDONLY, params(), "eruid", alice, "erPosixHomeDir", "/home/" + alice,
                "erPosixShell", "/bin/sh", "erPosixGecos", "Alice Smith", "erPassword", "Secret1x");
        // A successful add is expected to report STATUSCODE 1.
        assertEquals(1, result.getProperty("STATUSCODE"));
        // The passwd line ends with the gecos, home and shell fields, so this one endsWith checks
        // all three.
        assertTrue(shell("getent passwd " + alice).endsWith(":Alice Smith:/home/" + alice + ":/bin/sh\n"));
        assertTrue(new File("/home/" + alice).isDirectory());
        // Field 1 of the shadow line is the stored password; a leading "$" shows it holds a hash
        // rather than the plain text.
        assertTrue(shell("getent shadow " + alice).split(":")[1].startsWith("$"));
    }

    @Test
    public void addHomeDirectoryWithDollarSign() throws Exception {
        write(Connector.MODE_ADDONLY, params(), "eruid", alice, "erPosixHomeDir", "/home/" + alice + "$HOME");
        // Field 5 of the passwd line is the home directory, which must keep "$HOME" literally
        // rather than have a shell expand it.
        assertEquals("/home/" + alice + "$HOME", shell("getent passwd " + alice).split(":")[5]);
    }

    @Test
    public void addRefusesExistingAndInvalidNames() throws Exception {
        write(Connector.MODE_ADDONLY, params(), "eruid", alice);
        Entry existing = write(Connector.MODE_ADDONLY, params(), "eruid", alice);
        // The second add of the same name must fail with STATUSCODE 2 and REASONCODE 111.
        assertEquals(2, existing.getProperty("STATUSCODE"));
        assertEquals(111, existing.getProperty("REASONCODE"));
        // A name containing a space is refused, and the empty getent output confirms that no
        // account was made.
        Entry invalid = write(Connector.MODE_ADDONLY, params(), "eruid", bob + " x");
        assertEquals(2, invalid.getProperty("STATUSCODE"));
        assertEquals("", shell("getent passwd " + bob));
    }

    @Test
    public void lookupAndSearch() throws Exception {
        write(Connector.MODE_ADDONLY, params(), "eruid", alice, "erPosixGecos", "Alice");
        write(Connector.MODE_ADDONLY, params(), "eruid", bob);

        Entry found = lookup(alice);
        assertEquals(alice, found.getString("eruid"));
        assertEquals("Alice", found.getString("erPosixGecos"));
        // For an account added without a group, the lookup reports a primary group named like the
        // user.
        assertEquals(alice, found.getString("erPosixPrimaryGroup"));

        // The filter matches both accounts, which come back in the order alice, bob; only the last
        // entry is expected to carry SEARCH_FINISHED.
        List<Entry> entries = iterate(params("ldapFilter", "(eruid=" + prefix + "*)"));
        assertEquals(2, entries.size());
        assertEquals(alice, entries.get(0).getString("eruid"));
        assertEquals(bob, entries.get(1).getString("eruid"));
        assertEquals("true", entries.get(1).getProperty("SEARCH_FINISHED"));
    }

    @Test
    public void lookupOnlyOnNameUidGecosHomeOrShell() throws Exception {
        // erPosixUmask is not one of the attributes a lookup may match on, so lookup must throw a
        // PosixException whose entry has STATUSCODE 2.
        AssemblyLineComponent alc = component(Connector.MODE_LOOKUP, params("linkCriteria", "erPosixUmask=022"));
        try {
            alc.lookup(new Entry());
            fail();
        } catch (PosixException e) {
            assertEquals(2, e.getEntry().getProperty("STATUSCODE"));
        } finally {
            alc.terminate();
        }
    }

    @Test
    public void lookupByLinkCriteriaRows() throws Exception {
        write(Connector.MODE_ADDONLY, params(), "eruid", alice);
        write(Connector.MODE_ADDONLY, params(), "eruid", bob);

        // A value starting with "$" is read from the work entry, so "$who" selects alice; a plain
        // value such as bob is matched as it stands.
        assertEquals(alice, lookup(entry("who", alice), "eruid", "equals", "$who").getString("eruid"));
        assertEquals(bob, lookup(entry("who", alice), "eruid", "equals", bob).getString("eruid"));
        // a row saved without a value selects nothing, as a work attribute that is not there
        assertNull(lookup(entry("who", alice), "eruid", "equals", null).getString("eruid"));
        // another operator, as the editor's row screen or its form names it
        for (String oper : new String[] {"contains", "startsWith"}) {
            // Only the equals operator is accepted; each other operator must raise this exact
            // message.
            try {
                lookup(entry("who", alice), "eruid", oper, "$who");
                fail();
            } catch (PosixException e) {
                assertEquals("Unsupported match in link criteria", e.getMessage());
            }
        }
    }

    @Test
    public void modifyShellCommentAndGroups() throws Exception {
        write(Connector.MODE_ADDONLY, params(), "eruid", alice);
        // The isGroup parameter switches the connector to groups, keyed by erPosixGroupName.
        write(Connector.MODE_ADDONLY, params("isGroup", "group"), "erPosixGroupName", group);

        Entry mod = entry("$dn", alice, "erPosixShell", "/bin/bash", "erPosixGecos", "Alice B");
        // AV_ADD on erPosixSecondGroup adds the user to the group along with the shell and gecos
        // changes in the same update.
        mod.newAttribute("erPosixSecondGroup").addValue(group, Attribute.AV_ADD);
        assertEquals(1, write(Connector.MODE_UPDATE, params(), mod).getProperty("STATUSCODE"));
        assertTrue(shell("getent passwd " + alice).endsWith(":Alice B:/home/" + alice + ":/bin/bash\n"));
        assertTrue(shell("id -Gn " + alice).contains(group));

        mod = entry("$dn", alice);
        // AV_DELETE removes the membership, after which id -Gn lists only the user's own primary
        // group.
        mod.newAttribute("erPosixSecondGroup").addValue(group, Attribute.AV_DELETE);
        write(Connector.MODE_UPDATE, params(), mod);
        assertEquals(alice + "\n", shell("id -Gn " + alice));
    }

    @Test
    public void changePasswordSuspendAndRestore() throws Exception {
        write(Connector.MODE_ADDONLY, params(), "eruid", alice, "erPassword", "Secret1x");
        String hash = shell("getent shadow " + alice).split(":")[1];

        // An update is addressed by "$dn"; a new password must give a different hash than the one
        // stored by the add.
        write(Connector.MODE_UPDATE, params(), "$dn", alice, "erPassword", "N3wSecret");
        String newHash = shell("getent shadow " + alice).split(":")[1];
        assertTrue(newHash.startsWith("$"));
        assertNotEquals(hash, newHash);

        // erAccountStatus "1" suspends the account by putting "!" before the stored hash, and
        // lookup then reports "1".
        write(Connector.MODE_UPDATE, params(), "$dn", alice, "erAccountStatus", "1");
        assertEquals("!" + newHash, shell("getent shadow " + alice).split(":")[1]);
        assertEquals("1", lookup(alice).getString("erAccountStatus"));

        // Setting "0" removes the "!", leaving exactly the hash from before the suspension.
        write(Connector.MODE_UPDATE, params(), "$dn", alice, "erAccountStatus", "0");
        assertEquals(newHash, shell("getent shadow " + alice).split(":")[1]);
    }

    @Test
    public void deleteAccount() throws Exception {
        write(Connector.MODE_ADDONLY, params(), "eruid", alice, "erPosixHomeDir", "/home/" + alice);
        // The delete must succeed and remove both the passwd entry and the home directory.
        assertEquals(1, write(Connector.MODE_DELETE, params(), "eruid", alice).getProperty("STATUSCODE"));
        assertEquals("", shell("getent passwd " + alice));
        assertTrue(!new File("/home/" + alice).exists());
    }

    @Test
    public void hpTrustedDeleteKeepsAHomeDirectoryOwnedByAnother() throws Exception {
        write(Connector.MODE_ADDONLY, params(), "eruid", alice, "erPosixHomeDir", "/home/" + alice);
        // Gives the home directory another owner, root, so that the delete below keeps it.
        shell("chown root /home/" + alice);
        AssemblyLineComponent alc = component(Connector.MODE_DELETE, params());
        try {
            // the HP-UX trusted mode executor on this machine's connection
            Field field = PosixConnector.class.getDeclaredField("cExec");
            field.setAccessible(true);
            Field conn = CommandExecutor.class.getDeclaredField("sshConn");
            conn.setAccessible(true);
            field.set(alc.getComponent(), new HPTrustedCommandExecutor((SSHConnectionThread) conn.get(field.get(alc.getComponent())),
                    true, true, false, 0, null, null, (PosixConnector) alc.getComponent()));
            alc.execute(entry("eruid", alice));
            Entry result = alc.getConnEntry();
            // The account goes, but the result reports STATUSCODE 3, with the reason argument
            // naming the home directory that stayed.
            assertEquals(3, result.getProperty("STATUSCODE"));
            assertEquals("[Could not remove the home directory]", String.valueOf(result.getProperty("REASON_MESSAGE_ARGS")));
            assertEquals("", shell("getent passwd " + alice));
            assertTrue(new File("/home/" + alice).isDirectory());
        } finally {
            alc.terminate();
            // The directory survived the delete, and removeAccounts' userdel -r will no longer
            // find the account, so the directory is removed here.
            shell("rm -rf /home/" + alice);
        }
    }

    @Test
    public void groups() throws Exception {
        String[] groupParams = params("isGroup", "group");
        assertEquals(1, write(Connector.MODE_ADDONLY, groupParams, "erPosixGroupName", group).getProperty("STATUSCODE"));
        // Renames the group addressed by "$dn" to group + "x"; the old name must be gone from
        // getent.
        write(Connector.MODE_UPDATE, groupParams, "$dn", group, "erPosixGroupName", group + "x");
        assertEquals("", shell("getent group " + group));

        // Only the renamed group matches the prefix, and its erPosixGroupId must equal field 2,
        // the gid, of its getent group line.
        List<Entry> entries = iterate(params("ldapFilter", "(erPosixGroupName=" + prefix + "*)"));
        assertEquals(1, entries.size());
        assertEquals(group + "x", entries.get(0).getString("erPosixGroupName"));
        assertEquals(shell("getent group " + group + "x").split(":")[2], entries.get(0).getString("erPosixGroupId"));

        // A group delete names the group by erPosixGroupName, as the add did.
        write(Connector.MODE_DELETE, groupParams, "erPosixGroupName", group + "x");
        assertEquals("", shell("getent group " + group + "x"));
    }

    @Test
    public void searchWithSudoPrivileges() throws Exception {
        write(Connector.MODE_ADDONLY, params(), "eruid", alice);
        write(Connector.MODE_ADDONLY, params(), "eruid", bob);
        File included = folder.newFile("rules");
        // Gives bob a rule in a separate file that the main sudoers file pulls in with #include.
        Files.write(included.toPath(), (bob + " ALL=(root) /usr/bin/ls\n").getBytes(StandardCharsets.UTF_8));
        File sudoers = folder.newFile("sudoers");
        // A Defaults line plus a rule for alice; each reported privilege is the rule's text after
        // "user ALL=", so "alice ALL=(ALL) ALL" gives "(ALL) ALL".
        Files.write(sudoers.toPath(), ("Defaults env_reset\n" + alice + " ALL=(ALL) ALL\n#include " + included + "\n")
                .getBytes(StandardCharsets.UTF_8));

        // sudoersPath points the search at the test's own file; entries 0 and 1 are alice and bob,
        // in the order the search returns them.
        List<Entry> entries = iterate(params("ldapFilter", "(eruid=" + prefix + "*)", "returnSudoPrivileges", "true",
                "sudoersPath", sudoers.getPath()));
        assertEquals("(ALL) ALL", entries.get(0).getString("erPosixSudoPrivileges"));
        assertEquals("(root) /usr/bin/ls", entries.get(1).getString("erPosixSudoPrivileges"));
    }

    @Test
    public void commandTimeoutEndsALongCommand() throws Exception {
        long start = System.currentTimeMillis();
        try {
            // preExec runs "sleep 5" before the add, and the 500 command timeout must cut it short
            // with a CONNECTION_ERROR.
            write(Connector.MODE_ADDONLY, params("commandTimeOut", "500"), "eruid", alice, "preExec", "sleep 5");
            fail();
        } catch (PosixException e) {
            assertEquals("com.ibm.di.connector.CONNECTION_ERROR", e.getEntry().getProperty("REASON_MESSAGE"));
        }
        // The run must end well before the five second sleep would, and the add behind it must
        // never have happened.
        assertTrue(System.currentTimeMillis() - start < 4000);
        assertEquals("", shell("getent passwd " + alice));
    }

    /** The connection parameters for this machine, and more name/value pairs. */
    private static String[] params(String... more) {
        // Connects to localhost as root with sudo off; every call starts from these four pairs.
        String[] base = {"hostName", "localhost", "userLogin", "root", "userPwd", "unused", "isSudo", "false"};
        // Appends the extra pairs after the base ones, so params("isGroup", "group") gives ten
        // strings.
        String[] all = new String[base.length + more.length];
        System.arraycopy(base, 0, all, 0, base.length);
        System.arraycopy(more, 0, all, base.length, more.length);
        return all;
    }

    private static Entry entry(String... nameValues) {
        Entry e = new Entry();
        // Reads name/value pairs; an odd number of strings throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < nameValues.length; i += 2)
            e.setAttribute(nameValues[i], nameValues[i + 1]);
        return e;
    }

    /**
     * A connector component as the server sets it up from its configuration item; its link criteria rows (attribute,
     * operator, value) are made as the editor's Link Criteria tab makes them.
     */
    private static AssemblyLineComponent component(String mode, String[] params, String... rows) throws Exception {
        ConnectorConfigImpl config = new ConnectorConfigImpl();
        config.setName("posix");
        config.setParameter("javaclass", PosixConnector.class.getName());
        for (int i = 0; i < params.length; i += 2)
            (params[i].equals("linkCriteria") ? config : config.getConnectionConfig()).setParameter(params[i], params[i + 1]);
        // Rows come in triples of attribute, operator and value; a null value is kept as a row
        // without a value.
        for (int i = 0; i < rows.length; i += 3) {
            LinkCriteriaItem row = config.getLinkCriteria().newCriteria(null);
            row.setAttribute(rows[i]);
            row.setOper(rows[i + 1]);
            row.setValue(rows[i + 2]);
        }
        config.setMode(mode);
        AssemblyLineComponent alc = new AssemblyLineComponent(null, "posix", config, null);
        // The component must be initialized before execute, lookup or getNext is called on it.
        alc.initialize();
        return alc;
    }

    /** Runs the connector on the work entry in the mode and returns the connector entry with its result. */
    private static Entry write(String mode, String[] params, Entry work) throws Exception {
        AssemblyLineComponent alc = component(mode, params);
        try {
            alc.execute(work);
            // The connector entry, not the work entry, carries STATUSCODE, REASONCODE and the
            // message arguments.
            return alc.getConnEntry();
        } finally {
            alc.terminate();
        }
    }

    private static Entry write(String mode, String[] params, String... nameValues) throws Exception {
        return write(mode, params, entry(nameValues));
    }

    private static Entry lookup(String user) throws Exception {
        // The criteria "eruid=<user>" fixes the match, so an empty work entry is enough, and a
        // missing account fails the test through assertNotNull.
        AssemblyLineComponent alc = component(Connector.MODE_LOOKUP, params("linkCriteria", "eruid=" + user));
        try {
            Entry found = alc.lookup(new Entry());
            assertNotNull(found);
            return found;
        } finally {
            alc.terminate();
        }
    }

    /** Runs the connector in Lookup mode with link criteria rows on the work entry and returns the work entry. */
    private static Entry lookup(Entry work, String... rows) throws Exception {
        AssemblyLineComponent alc = component(Connector.MODE_LOOKUP, params(), rows);
        try {
            alc.execute(work);
            // The tests read the found account from the returned work entry, and find no eruid
            // when nothing matched.
            return work;
        } finally {
            alc.terminate();
        }
    }

    private static List<Entry> iterate(String[] params) throws Exception {
        AssemblyLineComponent alc = component(Connector.MODE_ITERATOR, params);
        List<Entry> entries = new ArrayList<Entry>();
        try {
            // getNext returns null once the search is done, which ends the loop.
            for (Entry e = alc.getNext(); e != null; e = alc.getNext())
                entries.add(e);
        } finally {
            alc.terminate();
        }
        return entries;
    }

    private static String shell(String command) throws Exception {
        // Only standard output is returned and the exit status is ignored, so a lookup of a
        // missing name yields "".
        Process p = new ProcessBuilder("/bin/sh", "-c", command).redirectErrorStream(false).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }
}
