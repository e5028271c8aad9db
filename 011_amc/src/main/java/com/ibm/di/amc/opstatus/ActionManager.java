/*
 * Stores, reads and describes Action Monitor rules and their actions in a relational database
 * through plain JDBC. Each public method opens its own connection from DBConnectionFactory and
 * closes its statements in a finally block. The rules live in AM_RULES_MASTER, with one
 * trigger-detail table per trigger type. The actions live in AM_ACTION_DETAILS, with per-type
 * detail tables keyed by rule ID and action ID. The writing methods are static synchronized, so
 * they serialize on the class lock. They commit or roll back as one unit, and the rule-level
 * writers then record the change through ruleModified. The readers fill holder objects and
 * localized text. getCurrentConfig chains getAllRulesForConfigId, getAMRuleDetails, getAllActions
 * and getActionDetails into a per-rule summary. Database errors are caught and logged, and the
 * caller gets false, null or a partly filled result.
 */
package com.ibm.di.amc.opstatus;

import com.ibm.di.amc.configadm.AMCConfigManager;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.DBConnectionFactory;
import com.ibm.di.amc.util.IDNameHolder;
import com.ibm.di.amc.util.IDNameValueHolder;
import com.ibm.di.entry.Entry;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Collection of methods for performing various operations on various tables for
 * the Action Monitor.<br>
 * 
 */
public class ActionManager {
  /**
   * Shared by every method in the class. Database failures are reported here at WARNING instead of
   * being thrown, and getActionDetails also writes the finished holder here at FINE.
   */
  private static final Logger logger = Logger.getLogger("com.ibm.di.amc");

  /**
   * Retrieve a list of all Configuration Views which are
   * viewable/modifiable/executable by a user.<br>
   * 
   * @param theRole
   *          String, the role of the user whose view this list is to be.
   * @return Vector, containing all the IDNameHolders with IDs and Names of the
   *         Configuration Views
   */
  public static Vector getValidConfigViewList(String theRole) {
    // The IDs of the views the role may read, execute or administer are fetched once, before the
    // query. They are then checked row by row in Java, so the SQL itself never filters by role.
    Vector vAuthorizedCVs = AMCUtils.getAuthorizedConfigViews(theRole,
        new String[] { "READ", "EXEC", "ADM", "C_ADM" });

    // Every view is selected, so the order of the returned list is the CV_NAME order of the rows
    // that pass the role check.
    String theCVSQL = "Select CV_ID,CV_NAME from CONFIG_VIEW_MASTER ORDER BY CV_NAME";
    Vector configViews = new Vector();
    IDNameHolder view;
    Connection con = null;
    Statement stmt = null;
    ResultSet rs = null;
    try {
      con = DBConnectionFactory.getInstance().getConnection();
      stmt = con.createStatement();
      rs = stmt.executeQuery(theCVSQL);
      while (rs.next()) {
        view = new IDNameHolder();
        // The check compares the ID string read from the row using Vector.contains, which relies
        // on equals. The authorized vector must therefore hold the IDs as equal strings: a String
        // "7" never matches an Integer 7.
        if (vAuthorizedCVs.contains(rs.getString(1))) {
          view.setID(rs.getString(1));
          view.setName(rs.getString(2));
          configViews.add(view);
        }
      }
    } catch (SQLException e) {
      // Any failure, including a failed connection, is only logged. The views gathered before the
      // failure are returned, so a caller cannot tell an error apart from a role that has no
      // views.
      logger.log(Level.WARNING, "", e);
    } catch (Exception ex) {
      logger.log(Level.WARNING, "", ex);
    } finally {
      // The result set, then the statement, then the connection are released. This runs on the
      // success path and the failure path alike.
      AMCUtils.closeResultSet(rs);
      AMCUtils.closeStatement(stmt);
      AMCUtils.commitAndCloseConnection(con);
    }
    return configViews;
  }

  /**
   * Retrieve a list of all AMRules for a specific Configuration View or for all
   * Configuration Views, sorted according to AMRule name.<br>
   * 
   * @param configViewId
   *          String, the ID of the Configuration View whose AMRules are to be
   *          retrieved
   * @return Vector, containing AMStatusHolders with all the information about
   *         the AMRule
   */
  public static Vector getAMRulesStatus(String configViewId) {
    Vector vRules = new Vector();
    AMStatusHolder holder = null;
    String theSQLConfig = "Select AM_RULE_ID, NAME, STATUS, CV_ID FROM AM_RULES_MASTER WHERE CV_ID=? ORDER BY NAME";
    String theSQL = "Select AM_RULE_ID, NAME, STATUS, CV_ID FROM AM_RULES_MASTER ORDER BY NAME";
    // Run once per rule row. MAX yields the latest run time from the history, or a single NULL row
    // when the rule has never run.
    String lastTriggeredSQL = "Select Max(TRIGGERED_TIME) from AM_RUN_HISTORY where AM_RULE_ID=?";
    Connection con = null;
    PreparedStatement pstmt = null;
    PreparedStatement pstmtLastTriggered = null;
    ResultSet rs = null;
    ResultSet rsLastTriggered = null;
    try {
      con = DBConnectionFactory.getInstance().getConnection();
      // A null ID lists the rules of all views sorted by name. A given ID filters by view, also
      // sorted by name. A non-numeric ID throws, and an empty vector is returned.
      if (configViewId != null) {
        pstmt = con.prepareStatement(theSQLConfig);
        pstmt.setInt(1, (new Integer(configViewId)).intValue());
      } else {
        pstmt = con.prepareStatement(theSQL);
      }
      rs = pstmt.executeQuery();
      // Prepared once, before the loop, and re-executed for each rule with a new parameter, so the
      // history lookup costs one prepare rather than one per rule.
      pstmtLastTriggered = con.prepareStatement(lastTriggeredSQL);
      while (rs.next()) {
        // Clears the previous rule's ID before binding the current one. This keeps the reused
        // statement from carrying a stale parameter.
        pstmtLastTriggered.clearParameters();
        holder = new AMStatusHolder();
        holder.setAMRuleID(rs.getInt(1));
        holder.setAMRuleName(rs.getString(2));
        // Only the exact status "E" counts as enabled, and every other value gives a disabled
        // holder. A NULL status would throw here and end the loop, returning only the rules read
        // before it.
        if (rs.getString(3).equals("E"))
          holder.setEnabled(true);
        else {
          holder.setEnabled(false);
        }
        holder.setConfigViewID(rs.getInt(4));
        // The rule ID just stored in the holder is the key for the history query, which ties each
        // last-triggered time to its own rule.
        pstmtLastTriggered.setInt(1, holder.getAMRuleID());
        // Executing the same statement again closes its earlier result set under the JDBC rules.
        // Only the last result set is therefore left for the finally block to close.
        rsLastTriggered = pstmtLastTriggered.executeQuery();
        // A rule with no history still yields one row from the aggregate, holding NULL. It is the
        // null test, not next(), that leaves the last-triggered time unset.
        if ((rsLastTriggered.next())
            && (rsLastTriggered.getTimestamp(1) != null))
          holder.setLastTriggeredTime(new Date(rsLastTriggered.getTimestamp(1)
              .getTime()));
        // Holders are added in the NAME order of the outer query, whichever of the two SQL strings
        // was used.
        vRules.add(holder);
      }
    } catch (Exception ex) {
      // The view ID goes into the log message. The vector returned below still holds every rule
      // built before the failure.
      logger.log(Level.WARNING, AMCUtils.getTMSLogMessage(
          "ACTION_MANAGER.UNABLE_TO_GET_STATUS_OF_RULES_FOR_CONFIG_VIEW",
          configViewId), ex);
    } finally {
      AMCUtils.closeResultSet(rs);
      AMCUtils.closeResultSet(rsLastTriggered);
      AMCUtils.closeStatement(pstmt);
      AMCUtils.closeStatement(pstmtLastTriggered);
      AMCUtils.commitAndCloseConnection(con);
    }
    return vRules;
  }

  /**
   * Enable/disable a specific AMRule.<br>
   * 
   * @param amRuleID
   *          int, the ID of the AMRule to be enabled/disabled
   * @param enabled
   *          boolean, value indicating whether it is to be enabled or disabled
   * @return boolean, value indicating the success of the operation
   * 
   */
  public static synchronized boolean updateRuleStatus(int amRuleID,
      boolean enabled) {
    String theSQL = "UPDATE AM_RULES_MASTER SET STATUS=? where AM_RULE_ID=? ";
    PreparedStatement pstmt = null;
    // Status is stored as a single letter: "E" for enabled and "D" for disabled, the same codes
    // that getAMRulesStatus and getAMRuleDetails test.
    String status = "";
    if (enabled)
      status = "E";
    else {
      status = "D";
    }
    Connection con = null;
    ResultSet rs = null;
    boolean flag = true;
    try {
      con = DBConnectionFactory.getInstance().getConnection();
      pstmt = con.prepareStatement(theSQL);
      pstmt.setString(1, status);
      pstmt.setInt(2, amRuleID);
      // Exactly one row must change. A count of 0 means that no rule has this ID, and it is
      // reported as a failure without any commit here.
      int cntUpdate = pstmt.executeUpdate();
      if (cntUpdate == 1)
        try {
          con.commit();
          // The change record is written only after the status commit succeeds. ruleModified
          // catches its own errors, so a failure there does not turn flag false.
          ruleModified(amRuleID, "UPDATE");
        } catch (Exception e) {
          logger.log(Level.WARNING, "", e);
          flag = false;
        }
      else {
        // Reached when the ID matches no row or, in principle, several. The update is then left
        // uncommitted here and the method returns false.
        logger.warning(AMCUtils
            .getTMSLogMessage("ACTION_MANAGER.UNABLE_TO_UPDATE_AM_RULES_MASTER"));
        flag = false;
      }
    } catch (Exception ex) {
      logger.log(Level.WARNING, AMCUtils.getTMSLogMessage(
          "ACTION_MANAGER.UNABLE_TO_UPDATE_AM_RULES_MASTER.2"), ex);
      // This return still runs the finally block, so the statement and the connection are released
      // on this path as well.
      return false;
    } finally {
      AMCUtils.closeResultSet(rs);
      AMCUtils.closeStatement(pstmt);
      AMCUtils.commitAndCloseConnection(con);
    }
    return flag;
  }

  /**
   * Create a new AMRule in the database.<br>
   * 
   * @param amRuleName
   *          String, the name given to the new AMRule
   * @param amRuleDescription
   *          String, the description given to the new AMRule
   * @param configViewID
   *          String, the ID of the Configuration View to which the AMRule
   *          belongs
   * @return String, the value of the primary key of the newly added AMRule in
   *         database, if successful, else null
   */

  public static synchronized String createRule(String amRuleName,
      String amRuleDescription, String configViewID) {
    // The first column is filled by DEFAULT, so the database generates the rule ID. The five
    // parameters are name, description, trigger type, status and view ID, bound in the table's
    // column order because no column list is given.
    String theSQL = "Insert into AM_RULES_MASTER values (DEFAULT,?,?,?,?,?)";
    String theSQLKey = "Select MAX(AM_RULE_ID) from  AM_RULES_MASTER where CV_ID=? and Name=?";
    PreparedStatement pstmt = null;
    PreparedStatement pstmtKey = null;
    ResultSet rs = null;
    String ruleID = null;
    boolean failed = false;

    Connection con = null;
    try {
      con = DBConnectionFactory.getInstance().getConnection();
      pstmt = con.prepareStatement(theSQL);
      pstmt.setString(1, amRuleName);
      pstmt.setString(2, amRuleDescription);
      // A new rule starts with trigger type "NO_TRIGGER" and status "E". It is enabled but has no
      // trigger-detail row until updateTriggerType or updateRuleAndTrigger sets a trigger.
      pstmt.setString(3, "NO_TRIGGER");
      pstmt.setString(4, "E");
      // A configViewID that is not a decimal integer throws NumberFormatException here. The outer
      // catch turns that into a rollback and a null result.
      pstmt.setInt(5, (new Integer(configViewID)).intValue());
      int cntUpdate = pstmt.executeUpdate();
      // A row count other than 1 marks the call as failed, but the key lookup below still runs.
      // The later check on failed stops the commit.
      if (cntUpdate != 1) {
        logger.warning(AMCUtils.getTMSLogMessage(
            "ACTION_MANAGER.UNABLE_TO_UPDATE_AM_RULES_MASTER.2", new String[] {
                amRuleName, amRuleDescription, configViewID }));
        failed = true;
      }
      // The insert does not return the generated key, so the key is recovered by selecting the
      // highest ID with the same view and name. If the view already holds rules with that name,
      // the highest matching ID is the one taken.
      pstmtKey = con.prepareStatement(theSQLKey);
      pstmtKey.setInt(1, (new Integer(configViewID)).intValue());
      pstmtKey.setString(2, amRuleName);
      rs = pstmtKey.executeQuery();
      if (rs.next())
        ruleID = rs.getInt(1) + "";
      else {
        failed = true;
        logger.warning(AMCUtils
            .getTMSLogMessage("ACTION_MANAGER.UNABLE_TO_OBTAIN_PRIMARY_KEY_FOR_ADDED_RULE"));
      }
      // The commit runs only when both the insert and the key lookup succeeded. Otherwise the
      // block after finally rolls back.
      if (!failed)
        try {
          con.commit();
        } catch (Exception e) {
          logger.log(Level.WARNING, "", e);
          failed = true;
        }
    } catch (Exception ex) {
      logger.log(Level.WARNING, AMCUtils.getTMSLogMessage(
          "ACTION_MANAGER.UNABLE_TO_UPDATE_AM_RULES_MASTER.3", new String[] {
              amRuleName, amRuleDescription, configViewID }), ex);
      failed = true;
    } finally {
      AMCUtils.closeResultSet(rs);
      AMCUtils.closeStatement(pstmt);
      AMCUtils.closeStatement(pstmtKey);
    }
    // On any failure the insert is rolled back before the connection is handed to
    // commitAndCloseConnection, and null tells the caller that no rule ID exists.
    if (failed) {
      try {
        con.rollback();
      } catch (Exception e) {
        logger.log(Level.WARNING, "", e);
      }
      AMCUtils.commitAndCloseConnection(con);
      return null;
    }
    AMCUtils.commitAndCloseConnection(con);
    return ruleID;
  }

