/*
 * Extends the AIX group command executor, passing every constructor setting straight to the parent
 * unchanged. It changes only getSchema, which returns a fixed list of four group attributes.
 */
package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;

import java.util.Vector;

public class AIX52GroupCommandExecutor extends AIXGroupCommandExecutor {
   
     public AIX52GroupCommandExecutor(SSHConnectionThread sshConn, 
                	boolean delHomeDirOnDelVal, boolean shadowInstalledVal, 
                	boolean useSudoVal, 
                        int cmdTimeOutVal,
                        String newPaaswordRegxstr,
                        String retypePaaswordRegxstr,  PosixConnector con){
              super(sshConn,delHomeDirOnDelVal,shadowInstalledVal,
                      useSudoVal, cmdTimeOutVal,newPaaswordRegxstr,
                     retypePaaswordRegxstr,con);
              // Runs after super returns, so this line follows anything the parent constructor
              // logs.
              logMessage("IN AIX52GroupCommandExecutor ");
    }    
    
    /**
     * The flag is ignored: the same four entries come back whether or not only the user-class
     * schema is asked for, each typed String with size 255.
     */
    @Override
    public Vector getSchema(boolean bGetSchemaOnlyForUserClass) {
    
        Vector ht = new Vector();
    
         this.addSchemaEntry(ht,"erPosixGroupName","String", "255");
         this.addSchemaEntry(ht,"erPosixGroupId","String","255"); 
         this.addSchemaEntry(ht,"erPosixGroupAdmin","String","255"); 
         this.addSchemaEntry(ht,"erPosixGroupIsAdmGrp","String","255"); 
        
        return ht;
    }
}
