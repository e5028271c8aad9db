// Stands in for the integration server's interface EventHandlerActionItemConfig: one action item of an event handler action: its command and the command's settings.
package com.ibm.di.config.interfaces;

public interface EventHandlerActionItemConfig extends BaseConfiguration {
    /** The command names, by command number. */
    String[] CMD_NAMES = { "ReadWriteEntry", "Script", "DumpEntry", "RemoveAttribute", "RunAssemblyLine", "SetAttribute", "Exit" };

    String getAssemblyLine();

    void setAssemblyLine(String value);

    String getAttrPropName();

    void setAttrPropName(String value);

    String getAttrPropValue();

    void setAttrPropValue(String value);

    String getExitMessage();

    void setExitMessage(String value);

    String getMode();

    void setMode(String value);

    String getParameter();

    void setParameter(String value);

    String getParser();

    void setParser(String value);

    String getReadFrom();

    void setReadFrom(String value);

    String getWriteTo();

    void setWriteTo(String value);

    boolean getWait();

    void setWait(boolean value);

    boolean getWorkEntry();

    void setWorkEntry(boolean value);

    /** The command number: an index into CMD_NAMES. */
    int getCommand();

    void setCommand(int command);

    String getCommandString();
}