  /**
   * Update trigger type of an AMRule.<br>
   * 
   * @param amRuleID
   *          String, the ID of the AMRule whose trigger is to be modified
   * @param triggerType
   *          String, the new trigger type to be used
   * @return boolean value indicating whether the operation was successful.
   */
  public static synchronized boolean updateTriggerType(String amRuleID,
      String triggerType) {
    // This lookup only confirms that the rule exists. A missing row ends the call with false
    // before anything is deleted or updated.
    String theSQLTrigger = "Select TRIGGER_TYPE from AM_RULES_MASTER where AM_RULE_ID=?";
    String theSQLAL = "Delete from AM_TRIGGER_DETAILS_AL_TERMINATE where AM_RULE_ID=?";
    String theSQLSinceLastExec = "Delete from AM_TRIGGER_DETAILS_SINCE_LAST_EXEC where AM_RULE_ID=?";

    String theSQLQuery = "Delete from AM_TRIGGER_DETAILS_QUERY_AL_RESULT where AM_RULE_ID=?";
    String theSQLEvent = "Delete from AM_TRIGGER_DETAILS_EVENT_RECEIVE where AM_RULE_ID=?";
    String theSQLProperty = "Delete from AM_TRIGGER_DETAILS_PROP_VAL_LISTEN where AM_RULE_ID=?";

    String theSQLTriggerModify = "UPDATE AM_RULES_MASTER SET TRIGGER_TYPE=? WHERE AM_RULE_ID=?";
    Connection con = null;
    PreparedStatement pstmt = null;
    PreparedStatement pstmtModify = null;
    ResultSet rs = null;
    boolean flag = true;
    try {
      con = DBConnectionFactory.getInstance().getConnection();
      pstmt = con.prepareStatement(theSQLTrigger);
      // A non-numeric amRuleID throws here. The outer catch then sets flag false, and the block
      // after finally rolls back.
      pstmt.setInt(1, (new Integer(amRuleID)).intValue());
      rs = pstmt.executeQuery();
      if (!rs.next()) {
        logger
            .warning(AMCUtils
                .getTMSLogMessage(
                    "ACTION_MANAGER.UNABLE_TO_OBTAIN_DB_ROW_AM_RULES_MASTER",
                    amRuleID));
        // This early return releases the connection directly, because the block after finally,
        // which normally does that, is skipped.
        AMCUtils.commitAndCloseConnection(con);
        return false;
      }
      rs.getString(1);

      // The lookup statement is closed and the variable is reused for the delete. Setting it to
      // null first means that a trigger type with no detail table runs no delete at all.
      AMCUtils.closeStatement(pstmt);
      pstmt = null;
      // The detail table cleared is the one named by the new trigger type. For example,
      // "AL_TERMINATE" deletes this rule's rows in AM_TRIGGER_DETAILS_AL_TERMINATE, while
      // "NO_TRIGGER" matches no branch and deletes nothing.
      if (triggerType.equals("EVENT_RECEIVE"))
        pstmt = con.prepareStatement(theSQLEvent);
      else if (triggerType.equals("AL_TERMINATE"))
        pstmt = con.prepareStatement(theSQLAL);
      else if (triggerType.equals("PROPERTY_VALUE"))
        pstmt = con.prepareStatement(theSQLProperty);
      else if (triggerType.equals("QUERY_AL_RESULT"))
        pstmt = con.prepareStatement(theSQLQuery);
      else if (triggerType.equals("SINCE_LAST_EXEC"))
        pstmt = con.prepareStatement(theSQLSinceLastExec);

      if (pstmt != null) {
        pstmt.setInt(1, (new Integer(amRuleID)).intValue());
        pstmt.executeUpdate();
      }
      // Only TRIGGER_TYPE changes. Name, description and status stay as they are, and no new
      // detail row is inserted by this method.
      pstmtModify = con.prepareStatement(theSQLTriggerModify);
      pstmtModify.setString(1, triggerType);
      pstmtModify.setInt(2, (new Integer(amRuleID)).intValue());
      int cntUpdate = pstmtModify.executeUpdate();
      // Exactly one master row must change. Anything else skips the commit and leads to the
      // rollback below.
      if (cntUpdate != 1) {
        logger
            .warning(AMCUtils
                .getTMSLogMessage("ACTION_MANAGER.UNABLE_TO_UPDATE_TRIGGER_INFORMATION_IN_AM_RULES_MASTER"));
        flag = false;
      }
      if (flag) {
        try {
          con.commit();
          // After the commit, a change record of type "ADD" is written for the rule. Any error
          // there is absorbed inside ruleModified and does not alter the result.
          ruleModified((new Integer(amRuleID)).intValue(), "ADD");
        } catch (Exception e) {
          logger.log(Level.WARNING, "", e);
          flag = false;
        }
      }
    } catch (Exception ex) {
      logger
          .log(
              Level.WARNING,
              AMCUtils
                  .getTMSLogMessage("ACTION_MANAGER.UNABLE_TO_UPDATE_TRIGGER_INFORMATION_IN_AM_RULES_MASTER.2"),
              ex);
      flag = false;
    } finally {
      AMCUtils.closeResultSet(rs);
      AMCUtils.closeStatement(pstmt);
      AMCUtils.closeStatement(pstmtModify);
    }
    // Both a failed count and a thrown exception arrive here. The delete and the master update are
    // rolled back together before the connection is released.
    if (!flag) {
      try {
        con.rollback();
      } catch (Exception e) {
        logger.log(Level.WARNING, "", e);
      }
      AMCUtils.commitAndCloseConnection(con);
      return false;
    }
    AMCUtils.commitAndCloseConnection(con);
    return flag;
  }

  /**
   * Update name, description, trigger type and other parameters related to the
   * trigger of an AMRule.<br>
   * 
   * @param amRuleID
   *          the primary key of the AMRule whose trigger is to be modified
   * @param amRuleName
   *          the new name of the AMRule
   * @param amRuleDescription
   *          the new description of the AMRule
   * @param triggerType
   *          the new trigger type of the AMRule
   * @param param1
   *          the first parameter of the trigger
   * @param param2
   *          the second parameter of the trigger
   * @param param3
   *          the third parameter of the trigger
   * @param param4
   *          the fourth parameter of the trigger
   * @return boolean value indicating whether the operation was successful.
   */
  public static synchronized boolean updateRuleAndTrigger(String amRuleID,
      String amRuleName, String amRuleDescription, String triggerType,
      String param1, String param2, String param3, String param4) {
    String theSQLTrigger = "Select TRIGGER_TYPE from AM_RULES_MASTER where AM_RULE_ID=?";
    String theSQLAL = "Delete from AM_TRIGGER_DETAILS_AL_TERMINATE where AM_RULE_ID=?";
    String theSQLSinceLastExec = "Delete from AM_TRIGGER_DETAILS_SINCE_LAST_EXEC where AM_RULE_ID=?";
    String theSQLQuery = "Delete from AM_TRIGGER_DETAILS_QUERY_AL_RESULT where AM_RULE_ID=?";
    String theSQLEvent = "Delete from AM_TRIGGER_DETAILS_EVENT_RECEIVE where AM_RULE_ID=?";
    String theSQLProperty = "Delete from AM_TRIGGER_DETAILS_PROP_VAL_LISTEN where AM_RULE_ID=?";

    String theSQLModifyRule = "UPDATE AM_RULES_MASTER SET NAME=?,DESCRIPTION=?, TRIGGER_TYPE=?  WHERE AM_RULE_ID=?";

    String theSQLModifyTriggerAL = "Insert into AM_TRIGGER_DETAILS_AL_TERMINATE values (?,?)";
    String theSQLModifyTriggerSinceLast = "Insert into AM_TRIGGER_DETAILS_SINCE_LAST_EXEC values (?,?,?,?)";
    String theSQLModifyTriggerQuery = "Insert into AM_TRIGGER_DETAILS_QUERY_AL_RESULT values (?,?,?,?,?)";
    String theSQLModifyTriggerEvent = "Insert into AM_TRIGGER_DETAILS_EVENT_RECEIVE values (?,?,?,?)";
    String theSQLModifyTriggerProperty = "Insert into AM_TRIGGER_DETAILS_PROP_VAL_LISTEN values (?,?,?,?)";

    Connection con = null;
    PreparedStatement pstmt = null;
    PreparedStatement pstmtModify = null;
    PreparedStatement pstmtInsert = null;
    ResultSet rs = null;
    boolean flag = true;

    try {
      con = DBConnectionFactory.getInstance().getConnection();
      pstmt = con.prepareStatement(theSQLTrigger);
      pstmt.setInt(1, (new Integer(amRuleID)).intValue());
      rs = pstmt.executeQuery();
      int cntUpdate;
      if (!rs.next()) {
        logger.warning(AMCUtils.getTMSLogMessage(
            "ACTION_MANAGER.UNABLE_TO_OBTAIN_DB_ROW_AM_RULES_MASTER.2", amRuleID));
        AMCUtils.commitAndCloseConnection(con);
        return false;
      }
      // The detail rows cleared below are those of the trigger type currently stored, not the
      // requested one, so the old trigger's parameters are removed before the new ones are
      // inserted. A NULL stored type throws, and the whole call rolls back.
      String currentTrigger = rs.getString(1);

      AMCUtils.closeStatement(pstmt);

      pstmt = null;
      // For example, a rule moving from "EVENT_RECEIVE" to "AL_TERMINATE" first loses its
      // AM_TRIGGER_DETAILS_EVENT_RECEIVE row and then gets one AM_TRIGGER_DETAILS_AL_TERMINATE row
      // below. "NO_TRIGGER" and "SERVER_API_FAILURE" have no detail table.
      if (currentTrigger.equals("EVENT_RECEIVE"))
        pstmt = con.prepareStatement(theSQLEvent);
      else if (currentTrigger.equals("AL_TERMINATE"))
        pstmt = con.prepareStatement(theSQLAL);
      else if (currentTrigger.equals("PROPERTY_VALUE"))
        pstmt = con.prepareStatement(theSQLProperty);
      else if (currentTrigger.equals("QUERY_AL_RESULT"))
        pstmt = con.prepareStatement(theSQLQuery);
      else if (currentTrigger.equals("SINCE_LAST_EXEC"))
        pstmt = con.prepareStatement(theSQLSinceLastExec);
      else if (currentTrigger.equals("NO_TRIGGER"))
        pstmt = null;
      else if (currentTrigger.equals("SERVER_API_FAILURE"))
        pstmt = null;

      if (pstmt != null) {
        pstmt.setInt(1, (new Integer(amRuleID)).intValue());
        pstmt.executeUpdate();
      }
      // Name, description and trigger type are rewritten in a single statement. It must hit
      // exactly one row before any new detail row is inserted.
      pstmtModify = con.prepareStatement(theSQLModifyRule);
      pstmtModify.setString(1, amRuleName);
      pstmtModify.setString(2, amRuleDescription);
      pstmtModify.setString(3, triggerType);
      pstmtModify.setInt(4, (new Integer(amRuleID)).intValue());
      cntUpdate = pstmtModify.executeUpdate();
      if (cntUpdate != 1) {
        logger
            .warning(AMCUtils
                .getTMSLogMessage(
                    "ACTION_MANAGER.UNABLE_TO_UPDATE_AM_RULES_NAME_DESCR_TRIG_TYPE",
                    new String[] { amRuleName, amRuleDescription, triggerType }));
        flag = false;
      }
      if (flag) {
        // Each trigger type maps the generic parameters onto its table by position. EVENT_RECEIVE
        // and PROPERTY_VALUE take param1 to param3, AL_TERMINATE only param1, QUERY_AL_RESULT
        // param1 to param4, and SINCE_LAST_EXEC param1 to param3.
        if (triggerType.equals("EVENT_RECEIVE")) {
          pstmtInsert = con.prepareStatement(theSQLModifyTriggerEvent);
          pstmtInsert.setInt(1, (new Integer(amRuleID)).intValue());
          pstmtInsert.setString(2, param1);
          pstmtInsert.setString(3, param2);
          pstmtInsert.setString(4, param3);
        } else if (triggerType.equals("AL_TERMINATE")) {
          pstmtInsert = con.prepareStatement(theSQLModifyTriggerAL);
          pstmtInsert.setInt(1, (new Integer(amRuleID)).intValue());
          pstmtInsert.setString(2, param1);
        } else if (triggerType.equals("PROPERTY_VALUE")) {
          pstmtInsert = con.prepareStatement(theSQLModifyTriggerProperty);
          pstmtInsert.setInt(1, (new Integer(amRuleID)).intValue());
          pstmtInsert.setString(2, param1);
          pstmtInsert.setString(3, param2);
          pstmtInsert.setString(4, param3);
        } else if (triggerType.equals("QUERY_AL_RESULT")) {
          pstmtInsert = con.prepareStatement(theSQLModifyTriggerQuery);
          pstmtInsert.setInt(1, (new Integer(amRuleID)).intValue());
          pstmtInsert.setString(2, param1);
          pstmtInsert.setString(3, param2);
          pstmtInsert.setString(4, param3);
          pstmtInsert.setString(5, param4);
        } else if (triggerType.equals("SINCE_LAST_EXEC")) {
          pstmtInsert = con.prepareStatement(theSQLModifyTriggerSinceLast);
          pstmtInsert.setInt(1, (new Integer(amRuleID)).intValue());
          pstmtInsert.setString(2, param1);
          // For SINCE_LAST_EXEC the second parameter is numeric; for example, "5" is bound as 5. A
          // non-numeric value throws and rolls back the whole call, including the delete and the
          // rule rewrite above.
          pstmtInsert.setInt(3, (new Integer(param2)).intValue());
          pstmtInsert.setString(4, param3);
        } else if (triggerType.equals("NO_TRIGGER"))
          pstmtInsert = null;
        else if (currentTrigger.equals("SERVER_API_FAILURE"))
          pstmtInsert = null;
      }
      // A type without a branch leaves pstmtInsert null. Only the delete and the master rewrite
      // are then committed, which is the intended result for "NO_TRIGGER".
      if ((pstmtInsert != null) && (flag)) {
        cntUpdate = pstmtInsert.executeUpdate();
        // The insert must report at least one row. Zero forces the rollback path, so the rule
        // never keeps its new type without its new details.
        if (cntUpdate <= 0) {
          logger
              .warning(AMCUtils
                  .getTMSLogMessage("ACTION_MANAGER.UNABLE_TO_INSERT_INFORMATION_INTO_TRIGGER_SPECIFIC_TABLES"));
          flag = false;
        }
      }
      if (flag)
        try {
          con.commit();
          // The change record, of type "UPDATE", is written only after the commit succeeded.
          ruleModified((new Integer(amRuleID)).intValue(), "UPDATE");
        } catch (Exception e) {
          logger.log(Level.WARNING, "", e);
          flag = false;
        }
    } catch (Exception ex) {
      logger
          .log(
              Level.WARNING,
              AMCUtils
                  .getTMSLogMessage("ACTION_MANAGER.UNABLE_TO_UPDATE_RULE_TRIGGER_INFORMATION"),
              ex);
      flag = false;
    } finally {
      AMCUtils.closeResultSet(rs);
      AMCUtils.closeStatement(pstmt);
      AMCUtils.closeStatement(pstmtModify);
      AMCUtils.closeStatement(pstmtInsert);
    }
    // Every failure path ends here. The connection is rolled back first, then all arguments are
    // logged through the message key, then the connection is released.
    if (!flag) {
      try {
        con.rollback();
      } catch (Exception e) {
        logger.log(Level.WARNING, "", e);
      }
      logger
         .warning(AMCUtils
         .getTMSLogMessage(
         "ACTION_MANAGER.UNABLE_TO_UPDATE_RULE_TRIGGER_INFORMATION_PRINT_DETAILS",
         new String[] { amRuleID, amRuleName, amRuleDescription,
         triggerType, param1, param2, param3, param4,
         param4 }));
      AMCUtils.commitAndCloseConnection(con);
      return false;
    }
    AMCUtils.commitAndCloseConnection(con);
    return flag;
  }

