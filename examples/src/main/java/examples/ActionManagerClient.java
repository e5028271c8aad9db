package examples;

import com.ibm.di.amc.actionmanager.api.AMService;
import com.ibm.di.amc.actionmanager.api.remote.AMInfo;
import com.ibm.di.amc.actionmanager.api.remote.AMRulesManager;
import com.ibm.di.amc.actionmanager.api.remote.AMSession;
import com.ibm.di.amc.actionmanager.api.remote.AMSessionFactory;
import com.ibm.di.amc.actionmanager.api.remote.AMThreadStatistics;
import com.ibm.di.amc.actionmanager.api.remote.AMTriggerDetails;

import java.rmi.Naming;
import java.util.Date;

/**
 * Plays a client of the action manager's remote API: gets a session from the action manager at
 * host:port, prints what the action manager tells about itself (start time, rule threads,
 * triggers fired in the last hour), then runs the named rule of the named config view and prints
 * the rule's actions and whether it ran.
 * Arguments: host port rule-name config-view-name
 */
public class ActionManagerClient {

  public static void main(final String[] args) throws Exception {
    AMSessionFactory factory = (AMSessionFactory) Naming.lookup("rmi://" + args[0] + ":" + args[1] + "/" + AMService.SESSION_FACTORY_NAME);
    AMSession session = factory.createSession("AMC_7.2.0.0");
    AMInfo info = session.getAMInfo();
    System.out.println("started: " + new Date(info.getBootTime()));
    for (AMThreadStatistics thread : info.getThreadStatistics()) {
      System.out.println("thread: " + thread.getThreadName() + " group=" + thread.getThreadGroupName() + " priority=" + thread.getThreadPriority() + " state=" + thread.getThreadState());
    }
    for (AMTriggerDetails trigger : info.getTriggeredTriggers(3600)) {
      System.out.println("triggered: " + trigger.getTriggerName() + " type=" + trigger.getTriggerType() + " at " + new Date(trigger.getTriggeredTime()) + " status=" + trigger.getTriggerStatus());
    }
    AMRulesManager rules = session.getRulesManager();
    System.out.println("executed " + args[2] + ": " + rules.executeRule(args[2], args[3]));
  }
}
