package com.ibm.di.plugin.mqe.config;

import com.ibm.mqe.MQe;
import com.ibm.mqe.MQeAdminMsg;
import com.ibm.mqe.MQeFields;
import com.ibm.mqe.MQeQueueManager;

import java.util.Enumeration;

/**
 * Utility class to provide static routines to write MQ Everyplace Administration messages
 * as part of the Configurator functionality.  The Adminstration messages MUST to be processed
 * by an MQ Everyplace client running QueueManager.
 */
public class AdminMsg
{
  private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. \n(c) Copyright Example Corp. 2003, 2005, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";

  /** The name of the Administration Queue that is predefined in every MQ Everyplace client */
  public static final String ADMIN_Q_NAME = "AdminQ";
  /** The default name of the Reply Queue for Admin messages.   */
  public static final String REPLY_TO_Q = "AdminReplyQ";

  /** The default time to wait for an administrative reply    */
  public static int WAIT_INTERVAL = 10000;  // 10 seconds

  /**
   * Used to Send an Admin message to an MQ Everyplace QueueManager, process the Admin message,
   * and optionally return the response fields created by the Admin request
   * the QueueManger.
   * @param aQm   The MQ Everyplace QueueManager (QM) instance that will be used to send the Admin
   *              messages to the QM specified in the AdminMsg parameter.  This QM may be an MQ
   *              Everyplace Broker QueueManger
   * @param aQmName   The Name of the QM that will process the AdminMsgs
   * @param aAdminMsg   The Admin message to be sent to the target QM
   * @return  The Admin response fields of the target QM.
   * @exception Exception   Any of the Java Exceptions caught while sending an Admin messages
   *            will be thrown out of this method to the caller.
   */
  public static MQeFields sendWaitMessage(MQeQueueManager aQm, String aQmName, MQeAdminMsg aAdminMsg) throws Exception
  {
    // The match fields must be built after the message ID is written, because they copy that ID.
    // processAdminMsg uses them to pick this request's reply off the reply queue.
    MQeFields msgAttribs = primeAdminMsg(aQmName, aAdminMsg);

    // The request reference is replaced by whatever the wait returns, and checkAdminReply treats a
    // null here as no response received.
    aAdminMsg = processAdminMsg(aQm, aQmName, aAdminMsg, msgAttribs);

    // Any non-zero return code throws here, so the output fields below are read only from a
    // successful reply.
    checkAdminReply(aAdminMsg);

     ConfigLog.debug("Admin request was successful.");

     return aAdminMsg.getOutputFields();
  }

  /**
   * Extracts the values out of the AdminMsg that was returned from the MQe target Queue Manager
   * to see if it processed the message successfully.  Will return True if the QMManager of the target
   * Queue Manager successfully the AdminMsg.  If the QManager did not process the AdminMsg
   * successfully it will thrown an Exception indicating why the AdminMsg was NOT successful.
   * @param aMsg  The MQe Admin Message that was returned to the calling MQe Queue Manager
   * @return True - if the QManger of the remote MQe QueueManager was able to process the MsgAdmin
   *          successfully.
   * @exception Throws an Exception if the QManger of the remote MQe QueueManager was NOT able to
   *          process the AdminMsg successfully
   */
  private static boolean checkAdminReply(MQeAdminMsg aMsg) throws Exception
  {
     MQeFields errorFields;
     Enumeration fieldsWithError;

    if (aMsg == null)
    {
       ConfigLog.debug("No response received to the request.");
       throw new Exception("No response message received.");
    }

    // Any non-zero return code is a failure. Code 2 also logs the offending fields before the same
    // exception is thrown.
    if (aMsg.getRC() != 0)
    {
       ConfigLog.debug("Action failed: " + aMsg.getReason());

       // Return code 2: the reply carries the fields that were in error
       if (aMsg.getRC() == 2)
       {
          errorFields = aMsg.getErrorFields();

          fieldsWithError = errorFields.fields();
          ConfigLog.debug("ERRORS: " + errorFields.dumpToString("#0 \t #1\t #2\r\n"));

          while (fieldsWithError.hasMoreElements())
          {
              // Reset for each field, so a field that matches neither branch below logs nothing
              // instead of repeating the previous field's values.
              String[] allFillErrorFields = new String[0];
              String errorFieldName = (String)(fieldsWithError.nextElement());
              char errFieldType = errorFields.dataType(errorFieldName);
              // Fields of this data type hold several values, and each is logged on its own line.
              if (errFieldType == '\u00ca')
              {
                 allFillErrorFields = errorFields.getAsciiArray(errorFieldName);
              }
              else if (errorFieldName.indexOf(':') < 0) // Names containing ':' are not read as a single ASCII value
              {
                 allFillErrorFields = new String[1];
                 allFillErrorFields[0] = errorFields.getAscii(errorFieldName);
              }
              for (int a=0; a<allFillErrorFields.length; a++)
              {
                 ConfigLog.debug("Field in error: " + errorFieldName + "  " + allFillErrorFields[a]);
              }
          }
       }
       // The exception text is the reply's reason, whatever the non-zero return code was.
       throw new Exception(aMsg.getReason());
    }

    // Only reached with a return code of 0, so this method never returns false.
    return true;
  }