  /**
   * Retrieve Properties of other Stores defined in a Config Admin for a
   * Configuration View.<br>
   * 
   * @param configViewId
   *          String, the ID of the Configuration View whose properties are to
   *          be retrieved
   * @return Vector, containing IDNameHolders with ID "Store Name$$$Property
   *         Name" and name "Store Display Name[Property Name]"
   */
  public static Vector getAllPropertiesOfCVInDB(String configViewId,
      Locale locale) {
    // The config manager maps each store name to a Vector of its property names. A non-numeric
    // configViewId throws NumberFormatException here, outside any catch, so it reaches the caller.
    Hashtable storeList = AMCConfigManager.getInstance()
        .getPropertiesOfConfigView(new Integer(configViewId));

    // Stores come out in Hashtable key order, which is not defined. Properties within one store
    // keep the order of their Vector.
    Enumeration storesList = storeList.keys();
    Vector storesAndProps = new Vector();

    String storeName = null;
    Vector properties = null;
    if (storesList != null) {
      while (storesList.hasMoreElements()) {
        storeName = (String) storesList.nextElement();
        properties = (Vector) storeList.get(storeName);
        for (int i = 0; i < properties.size(); i++){
          // The store key depends only on the store but is looked up once per property. Only the
          // four known store names get a localized display label.
          String tmsKey = ActionManager.getTMSKeyForPropertyStore(storeName);
          String dispStoreName;
          if (tmsKey != null){
            // System, Global, Solution, Java stores
            dispStoreName = AMCUtils.getTMSLabel(tmsKey, locale);
          } else {
            // Unknown store, use its own name
            dispStoreName = storeName;
          }

          // The ID joins store and property with "$$$" so that both can be recovered later. For
          // example, store "Global-Properties" and property "port" give the ID
          // "Global-Properties$$$port" and the name "<Global store label>[port]".
          storesAndProps.add(new IDNameHolder(storeName + "$$$"
              + properties.elementAt(i).toString(), dispStoreName + "["
              + properties.elementAt(i).toString() + "]"));
        }
      }
    }
    return storesAndProps;
  }

  /**
   * Delete a AMRule and related records from all tables of the database.<br>
   * 
   * @param amRuleID
   *          int, the ID of the AMRule to be deleted
   */

  public static synchronized boolean deleteRule(int amRuleID) {
    Connection con = null;
    PreparedStatement pstmtRules = null;
    PreparedStatement pstmtTriggerAL = null;
    PreparedStatement pstmtTriggerRule = null;
    PreparedStatement pstmtTriggerLog = null;
    PreparedStatement pstmtTriggerProperty = null;
    PreparedStatement pstmtTriggerCopy = null;
    PreparedStatement pstmtActionAL = null;
    PreparedStatement pstmtActionRule = null;
    PreparedStatement pstmtActionLog = null;
    PreparedStatement pstmtActionProperty = null;
    PreparedStatement pstmtActionCopy = null;
    PreparedStatement pstmtActionWriteLog = null;
    PreparedStatement pstmtActionDetails = null;
    PreparedStatement pstmtRuleName = null;
    PreparedStatement pstmtALAttr = null;
    boolean flag = true;
    try {
      con = DBConnectionFactory.getInstance().getConnection();
      // The run history is deleted first, then the five trigger-detail tables, then the
      // action-detail tables, all on one connection. A table with no rows for this rule is not an
      // error, so a rule without actions deletes cleanly.
      pstmtRules = con
          .prepareStatement("Delete from AM_RUN_HISTORY where AM_RULE_ID=?");
      pstmtRules.setInt(1, amRuleID);
      pstmtRules.executeUpdate();
      pstmtTriggerAL = con
          .prepareStatement("Delete from AM_TRIGGER_DETAILS_AL_TERMINATE where AM_RULE_ID=?");
      pstmtTriggerAL.setInt(1, amRuleID);
      pstmtTriggerAL.executeUpdate();

      pstmtTriggerRule = con
          .prepareStatement("Delete from AM_TRIGGER_DETAILS_SINCE_LAST_EXEC where AM_RULE_ID=?");
      pstmtTriggerRule.setInt(1, amRuleID);
      pstmtTriggerRule.executeUpdate();

      pstmtTriggerLog = con
          .prepareStatement("Delete from AM_TRIGGER_DETAILS_QUERY_AL_RESULT where AM_RULE_ID=?");
      pstmtTriggerLog.setInt(1, amRuleID);
      pstmtTriggerLog.executeUpdate();
      pstmtTriggerProperty = con
          .prepareStatement("Delete from AM_TRIGGER_DETAILS_EVENT_RECEIVE where AM_RULE_ID=?");
      pstmtTriggerProperty.setInt(1, amRuleID);
      pstmtTriggerProperty.executeUpdate();

      pstmtTriggerCopy = con
          .prepareStatement("Delete from AM_TRIGGER_DETAILS_PROP_VAL_LISTEN where AM_RULE_ID=?");
      pstmtTriggerCopy.setInt(1, amRuleID);
      pstmtTriggerCopy.executeUpdate();

      // The action-detail tables are cleared before AM_ACTION_DETAILS, and the operation-attribute
      // rows right after it. All are keyed by rule ID alone, so every action of the rule goes at
      // once.
      pstmtActionAL = con
          .prepareStatement("Delete from AM_ACTION_DETAILS_AL where AM_RULE_ID=?");
      pstmtActionAL.setInt(1, amRuleID);
      pstmtActionAL.executeUpdate();
      pstmtActionRule = con
          .prepareStatement("Delete from AM_ACTION_DETAILS_RULE where AM_RULE_ID=?");
      pstmtActionRule.setInt(1, amRuleID);
      pstmtActionRule.executeUpdate();

      pstmtActionLog = con
          .prepareStatement("Delete from AM_ACTION_DETAILS_NOTIFY_EVENT where AM_RULE_ID=?");
      pstmtActionLog.setInt(1, amRuleID);
      pstmtActionLog.executeUpdate();

      pstmtActionProperty = con
          .prepareStatement("Delete from AM_ACTION_DETAILS_PROPERTY_MODIFY where AM_RULE_ID=?");
      pstmtActionProperty.setInt(1, amRuleID);
      pstmtActionProperty.executeUpdate();
      pstmtActionCopy = con
          .prepareStatement("Delete from AM_ACTION_DETAILS_COPY_PROPERTY where AM_RULE_ID=?");
      pstmtActionCopy.setInt(1, amRuleID);
      pstmtActionCopy.executeUpdate();

      pstmtActionWriteLog = con
          .prepareStatement("Delete from AM_ACTION_DETAILS_WRITE_LOG where AM_RULE_ID=?");
      pstmtActionWriteLog.setInt(1, amRuleID);
      pstmtActionWriteLog.executeUpdate();

      pstmtActionDetails = con
          .prepareStatement("Delete from AM_ACTION_DETAILS where AM_RULE_ID=?");
      pstmtActionDetails.setInt(1, amRuleID);
      pstmtActionDetails.executeUpdate();

      pstmtALAttr = con
          .prepareStatement("Delete from AM_ACTION_DETAILS_AL_OPERATION_ATTRIBUTES where AM_RULE_ID=?");
      pstmtALAttr.setInt(1, amRuleID);
      pstmtALAttr.executeUpdate();

      // The master row is removed last, after every table that refers to the rule through
      // AM_RULE_ID.
      pstmtRuleName = con
          .prepareStatement("Delete from AM_RULES_MASTER where AM_RULE_ID=?");
      pstmtRuleName.setInt(1, amRuleID);
      pstmtRuleName.executeUpdate();
      if (flag)
        try {
          // The change record, of type "DEL", is written only once the deletes are committed.
          con.commit();
          ruleModified(new Integer(amRuleID).intValue(), "DEL");
        } catch (Exception e) {
          logger.log(Level.WARNING, "", e);
          flag = false;
        }
    } catch (Exception ex) {
      // A failure part-way through the sequence sets flag false. The rollback below then undoes
      // the deletes that already ran, so the rule is either fully gone or untouched.
      flag = false;
      logger.log(Level.WARNING, AMCUtils.getTMSLogMessage(
          "ACTION_MANAGER.UNABLE_TO_DELETE_RULE_FROM_DB", amRuleID + ""), ex);
    } finally {
      AMCUtils.closeStatement(pstmtRules);
      AMCUtils.closeStatement(pstmtTriggerAL);
      AMCUtils.closeStatement(pstmtTriggerRule);
      AMCUtils.closeStatement(pstmtTriggerLog);
      AMCUtils.closeStatement(pstmtTriggerProperty);
      AMCUtils.closeStatement(pstmtTriggerCopy);
      AMCUtils.closeStatement(pstmtActionAL);
      AMCUtils.closeStatement(pstmtActionRule);
      AMCUtils.closeStatement(pstmtActionLog);
      AMCUtils.closeStatement(pstmtActionProperty);
      AMCUtils.closeStatement(pstmtActionCopy);
      AMCUtils.closeStatement(pstmtActionWriteLog);
      AMCUtils.closeStatement(pstmtActionDetails);
      AMCUtils.closeStatement(pstmtRuleName);
      AMCUtils.closeStatement(pstmtALAttr);
    }
    if (!flag) {
      try {
        con.rollback();
      } catch (Exception e) {
        logger.log(Level.WARNING, "", e);
      }
      logger.warning(AMCUtils.getTMSLogMessage(
          "ACTION_MANAGER.UNABLE_TO_DELETE_RULE_FROM_DB_ERROR", amRuleID + ""));
      AMCUtils.commitAndCloseConnection(con);
      return false;
    }
    AMCUtils.commitAndCloseConnection(con);
    return flag;
  }

  /**
   * Retrieve a list of all AMRules of all Configuration Views the database
   * except the one passed in ignoreAmRuleID. This will be used in updating of
   * rule by choice in action panels<br>
   * 
   * @param ignoreAmRuleID
   *          String, the ID of the AMRule which should not be included in the
   *          returned list
   * @return Vector, containing IDNameHolders with ID="AMRule ID" and
   *         name="AMRule name"
   */
  public static Vector getAllRules(String ignoreAmRuleID, String userRole) {
    Vector vCurRules = new Vector();
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    String roleInCV = null;
    try {
      con = DBConnectionFactory.getInstance().getConnection();
      pstmt = con
          .prepareStatement("Select AM_RULE_ID,NAME,CV_ID from AM_RULES_MASTER where AM_RULE_ID!=? ORDER BY NAME");
      // A non-numeric ignore ID throws, and the catch returns the still empty list. An ID that
      // matches no rule simply excludes nothing.
      pstmt.setInt(1, (new Integer(ignoreAmRuleID)).intValue());
      rs = pstmt.executeQuery();
      while (rs.next()) {
        // The user's role is resolved per row against that rule's own view, so one call may
        // consult many views. Only rules in views where the user is "C_ADM" or "ADM" are offered.
        roleInCV = AMCUtils.getUserRoleForCV(rs.getInt(3), userRole);
        if ((roleInCV.equals("C_ADM")) || (roleInCV.equals("ADM")))
          vCurRules.add(new IDNameHolder(rs.getInt(1) + "", rs.getString(2)));
      }
    } catch (Exception ex) {
      logger.log(Level.WARNING, "", ex);
      // A failure while scanning, for example a null role from getUserRoleForCV, returns the rules
      // collected before that row. The finally block still releases the resources.
      return vCurRules;
    } finally {
      AMCUtils.closeResultSet(rs);
      AMCUtils.closeStatement(pstmt);
      AMCUtils.commitAndCloseConnection(con);
    }
    return vCurRules;
  }

  /**
   * Create a new Action for an AMRule in the database.<br>
   * 
   * @param amRuleID
   *          String, the ID of the AMRule to which a new action is to be added
   * @param actionType
   *          String, type of Action
   * @param param1
   *          String, first parameter for the Action
   * @param param2
   *          String, second parameter for the Action
   * @param param3
   *          String, third parameter for the Action
   * @param param4
   *          String, fourth parameter for the Action
   * @param param5
   *          String, fifth parameter for the Action
   * @param initEntry
   *          Entry, the initial Op Attribute AttributeList for a Assembly Line
   *          Action
   * @param opEntry
   *          Entry, the run time Op Attribute AttributeList for a Assembly Line
   *          Action
   * @return boolean value indicating whether the operation was successful.
   */

