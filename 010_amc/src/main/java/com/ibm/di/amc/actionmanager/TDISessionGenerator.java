package com.ibm.di.amc.actionmanager;

import com.ibm.di.amc.util.AMUtils;
import com.ibm.di.amc.util.TMSUtil;
import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.ServerInfo;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.SessionFactory;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/** 
 * 
 * This class is responsible for creating and maintaining a 
 * common pool of sessions. This reduces the session overhead
 * in the action manager.
 */
public class TDISessionGenerator  {

	private Hashtable serverVectorMapTable= new Hashtable();

	//Singleton Pattern //OBJECT CREATION
	private static TDISessionGenerator m_TDISessionGenerator = null;

	public static final String DEFAULT_SERVER = "localhost";

	public static final int DEFAULT_PORT = 1099;  //Default port number

	//Max number of cached sessions.
	private static final  int MAX_SESSION_CACHE_PER_SERVER = 10;
	private static final Logger AMC_LOGGER = Logger.getLogger("com.ibm.di.amc.actionmanager");
	
	private TDISessionGenerator(){}

	//OBJECT CREATION
	public static synchronized TDISessionGenerator getInstance(){

		if(m_TDISessionGenerator == null){
			m_TDISessionGenerator = new TDISessionGenerator();
			AMC_LOGGER.info(TMSUtil.getTMSMessage("AM.SESSION.GENERATOR.CREATED"));

		}
		return m_TDISessionGenerator; 
	}


	/**
	 * Get a session from a common pool of sessions.
	 * If a session is available ,return a session from the pool
	 * else create a new RMI session.
	 * If there is an error in creating a session,return null.
	 * @param server
	 * @param port
	 * @return
	 */
	public Session getSession(String server,int port,String username,String password) { 
		
		
		Session session =null;

		//check if there is a vector of session for this server, port and credentials.
		//if there is no vector or session in the vector,create a new one.
		
		Vector vTemp= (Vector)serverVectorMapTable.get(Arrays.asList(server, ""+ port, username, password));

		// The new vector is not stored in the table; only freeSession registers a vector for a
		// key.
		if(vTemp==null){
			vTemp= new Vector();
		}

		synchronized(vTemp){
			if(vTemp.size() > 0){
				// Sessions are taken from the end of the vector, so the most recently freed one is
				// reused first.
				session   = (Session)vTemp.remove(vTemp.size() - 1);
			}
		}
		if(session ==null){
			//If no session is pooled or it was not obtained properly,try and create
			//a new session.
			session= connect(server,port,username,password);
		}
		return session;
	}

	public Session getSession(String server,int port) {		 
		return getSession(server,port,null,null);
	}
	
	/**
	 * Free a session and store it into the session vector for reuse later.
	 * @param session
	 * @param server
	 * @param port
	 * @param username null if the session was made without custom credentials
	 * @param password null if the session was made without custom credentials
	 */
	public synchronized void  freeSession(Session session,String server,String port,String username,String password){

		if(session ==null || server ==null ){
			return;
		}
		
		// The port is a String here, but concatenation gives the same key as the int port in
		// getSession. For example, "1099" and 1099 both give "1099".
		Vector vTemp= (Vector)serverVectorMapTable.get(Arrays.asList(server, ""+ port, username, password));

		if(vTemp==null){
			vTemp= new Vector();
			serverVectorMapTable.put(Arrays.asList(server, ""+ port, username, password), vTemp);
		}
		// Once 10 sessions are held for a key, further freed sessions are simply not kept.
		if(vTemp.size() < MAX_SESSION_CACHE_PER_SERVER){
			vTemp.add(session);
		}
	}
	
