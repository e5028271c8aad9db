package com.ibm.di.amc.opstatus;

/**
 * Every field is a String, the IDs included, unlike the int IDs in AMStatusHolder.
 */
public class ConfigViewStatusHolder {
    private String m_ConfigViewID;
    private String m_ConfigViewName;
    private String m_AMStatus;
    private String m_HealthCheckStatus;
    private String m_HealthCheckResult;
    private String m_ServerID;
    private String m_configInstanceID;
    
    /**
     * Every field starts as an empty string rather than null, so each getter returns "" until set.
     * A setter given null still stores null, so later reads can return null.
     */
    public ConfigViewStatusHolder(){
       m_ConfigViewID = "";
       m_ConfigViewName = "";
       m_AMStatus = "";
       m_HealthCheckStatus = "";
       m_HealthCheckResult = "";
       m_ServerID = "";
       m_configInstanceID = "";
    }
    /** 
     * gets the row Agent Monitor Status.
     * @return String 
     */
    public String getAMStatus() {
        return m_AMStatus;
    }

    /**
     * gets the row Configuration View ID.
     * @return String
     */
    public String getConfigViewID() {
        return m_ConfigViewID;
    }

    /** 
     * gets the row configuration view name.
     * @return String
     */
    public String getConfigViewName() {
        return m_ConfigViewName;
    }

    /**
     * gets the row Health Check result
     * @return String
     */
    public String getHealthCheckResult() {
        return m_HealthCheckResult;
    }

    /**
     * gets the row Health check processs status
     * @return 
     */
    public String getHealthCheckStatus() {
        return m_HealthCheckStatus;
    }
    

    /**
     * get the server ID of the AM server.
     * @return server ID.
     */
    public String  getServerID() {
        // The server ID is a String here, while ActionInfoHolder keeps it as an int.
        return m_ServerID;
    }
    /**
     * gets the config insatnce ID
     * @return confg instance ID
     */
    public String getConfigInstanceID(){
    	// Returns "" until setConfigInstanceID is called.
    	return m_configInstanceID;
    }
    /**
     * sets row Agent Monitor Status.
     * @param string String
     */
    public void setAMStatus(String string) {
        m_AMStatus = string;
    }

    /**
     * sets Row configuration view ID
     * @param string String
     */
    public void setConfigViewID(String string) {
        m_ConfigViewID = string;
    }

    /**
     * sets Row health check result.
     * @param string String
     */
    public void setHealthCheckResult(String string) {
        m_HealthCheckResult = string;
    }

    /**
     * sets row helth check status.
     * @param string String
     */
    public void setHealthCheckStatus(String string) {
        m_HealthCheckStatus = string;
    }

    /**
     * sets Row configuration View name.
     * @param string
     */
    public void setConfigViewName(String string) {
        m_ConfigViewName = string;
    }
    
    /**
     * sets Row server ID
     * @param serverID server ID.
     */
    public void setServerID(String serverID) {
        m_ServerID = serverID;
    }
    
    /**
     * sets the config instance ID
     * @param config_instanceID
     */
    public void setConfigInstanceID(String config_instanceID){
    	m_configInstanceID = config_instanceID;
    }

}