  public static synchronized boolean createAction(String amRuleID,
      String actionType, String param1, String param2, String param3,
      String param4, String param5, Entry initEntry, Entry opEntry) {
    // The MAX over a rule with no actions still returns one row holding NULL, and getInt maps NULL
    // to 0. The first action therefore gets order 1, and with existing orders 1 to 3 the new
    // action gets 4.
    String theSQLMaxOrder = "Select Max(EXECUTION_ORDER) from AM_ACTION_DETAILS where AM_RULE_ID=?";
    // The bound columns are rule ID, execution order and action type, and DEFAULT lets the
    // database generate the action ID between them.
    String theSQLActions = "Insert into AM_ACTION_DETAILS values (?,DEFAULT,?,?)";
    // The generated action ID is read back by rule and execution order. This depends on that pair
    // being unique, which holds because every writer here shares the class lock, so two calls in
    // this process cannot pick the same next order.
    String theSQLActionID = "Select ACTION_ID from AM_ACTION_DETAILS where AM_RULE_ID=? and EXECUTION_ORDER=?";
    String theSQLDetailsAL = "Insert into AM_ACTION_DETAILS_AL values (?,?,?,?,?,?,?)";
    String theSQLDetailsAttributes = "Insert into AM_ACTION_DETAILS_AL_OPERATION_ATTRIBUTES values (?,?,?,?)";
    String theSQLDetailsRule = "Insert into AM_ACTION_DETAILS_RULE values (?,?,?)";
    String theSQLDetailsLog = "Insert into  AM_ACTION_DETAILS_NOTIFY_EVENT values (?,?,?,?,?)";
    String theSQLDetailsProperty = "Insert into AM_ACTION_DETAILS_PROPERTY_MODIFY values (?,?,?,?,?)";
    String theSQLDetailsCopy = "Insert into AM_ACTION_DETAILS_COPY_PROPERTY values (?,?,?,?)";
    String theSQLDetailsMessage = "Insert into AM_ACTION_DETAILS_WRITE_LOG values (?,?,?,?,?)";
    Connection con = null;
    PreparedStatement pstmtMaxOrder = null;
    PreparedStatement pstmtActions = null;
    PreparedStatement pstmtActionID = null;
    PreparedStatement pstmtDetails = null;
    PreparedStatement pstmtDetailsAttributes = null;

    ResultSet rs = null;
    ResultSet rsActionID = null;
    boolean flag = true;
    boolean isThereInitialOpAttributes = false;
    try {
      con = DBConnectionFactory.getInstance().getConnection();
      pstmtMaxOrder = con.prepareStatement(theSQLMaxOrder);
      pstmtMaxOrder.setInt(1, (new Integer(amRuleID)).intValue());
      rs = pstmtMaxOrder.executeQuery();
      int currentCount = 1;
      if (rs.next()) {
        currentCount = rs.getInt(1);
        currentCount++;
      }

      int cntUpdate;
      pstmtActions = con.prepareStatement(theSQLActions);
      pstmtActions.setInt(1, (new Integer(amRuleID)).intValue());
      pstmtActions.setInt(2, currentCount);
      pstmtActions.setString(3, actionType);
      cntUpdate = pstmtActions.executeUpdate();
      // An insert that reports no row skips the ID lookup and every detail insert, and ends in a
      // rollback.
      if (cntUpdate <= 0)
        flag = false;
      int actionID = -1;
      // Get the Action ID
      if (flag) {
        pstmtActionID = con.prepareStatement(theSQLActionID);
        pstmtActionID.setInt(1, (new Integer(amRuleID)).intValue());
        pstmtActionID.setInt(2, currentCount);
        rsActionID = pstmtActionID.executeQuery();
        if (rsActionID.next())
          actionID = rsActionID.getInt(1);
        else {
          flag = false;
        }
      }
      if (flag) {
        // START_AL binds param1 to param5 to AL_NAME, CONFIG_ID, SERVER_ID, AL_OP and
        // CONFIG_PASSWORD, the same columns that updateAction names. param3 must be numeric, since
        // the server ID is bound as an int.
        if (actionType.equals("START_AL")) {
          pstmtDetails = con.prepareStatement(theSQLDetailsAL);
          pstmtDetails.setInt(1, (new Integer(amRuleID)).intValue());
          pstmtDetails.setInt(2, actionID);
          pstmtDetails.setString(3, param1);
          pstmtDetails.setString(4, param2);
          pstmtDetails.setInt(5, (new Integer(param3)).intValue());
          // Set the Operation Parameter (which may or may not be present)
          pstmtDetails.setString(6, param4);
          // Set the Password (which may or may not be present)
          pstmtDetails.setString(7, param5);
          // If there is an Assembly Line Operation with at least one of the
          // Attribute Lists, then create a new record for storing them
          if ((param4 != null) && (param4.trim().length() > 0)) {
            // The attribute row is prepared only when both hold: the operation is non-blank, and
            // at least one Entry has content. An empty or null Entry is stored as NULL rather than
            // serialized.
            if (((initEntry != null) && (initEntry.size() > 0))
                || ((opEntry != null) && (opEntry.size() > 0))) {
              pstmtDetailsAttributes = con
                  .prepareStatement(theSQLDetailsAttributes);
              // For example, operation "update" with an empty initEntry and an opEntry of two
              // attributes gives a row with a NULL init column and the serialized opEntry bytes.
              isThereInitialOpAttributes = true;
              pstmtDetailsAttributes.setInt(1, (new Integer(amRuleID))
                  .intValue());
              pstmtDetailsAttributes.setInt(2, actionID);

              if ((initEntry != null) && (initEntry.size() > 0)) {
                pstmtDetailsAttributes.setBytes(3, AMCUtils
                    .serializeObject((Object) initEntry));
              } else {
                pstmtDetailsAttributes.setBytes(3, null);
              }
              if ((opEntry != null) && (opEntry.size() > 0)) {
                pstmtDetailsAttributes.setBytes(4, AMCUtils
                    .serializeObject((Object) opEntry));
              } else {
                pstmtDetailsAttributes.setBytes(4, null);
              }
            }
            else {
              isThereInitialOpAttributes = false;
            }
          }
        } else if (actionType.equals("STOP_AL")) {
          // STOP_AL uses the same table as START_AL but always stores a null operation and
          // password. Such an action therefore never gets an attribute row.
          pstmtDetails = con.prepareStatement(theSQLDetailsAL);
          pstmtDetails.setInt(1, (new Integer(amRuleID)).intValue());
          pstmtDetails.setInt(2, actionID);
          pstmtDetails.setString(3, param1);
          pstmtDetails.setString(4, param2);
          pstmtDetails.setInt(5, (new Integer(param3)).intValue());
          pstmtDetails.setString(6, null);
          pstmtDetails.setString(7, null);
        } else if ((actionType.equals("ENABLE_RULE"))
            || (actionType.equals("DISABLE_RULE"))
            || (actionType.equals("EXECUTE_RULE"))) {
          pstmtDetails = con.prepareStatement(theSQLDetailsRule);
          pstmtDetails.setInt(1, (new Integer(amRuleID)).intValue());
          pstmtDetails.setInt(2, actionID);
          // For the three rule actions, param1 is the ID of the rule being enabled, disabled or
          // executed. It must be numeric.
          pstmtDetails.setInt(3, (new Integer(param1)).intValue());
        } else if (actionType.equals("PROPERTY_MODIFY")) {
          pstmtDetails = con.prepareStatement(theSQLDetailsProperty);
          pstmtDetails.setInt(1, (new Integer(amRuleID)).intValue());
          pstmtDetails.setInt(2, actionID);
          pstmtDetails.setString(3, param1);
          pstmtDetails.setString(4, param2);
          pstmtDetails.setString(5, param3);
        } else if (actionType.equals("COPY_PROPERTY")) {
          pstmtDetails = con.prepareStatement(theSQLDetailsCopy);
          pstmtDetails.setInt(1, (new Integer(amRuleID)).intValue());
          pstmtDetails.setInt(2, actionID);
          pstmtDetails.setString(3, param1);
          pstmtDetails.setString(4, param2);
        } else if (actionType.equals("NOTIFY_EVENT")) {
          pstmtDetails = con.prepareStatement(theSQLDetailsLog);
          pstmtDetails.setInt(1, (new Integer(amRuleID)).intValue());
          pstmtDetails.setInt(2, actionID);
          pstmtDetails.setString(3, param1);
          pstmtDetails.setString(4, param2);
          pstmtDetails.setString(5, param3);
        } else if (actionType.equals("WRITE_LOG")) {
          pstmtDetails = con.prepareStatement(theSQLDetailsMessage);
          pstmtDetails.setInt(1, (new Integer(amRuleID)).intValue());
          pstmtDetails.setInt(2, actionID);
          pstmtDetails.setString(3, param1);
          pstmtDetails.setString(4, param2);
          pstmtDetails.setString(5, param3);
        } else {
          // An unknown action type fails the call. The rollback below then removes the
          // AM_ACTION_DETAILS row inserted above, so no action is left without details.
          flag = false;
        }
      }
      if ((pstmtDetails != null) && (flag)) {
        cntUpdate = pstmtDetails.executeUpdate();
        if (cntUpdate <= 0)
          flag = false;
        // The attribute row is inserted only after the detail row succeeded. Both inserts commit
        // or roll back together with the main action row.
        if (flag && isThereInitialOpAttributes) {
          cntUpdate = pstmtDetailsAttributes.executeUpdate();
          if (cntUpdate <= 0)
            flag = false;
        }
      }
      if (flag) {
        try {
          con.commit();
        } catch (Exception e) {
          logger.log(Level.WARNING, "", e);
          flag = false;
        }
      }
    } catch (Exception ex) {
      logger.log(Level.WARNING, "", ex);
      flag = false;
    } finally {
      AMCUtils.closeResultSet(rs);
      AMCUtils.closeResultSet(rsActionID);
      AMCUtils.closeStatement(pstmtMaxOrder);
      AMCUtils.closeStatement(pstmtActions);
      AMCUtils.closeStatement(pstmtActionID);
      AMCUtils.closeStatement(pstmtDetails);
      if (isThereInitialOpAttributes)
        AMCUtils.closeStatement(pstmtDetailsAttributes);
    }
    // The rollback covers the action row, the detail row and the attribute row. The log then
    // records the rule, the type and the first four parameters.
    if (!flag) {
      try {
        con.rollback();
      } catch (Exception e) {
        logger.log(Level.WARNING, "", e);
      }
      logger
         .warning(AMCUtils
         .getTMSLogMessage(
         "ACTION_MANAGER.ERROR_OCCURED_WHILE_STORING_ACTION_INFORMATION",
         new String[] { amRuleID, actionType, param1, param2,
         param3, param4 }));
      AMCUtils.commitAndCloseConnection(con);
      return false;
    }
    AMCUtils.commitAndCloseConnection(con);
    return flag;
  }

  /**
   * Create a new Action for an AMRule in the database.<br>
   * 
   * @param amRuleID
   *          String, the ID of the AMRule to which a new action is to be added
   * @param actionType
   *          String, type of Action
   * @param param1
   *          String, first parameter for the Action
   * @param param2
   *          String, second parameter for the Action
   * @param param3
   *          String, third parameter for the Action
   * @param param4
   *          String, fourth parameter for the Action
   * @param param5
   *          String, fifth parameter for the Action
   * @return boolean value indicating whether the operation was successful.
   */
  public static synchronized boolean createAction(String amRuleID,
      String actionType, String param1, String param2, String param3,
      String param4, String param5) {
    // Delegates with no Entry objects. A START_AL action created this way never gets an attribute
    // row, even with a non-blank operation.
    return createAction(amRuleID, actionType, param1, param2, param3, param4,
        param5, null, null);
  }

  /**
   * update an existing Action.<br>
   * 
   * @param amRuleID
   *          String, the ID of the AMRule to which the action belongs
   * @param actionID
   *          int, the ID of the action
   * @param actionType
   *          String, type of Action
   * @param param1
   *          String, first parameter for the Action
   * @param param2
   *          String, second parameter for the Action
   * @param param3
   *          String, third parameter for the Action
   * @param param4
   *          String, fourth parameter for the Action
   * @param param5
   *          String, fifth parameter for the Action
   * @return boolean value indicating whether the operation was successful.
   */
  public static synchronized boolean updateAction(String amRuleID,
      int actionID, String actionType, String param1, String param2,
      String param3, String param4, String param5) {
    // Delegates with no Entry objects. For a START_AL action with a non-blank operation, the
    // attribute row is therefore written with both columns NULL.
    return updateAction(amRuleID, actionID, actionType, param1, param2, param3,
        param4, param5, null, null);
  }

  /**
   * update an existing Action.<br>
   * 
   * @param amRuleID
   *          String, the ID of the AMRule to which the action belongs
   * @param actionID
   *          int, the ID of the action
   * @param actionType
   *          String, type of Action
   * @param param1
   *          String, first parameter for the Action
   * @param param2
   *          String, second parameter for the Action
   * @param param3
   *          String, third parameter for the Action
   * @param param4
   *          String, fourth parameter for the Action
   * @param param5
   *          String, fifth parameter for the Action
   * @param initEntry
   *          Entry, the initial Op Attributes of the AssemblyLine
   * @param opEntry
   *          Entry, the dynamic, run time Op Attributes of the AssemblyLine
   * @return boolean value indicating whether the operation was successful.
   */
  public static synchronized boolean updateAction(String amRuleID,
      int actionID, String actionType, String param1, String param2,
      String param3, String param4, String param5, Entry initEntry,
      Entry opEntry) {
    String theSQLDetailsAL = "UPDATE AM_ACTION_DETAILS_AL SET AL_NAME=?, CONFIG_ID=?,"
        + "SERVER_ID=?, AL_OP=?, CONFIG_PASSWORD=? where AM_RULE_ID=? and ACTION_ID=?";
    String theSQLDetailsAttributes = "UPDATE AM_ACTION_DETAILS_AL_OPERATION_ATTRIBUTES SET INIT_ATTRIBUTES_ENTRY=?, OPERATION_ATTRIBUTES_ENTRY=? where AM_RULE_ID=? and ACTION_ID=?";

    String theSQLDetailsRule = "UPDATE AM_ACTION_DETAILS_RULE SET RULE_ID=? where AM_RULE_ID=? and ACTION_ID=?";
    String theSQLDetailsLog = "UPDATE AM_ACTION_DETAILS_NOTIFY_EVENT SET EVENT_TYPE=?,EVENT_SOURCE=?,"
        + "EVENT_DATA=? where AM_RULE_ID=? and ACTION_ID=?";
    String theSQLDetailsProperty = "UPDATE AM_ACTION_DETAILS_PROPERTY_MODIFY SET PROP_NAME=?, "
        + "ACTION=?,VALUE=? where AM_RULE_ID=? and ACTION_ID=?";
    String theSQLDetailsCopy = "UPDATE AM_ACTION_DETAILS_COPY_PROPERTY SET SOURCE_PROP_NAME=?, "
        + "DEST_PROP_NAME=? where  AM_RULE_ID=? and ACTION_ID=?";
    String theSQLDetailsMessage = "UPDATE AM_ACTION_DETAILS_WRITE_LOG SET SEVERITY=?,MESSAGE=?,DESCRIPTION=? "
        + "where AM_RULE_ID=? and ACTION_ID=?";

    Connection con = null;
    PreparedStatement pstmtDetails = null;
    PreparedStatement pstmtModify = null;
    PreparedStatement pstmtDetailsAttributes = null;

    boolean flag = true;

    try {
      con = DBConnectionFactory.getInstance().getConnection();
      int cntUpdate;
      // The row updated is chosen by the requested type, not the stored one. Turning an action
      // into another kind, such as WRITE_LOG into COPY_PROPERTY, matches no row in the new table,
      // and the count check fails the call.
      if (actionType.equals("START_AL")) {
        pstmtDetails = con.prepareStatement(theSQLDetailsAL);
        pstmtDetails.setString(1, param1);
        pstmtDetails.setString(2, param2);
        pstmtDetails.setInt(3, (new Integer(param3)).intValue());
        pstmtDetails.setString(4, param4);
        pstmtDetails.setString(5, param5);
        pstmtDetails.setInt(6, (new Integer(amRuleID)).intValue());
        pstmtDetails.setInt(7, actionID);
        // If there is an Assembly Line Operation, store its Attribute Lists
        if ((param4 != null) && (param4.trim().length() > 0)) {
          // Try to update the existing record first
          pstmtDetailsAttributes = con
              .prepareStatement(theSQLDetailsAttributes);
          // Unlike createAction, any non-null Entry is serialized here, even an empty one. Only a
          // null Entry is stored as NULL.
          if (initEntry == null)
            pstmtDetailsAttributes.setBytes(1, null);
          else
            pstmtDetailsAttributes.setBytes(1, AMCUtils
                .serializeObject((Object) initEntry));

          if (opEntry == null)
            pstmtDetailsAttributes.setBytes(2, null);
          else
            pstmtDetailsAttributes.setBytes(2, AMCUtils
                .serializeObject((Object) opEntry));
          pstmtDetailsAttributes.setInt(3, (new Integer(amRuleID)).intValue());
          pstmtDetailsAttributes.setInt(4, actionID);
          // The value -1 marks that no update count was obtained. A thrown update therefore falls
          // into the insert branch below as well.
          cntUpdate = -1;

          try {
            // An exception here sets flag false. Even if the insert below then succeeds, the whole
            // call is rolled back.
            cntUpdate = pstmtDetailsAttributes.executeUpdate();
          } catch (Exception e) {
            AMCUtils.closeStatement(pstmtDetailsAttributes);
            flag = false;
          }
          // No row was updated
          if (cntUpdate <= 0) {
            // Probably, a row has to be added to the database. Try to add a row
            pstmtDetailsAttributes.clearParameters();
            // A count of 0 means the action had no attribute row yet, for example because it was
            // created with a blank operation or without entries. The update is then replaced by an
            // insert of the same values.
            AMCUtils.closeStatement(pstmtDetailsAttributes);
            pstmtDetailsAttributes = con
                .prepareStatement("Insert into AM_ACTION_DETAILS_AL_OPERATION_ATTRIBUTES values (?,?,?,?)");

            pstmtDetailsAttributes
                .setInt(1, (new Integer(amRuleID)).intValue());
            pstmtDetailsAttributes.setInt(2, actionID);

            if (initEntry == null)
              pstmtDetailsAttributes.setBytes(3, null);
            else
              pstmtDetailsAttributes.setBytes(3, AMCUtils
                  .serializeObject((Object) initEntry));

            if (opEntry == null)
              pstmtDetailsAttributes.setBytes(4, null);
            else
              pstmtDetailsAttributes.setBytes(4, AMCUtils
                  .serializeObject((Object) opEntry));

            try {
              // A failed insert is logged and sets flag false. The AL row update already bound
              // above is then not executed, and the block after finally rolls back.
              pstmtDetailsAttributes.executeUpdate();
            } catch (Exception e) {
              logger.log(Level.WARNING, "", e);
              flag = false;
            }
          }
        }
        // If there is no Operation Parameter, then delete the earlier record
        // if one exists
        else {
          // A blank operation removes any stored attribute lists for the action. Zero deleted rows
          // is not treated as a failure.
          pstmtDetailsAttributes = con
              .prepareStatement("DELETE FROM AM_ACTION_DETAILS_AL_OPERATION_ATTRIBUTES where AM_RULE_ID=? and ACTION_ID=?");
          pstmtDetailsAttributes.setInt(1, (new Integer(amRuleID)).intValue());
          pstmtDetailsAttributes.setInt(2, actionID);
          pstmtDetailsAttributes.executeUpdate();
        }
      } else if (actionType.equals("STOP_AL")) {
        // STOP_AL clears the operation and the password in the AL row. Any earlier attribute row
        // is left in place.
        pstmtDetails = con.prepareStatement(theSQLDetailsAL);
        pstmtDetails.setString(1, param1);
        pstmtDetails.setString(2, param2);
        pstmtDetails.setInt(3, (new Integer(param3)).intValue());
        pstmtDetails.setString(4, null);
        pstmtDetails.setString(5, null);
        pstmtDetails.setInt(6, (new Integer(amRuleID)).intValue());
        pstmtDetails.setInt(7, actionID);
      } else if ((actionType.equals("ENABLE_RULE"))
          || (actionType.equals("DISABLE_RULE"))) {
        // Enable and disable rule actions share the same detail row, so the
        // ACTION_TYPE field has to be updated to the new value.
        pstmtModify = con
            .prepareStatement("UPDATE AM_ACTION_DETAILS SET ACTION_TYPE=? WHERE AM_RULE_ID=? and ACTION_ID=?");
        pstmtModify.setString(1, actionType);
        pstmtModify.setInt(2, (new Integer(amRuleID)).intValue());
        pstmtModify.setInt(3, actionID);

        // The count from this type rewrite is not checked. Success is decided by the detail-row
        // update further down, which must find the action's row.
        pstmtModify.executeUpdate();

        pstmtDetails = con.prepareStatement(theSQLDetailsRule);
        pstmtDetails.setInt(1, (new Integer(param1)).intValue());
        pstmtDetails.setInt(2, (new Integer(amRuleID)).intValue());
        pstmtDetails.setInt(3, actionID);
      } else if (actionType.equals("EXECUTE_RULE")) {
        // EXECUTE_RULE changes only the referenced rule ID in the shared table. Its ACTION_TYPE in
        // AM_ACTION_DETAILS stays as stored.
        pstmtDetails = con.prepareStatement(theSQLDetailsRule);
        pstmtDetails.setInt(1, (new Integer(param1)).intValue());
        pstmtDetails.setInt(2, (new Integer(amRuleID)).intValue());
        pstmtDetails.setInt(3, actionID);
      } else if (actionType.equals("PROPERTY_MODIFY")) {
        pstmtDetails = con.prepareStatement(theSQLDetailsProperty);
        pstmtDetails.setString(1, param1);
        pstmtDetails.setString(2, param2);
        pstmtDetails.setString(3, param3);
        pstmtDetails.setInt(4, (new Integer(amRuleID)).intValue());
        pstmtDetails.setInt(5, actionID);
      } else if (actionType.equals("COPY_PROPERTY")) {
        pstmtDetails = con.prepareStatement(theSQLDetailsCopy);
        pstmtDetails.setString(1, param1);
        pstmtDetails.setString(2, param2);
        pstmtDetails.setInt(3, (new Integer(amRuleID)).intValue());
        pstmtDetails.setInt(4, actionID);
      } else if (actionType.equals("NOTIFY_EVENT")) {
        pstmtDetails = con.prepareStatement(theSQLDetailsLog);
        pstmtDetails.setString(1, param1);
        pstmtDetails.setString(2, param2);
        pstmtDetails.setString(3, param3);
        pstmtDetails.setInt(4, (new Integer(amRuleID)).intValue());
        pstmtDetails.setInt(5, actionID);
      } else if (actionType.equals("WRITE_LOG")) {
        pstmtDetails = con.prepareStatement(theSQLDetailsMessage);
        pstmtDetails.setString(1, param1);
        pstmtDetails.setString(2, param2);
        pstmtDetails.setString(3, param3);
        pstmtDetails.setInt(4, (new Integer(amRuleID)).intValue());
        pstmtDetails.setInt(5, actionID);
      } else {
        flag = false;
      }
      // The detail update must hit at least one row. Zero, for example when the action ID does not
      // belong to this rule, rolls back the type rewrite and any attribute changes as well.
      if ((pstmtDetails != null) && (flag)) {
        cntUpdate = pstmtDetails.executeUpdate();
        if (cntUpdate <= 0)
          flag = false;
      }
      if (flag) {
        try {
          con.commit();
        } catch (Exception e) {
          logger.log(Level.WARNING, "", e);
          flag = false;
        }
      }

    } catch (Exception ex) {
      logger.log(Level.WARNING, "", ex);
      flag = false;
    } finally {
      AMCUtils.closeStatement(pstmtDetails);
      AMCUtils.closeStatement(pstmtModify);
      AMCUtils.closeStatement(pstmtDetailsAttributes);
    }
    if (!flag) {
      try {
        con.rollback();
      } catch (Exception e) {
        logger.log(Level.WARNING, "", e);
      }
      // Logged after the rollback, with the rule, the action, the type and the first four
      // parameters. param5, which carries the START_AL password, is not part of the message.
      logger.warning(AMCUtils.getTMSLogMessage(
          "ACTION_MANAGER.ERROR_OCCURED_WHILE_STORING_ACTION_INFORMATION",
          new String[] { amRuleID, actionID + "", actionType, param1, param2,
              param3, param4 }));
      AMCUtils.commitAndCloseConnection(con);
      return false;
    }
    AMCUtils.commitAndCloseConnection(con);
    return flag;
  }

