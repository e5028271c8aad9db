/*
 * Stand-in for the AS/400 toolbox's CommandCall. The stand-in host carries out the IFS commands
 * CPY, RMVLNK and RNM on the system's local folder; CHGAUT and CHGOWN succeed when the object
 * exists (authorities are not kept). Any other command fails.
 */
package com.ibm.as400.access;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandCall {

    private static final Pattern PARAMETER = Pattern.compile("(\\w+)\\(\\s*'?([^')]*)'?\\s*\\)");

    private AS400 system;
    private AS400Message[] messages = new AS400Message[0];

    public CommandCall(AS400 system) {
        this.system = system;
    }

    /**
     * The toolbox's run can throw security, I/O and interruption exceptions, but here every
     * failure comes back as false with one message.
     */
    public boolean run(String command) {
        String text = command.trim();
        String name = text.split("\\s+")[0].toUpperCase();
        name = name.substring(name.indexOf('/') + 1);
        Map<String, String> parameters = new HashMap<String, String>();
        Matcher m = PARAMETER.matcher(text);
        while (m.find()) {
            parameters.put(m.group(1).toUpperCase(), m.group(2));
        }
        try {
            if (name.equals("CPY")) {
                File to = system.toLocal(parameters.get("TOOBJ"));
                to.getParentFile().mkdirs();
                Files.copy(existing(parameters.get("OBJ")).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else if (name.equals("RMVLNK")) {
                Files.delete(existing(parameters.get("OBJLNK")).toPath());
            } else if (name.equals("RNM")) {
                File from = existing(parameters.get("OBJ"));
                Files.move(from.toPath(), new File(from.getParentFile(), parameters.get("NEWOBJ")).toPath());
            } else if (name.equals("CHGAUT") || name.equals("CHGOWN")) {
                existing(parameters.get("OBJ"));
            } else {
                return fail("CPD0030", "Command " + name + " not found.");
            }
        } catch (Exception e) {
            return fail("CPFA0A9", e.getMessage());
        }
        messages = new AS400Message[0];
        return true;
    }

    private File existing(String path) throws Exception {
        File file = system.toLocal(path);
        if (!file.exists()) {
            throw new Exception("Object " + path + " not found.");
        }
        return file;
    }

    private boolean fail(String id, String text) {
        messages = new AS400Message[] {new AS400Message(id, text)};
        return false;
    }

    public AS400Message[] getMessageList() {
        return messages;
    }
}
