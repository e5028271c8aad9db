// Stands in for the integration server's class EventHandlerActionItemConfigImpl: one action item of an event handler action: its command and the command's settings.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.EventHandlerActionItemConfig;

public class EventHandlerActionItemConfigImpl extends BaseConfigurationImpl implements EventHandlerActionItemConfig {
    public EventHandlerActionItemConfigImpl() {
        super("EventHandlerActionItemConfig");
    }

    public String getAssemblyLine() {
        return getStringParameter("assemblyLine");
    }

    public void setAssemblyLine(String value) {
        setParameter("assemblyLine", value);
    }

    public String getAttrPropName() {
        return getStringParameter("attrPropName");
    }

    public void setAttrPropName(String value) {
        setParameter("attrPropName", value);
    }

    public String getAttrPropValue() {
        return getStringParameter("attrPropValue");
    }

    public void setAttrPropValue(String value) {
        setParameter("attrPropValue", value);
    }

    public String getExitMessage() {
        return getStringParameter("exitMessage");
    }

    public void setExitMessage(String value) {
        setParameter("exitMessage", value);
    }

    public String getMode() {
        return getStringParameter("mode");
    }

    public void setMode(String value) {
        setParameter("mode", value);
    }

    public String getParameter() {
        return getStringParameter("parameter");
    }

    public void setParameter(String value) {
        setParameter("parameter", value);
    }

    public String getParser() {
        return getStringParameter("parser");
    }

    public void setParser(String value) {
        setParameter("parser", value);
    }

    public String getReadFrom() {
        return getStringParameter("readFrom");
    }

    public void setReadFrom(String value) {
        setParameter("readFrom", value);
    }

    public String getWriteTo() {
        return getStringParameter("writeTo");
    }

    public void setWriteTo(String value) {
        setParameter("writeTo", value);
    }

    public boolean getWait() {
        return getBooleanParameter("wait", false);
    }

    public void setWait(boolean value) {
        setBooleanParameter("wait", value);
    }

    public boolean getWorkEntry() {
        return getBooleanParameter("workEntry", false);
    }

    public void setWorkEntry(boolean value) {
        setBooleanParameter("workEntry", value);
    }

    public int getCommand() {
        return getIntegerParameter("command", 0);
    }

    public void setCommand(int command) {
        setParameter("command", String.valueOf(command));
    }

    public String getCommandString() {
        return CMD_NAMES[getCommand()];
    }
}