  /**
   * Retrieve a list of all Actions for an AMRule sorted by execution order.<br>
   * 
   * @param amRuleID
   *          String, the ID of the AMRule whose actions are to be returned
   * @return Vector, containing IDNameHolders with ID="Action ID" and
   *         name="Action display string"
   */
  public static Vector getAllActions(String amRuleID, Locale locale) {
    Vector vCurActions = new Vector();
    // The actions are read in EXECUTION_ORDER, so the returned list matches the order in which
    // they run.
    String theSQLActions = "Select ACTION_ID,ACTION_TYPE from AM_ACTION_DETAILS where AM_RULE_ID=? order by EXECUTION_ORDER";

    String theSQLDetailsAL = "Select AL_Name from AM_ACTION_DETAILS_AL where ACTION_ID=? and AM_RULE_ID=?";
    // The join shows the referenced rule's name rather than its ID. If the referenced rule no
    // longer exists, no row comes back and the message stays null.
    String theSQLDetailsRule = "Select B.Name from AM_RULES_MASTER B, AM_ACTION_DETAILS_RULE A where A.ACTION_ID=? "
        + "and A.AM_RULE_ID=? and A.RULE_ID=B.AM_RULE_ID";

    String theSQLDetailsLog = "Select EVENT_TYPE from AM_ACTION_DETAILS_NOTIFY_EVENT where ACTION_ID=? and AM_RULE_ID=?";
    String theSQLDetailsProperty = "Select PROP_NAME from AM_ACTION_DETAILS_PROPERTY_MODIFY where ACTION_ID=? and AM_RULE_ID=?";
    String theSQLDetailsCopy = "Select SOURCE_PROP_NAME from AM_ACTION_DETAILS_COPY_PROPERTY where ACTION_ID=? and AM_RULE_ID=?";
    String theSQLDetailsMessage = "Select MESSAGE from AM_ACTION_DETAILS_WRITE_LOG where ACTION_ID=? and AM_RULE_ID=?";

    Connection con = null;
    PreparedStatement pstmt = null;
    PreparedStatement pstmtDetails = null;
    ResultSet rs = null;
    ResultSet rsDetails = null;
    IDNameHolder holder = null;
    try {
      con = DBConnectionFactory.getInstance().getConnection();
      pstmt = con.prepareStatement(theSQLActions);
      // A non-numeric amRuleID throws here, and the empty vector is returned after logging.
      Integer intRuleID = new Integer(amRuleID);
      pstmt.setInt(1, intRuleID.intValue());
      rs = pstmt.executeQuery();
      // Go through each action
      while (rs.next()) {
        int actionID = rs.getInt(1);
        String actionType = rs.getString(2);
        holder = null;
        // The previous action's detail result set and statement are closed before new ones are
        // prepared. Only one detail statement is then open at a time, beside the outer query.
        AMCUtils.closeResultSet(rsDetails);
        AMCUtils.closeStatement(pstmtDetails);
        String actionMessage = null;
        // Check the action type and retrieve the accompanying parameters
        if (actionType.equals("START_AL")) {
          pstmtDetails = con.prepareStatement(theSQLDetailsAL);
          pstmtDetails.setInt(1, actionID);
          pstmtDetails.setInt(2, intRuleID.intValue());
          rsDetails = pstmtDetails.executeQuery();
          if (rsDetails.next()) {
            actionMessage = AMCUtils.getTMSLabel("ACTION_TYPE_START_AL",
                new String[] { rsDetails.getString(1) }, locale);
          }
        } else if (actionType.equals("STOP_AL")) {
          pstmtDetails = con.prepareStatement(theSQLDetailsAL);
          pstmtDetails.setInt(1, actionID);
          pstmtDetails.setInt(2, intRuleID.intValue());
          rsDetails = pstmtDetails.executeQuery();
          if (rsDetails.next()) {
            actionMessage = AMCUtils.getTMSLabel("ACTION_TYPE_STOP_AL",
                new String[] { rsDetails.getString(1) }, locale);
          }
        } else if (actionType.equals("ENABLE_RULE")) {
          pstmtDetails = con.prepareStatement(theSQLDetailsRule);
          pstmtDetails.setInt(1, actionID);
          pstmtDetails.setInt(2, intRuleID.intValue());
          rsDetails = pstmtDetails.executeQuery();
          if (rsDetails.next())
            actionMessage = AMCUtils.getTMSLabel("ACTION_TYPE_ENABLE_RULE",
                new String[] { rsDetails.getString(1) }, locale);
        } else if (actionType.equals("DISABLE_RULE")) {
          pstmtDetails = con.prepareStatement(theSQLDetailsRule);
          pstmtDetails.setInt(1, actionID);
          pstmtDetails.setInt(2, intRuleID.intValue());
          rsDetails = pstmtDetails.executeQuery();
          if (rsDetails.next())
            actionMessage = AMCUtils.getTMSLabel("ACTION_TYPE_DISABLE_RULE",
                new String[] { rsDetails.getString(1) }, locale);
        } else if (actionType.equals("EXECUTE_RULE")) {
          pstmtDetails = con.prepareStatement(theSQLDetailsRule);
          pstmtDetails.setInt(1, actionID);
          pstmtDetails.setInt(2, intRuleID.intValue());
          rsDetails = pstmtDetails.executeQuery();
          if (rsDetails.next()) {
            actionMessage = AMCUtils.getTMSLabel("ACTION_TYPE_EXECUTE_RULE",
                new String[] { rsDetails.getString(1) }, locale);
          }
        } else if (actionType.equals("PROPERTY_MODIFY")) {
          pstmtDetails = con.prepareStatement(theSQLDetailsProperty);
          pstmtDetails.setInt(1, actionID);
          pstmtDetails.setInt(2, intRuleID.intValue());
          rsDetails = pstmtDetails.executeQuery();
          if (rsDetails.next()) {
            String propertyName = rsDetails.getString(1);
            // Keeps only the text after the first "$$$" of the stored store-and-property ID; for
            // example, "Global-Properties$$$port" becomes "port".
            String propertyOnly = propertyName.substring(propertyName
                .indexOf("$$$") + 3);
            // Name of the property to be displayed to the user only
            actionMessage = AMCUtils.getTMSLabel("ACTION_TYPE_MODIFY_PROPERTY",
                new String[] { propertyOnly }, locale);
          }
        } else if (actionType.equals("COPY_PROPERTY")) {
          pstmtDetails = con.prepareStatement(theSQLDetailsCopy);
          pstmtDetails.setInt(1, actionID);
          pstmtDetails.setInt(2, intRuleID.intValue());
          rsDetails = pstmtDetails.executeQuery();
          if (rsDetails.next()) {
            String propertyName = rsDetails.getString(1);
            String propertyOnly = propertyName.substring(propertyName
                .indexOf("$$$") + 3);
            actionMessage = AMCUtils.getTMSLabel("ACTION_TYPE_COPY_PROPERTY",
                new String[] { propertyOnly }, locale);
          }
        } else if (actionType.equals("NOTIFY_EVENT")) {
          pstmtDetails = con.prepareStatement(theSQLDetailsLog);
          pstmtDetails.setInt(1, actionID);
          pstmtDetails.setInt(2, intRuleID.intValue());
          rsDetails = pstmtDetails.executeQuery();
          if (rsDetails.next()) {
            actionMessage = AMCUtils.getTMSLabel("ACTION_TYPE_NOTIFY_EVENT",
                new String[] { rsDetails.getString(1) }, locale);
          }
        } else if (actionType.equals("WRITE_LOG")) {
          pstmtDetails = con.prepareStatement(theSQLDetailsMessage);
          pstmtDetails.setInt(1, actionID);
          pstmtDetails.setInt(2, intRuleID.intValue());
          rsDetails = pstmtDetails.executeQuery();
          if (rsDetails.next()) {
            actionMessage = AMCUtils.getTMSLabel("ACTION_TYPE_WRITE_LOG",
                new String[] { rsDetails.getString(1) }, locale);
          }
        }
        // An action whose detail row is missing, or whose type matches no branch, is still listed,
        // with a null name.
        holder = new IDNameHolder(actionID + "", actionMessage);
        vCurActions.add(holder);
      }
    } catch (Exception ex) {
      // On failure the actions read before it are returned. The caller cannot tell that list apart
      // from a complete one.
      logger
          .log(
              Level.WARNING,
              AMCUtils
                  .getTMSLogMessage("ACTION_MANAGER.UNABLE_TO_READ_ACTION_INFORMATION_FROM_DB",
                      amRuleID), ex);
    } finally {
      AMCUtils.closeResultSet(rs);
      AMCUtils.closeResultSet(rsDetails);
      AMCUtils.closeStatement(pstmt);
      AMCUtils.closeStatement(pstmtDetails);
      AMCUtils.commitAndCloseConnection(con);
    }
    return vCurActions;
  }

  /**
   * Modify the position in which a specific action is to be executed in the
   * sequence of actions to be executed.<br>
   * 
   * @param moveType
   *          int, 1 if the action is to be moved up in execution order else 2
   *          if the action is to be moved down in execution order
   * @param amRuleID
   *          int, the ID of the AMRule to which the action belongs
   * @param actionID
   *          int, the ID of the action whose execution order is to be changed
   * @return boolean value indicating whether the operation was successful.
   */
  public static synchronized boolean changeExecutionOrder(int moveType,
      int amRuleID, int actionID) {
    boolean flag = true;
    String theSQLActions = "Select ACTION_ID, EXECUTION_ORDER from AM_ACTION_DETAILS where AM_RULE_ID=? order by EXECUTION_ORDER";
    Connection con = null;
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    try {
      con = DBConnectionFactory.getInstance().getConnection();
      pstmt = con.prepareStatement(theSQLActions);
      pstmt.setInt(1, amRuleID);
      rs = pstmt.executeQuery();
      Vector vActions = new Vector();
      int countMove = -1;
      // Builds the action IDs in their current execution order and records the target's position.
      // countMove stays -1 when the action does not belong to this rule.
      while (rs.next()) {
        int fromID = rs.getInt(1);
        rs.getInt(2);
        vActions.add(new Integer(fromID));
        if (fromID == actionID)
          countMove = vActions.size() - 1;
      }
      // Only if there is more than one action, their order of execution has
      // to be changed
      if ((vActions.size() > 1) && (countMove != -1)) {
        // Moving up swaps the target with its predecessor; for example, IDs [10,11,12] with 12
        // moved up become [10,12,11]. The first action cannot move up, so the list stays as it is.
        if ((moveType == 1) && (countMove != 0)) {
          vActions.removeElementAt(countMove);
          vActions.insertElementAt(new Integer(actionID), countMove - 1);
        } else if ((moveType == 2) && (countMove != vActions.size() - 1)) {
          vActions.removeElementAt(countMove);
          vActions.insertElementAt(new Integer(actionID), countMove + 1);
        }
        // Every action is renumbered 1 to n from its list position, even when nothing moved, which
        // also closes gaps. For example, stored orders 1, 3 and 7 for IDs 10, 11 and 12 become 1,
        // 3 and 2 after moving 12 up.
        AMCUtils.closeStatement(pstmt);
        pstmt = con
            .prepareStatement("Update AM_ACTION_DETAILS set EXECUTION_ORDER=? where ACTION_ID=? and AM_RULE_ID=?");
        for (int i = 0; i < vActions.size(); i++) {
          int currActionID = ((Integer) vActions.elementAt(i)).intValue();
          pstmt.clearParameters();
          pstmt.setInt(1, i + 1);
          pstmt.setInt(2, currActionID);
          pstmt.setInt(3, amRuleID);
          pstmt.executeUpdate();
        }
      }
      // With one action, or an action ID outside the rule, nothing is written, and the call still
      // commits and returns true.
      if (flag)
        try {
          con.commit();
        } catch (Exception e) {
          logger.log(Level.WARNING, "", e);
          flag = false;
        }

    } catch (Exception ex) {
      logger.log(Level.WARNING, AMCUtils.getTMSLogMessage(
          "ACTION_MANAGER.UNABLE_TO_MODIFY_EXECUTION_ORDER_OF_ACTION"), ex);
      flag = false;
    } finally {
      AMCUtils.closeResultSet(rs);
      AMCUtils.closeStatement(pstmt);
    }
    if (!flag) {
      try {
        con.rollback();
      } catch (Exception e) {
        logger.log(Level.WARNING, "", e);
      }
      logger.warning(AMCUtils.getTMSLogMessage(
          "ACTION_MANAGER.UNABLE_TO_MODIFY_EXECUTION_ORDER_OF_ACTION_ERROR_OCCURED",
          new String[] { amRuleID + "", moveType + "", actionID + "" }));
      AMCUtils.commitAndCloseConnection(con);
      return false;
    }
    AMCUtils.commitAndCloseConnection(con);
    return flag;
  }

