// Stands in for the integration server's class EventHandlerActionConfigImpl: one action of an event handler: its conditions and the action lists for each outcome.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.EventHandlerActionConfig;
import com.ibm.di.config.interfaces.EventHandlerActionItemConfig;
import com.ibm.di.config.interfaces.EventHandlerConditionConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;

public class EventHandlerActionConfigImpl extends BaseConfigurationImpl implements EventHandlerActionConfig {
    public EventHandlerActionConfigImpl() {
        super("EventHandlerActionConfig");
    }

    public boolean getConsumeEvent() {
        return getBooleanParameter("consumeEvent", false);
    }

    public void setConsumeEvent(boolean value) {
        setBooleanParameter("consumeEvent", value);
    }

    public boolean getMatchAnyCondition() {
        return getBooleanParameter("matchAnyCondition", false);
    }

    public void setMatchAnyCondition(boolean value) {
        setBooleanParameter("matchAnyCondition", value);
    }

    public boolean getDebugBreak(boolean defaultValue) {
        return getBooleanParameter("debugBreak", defaultValue);
    }

    public void setDebugBreak(boolean value) {
        setBooleanParameter("debugBreak", value);
    }

    private ContainerConfig list(int type) {
        return (ContainerConfig) getOrCreateChild(TYPE_CONTAINER, type == 4 ? "Conditions" : "Actions" + type);
    }

    public java.util.Vector getActions(int type) {
        return new java.util.Vector(list(type).getChildren());
    }

    public void addAction(int type, String command) {
        ContainerConfig list = list(type);
        EventHandlerActionItemConfig item = new EventHandlerActionItemConfigImpl();
        item.setName("Item" + nextIndex(list));
        item.setCommand(java.util.Arrays.asList(EventHandlerActionItemConfig.CMD_NAMES).indexOf(command));
        list.addConfig(item);
        fireChange(command, MetamergeConfigChange.ADD);
    }

    private int nextIndex(ContainerConfig list) {
        int i = list.size();
        while (list.getChild("Item" + i) != null)
            i++;
        return i;
    }

    public void removeAction(int type, int index) {
        list(type).removeConfig(index);
        fireChange(null, MetamergeConfigChange.REMOVE);
    }

    public void moveAction(int type, int from, int to) {
        ContainerConfig list = list(type);
        list.moveConfig(list.getConfig(from), to);
        fireChange(null, MetamergeConfigChange.MODIFY);
    }

    public java.util.Vector getConditions() {
        return getActions(4);
    }

    public EventHandlerConditionConfig addCondition(boolean script) {
        ContainerConfig list = list(4);
        EventHandlerConditionConfig condition = new EventHandlerConditionConfigImpl();
        condition.setName("Item" + nextIndex(list));
        if (script)
            condition.setScript("");
        list.addConfig(condition);
        fireChange(null, MetamergeConfigChange.ADD);
        return condition;
    }

    public void removeCondition(int index) {
        removeAction(4, index);
    }
}