  /**
   * Update the MQeAdminMsg object with the general header fields of the Admin message as well as
   * a message ID created by a unique number generator
   * @param aQmName   Used as the TargetQueueManger in the AdminMsg.  The Reply Queue Manager is also set to
   *                  this QueueManager
   * @param aAdminMsg MQeAdminMsg that is to be updated with the general header fields of an Admin message
   * @return MQeFields that are used when waiting for the response to the Admin request
   */
  private static MQeFields primeAdminMsg(String aQmName, MQeAdminMsg aAdminMsg) throws Exception
  {

      aAdminMsg.setTargetQMgr(aQmName);

      aAdminMsg.putInt("\u00b7",1);         // Set the version of the Admin Msg

      // REPLY_TO_Q and aQmName are also the queue and queue manager that processAdminMsg waits on.
      // Changing one place without the other leaves the wait looking somewhere else.
      aAdminMsg.putAscii("\u00b5", REPLY_TO_Q);
      aAdminMsg.putAscii("\u00b6", aQmName);


      // A unique message ID lets the response be matched to this request

      aAdminMsg.putArrayOfByte("\u00b0", Long.toHexString(
                                                          MQe.uniqueValue()).getBytes());

      // Only the message ID goes into the match fields, so the wait is keyed on this request's ID
      // alone.
      MQeFields msgAttribs = new MQeFields();
      msgAttribs.putArrayOfByte("\u00b0", aAdminMsg.getArrayOfByte("\u00b0"));

      return msgAttribs;
  }

  /**
   * Sends the Admin message to the passed in QM and waits for a normal response from the QM target.
   * The MQeFields passed in is to used to match the response with the request by MessageId.
   *
   * @param aSendQM The QM to use as the sender of the admin message.  This may be an MQ Everyplace
   *                broker queue manager.
   * @param aQmName    The name of the Queue Manager used to send the Admin message to and used to
   *                  wait for a response from the same Queue Manager
   * @param aAdminMsg The Admin to send to the target QM
   * @param aMsgAttribs The fields used to match the response to the request
   * @return The Admin message returned by the target QM that has the response to the request
   * @exception Exception If any Java exception occurs while sending or waiting for the response to
   *            the Admin message
   */
  private static MQeAdminMsg processAdminMsg(MQeQueueManager aSendQM, String aQmName,
                                          MQeAdminMsg aAdminMsg, MQeFields aMsgAttribs) throws Exception
  {


      ConfigLog.debug("Put admin message to QM/queue: " + aQmName + "/" + ADMIN_Q_NAME+ "; using QM: " + aSendQM.getName());
      aSendQM.putMessage(aQmName, ADMIN_Q_NAME, aAdminMsg, null, 0L);

      // Wait for the admin message response on the QMgr
      ConfigLog.debug("... waiting for a response to the admin message");
      // Blocks for up to WAIT_INTERVAL milliseconds (10000, i.e. 10 seconds). WAIT_INTERVAL is a
      // mutable static, so changing it affects every later call.
      return (MQeAdminMsg)aSendQM.waitForMessage(aQmName, REPLY_TO_Q,
                                          aMsgAttribs, null, 0L, WAIT_INTERVAL);
  }
}