  /**
   * Delete a action from database. Also, update the execution order of other
   * actions.<br>
   * 
   * @param amRuleID
   *          int, the ID of the AMRule to which the action belongs
   * @param actionID
   *          int, the ID of the Action which needs to be deleted
   * @return boolean, value indicating the success of the operation
   */
  public static synchronized boolean deleteAction(int amRuleID, int actionID) {
    boolean flag = true;
    String theSQLActions = "Select ACTION_ID from AM_ACTION_DETAILS where AM_RULE_ID=? order by EXECUTION_ORDER";
    PreparedStatement pstmtAL = null;
    PreparedStatement pstmtRule = null;
    PreparedStatement pstmtLog = null;
    PreparedStatement pstmtProperty = null;
    PreparedStatement pstmtCopy = null;
    PreparedStatement pstmtMessage = null;
    PreparedStatement pstmtActions = null;
    PreparedStatement pstmtUpdate = null;

    Connection con = null;
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    try {
      con = DBConnectionFactory.getInstance().getConnection();
      pstmt = con.prepareStatement(theSQLActions);
      pstmt.setInt(1, amRuleID);
      rs = pstmt.executeQuery();
      Vector vActions = new Vector();
      // The IDs kept are every action of the rule except the deleted one, still in execution
      // order, ready for renumbering.
      while (rs.next()) {
        int fromID = rs.getInt(1);
        if (fromID != actionID)
          vActions.add(new Integer(fromID));
      }
      pstmtAL = con
          .prepareStatement("Delete from AM_ACTION_DETAILS_AL where AM_RULE_ID=? and ACTION_ID=?");
      pstmtAL.setInt(1, amRuleID);
      pstmtAL.setInt(2, actionID);
      pstmtAL.executeUpdate();

      // The statement variable is reused for the attribute delete, so the first statement is
      // closed here. Otherwise it would stay open, since the finally block sees only the second.
      AMCUtils.closeStatement(pstmtAL);
      pstmtAL = con
          .prepareStatement("Delete from AM_ACTION_DETAILS_AL_OPERATION_ATTRIBUTES where AM_RULE_ID=? and ACTION_ID=?");
      pstmtAL.setInt(1, amRuleID);
      pstmtAL.setInt(2, actionID);
      pstmtAL.executeUpdate();

      pstmtRule = con
          .prepareStatement("Delete from AM_ACTION_DETAILS_RULE where AM_RULE_ID=? and ACTION_ID=?");
      pstmtRule.setInt(1, amRuleID);
      pstmtRule.setInt(2, actionID);
      pstmtRule.executeUpdate();

      pstmtLog = con
          .prepareStatement("Delete from AM_ACTION_DETAILS_NOTIFY_EVENT where AM_RULE_ID=? and ACTION_ID=?");
      pstmtLog.setInt(1, amRuleID);
      pstmtLog.setInt(2, actionID);
      pstmtLog.executeUpdate();

      pstmtProperty = con
          .prepareStatement("Delete from AM_ACTION_DETAILS_PROPERTY_MODIFY where AM_RULE_ID=? and ACTION_ID=?");
      pstmtProperty.setInt(1, amRuleID);
      pstmtProperty.setInt(2, actionID);
      pstmtProperty.executeUpdate();

      pstmtCopy = con
          .prepareStatement("Delete from AM_ACTION_DETAILS_COPY_PROPERTY where AM_RULE_ID=? and ACTION_ID=?");
      pstmtCopy.setInt(1, amRuleID);
      pstmtCopy.setInt(2, actionID);
      pstmtCopy.executeUpdate();

      pstmtMessage = con
          .prepareStatement("Delete from AM_ACTION_DETAILS_WRITE_LOG where AM_RULE_ID=? and ACTION_ID=?");
      pstmtMessage.setInt(1, amRuleID);
      pstmtMessage.setInt(2, actionID);
      pstmtMessage.executeUpdate();

      // The action row itself goes last, after every per-type detail row for this action.
      pstmtActions = con
          .prepareStatement("Delete from AM_ACTION_DETAILS where AM_RULE_ID=? and ACTION_ID=?");
      pstmtActions.setInt(1, amRuleID);
      pstmtActions.setInt(2, actionID);
      pstmtActions.executeUpdate();

      // Update the rest of actions with the correct execution order
      pstmtUpdate = con
          .prepareStatement("Update AM_ACTION_DETAILS set EXECUTION_ORDER=? where ACTION_ID=? and AM_RULE_ID=?");
      // The remaining actions are renumbered from 1. For example, IDs 10, 11 and 12 at orders 1, 2
      // and 3 with 11 deleted leave 10 at 1 and 12 at 2. An action ID outside the rule deletes
      // nothing, and the others are just renumbered.
      for (int i = 0; i < vActions.size(); i++) {
        int currActionID = ((Integer) vActions.elementAt(i)).intValue();
        pstmtUpdate.clearParameters();
        pstmtUpdate.setInt(1, i + 1);
        pstmtUpdate.setInt(2, currActionID);
        pstmtUpdate.setInt(3, amRuleID);
        pstmtUpdate.executeUpdate();
      }
      if (flag)
        try {
          con.commit();
        } catch (Exception e) {
          logger.log(Level.WARNING, "", e);
          flag = false;
        }
    } catch (Exception ex) {
      logger.log(Level.WARNING, "", ex);
      flag = false;
    } finally {
      AMCUtils.closeResultSet(rs);
      AMCUtils.closeStatement(pstmt);
      AMCUtils.closeStatement(pstmtAL);
      AMCUtils.closeStatement(pstmtRule);
      AMCUtils.closeStatement(pstmtLog);
      AMCUtils.closeStatement(pstmtProperty);
      AMCUtils.closeStatement(pstmtCopy);
      AMCUtils.closeStatement(pstmtMessage);
      AMCUtils.closeStatement(pstmtActions);
      AMCUtils.closeStatement(pstmtUpdate);
    }
    // A failure in any delete or renumbering rolls back all of them, so the action never
    // disappears with its siblings left unnumbered.
    if (!flag) {
      try {
        con.rollback();
      } catch (Exception e) {
        logger.log(Level.WARNING, "Rollback error.", e);
      }
      logger.warning(AMCUtils.getTMSLogMessage(
          "ACTION_MANAGER.UNABLE_TO_DELETE_ACTION_PARAMS_PASSED",
          new String[] { amRuleID + "", actionID + "" }));
      AMCUtils.commitAndCloseConnection(con);
      return false;
    }
    AMCUtils.commitAndCloseConnection(con);
    return flag;
  }

  /**
   * Insert a row into the AM_UPDATE_DETAILS table in the database whenever an
   * AMRule is created/modified/deleted<br>
   * 
   * @param amRuleID
   *          int, the ID of the AMRule which was added/modified/deleted
   * @param changeType
   *          String, field indicating whether the AMRule was added/modified or
   *          deleted
   */
  public static synchronized void ruleModified(int amRuleID, String changeType) {
    Connection con = null;
    PreparedStatement pstmt = null;
    try {
      // Asks the factory for a connection of its own rather than taking the caller's. Every caller
      // invokes it after its own commit, so a record exists only for committed changes.
      con = DBConnectionFactory.getInstance().getConnection();
      // The bound values are the rule ID and the change type; DEFAULT lets the database generate
      // the record's key. Callers pass "ADD", "UPDATE" or "DEL".
      pstmt = con
          .prepareStatement("Insert into AM_UPDATE_DETAILS values (DEFAULT,?,?)");
      pstmt.setInt(1, amRuleID);
      pstmt.setString(2, changeType);

      pstmt.executeUpdate();
      con.commit();
    } catch (Exception ex) {
      // Errors, including a failed rollback, stop here and never reach the caller. The caller's
      // result therefore never depends on this insert.
      logger.log(Level.WARNING, AMCUtils.getTMSLogMessage(
          "ACTION_MANAGER.UNABLE_TO_INSERT_ROW_INTO_AM_UPDATE_DETAILS"), ex);
      try {
        con.rollback();
      } catch (Exception e) {
      }
    } finally {
      AMCUtils.closeStatement(pstmt);
      AMCUtils.commitAndCloseConnection(con);
    }
  }

  /**
   * Retrieve the detailed information about a specific Action of a specific
   * AMRule from database.<br>
   * 
   * @param theRuleID
   *          String, the ID of the AMRule to which the action belongs
   * @param theActionID
   *          String, the ID of the Action whose details are to be retrieved
   * @return ActionInfoHolder, object containing all the information about the
   *         action
   */
  public static ActionInfoHolder getActionDetails(String theRuleID,
      String theActionID) {
    Connection con = null;
    PreparedStatement pstmtActionType = null;
    PreparedStatement pstmtDetails = null;
    PreparedStatement pstmtAttributes = null;
    ActionInfoHolder holder = null;
    ResultSet rsType = null;
    ResultSet rsDetails = null;
    ResultSet rsAttributes = null;
    String theSQLALDetails = "Select AL_Name,CONFIG_ID,SERVER_ID,AL_OP,CONFIG_PASSWORD from AM_ACTION_DETAILS_AL "
        + "where ACTION_ID=? and AM_RULE_ID=?";
    String theSQLRuleDetails = "Select RULE_ID from AM_ACTION_DETAILS_RULE "
        + "where ACTION_ID=? and AM_RULE_ID=?";
    String theSQLEventDetails = "Select EVENT_TYPE,EVENT_SOURCE,EVENT_DATA from AM_ACTION_DETAILS_NOTIFY_EVENT "
        + "where ACTION_ID=? and AM_RULE_ID=?";
    String theSQLPropertyDetails = "Select PROP_NAME,ACTION,VALUE from AM_ACTION_DETAILS_PROPERTY_MODIFY "
        + "where ACTION_ID=? and AM_RULE_ID=?";
    String theSQLCopyDetails = "Select SOURCE_PROP_NAME,DEST_PROP_NAME from AM_ACTION_DETAILS_COPY_PROPERTY "
        + "where ACTION_ID=? and AM_RULE_ID=?";
    String theSQLLogDetails = "Select SEVERITY,MESSAGE,DESCRIPTION from AM_ACTION_DETAILS_WRITE_LOG "
        + "where ACTION_ID=? and AM_RULE_ID=?";
    String theSQLALAttributes = "Select INIT_ATTRIBUTES_ENTRY, OPERATION_ATTRIBUTES_ENTRY "
    + "from AM_ACTION_DETAILS_AL_OPERATION_ATTRIBUTES where ACTION_ID=? and AM_RULE_ID=?";
    try {
      con = DBConnectionFactory.getInstance().getConnection();
      pstmtActionType = con
          .prepareStatement("Select ACTION_TYPE from AM_ACTION_DETAILS where ACTION_ID=? and AM_RULE_ID=?");
      pstmtActionType.setInt(1, (new Integer(theActionID)).intValue());
      pstmtActionType.setInt(2, (new Integer(theRuleID)).intValue());
      rsType = pstmtActionType.executeQuery();
      // When no action matches, the holder stays null and null is returned. A failure after the
      // holder was created returns it partly filled.
      if (rsType.next()) {
        holder = new ActionInfoHolder();
        holder.setActionID((new Integer(theActionID)).intValue());
        holder.setActionType(rsType.getString(1));
        if (holder.getActionType().equals("START_AL")) {
          pstmtDetails = con.prepareStatement(theSQLALDetails);
          pstmtDetails.setInt(1, (new Integer(theActionID)).intValue());
          pstmtDetails.setInt(2, (new Integer(theRuleID)).intValue());
          rsDetails = pstmtDetails.executeQuery();
          if (rsDetails.next()) {
            holder.setALName(rsDetails.getString(1));
            holder.setConfigID(rsDetails.getString(2));
            holder.setServerID(rsDetails.getInt(3));
            // Attribute lists are read only when the AL row holds a non-empty operation. This
            // mirrors createAction and updateAction, which write that row only for a non-blank
            // operation.
            if (AMCUtils.isNotEmpty(rsDetails.getString(4))){
              pstmtAttributes = con.prepareStatement(theSQLALAttributes);
              pstmtAttributes.setInt(1, (new Integer(theActionID)).intValue());
              pstmtAttributes.setInt(2, (new Integer(theRuleID)).intValue());
              rsAttributes = pstmtAttributes.executeQuery();
              if (rsAttributes.next()) {
                // Init Attributes
                Object initAttributeObject = rsAttributes.getObject(1);
                Object temp = null;
                if (initAttributeObject != null) {
                  // Each stored column is deserialized. A result that is not an Entry is ignored,
                  // which leaves the holder's attribute field unset.
                  temp = AMCUtils.deserializeObject(initAttributeObject);
                  if (temp instanceof Entry) {
                    holder.setInitAttributeEntry((Entry) temp);
                  }
                }
                // Operational Attributes
                Object opAttributeObject = rsAttributes.getObject(2);
                if (opAttributeObject != null) {
                  temp = AMCUtils.deserializeObject(opAttributeObject);
                  if (temp instanceof Entry) {
                    holder.setOpAttributeEntry((Entry) temp);
                  }
                }
              }
            }
            // Operation and password are set after the attribute lookup. For STOP_AL they are
            // never read, so they stay at the holder's defaults.
            holder.setALOperation(rsDetails.getString(4));
            holder.setConfigPassword(rsDetails.getString(5));
          }
        } else if (holder.getActionType().equals("STOP_AL")) {
          pstmtDetails = con.prepareStatement(theSQLALDetails);
          pstmtDetails.setInt(1, (new Integer(theActionID)).intValue());
          pstmtDetails.setInt(2, (new Integer(theRuleID)).intValue());
          rsDetails = pstmtDetails.executeQuery();
          if (rsDetails.next()) {
            holder.setALName(rsDetails.getString(1));
            holder.setConfigID(rsDetails.getString(2));
            holder.setServerID(rsDetails.getInt(3));
          }
        } else if ((holder.getActionType().equals("ENABLE_RULE"))
            || (holder.getActionType().equals("DISABLE_RULE"))
            || (holder.getActionType().equals("EXECUTE_RULE"))) {
          pstmtDetails = con.prepareStatement(theSQLRuleDetails);
          pstmtDetails.setInt(1, (new Integer(theActionID)).intValue());
          pstmtDetails.setInt(2, (new Integer(theRuleID)).intValue());
          rsDetails = pstmtDetails.executeQuery();
          // For the three rule actions only the referenced rule ID is loaded. getActionMessage
          // later resolves it to a name.
          if (rsDetails.next())
            holder.setReferencedRule(rsDetails.getInt(1));
        } else if (holder.getActionType().equals("PROPERTY_MODIFY")) {
          pstmtDetails = con.prepareStatement(theSQLPropertyDetails);
          pstmtDetails.setInt(1, (new Integer(theActionID)).intValue());
          pstmtDetails.setInt(2, (new Integer(theRuleID)).intValue());
          rsDetails = pstmtDetails.executeQuery();
          if (rsDetails.next()) {
            holder.setPropName(rsDetails.getString(1));
            holder.setPropAction(rsDetails.getString(2));
            holder.setPropValue(rsDetails.getString(3));
          }
        } else if (holder.getActionType().equals("COPY_PROPERTY")) {
          pstmtDetails = con.prepareStatement(theSQLCopyDetails);
          pstmtDetails.setInt(1, (new Integer(theActionID)).intValue());
          pstmtDetails.setInt(2, (new Integer(theRuleID)).intValue());
          rsDetails = pstmtDetails.executeQuery();
          if (rsDetails.next()) {
            holder.setSourceProp(rsDetails.getString(1));
            holder.setDestProp(rsDetails.getString(2));
          }
        } else if (holder.getActionType().equals("NOTIFY_EVENT")) {
          pstmtDetails = con.prepareStatement(theSQLEventDetails);
          pstmtDetails.setInt(1, (new Integer(theActionID)).intValue());
          pstmtDetails.setInt(2, (new Integer(theRuleID)).intValue());
          rsDetails = pstmtDetails.executeQuery();
          if (rsDetails.next()) {
            holder.setEventType(rsDetails.getString(1));
            holder.setEventSource(rsDetails.getString(2));
            holder.setEventData(rsDetails.getString(3));
          }
        } else if (holder.getActionType().equals("WRITE_LOG")) {
          pstmtDetails = con.prepareStatement(theSQLLogDetails);
          pstmtDetails.setInt(1, (new Integer(theActionID)).intValue());
          pstmtDetails.setInt(2, (new Integer(theRuleID)).intValue());
          rsDetails = pstmtDetails.executeQuery();
          if (rsDetails.next()) {
            holder.setSeverity(rsDetails.getString(1));
            holder.setMessage(rsDetails.getString(2));
            holder.setDescription(rsDetails.getString(3));
          }
        }
      }
    } catch (Exception ex) {
      logger.log(
          Level.WARNING,
          AMCUtils.getTMSLogMessage(
              "ACTION_MANAGER.UNABLE_TO_OBTAIN_ACTION_DETAILS_FOR_RULE",
              new String[] { theRuleID, theActionID }), ex);
    } finally {
      AMCUtils.closeResultSet(rsType);
      AMCUtils.closeResultSet(rsDetails);
      AMCUtils.closeResultSet(rsAttributes);
      AMCUtils.closeStatement(pstmtActionType);
      AMCUtils.closeStatement(pstmtDetails);
      AMCUtils.closeStatement(pstmtAttributes);
      AMCUtils.commitAndCloseConnection(con);
    }
    // The holder is logged only when FINE is enabled. A null holder is skipped, so toString never
    // runs on it.
    if (holder != null && logger.isLoggable(Level.FINE)) {
      logger.fine(holder.toString());
    }
    return holder;
  }