	/**If there is no session object for a particular config view or the server 
	 * could not be connected to,then null will be returned.
	 * The null checking needs to be done outside this class.
	 * @param configViewID
	 * @return
	 */
	public Session getSessionForConfigView(String configViewID){
		
		Session session =null;
		String serverQuery ="Select A.HOST,A.PORT,A.AUTH_TYPE,A.USERNAME,A.PASSWORD,A.GLOBAL_ID from TDI_SERVER_MASTER A, " +
				"CONFIG_VIEW_MASTER B where  B.CV_ID=? and A.SERVER_ID=B.SERVER_ID";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs1 = null;
		
		try{
			 conn = DBConnectionFactory.getConnection();
			 pstmt = conn.prepareStatement(serverQuery);
			 
			 // A null or non-numeric ID throws here; the catch below logs it and null is returned.
			 pstmt.setInt(1, (new Integer(configViewID)).intValue());
			 rs1 = pstmt.executeQuery();
			 String server =null;
			 int port=-1;
			 String globalID = null;
			 String db_globalID = null;
			
			 if(rs1.next()){
				 
				 server = rs1.getString(1);
				 port = rs1.getInt(2);
				 String authType = rs1.getString(3);
				 db_globalID = rs1.getString(6);
				 
				 /*if the authentication flag is Custom Authentication then call 
				 ** getSession(String server,int port, String username, String password)
				 ** else call getSession(String server,int port)
				 */
				 if(authType!=null && authType.equals("C"))
				    session = getSession(server,port,rs1.getString(4),rs1.getString(5));
				 else
				    session = this.getSession(server,port);
				 
				 /*
				 ** Now we need to compare the globalID for the session with the globalID we 
				 ** obtained from the database. If the 2 are not matching then we need to return 
				 ** a null session
				 */
				 boolean isPriorTDI70 = AMUtils.isPriorTDI70(session);
				 if(isPriorTDI70)
				 {
					 // Older servers are matched against the literal "DEFAULT_ID", so GLOBAL_ID in
					 // the database must hold that text for them.
					 globalID = "DEFAULT_ID";
				 }
				 else
				 {
					 ServerInfo srvinfo=session.getServerInfo();
					 globalID= srvinfo.getServerID();
				 }
				 
				 // A session whose server ID differs from the stored one is dropped, not returned
				 // to the pool. A server stored without an ID (the console records none) is taken.
				 if(db_globalID != null && !globalID.equals(db_globalID))
				 {
					 session=null;	 
				 }
				 
			 }
		}catch (Exception ex) {
			AMC_LOGGER.log(Level.WARNING,"",ex);
		    }finally{
		    	closeResultSet(rs1);
		    	closeStatement(pstmt);
		    	DBConnectionFactory.commitAndCloseConnection(conn); 
		    }
		return session;
	
	}

	//return the configuration instance for the specified config view
	public ConfigInstance getConfigInstanceForConfigView(String configViewID){
		
		Session session =null;
		String serverQuery ="Select A.HOST,A.PORT,A.AUTH_TYPE,A.USERNAME,A.PASSWORD,B.CONFIG_ID from TDI_SERVER_MASTER A, CONFIG_VIEW_MASTER B where  B.CV_ID=? and A.SERVER_ID=B.SERVER_ID"; 
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs1 = null;
		
		String configID = null;
		ConfigInstance configInstance =null;
		try{
			conn = DBConnectionFactory.getConnection();
			 pstmt = conn.prepareStatement(serverQuery);
			 
			 pstmt.setInt(1, (new Integer(configViewID)).intValue());
			 rs1 = pstmt.executeQuery();
			 String server =null;
			 int port=-1;
			if(rs1.next()){
				
				 server = rs1.getString(1);
				 port = rs1.getInt(2);
				 String authType = rs1.getString(3);
				 
				 /*if the authentication flag is Custom Authentication then call 
				 ** getSession(String server,int port, String username, String password)
				 ** else call getSession(String server,int port)
				 */

				  if(authType!=null && authType.equals("C"))
				     session = getSession(server,port,rs1.getString(4),rs1.getString(5));
				  else
				     session = this.getSession(server,port);
				 
				 configID=rs1.getString(6);
				 // With no row, no session or no CONFIG_ID, null is returned instead of calling
				 // the server.
				 if(session !=null && configID !=null){
						 configInstance= session.getConfigInstance(configID);
				 }
			}
			
		}catch (Exception ex) {
			AMC_LOGGER.log(Level.WARNING,"",ex);
		    }finally{
		    	closeResultSet(rs1);
		    	closeStatement(pstmt);
		    	DBConnectionFactory.commitAndCloseConnection(conn); 
		    }
		
		return configInstance;
	}

	//return a session for the specified server
	public Session getSessionForServer(String serverID){
		
		String query = "Select HOST, PORT, AUTH_TYPE, USERNAME, PASSWORD from TDI_SERVER_MASTER where SERVER_ID=?";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs1 = null;
		Session session =null;
		
		try{ 
			conn = DBConnectionFactory.getConnection();
			stmt = conn.prepareStatement(query);
			int iServer=-1;
			try{
			iServer= (new Integer(serverID)).intValue();
			}catch (Exception ex) {
				// This return still passes through the outer finally, so the connection and
				// statement are closed.
				return null;
			}
			stmt.setInt(1,iServer);
			rs1 = stmt.executeQuery();
			
			String server = null;
			int port= -1;
			String authType = null;
			String username = null;
			String password = null;
			if(rs1.next()){			
				server = rs1.getString(1);
				// The port is read as a double and truncated, so a stored 1099.0 becomes 1099.
				port = (int) rs1.getDouble(2);	
				authType = rs1.getString(3);
				username = rs1.getString(4);
				password = rs1.getString(5);
				/*if the authentication flag is Custom Authentication then call 
				 ** getSession(String server,int port, String username, String password)
				 ** else call getSession(String server,int port)
				 */

				  if(authType!=null && authType.equals("C"))
				     session = getSession(server,port,username,password);
				  else
				     session = this.getSession(server,port);
			
			}
		}catch (Exception ex) {
			AMC_LOGGER.log(Level.WARNING,"",ex);
		    }finally{
		    	closeResultSet(rs1);
		    	closeStatement(stmt);
		    	DBConnectionFactory.commitAndCloseConnection(conn);
		    }
		
		return session;
	}
	
