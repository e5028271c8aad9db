// Stands in for the integration server's interface EventHandlerActionConfig: one action of an event handler: its conditions and the action lists for each outcome.
package com.ibm.di.config.interfaces;

public interface EventHandlerActionConfig extends BaseConfiguration {
    boolean getConsumeEvent();

    void setConsumeEvent(boolean value);

    boolean getMatchAnyCondition();

    void setMatchAnyCondition(boolean value);

    boolean getDebugBreak(boolean defaultValue);

    void setDebugBreak(boolean value);

    /** The items of action list type (0 to 3); type 4 is the conditions. */
    java.util.Vector getActions(int type);

    /** Adds an item running the named command (one of EventHandlerActionItemConfig.CMD_NAMES). */
    void addAction(int type, String command);

    void removeAction(int type, int index);

    void moveAction(int type, int from, int to);

    java.util.Vector getConditions();

    EventHandlerConditionConfig addCondition(boolean script);

    void removeCondition(int index);
}