  /**
   * Retrieve the detailed trigger information about a specific AMRule from
   * database.<br>
   * 
   * @param amRuleID
   *          int, the ID of the AMRule whose trigger details are to be
   *          retrieved
   * @return AMRuleInfoHolder, containing all the information about the trigger
   *         type and the remaining trigger details
   */
  public static AMRuleInfoHolder getAMRuleDetails(int amRuleID) {
    Connection con = null;
    PreparedStatement pstmtRule = null;
    PreparedStatement pstmtDetails = null;
    AMRuleInfoHolder holder = null;
    ResultSet rsRule = null;
    ResultSet rsDetails = null;

    try {
      con = DBConnectionFactory.getInstance().getConnection();
      pstmtRule = con
          .prepareStatement("Select NAME,DESCRIPTION,TRIGGER_TYPE,STATUS,CV_ID from AM_RULES_MASTER where AM_RULE_ID=?");
      pstmtRule.setInt(1, amRuleID);
      rsRule = pstmtRule.executeQuery();
      // A rule ID with no row leaves the holder null, and callers receive null. Only the exact
      // status "E" counts as enabled.
      if (rsRule.next()) {
        holder = new AMRuleInfoHolder();
        holder.setRuleID(amRuleID);
        holder.setRuleName(rsRule.getString(1));
        holder.setRuleDescrption(rsRule.getString(2));
        holder.setTriggerType(rsRule.getString(3));
        if (rsRule.getString(4).equals("E"))
          holder.setEnabled(true);
        else {
          holder.setEnabled(false);
        }
        holder.setConfigViewID(rsRule.getInt(5));
        String triggerType = holder.getTriggerType();
        // Each trigger type reads its own detail table. NO_TRIGGER and SERVER_API_FAILURE have
        // none, so only the master fields are filled for them.
        if (triggerType.equals("AL_TERMINATE")) {
          pstmtDetails = con
              .prepareStatement("Select AL_NAME from AM_TRIGGER_DETAILS_AL_TERMINATE where AM_RULE_ID=?");
          pstmtDetails.setInt(1, amRuleID);
          rsDetails = pstmtDetails.executeQuery();
          if (rsDetails.next()) {
            holder.setALName(rsDetails.getString(1));
          }
        } else if (triggerType.equals("QUERY_AL_RESULT")) {
          pstmtDetails = con
              .prepareStatement("Select AL_NAME,ATTR,CONDITION,VALUE from AM_TRIGGER_DETAILS_QUERY_AL_RESULT where AM_RULE_ID=?");
          pstmtDetails.setInt(1, amRuleID);
          rsDetails = pstmtDetails.executeQuery();
          if (rsDetails.next()) {
            holder.setALName(rsDetails.getString(1));
            holder.setWorkAttr(rsDetails.getString(2));
            holder.setWorkCondition(rsDetails.getString(3));
            holder.setWorkValue(rsDetails.getString(4));
          }
        } else if (triggerType.equals("EVENT_RECEIVE")) {
          pstmtDetails = con
              .prepareStatement("Select EVENT_TYPE, EVENT_SOURCE, EVENT_DATA from AM_TRIGGER_DETAILS_EVENT_RECEIVE where AM_RULE_ID=?");
          pstmtDetails.setInt(1, amRuleID);
          rsDetails = pstmtDetails.executeQuery();
          if (rsDetails.next()) {
            holder.setEventType(rsDetails.getString(1));
            holder.setEventSource(rsDetails.getString(2));
            holder.setEventData(rsDetails.getString(3));
          }
        } else if (triggerType.equals("PROPERTY_VALUE")) {
          pstmtDetails = con
              .prepareStatement("Select PROP_NAME, CONDITION, VALUE from AM_TRIGGER_DETAILS_PROP_VAL_LISTEN where AM_RULE_ID=?");
          pstmtDetails.setInt(1, amRuleID);
          rsDetails = pstmtDetails.executeQuery();
          if (rsDetails.next()) {
            holder.setPropName(rsDetails.getString(1));
            holder.setPropCondition(rsDetails.getString(2));
            holder.setPropValue(rsDetails.getString(3));
          }
        } else if (triggerType.equals("SINCE_LAST_EXEC")) {
          pstmtDetails = con
              .prepareStatement("Select AL_NAME, TIME_VALUE, UNIT from AM_TRIGGER_DETAILS_SINCE_LAST_EXEC where AM_RULE_ID=?");
          pstmtDetails.setInt(1, amRuleID);
          rsDetails = pstmtDetails.executeQuery();
          if (rsDetails.next()) {
            holder.setALName(rsDetails.getString(1));
            // The time value is read as an int, and the unit as the letter that getTriggerMessage
            // maps to seconds, minutes, hours or days.
            holder.setTimeValue(rsDetails.getInt(2));
            holder.setTimeUnit(rsDetails.getString(3));
          }
        } else if (triggerType.equals("NO_TRIGGER")) {
        } else if (triggerType.equals("SERVER_API_FAILURE")) {
        }
      }
    } catch (Exception ex) {
      logger.log(
          Level.WARNING,
          AMCUtils
              .getTMSLogMessage("ACTION_MANAGER.UNABLE_TO_OBTAIN_COMPLETE_RULE_DETAILS",
                  amRuleID + ""), ex);
    } finally {
      AMCUtils.closeResultSet(rsRule);
      AMCUtils.closeResultSet(rsDetails);
      AMCUtils.closeStatement(pstmtRule);
      AMCUtils.closeStatement(pstmtDetails);
      AMCUtils.commitAndCloseConnection(con);
    }
    return holder;
  }

  /**
   * Generate a Vector containing textual description of all Rules of a CV.
   * @param configId   CV for which to generate status
   * @param locale     Locale, request of the client
   * @return Vector of IDNameValueHolders where ID=Rule Name, 
   *                                            Name=Trigger Description 
   *                                            Value=Action(s) description
   */
  public static Vector getCurrentConfig(String configId, Locale locale) {
    Vector currentConfigs = new Vector();
    // Only enabled rules of the view are listed, each already carrying its trigger details.
    // Without any, an empty vector is returned at once.
    Vector vRules = getAllRulesForConfigId(configId);
    if (vRules == null || vRules.isEmpty())
      return currentConfigs; // no Rules, return empty vector
    int noOfRules = vRules.size(); 
    int i = 0;
    while (i < noOfRules) {
       
      AMRuleInfoHolder ruleHolder = (AMRuleInfoHolder) vRules.get(i);
      IDNameValueHolder currentConfig = new IDNameValueHolder();
      currentConfig.setID(ruleHolder.getRuleName()); // Set rule name as the title
      // The trigger text comes from getTriggerMessage and may be null for a trigger it does not
      // describe.
      currentConfig.setName(getTriggerMessage(ruleHolder, locale)); // Set Trigger Description
      
      // Now create the Actions string
      int currentRuleId = ruleHolder.getRuleID();
      // Each rule's actions are fetched in execution order. A rule with no actions is still
      // listed, with no value set.
      Vector vCurAction = getAllActions(String.valueOf(currentRuleId), locale);
      if (vCurAction == null || vCurAction.isEmpty()){
        // no Actions, keep the rule without an actions description
        currentConfigs.add(currentConfig);
        i++; 
        continue;
      }
      int actionSize = vCurAction.size();
      StringBuffer actionsDescription = new StringBuffer();
      // The value starts with the localized "then" label, and each action adds its text and "; ".
      // For two actions that gives "<then> <first>; <second>; ", keeping the trailing separator.
      actionsDescription.append(AMCUtils.getTMSLabel("VIEW_CURRENT_CONFIG.ACTION.THEN", locale));
      actionsDescription.append(" ");
      for (int j = 0; j < actionSize; j++) {
        IDNameHolder act = (IDNameHolder) vCurAction.get(j); // got 1 action 
        String actionID = act.getID();
        // Each action's full details are loaded again by ID. One summary therefore opens a
        // connection per rule, per action and per referenced rule.
        ActionInfoHolder actInfoHolder = getActionDetails(
            String.valueOf(currentRuleId), actionID);
        actionsDescription.append(getActionMessage(actInfoHolder, locale));
        actionsDescription.append("; ");
      } 

      currentConfig.setValue(actionsDescription.toString());
      currentConfigs.add(currentConfig);
      i++;
    } // while rule end here
    return currentConfigs;
  }

