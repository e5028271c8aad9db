/*
 * Adapts the Linux executor for Debian. It picks the regular expressions that match the password
 * prompts, sets the OS id to 8, and adds a Boolean `erPosixPrivateGroup` attribute to the
 * inherited schema.
 */
package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;

import java.util.Vector;

public class DebianCommandExecutor extends LinuxCommandExecutor {

    public DebianCommandExecutor(SSHConnectionThread sshConn, boolean delHomeDirOnDel, boolean shadowInstalled, boolean useSudo, int cmdTimeOut, String newPaaswordRegxstr, String retypePaaswordRegxstr, PosixConnector con) {
        super(sshConn, delHomeDirOnDel, shadowInstalled, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, con);
        // A configured prompt pattern is used, trimmed, only when it is non-blank; null or
        // whitespace-only input falls back to the default, which matches a prompt ending in
        // `password:`.
        if (newPaaswordRegxstr != null && newPaaswordRegxstr.trim().length() > 0) {
            this.NEW_PASSWD_REGEX = newPaaswordRegxstr.trim();
        } else {
            this.NEW_PASSWD_REGEX = ".*new .*password:$";
        }
        if (retypePaaswordRegxstr != null && retypePaaswordRegxstr.trim().length() > 0) {
            this.RETYPE_PASSWD_REGEX = retypePaaswordRegxstr.trim();
        } else {
            this.RETYPE_PASSWD_REGEX = ".*retype new .*password:$";
        }

        this.debugMessage("NEW_PASSWD_REGEX Expression Used is " + this.NEW_PASSWD_REGEX);
        this.debugMessage("RETYPE_PASSWD_REGEX Expression Used is " + this.RETYPE_PASSWD_REGEX);

        this.osId = 8;
    }

    @Override
    public Vector getSchema(boolean entireSchema) {
        Vector schema = new Vector();
        this.con.debugMessage("Querying Scehma for DEBIAN Linux");
        // The inherited Linux schema comes first; the Debian-only attribute is appended after it
        // with no length.
        schema = super.getSchema(entireSchema);       //Add all the schema Entries

        this.addSchemaEntry(schema, "erPosixPrivateGroup", "Boolean", null);

        return schema;
    }

}