	/**Returns the loaded config instances in a Vector for the serverID passed as parameter.
	 * The return Vector may be of zero size.
	 * 
	 * @param serverID DataBase ID for the Server.
	 * @return Vector of ConfigInstance objects. 
	 */
	public Vector getLoadedConfigsForServer(String serverID){
		
		// Never returns null; on any failure the vector is simply empty.
		Vector vConfigNames = new Vector();
		Session session = null;
		
		ConfigInstance[] configInstances = null;
		try{
			session = getSessionForServer(serverID);
			if(session!=null)
			{
				configInstances = session.getConfigInstances();
				for(int i=0;i<configInstances.length;i++){
					vConfigNames.add(configInstances[i]);
					
				}
			}
		}catch(Exception ex){
			AMC_LOGGER.log(Level.WARNING,"",ex);
		    }
		return vConfigNames;
	}
	
	/**
	 * @param server
	 * @param port
	 * @param username
	 * @param password
	 * @return
	 */
	private Session connect(String server,int port,String username,String password){
		
		Session session = null;
		
		if(server == null){
			server =DEFAULT_SERVER;   
		}
		if(port <= 0){
			port = DEFAULT_PORT; 
		}
		
		if(AMC_LOGGER.isLoggable(Level.FINE))
			AMC_LOGGER.fine(TMSUtil.getTMSMessage("AM.SESSION.GENERATOR.TRYING_TO_ESTABLISH_CONNECTION",new String[]{server,port +""}));
		
		try{
			
			SessionFactory sf = (SessionFactory)Naming.lookup("rmi://"+server+":"+port+"/SessionFactory");
			
			//if username or password is null,then no custom authentication will be required.
			if(username != null && password !=null){
				
				if(AMC_LOGGER.isLoggable(Level.FINE))
					AMC_LOGGER.fine(TMSUtil.getTMSMessage("AM.SESSION.GENERATOR.ATTEMPTING_CUSTOM_AUTHENTICATION",username));
				
				session=sf.createSession(username,password);
				
			}else{
				session = sf.createSession();	
			}
		}
		catch(DIException e){
			AMC_LOGGER.fine(TMSUtil.getTMSMessage("AM.SESSION.GENERATOR.UNABLE_TO_OBTAIN_SESSION",new String[]{server,port +""}));
		}catch(MalformedURLException e){
			AMC_LOGGER.fine(TMSUtil.getTMSMessage("AM.SESSION.GENERATOR.UNABLE_TO_OBTAIN_SESSION",new String[]{server,port +""}));
		}catch(NotBoundException e){
			AMC_LOGGER.fine(TMSUtil.getTMSMessage("AM.SESSION.GENERATOR.UNABLE_TO_OBTAIN_SESSION",new String[]{server,port +""}));
		}catch (RemoteException e){
			AMC_LOGGER.fine(TMSUtil.getTMSMessage("AM.SESSION.GENERATOR.UNABLE_TO_OBTAIN_SESSION",new String[]{server,port +""}));
		}
		
		return session;
	}
	
	/**
	 * Returns the vesion of the server for this session.
	 * Null if the session is null or an exception occurs.
	 * 
	 * @param session active session with the server
	 * @return String containing just the version 7.0 etc
	 */
	public String getServerVersion(Session session){
		String version = null;
		if(session==null)
			return null;
		try{
		ServerInfo info = session.getServerInfo();
		
		version = info.getServerVersion();
		//strip the build suffix, e.g. "7.0.0-0000" becomes "7.0.0"
		if(version!=null && version.indexOf('-')>0)
			version = version.substring(0,version.indexOf('-')).trim();
		}catch(Exception ex){
			AMC_LOGGER.log(Level.WARNING,"",ex);
		    }
		
		return version;
	}
	
	/**
	 * Close a SQL statement. 
	 * The exception is normally ignored but a message is written to it.
	 * @param stmt statement to be closed.
	 */
	private void closeStatement(Statement stmt){
		
		try{
			if(stmt!=null)
				stmt.close();
				
		}catch(SQLException sqe){
			AMC_LOGGER.log(Level.WARNING,"",sqe);
		     } 		
	}
	
	/**
	 * Close a SQL ResultSet.
	 * The exception is normally ignored but a message is written to it.
	 * @param rs ResultSet to be closed.
	 */
	private void closeResultSet(ResultSet rs){
		
		try{
			if(rs!=null)
				rs.close();
				
		}catch(SQLException sqe){
			AMC_LOGGER.log(Level.WARNING,"",sqe);
	     }
	}
}