  /**
   * Retrieve AMRuleInfoHolders for all enabled AMRules of a specified
   * Configuration View.
   * @param cvID theID of the Configuration View whose active AM Rules to retrieve 
   * @return Vector of AMRuleInfoHolders This method does not return any Actions for
   * the rules.
   */
  public static Vector getAllRulesForConfigId(String cvID) {
    Vector amRules = new Vector();
    // Only rules with status "E" are selected, and the query has no ORDER BY, so the rules come
    // back in no defined order.
    String theSQLMain = "Select AM_RULE_ID FROM AM_RULES_MASTER WHERE STATUS='E' AND CV_ID=?";
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      con = DBConnectionFactory.getInstance().getConnection();
      // A null cvID leaves pstmt null. The query call then throws, which is logged, and an empty
      // vector is returned.
      if (cvID != null) {
        pstmt = con.prepareStatement(theSQLMain);
        pstmt.setInt(1, (new Integer(cvID)).intValue());
      }
      rs = pstmt.executeQuery();
      AMRuleInfoHolder ruleHolder = null;
      while (rs.next()) {
        // Each rule's details are read through a separate getAMRuleDetails call while this result
        // set stays open.
        ruleHolder = getAMRuleDetails(rs.getInt(1));
        amRules.add(ruleHolder);
      }

    } catch (Exception ex) {
      logger.log(Level.WARNING, "", ex);
    } finally {
      AMCUtils.closeResultSet(rs);
      AMCUtils.closeStatement(pstmt);
      AMCUtils.commitAndCloseConnection(con);
    }
    return amRules;
  }

  /**
   * Method to create the message for a specified Rule's Trigger
   * @param ruleHolder Holder of which to create message
   * @param locale     Locale specifying the client language
   * @return String with the TMS Trigger Message
   */
  private static String getTriggerMessage(AMRuleInfoHolder ruleHolder,
      Locale locale) {
    String ruleDescription = null;
    // The branches below pick types by index into this array; for example, index 4 is
    // "EVENT_RECEIVE" and index 6 is "PROPERTY_VALUE".
    String TRIGGER_TYPES[] = { "AL_TERMINATE", "NO_TRIGGER", "QUERY_AL_RESULT",
        "SERVER_API_FAILURE", "EVENT_RECEIVE", "SINCE_LAST_EXEC",
        "PROPERTY_VALUE" };

    if (ruleHolder.getTriggerType().equals(TRIGGER_TYPES[0])) { // AL_TERMINATE
      ruleDescription = AMCUtils.getTMSLabel(
          "VIEW_CURRENT_CONFIG.TRIGGER.WHEN_AL_TERMINATES",
          new String[] { ruleHolder.getALName() }, locale);
    } else if (ruleHolder.getTriggerType().equals(TRIGGER_TYPES[4])) { // EVENT_RECEIVE
      // The label variant depends on which of type and source are present. When both are null no
      // branch matches, and the description stays null.
      if (ruleHolder.getEventSource() != null
          && ruleHolder.getEventType() != null) {
        ruleDescription = AMCUtils.getTMSLabel(
            "VIEW_CURRENT_CONFIG.TRIGGER.WHEN_EVENT_RECEIVED.1", new String[] {
                ruleHolder.getEventType(), ruleHolder.getEventSource() },
            locale);

      } else if (ruleHolder.getEventType() != null
          && ruleHolder.getEventSource() == null) {
        ruleDescription = AMCUtils.getTMSLabel(
            "VIEW_CURRENT_CONFIG.TRIGGER.WHEN_EVENT_RECEIVED.2",
            new String[] { ruleHolder.getEventType() }, locale);

      } else if (ruleHolder.getEventSource() != null
          && ruleHolder.getEventType() == null) {
        ruleDescription = AMCUtils.getTMSLabel(
            "VIEW_CURRENT_CONFIG.TRIGGER.WHEN_EVENT_RECEIVED.3",
            new String[] { ruleHolder.getEventSource() }, locale);
      }
    } else if (ruleHolder.getTriggerType().equals(TRIGGER_TYPES[1])) { 
      // No Trigger
      ruleDescription = AMCUtils.getTMSLabel(
          "VIEW_CURRENT_CONFIG.TRIGGER.WHEN_NO_TRIGGER", locale);
    } else if (ruleHolder.getTriggerType().equals(TRIGGER_TYPES[3])) { 
      // TDI API Failure
      ruleDescription = AMCUtils.getTMSLabel(
          "VIEW_CURRENT_CONFIG.TRIGGER.WHEN_API_FAILURE", locale);
    } else if (ruleHolder.getTriggerType().equals(TRIGGER_TYPES[6])) { // PROPERTY_VALUE
      String condition = null;
      // The condition codes EQ, NE, GT and LT become localized words. Any other code leaves
      // condition null, and null is passed into the label.
      if (ruleHolder.getPropCondition().equals("EQ")) {
        condition = AMCUtils.getTMSLabel(
            "VIEW_CURRENT_CONFIG.TRIGGER.EQUALS", locale);
      } else if (ruleHolder.getPropCondition().equals("NE")) {
        condition = AMCUtils.getTMSLabel(
            "VIEW_CURRENT_CONFIG.TRIGGER.NOT_EQUALS", locale);
      } else if (ruleHolder.getPropCondition().equals("GT")) {
        condition = AMCUtils.getTMSLabel(
            "VIEW_CURRENT_CONFIG.TRIGGER.GREATER_THAN", locale);
      } else if (ruleHolder.getPropCondition().equals("LT")) {
        condition = AMCUtils.getTMSLabel(
            "VIEW_CURRENT_CONFIG.TRIGGER.LESS_THAN", locale);
      }
      // The property part is the text after the last "$"; for example, "Global-Properties$$$port"
      // gives "port", and a name with no "$" is kept whole because the index is -1.
      int index = ruleHolder.getPropName().lastIndexOf("$");
      String prop = ruleHolder.getPropName().substring(index + 1);
      ruleDescription = AMCUtils.getTMSLabel(
          "VIEW_CURRENT_CONFIG.TRIGGER.WHEN_PROPERTY", new String[] { prop,
              condition, ruleHolder.getPropValue() }, locale);
    } else if (ruleHolder.getTriggerType().equals(TRIGGER_TYPES[2])) { // QUERY_AL_RESULT
      String condition = null;
      if (ruleHolder.getWorkCondition().equals("EQ")) {
        condition = AMCUtils.getTMSLabel(
            "VIEW_CURRENT_CONFIG.TRIGGER.EQUALS", locale);
      } else if (ruleHolder.getWorkCondition().equals("NE")) {
        condition = AMCUtils.getTMSLabel(
            "VIEW_CURRENT_CONFIG.TRIGGER.NOT_EQUALS", locale);
      } else if (ruleHolder.getWorkCondition().equals("GT")) {
        condition = AMCUtils.getTMSLabel(
            "VIEW_CURRENT_CONFIG.TRIGGER.GREATER_THAN", locale);
      } else if (ruleHolder.getWorkCondition().equals("LT")) {
        condition = AMCUtils.getTMSLabel(
            "VIEW_CURRENT_CONFIG.TRIGGER.LESS_THAN", locale);
      }
      ruleDescription = AMCUtils.getTMSLabel(
          "VIEW_CURRENT_CONFIG.TRIGGER.WHEN_AL_QUERY_RESULT", new String[] {
              ruleHolder.getALName(), ruleHolder.getWorkAttr(), condition,
              ruleHolder.getWorkValue() }, locale);
    } else if (ruleHolder.getTriggerType().equals(TRIGGER_TYPES[5])) { // SINCE_LAST_EXEC
      String unit = null;
      // The unit letters "s", "m", "h" and "D" map to second, minute, hour and day labels. Any
      // other letter passes a null unit to the label.
      if (ruleHolder.getTimeUnit().equals("s")) {
        unit = AMCUtils.getTMSLabel("VIEW_CURRENT_CONFIG.ACTION.SEC",
            locale);
      } else if (ruleHolder.getTimeUnit().equals("m")) {
        unit = AMCUtils.getTMSLabel("VIEW_CURRENT_CONFIG.ACTION.MIN",
            locale);
      } else if (ruleHolder.getTimeUnit().equals("h")) {
        unit = AMCUtils.getTMSLabel("VIEW_CURRENT_CONFIG.ACTION.HR",
            locale);
      } else if (ruleHolder.getTimeUnit().equals("D")) {
        unit = AMCUtils.getTMSLabel("VIEW_CURRENT_CONFIG.ACTION.DAY",
            locale);
      }

      // For example, AL name "Sync", time value 5 and unit "m" give the arguments "Sync", "5" and
      // the minute label.
      ruleDescription = AMCUtils.getTMSLabel(
          "VIEW_CURRENT_CONFIG.TRIGGER.WHEN_TIME_EXPIRED", new String[] {
              ruleHolder.getALName(), Integer.toString(ruleHolder.getTimeValue()), unit },
          locale);
    }

    // A trigger type that matches no branch returns null, which getCurrentConfig stores as the
    // rule's name.
    return ruleDescription;
  }

  /**
   * Method to create the message for a specified ActionHolder
   * @param actionHolder Holder to parse
   * @param locale     Locale specifying the client language
   * @return String with the TMS Action Message
   */
  private static String getActionMessage(ActionInfoHolder actionHolder, Locale locale) {
    String actionStr = null;
    if (actionHolder.getActionType().equals("START_AL")) {
      String serverName = null;
      // The numeric server ID is resolved to a name for display. The name is null when no server
      // row matches.
      serverName = getServerName(actionHolder.getServerID());
      // A non-empty operation selects the label that also names the operation; otherwise the plain
      // start label is used.
      if (AMCUtils.isNotEmpty(actionHolder.getALOperation())) {
        actionStr = AMCUtils.getTMSLabel(
            "VIEW_CURRENT_CONFIG.ACTION.START_ASSEMBLYLINE.AL_OPERATION",
            new String[] { actionHolder.getALName(), actionHolder.getALOperation(),
                actionHolder.getConfigID(), serverName }, locale);
      } else {
        actionStr = AMCUtils.getTMSLabel(
            "VIEW_CURRENT_CONFIG.ACTION.START_ASSEMBLYLINE", new String[] {
                actionHolder.getALName(),
                actionHolder.getConfigID(), serverName }, locale);
      }
    } else if (actionHolder.getActionType().equals("STOP_AL")) {
      String serverName = null;
      serverName = getServerName(actionHolder.getServerID());
      actionStr = AMCUtils.getTMSLabel(
          "VIEW_CURRENT_CONFIG.ACTION.STOP_ASSEMBLYLINE", new String[] {
              actionHolder.getALName(), actionHolder.getConfigID(), serverName },
          locale);
    } else if (actionHolder.getActionType().equals("ENABLE_RULE")
        || actionHolder.getActionType().equals("DISABLE_RULE")) {
      // The referenced rule is loaded only to show its name in the enable or disable text.
      AMRuleInfoHolder holder = getAMRuleDetails(actionHolder
          .getReferencedRule());
      if (actionHolder.getActionType().equals("ENABLE_RULE")) {
        actionStr = AMCUtils.getTMSLabel(
            "VIEW_CURRENT_CONFIG.ACTION.RULE_ENABLED", new String[] { holder
                .getRuleName() }, locale);
      } else {
        actionStr = AMCUtils.getTMSLabel(
            "VIEW_CURRENT_CONFIG.ACTION.RULE_DISABLED", new String[] { holder
                .getRuleName() }, locale);

      }
    } else if (actionHolder.getActionType().equals("EXECUTE_RULE")) {
      AMRuleInfoHolder holder = getAMRuleDetails(actionHolder
          .getReferencedRule());
      actionStr = AMCUtils.getTMSLabel(
          "VIEW_CURRENT_CONFIG.ACTION.RULE_EXECUTED", new String[] { holder
              .getRuleName() }, locale);
    } else if (actionHolder.getActionType().equals("PROPERTY_MODIFY")) {
      // For example, stored name "Global-Properties$$$port" with value "5" gives the arguments
      // "port" and "5".
      int index = actionHolder.getPropName().lastIndexOf("$");
      String prop = actionHolder.getPropName().substring(index + 1);
      String[] args = { prop, actionHolder.getPropValue() };
      // The property action code "S" means set, "I" increment by and "D" decrement by. Any other
      // code leaves the message null.
      if (actionHolder.getPropAction().equals("S")) {
        actionStr = AMCUtils.getTMSLabel(
            "VIEW_CURRENT_CONFIG.ACTION.MODIFY_PROPERTY_SET", args, locale);
      } else if (actionHolder.getPropAction().equals("I")) {
        actionStr = AMCUtils.getTMSLabel(
            "VIEW_CURRENT_CONFIG.ACTION.MODIFY_PROPERTY_INCREMENT_BY", args,
            locale);

      } else if (actionHolder.getPropAction().equals("D")) {
        actionStr = AMCUtils.getTMSLabel(
            "VIEW_CURRENT_CONFIG.ACTION.MODIFY_PROPERTY_DECREMENT_BY", args,
            locale);
      }
    } else if (actionHolder.getActionType().equals("COPY_PROPERTY")) {
      // Both source and destination keep only the text after their last "$", exactly as for
      // PROPERTY_MODIFY.
      int index = actionHolder.getSourceProp().lastIndexOf("$");
      String source = actionHolder.getSourceProp().substring(index + 1);
      index = actionHolder.getDestProp().lastIndexOf("$");
      String destination = actionHolder.getDestProp().substring(index + 1);
      actionStr = AMCUtils.getTMSLabel(
          "VIEW_CURRENT_CONFIG.ACTION.COPY_PROPERTY", new String[] { source,
              destination }, locale);
    } // Copy Property End
    else if (actionHolder.getActionType().equals("NOTIFY_EVENT")) {
      // Without a source only the event type is shown. The source is never shown on its own.
      if (actionHolder.getEventSource() != null) {
        actionStr = AMCUtils.getTMSLabel(
            "VIEW_CURRENT_CONFIG.ACTION.NOTIFY_EVENT.1", new String[] {
                actionHolder.getEventType(), actionHolder.getEventSource() },
            locale);
      } else {
        actionStr = AMCUtils.getTMSLabel(
            "VIEW_CURRENT_CONFIG.ACTION.NOTIFY_EVENT.2",
            new String[] { actionHolder.getEventType() }, locale);
      }
    } // Notify Event End
    else if (actionHolder.getActionType().equals("WRITE_LOG")) {
      String severity = null;
      // A known severity is shown as its localized label; for example, "warning" maps to the key
      // "WARNING_LOG". An unknown value such as "DEBUG" is shown as stored.
      String transSev = getTMSKeyForSeverityLevel(actionHolder.getSeverity());
      if ((null == transSev)) {
        severity = actionHolder.getSeverity();
      } else {
        severity = AMCUtils.getTMSLabel(transSev, locale);
      }

      actionStr = AMCUtils.getTMSLabel(
          "VIEW_CURRENT_CONFIG.ACTION.WRITE_LOG", new String[] { severity,
              actionHolder.getMessage() }, locale);

    } // Write Log End

    // An action type that matches no branch returns null. getCurrentConfig appends it as text, so
    // it shows up as "null".
    return actionStr;
  }

  /**
   * Looks up the display name stored for a server ID. The loop keeps the last row read, and null
   * is returned when no row matches or the query fails.
   */
  private static String getServerName(int serverID) {
    String serverName = null;
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      con = DBConnectionFactory.getInstance().getConnection();
      pstmt = con
          .prepareStatement("Select NAME from TDI_SERVER_MASTER where SERVER_ID=?");
      pstmt.setInt(1, serverID);
      rs = pstmt.executeQuery();
      while (rs.next()) {
        serverName = rs.getString(1);
      }
    } catch (Exception ex) {
      logger.log(Level.WARNING, "", ex);
      return serverName;
    } finally {
      AMCUtils.closeResultSet(rs);
      AMCUtils.closeStatement(pstmt);
      AMCUtils.commitAndCloseConnection(con);
    }
    return serverName;
  }

  /**
   * Method for obtaining the resource bundle key matching the provided Property Store Name
   * @param propertyStore, String with the Property store name
   * @return String with the Key for Property store if type exists, otherwise
   * null.
   */
  public static String getTMSKeyForPropertyStore(String propertyStore) {
    // The comparison ignores case; for example, "global-properties" returns
    // "GLOBAL_PROPERTY_STORE". Any other name returns null, and a null argument throws.
    if (propertyStore.equalsIgnoreCase("Global-Properties")){
      return "GLOBAL_PROPERTY_STORE";
    } else if (propertyStore.equalsIgnoreCase("Java-Properties")){
      return "JAVA_PROPERTY_STORE";
    } else if (propertyStore.equalsIgnoreCase("Solution-Properties")){
      return "SOLUTION_PROPERTY_STORE";
    } else if (propertyStore.equalsIgnoreCase("System-Properties")){
      return "SYSTEM_PROPERTY_STORE";
    }
    
    return null;
  }
  
  /**
   * Method for obtaining the resource bundle key matching the provided log severity
   * @param severity, String with the severity level
   * @return String with the Key for the severity level if type exists, otherwise
   * null.
   */
  public static String getTMSKeyForSeverityLevel(String severity) {
    // The comparison ignores case, so "info" returns "INFO_LOG". Unknown levels return null, and a
    // null argument throws.
    if (severity.equalsIgnoreCase("FINE")){
      return "FINE_LOG";
    } else if (severity.equalsIgnoreCase("INFO")){
      return "INFO_LOG";
    } else if (severity.equalsIgnoreCase("WARNING")){
      return "WARNING_LOG";
    } else if (severity.equalsIgnoreCase("SEVERE")){
      return "SEVERE_LOG";
    }
    
    return null;
  }
  
  // for checking whether the rule name is duplicate in configuration view
  public static boolean isDuplicateRulename(boolean addMode, String name,
      int theCVId, int theRuleId) {
    // In add mode, any rule in the view with this name is a duplicate. In edit mode the rule's own
    // row is excluded, so saving a rule under its current name is allowed.
    boolean isDuplicateRuleRes = false;
    String sql = null;
    if (addMode){
      sql = "Select * from AM_RULES_MASTER where CV_ID =? and NAME=?";
    }else{
      sql = "Select * from AM_RULES_MASTER where CV_ID =? and NAME=? and AM_RULE_ID != ?";
    }
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      conn = DBConnectionFactory.getInstance().getConnection();
      pstmt = conn.prepareStatement(sql);
      pstmt.setInt(1,theCVId);
      pstmt.setString(2,name);
      if (!addMode){
        pstmt.setInt(3,theRuleId);
      }
      rs = pstmt.executeQuery();
      // Any matching row makes the result true. The loop reads through all matches without
      // stopping early.
      while (rs.next()){
        isDuplicateRuleRes = true;
      }
    } catch (Exception ex) {
      logger.log(Level.WARNING, "", ex);
      // On a failure false is returned, so an error reads the same as "no duplicate".
      return isDuplicateRuleRes;
    }finally {
      AMCUtils.closeResultSet(rs);
      AMCUtils.closeStatement(pstmt);
      AMCUtils.commitAndCloseConnection(conn);
    }
    return isDuplicateRuleRes;
  }

}
