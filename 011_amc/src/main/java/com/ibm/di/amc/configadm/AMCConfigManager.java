/*
 * Stores and reads config views in a database, plus their access lists, and deletes monitoring
 * rules tied to a view. A config view is a named selection of assembly lines, property store keys
 * and an optional health assembly line, bound to a configuration ID and a group. Each data method
 * takes its own JDBC connection from DBConnectionFactory and releases result sets, statements and
 * the connection through AMCUtils, so no connection is shared between calls. The create and update
 * methods write a master row, look its generated CV_ID back up by name, then write detail rows;
 * any failure rolls back and returns false. Writers are synchronized on the singleton, while
 * readers log exceptions and return what they collected so far.
 */
package com.ibm.di.amc.configadm;

import com.ibm.di.amc.util.AMCGroup;
import com.ibm.di.amc.util.AMCUser;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.DBConnectionFactory;
import com.ibm.di.amc.util.IDNameHolder;
import com.ibm.di.amc.util.IDNameValueHolder;
import com.ibm.di.amc.util.LDAPUserGroupManager;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.TDIProperties;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.ExposedProperty;
import com.ibm.di.config.interfaces.SolutionInterface;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds no per-view state; the only fields are the lazily built singleton and the shared logger.
 */
public class AMCConfigManager {

	/**
	 * Set once by getInstance and then reused for every caller.
	 */
	private static AMCConfigManager m_amcConfigManager = null;
	private static final Logger AMC_LOGGER = Logger.getLogger("com.ibm.di.amc");

	/**
	 * Private so the only way to get an instance is through getInstance.
	 */
	private AMCConfigManager() {

	}

	/**
	 * Synchronized on the class so two threads that both see null cannot create two instances.
	 * Only the first call logs the creation message.
	 */
	public static synchronized AMCConfigManager getInstance() {
		if (m_amcConfigManager == null) {
			m_amcConfigManager = new AMCConfigManager();
			AMC_LOGGER.info(AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER_INSTANCE_CREATED"));
		}
		return m_amcConfigManager;
	}

	/**
	 * Matches the name case-insensitively because UPPER is applied to both sides, so "Payroll"
	 * finds a stored "PAYROLL". Returns false for a null name, for no match, and also when the
	 * query throws, since the exception is only logged and ret keeps its false value.
	 */
	public boolean isViewPresent(String viewName) {
		boolean ret = false;
		if (viewName == null)
			return false;

		String query = "Select CV_ID from CONFIG_VIEW_MASTER where UPPER(CV_NAME)=UPPER(?)";

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DBConnectionFactory.getInstance().getConnection();
			ps = con.prepareStatement(query);
			ps.setString(1, viewName);
			rs = ps.executeQuery();
			if (rs.next()) {
				ret = true;
			} else {
				ret = false;
			}
		} catch (Exception e) {
			AMC_LOGGER.log(Level.WARNING, "", e);
		} finally {
			AMCUtils.closeResultSet(rs);
			AMCUtils.closeStatement(ps);
			AMCUtils.commitAndCloseConnection(con);
		}
		return ret;
	}

	/**
	 * Each row becomes IDNameHolder(SERVER_ID, NAME), sorted by name. A failure before the loop
	 * gives an empty Vector, and a failure partway through gives the rows read so far.
	 */
	public Vector getRegisteredTDIServers() {
		Vector res = new Vector();
		String query = "Select SERVER_ID,NAME from TDI_SERVER_MASTER ORDER BY NAME";

		Connection con = null;
		Statement s = null;
		ResultSet rs = null;
		try {
			con = DBConnectionFactory.getInstance().getConnection();
			s = con.createStatement();
			rs = s.executeQuery(query);
			String serverID = null;
			String name = null;
			while (rs.next()) {
				serverID = rs.getString(1);
				name = rs.getString(2);
				res.add(new IDNameHolder(serverID, name));
			}
		} catch (Exception e) {
			AMC_LOGGER.log(Level.WARNING, "", e);
		} finally {
			AMCUtils.closeResultSet(rs);
			AMCUtils.closeStatement(s);
			AMCUtils.commitAndCloseConnection(con);
		}
		return res;

	}

	/**
	 * Sequence is master row, CV_ID lookup, one AL row per entry of alNames, property rows for
	 * each store in m_selectedProperties, then the health AL row when isHealthOn, all in one
	 * transaction. m_selectedProperties maps a store name to a Vector of key names. configID must
	 * parse as an int, and hAL is only used when isHealthOn is true.
	 */
	public synchronized boolean createConfigView(String viewName, String description, String configID, String groupName, Vector alNames, Hashtable m_selectedProperties, boolean isHealthOn, String hAL) {

		// alNames.toString() is evaluated only when FINE logging is enabled.
		if (AMC_LOGGER.isLoggable(Level.FINE))
			AMC_LOGGER.fine(AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER.CREATE_CONFIG_VIEW_PARAMS", new String[] { viewName, description, configID, groupName, alNames.toString(), isHealthOn + "", hAL }));

		String masterQuery = "Insert into CONFIG_VIEW_MASTER VALUES (DEFAULT,?,?,?,?)";
		String alQuery = "Insert into CONFIG_VIEW_AL_DETAILS VALUES (?,?)";
		String propQuery = "Insert into CONFIG_VIEW_PROP_DETAILS VALUES (?,?,?)";
		String healthQuery = "Insert into CONFIG_VIEW_HEALTH_AL_DETAILS VALUES (?,?)";

		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DBConnectionFactory.getInstance().getConnection();
			// Auto-commit is turned off so the master and detail rows become visible together at
			// the final commit, or are all discarded by rollback.
			con.setAutoCommit(false);
			ps = con.prepareStatement(masterQuery);
			ps.setString(1, viewName);
			ps.setString(2, description);
			// A configID that is not a number throws NumberFormatException here; the catch below
			// rolls back and returns false before anything is committed.
			ps.setInt(3, new Integer(configID).intValue());
			ps.setString(4, groupName);
			// An update count of zero is treated as a failed insert and handled like an exception.
			if (ps.executeUpdate() < 1) {
				throw new Exception(AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER.UNABLE_TO_INSERT_INTO_CONFIG_MASTER"));
			}
		} catch (Exception e) {
			AMC_LOGGER.log(Level.WARNING, "", e);
			try {
				// When getConnection itself failed, con is still null; the exception from this
				// call is swallowed by the empty catch.
				con.rollback();
			} catch (Exception ex) {
			}
			AMCUtils.commitAndCloseConnection(con);
			return false;
		} finally {
			AMCUtils.closeStatement(ps);
		}
		int cvID = -1;
		ResultSet rs = null;
		try {
			// The master insert takes its ID from DEFAULT and does not return it, so the row is
			// read back by exact, case-sensitive name within the same uncommitted transaction. The
			// name must therefore be one this insert just wrote.
			ps = con.prepareStatement("Select CV_ID from CONFIG_VIEW_MASTER where CV_NAME=?");
			ps.setString(1, viewName);
			rs = ps.executeQuery();
			if (rs.next()) {
				cvID = rs.getInt(1);
			} else {
				throw new Exception(AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER.UNABLE_TO_OBTAIN_CV_ID", viewName));
			}
		} catch (Exception e) {
			AMC_LOGGER.log(Level.WARNING, "", e);
			try {
				con.rollback();
			} catch (Exception ex) {
			}
			AMCUtils.commitAndCloseConnection(con);
			return false;
		} finally {
			AMCUtils.closeResultSet(rs);
			AMCUtils.closeStatement(ps);
		}
		//Add the ALs		
		try {
			// One prepared statement is reused for every name, and each execution writes (cvID, AL
			// name). An empty Vector writes nothing and is not an error.
			ps = con.prepareStatement(alQuery);
			int ctr = -1;
			for (ctr = 0; ctr < alNames.size(); ctr++) {
				ps.setInt(1, cvID);
				ps.setString(2, (String) alNames.elementAt(ctr));
				if (ps.executeUpdate() < 1) {
					throw new Exception(AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER.UNABLE_TO_INSERT_INTO_CONFIG_VIEW_AL_DETAILS"));
				}
			}
		} catch (Exception e) {
			AMC_LOGGER.log(Level.WARNING, "", e);
			try {
				con.rollback();
			} catch (Exception ex) {
			}
			AMCUtils.commitAndCloseConnection(con);
			return false;
		} finally {
			AMCUtils.closeStatement(ps);
		}

		//Add props
		Enumeration keys = m_selectedProperties.keys();
		if (keys != null) {
			String storeName = null;
			Vector keyVct = null;
			int ctr = -1;
			int sz = -1;
			while (keys.hasMoreElements()) {
				storeName = (String) keys.nextElement();
				keyVct = (Vector) m_selectedProperties.get(storeName);
				// Stores mapped to null or an empty Vector are skipped. For example,
				// {Global=[a,b], Sol=[]} adds two rows, (cvID, a, Global) and (cvID, b, Global).
				if (keyVct != null && keyVct.size() > 0) {
					try {
						// A new statement is prepared for each store and closed in the finally
						// block before the next store is handled.
						ps = con.prepareStatement(propQuery);
						for (ctr = 0; ctr < keyVct.size(); ctr++) {
							String propName = (String) keyVct.elementAt(ctr);
							ps.setInt(1, cvID);
							ps.setString(2, propName);
							ps.setString(3, storeName);
							ps.addBatch();
						}
						// All keys of one store go to the database in a single batch. If the batch
						// fails, the whole view creation is rolled back.
						ps.executeBatch();
					} catch (Exception e) {
						AMC_LOGGER.log(Level.WARNING, "", e);
						try {
							con.rollback();
						} catch (Exception ex) {
						}
						AMCUtils.commitAndCloseConnection(con);
						return false;
					} finally {
						AMCUtils.closeStatement(ps);
					}
				}

			}
		}

		// Only one health AL row is ever written per view, and only when the caller switched
		// health on. hAL is stored exactly as given.
		if (isHealthOn) {
			try {
				ps = con.prepareStatement(healthQuery);
				int ctr = -1;
				ps.setInt(1, cvID);
				ps.setString(2, hAL);
				if (ps.executeUpdate() < 1) {
					throw new Exception(AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER.UNABLE_TO_INSERT_INTO_CONFIG_VIEW_HEALTH_AL_DETAILS"));
				}
			} catch (Exception e) {
				AMC_LOGGER.log(Level.WARNING, "", e);
				try {
					con.rollback();
				} catch (Exception ex) {
				}
				AMCUtils.commitAndCloseConnection(con);
				return false;
			} finally {
				AMCUtils.closeStatement(ps);
			}

		}
		try {
			// This single commit covers every insert above. If it fails, the method returns false.
			con.commit();
		} catch (Exception ex) {
			AMC_LOGGER.log(Level.WARNING, "", ex);
			AMCUtils.commitAndCloseConnection(con);
			return false;
		}
		AMCUtils.commitAndCloseConnection(con);
		return true;
	}
	
	/**
	 * Builds the same rows as createConfigView, but takes the ALs, health AL and properties from
	 * the solution interface of the given configuration instead of from the caller. Returns false
	 * when the configuration has no ALs, no solution interface, or no exposed ALs.
	 */
	public synchronized boolean createConfigViewFromPublishedSolution(String viewName, String description, String configID, ConfigInstance configInstance, String groupName){
		AMC_LOGGER.info(AMCUtils.getTMSLogMessage("QUICK_CREATE_FROM_PUBLISHED_SOLUTION",new String[]{viewName,groupName}));
		Vector alNames =null;
		Vector selectedProperties = null;
		String assemblyLinesNames[] = null;
		try{
			// A null array would throw at .length; that exception is caught below and also yields
			// false.
			assemblyLinesNames =  configInstance.getAssemblyLinesNames();
			if (assemblyLinesNames.length <= 0) {
				return false;
			}
		}catch(Exception e){			
			AMC_LOGGER.log(Level.WARNING,AMCUtils.getTMSLogMessage("QUICK_CREATE.PUBLISH_SOLUTION.UNABLE_TO_DETERMINE_ALS"), e);
			return false;
		}
		
		try{
			// A null solution interface leads to the final else branch, which returns false
			// without touching the database.
			SolutionInterface solutionInterface = configInstance.getConfiguration().getSolutionInterface();
			if(solutionInterface!=null){
				// Only exposed ALs that also exist in the configuration are kept, in the order
				// they are exposed. For example, exposed [A,B,C] and available [B,C,D] give
				// alNames [B,C].
				List exposedAssemblyLinesNames = solutionInterface.getExposedAssemblyLines().getChildNames();
				if(exposedAssemblyLinesNames.size()<=0){
					AMC_LOGGER.log(Level.WARNING,AMCUtils.getTMSLogMessage("QUICK_CREATE.PUBLISH_SOLUTION.UNABLE_TO_DETERMINE_ALS"));
					return false;
				}
				String exposedALName = null;
				String availabeALName = null;
				boolean isFromPublishedSolution = true;
				alNames = new Vector();
				for(int i=0;i<exposedAssemblyLinesNames.size();i++){
					exposedALName = (String)exposedAssemblyLinesNames.get(i);
					//to check whether the exposed ALs is available
					for(int j=0;j<assemblyLinesNames.length;j++){
						availabeALName = assemblyLinesNames[j];
						if(exposedALName.equals(availabeALName)){
							isFromPublishedSolution = true;
							alNames.add(exposedALName);
							break;					
						}
					}
				}
				
				if(!isFromPublishedSolution){
					AMC_LOGGER.log(Level.WARNING,AMCUtils.getTMSLogMessage("QUICK_CREATE.PUBLISH_SOLUTION.ALS_DONT_MATCH_AVAILABLE_ALS"));
					return false;					
				}
				
				
				
				// The health AL counts only when it is non-blank and exactly equals an available
				// AL name. The trim is used only for the blank test, and the untrimmed name is
				// what gets stored.
				String healthAL = solutionInterface.getHealthAssemblyLine();
				boolean isHealthOn = false;
				if(healthAL!=null&&healthAL.trim().length()>0){
					String availabeHealthAL =null;
					for(int j=0;j<assemblyLinesNames.length;j++){
						availabeHealthAL = assemblyLinesNames[j];
						if(healthAL.equals(availabeHealthAL)){
							isHealthOn = true;
							break;					
						}
					}		
				}
				
				
				// Each entry of this container is an ExposedProperty that names a property store
				// and a key.
				ContainerConfig container = solutionInterface.getExposedProperties();
								
				TDIProperties tdiProperties = configInstance.getTDIProperties();
				String propStoreName = null;
				String propKey = null;
				String propValue = null;
				Vector keyVct = null;
				selectedProperties = new Vector();
				for(int i=0;i<container.size();i++){
					ExposedProperty ep = (ExposedProperty)container.getConfig(i);
					propStoreName = ep.getStoreName();
					propKey = ep.getPropertyName();
					propValue = null;
					
					// A property is kept only if its current value can be read as a non-null
					// String. A lookup error or a non-String value is swallowed, so that property
					// is simply left out.
					try{
						propValue = (String)tdiProperties.getProperty(propStoreName , propKey);
					}catch(Exception e){
					}
					if(propValue != null){
						// The IDNameHolder carries the store name as ID and the key as Name, and
						// is read back that way when the rows are inserted.
						selectedProperties.add(new IDNameHolder(propStoreName,propKey));
					}
				}				
				
				// From here the insert sequence matches createConfigView, including the
				// commit-or-rollback handling.
				String masterQuery = "Insert into CONFIG_VIEW_MASTER VALUES (DEFAULT,?,?,?,?)";
				String alQuery = "Insert into CONFIG_VIEW_AL_DETAILS VALUES (?,?)";
				String propQuery = "Insert into CONFIG_VIEW_PROP_DETAILS VALUES (?,?,?)";
				String healthQuery = "Insert into CONFIG_VIEW_HEALTH_AL_DETAILS VALUES (?,?)";

				Connection con = null;
				PreparedStatement ps = null;
				try {
					con = DBConnectionFactory.getInstance().getConnection();
					con.setAutoCommit(false);
					ps = con.prepareStatement(masterQuery);
					ps.setString(1, viewName);
					ps.setString(2, description);
					ps.setInt(3, new Integer(configID).intValue());
					ps.setString(4, groupName);
					if (ps.executeUpdate() < 1) {
						throw new Exception(AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER.UNABLE_TO_INSERT_INTO_CONFIG_MASTER.2"));
					}
				} catch (Exception e) {
					AMC_LOGGER.log(Level.WARNING, "", e);
					try {
						con.rollback();
					} catch (Exception ex) {
					}
					AMCUtils.commitAndCloseConnection(con);
					return false;
				} finally {
					AMCUtils.closeStatement(ps);
				}
				int cvID = -1;
				ResultSet rs = null;
				try {
					ps = con.prepareStatement("Select CV_ID from CONFIG_VIEW_MASTER where CV_NAME=?");
					ps.setString(1, viewName);
					rs = ps.executeQuery();
					if (rs.next()) {
						cvID = rs.getInt(1);
					} else {
						throw new Exception(AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER.UNABLE_TO_OBTAIN_CV_ID.2", viewName));
					}
				} catch (Exception e) {
					AMC_LOGGER.log(Level.WARNING, "", e);
					try {
						con.rollback();
					} catch (Exception ex) {
					}
					AMCUtils.commitAndCloseConnection(con);
					return false;
				} finally {
					AMCUtils.closeResultSet(rs);
					AMCUtils.closeStatement(ps);
				}
				//Add the ALs		
				try {
					ps = con.prepareStatement(alQuery);
					int ctr = -1;
					for (ctr = 0; ctr < alNames.size(); ctr++) {
						ps.setInt(1, cvID);
						ps.setString(2, (String) alNames.get(ctr));
						if (ps.executeUpdate() < 1) {
							throw new Exception(AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER.UNABLE_TO_INSERT_INTO_CONFIG_VIEW_AL_DETAILS.2"));
						}
					}
				} catch (Exception e) {
					AMC_LOGGER.log(Level.WARNING, "", e);
					try {
						con.rollback();
					} catch (Exception ex) {
					}
					AMCUtils.commitAndCloseConnection(con);
					return false;
				} finally {
					AMCUtils.closeStatement(ps);
					// alNames is cleared in the finally block, so it is emptied on both the
					// success and the failure path.
					alNames.clear();
					alNames = null;
				}

				//Add props
				if (selectedProperties != null && selectedProperties.size() > 0) {                                
					try {
						ps = con.prepareStatement(propQuery);                                
						for (int i = 0; i < selectedProperties.size(); i++) {
							ps.setInt(1, cvID);
							propStoreName = ((IDNameHolder) selectedProperties.get(i)).getID();
							ps.setString(2, ((IDNameHolder) selectedProperties.get(i)).getName());
							ps.setString(3, propStoreName);
							ps.addBatch();
						}
						ps.executeBatch();
					} catch (Exception e) {
						AMC_LOGGER.log(Level.WARNING, AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER.UNABLE_TO_GET_STORE_PROPERTIES"), e);
						try {
							con.rollback();
						} catch (Exception ex) {
						}
						AMCUtils.commitAndCloseConnection(con);
						return false;
					} finally {
						AMCUtils.closeStatement(ps);
						// Cleared in the finally block, like alNames.
						selectedProperties.clear();
						selectedProperties = null;
					}
				}

				if (isHealthOn) {
					try {
						ps = con.prepareStatement(healthQuery);
						int ctr = -1;
						ps.setInt(1, cvID);
						ps.setString(2, healthAL);
						if (ps.executeUpdate() < 1) {
							throw new Exception(AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER.UNABLE_TO_INSERT_INTO_CONFIG_VIEW_HEALTH_AL_DETAILS.2"));
						}
					} catch (Exception e) {
						AMC_LOGGER.log(Level.WARNING, "", e);
						try {
							con.rollback();
						} catch (Exception ex) {
						}
						AMCUtils.commitAndCloseConnection(con);
						return false;
					} finally {
						AMCUtils.closeStatement(ps);
					}
				}
				try {
					con.commit();
				} catch (Exception ex) {
					AMC_LOGGER.log(Level.WARNING, "", ex);
					AMCUtils.commitAndCloseConnection(con);
					return false;
				}
				AMCUtils.commitAndCloseConnection(con);			
				return true;

			}else{
				return false;
			}
		}catch(Exception e){
			AMC_LOGGER.log(Level.WARNING,"",e);
			return false;
		}
	}
	
	/**
	 * Exports every AL of the configuration when isExportALs is true, and every key of every
	 * property store except "Java-Properties" when isExportProperties is true. No health AL row is
	 * written. With both flags false, only the master row is created.
	 */
	public synchronized boolean createConfigViewQuickDefaults(String viewName, String description, String configID, ConfigInstance configInstance, String groupName, boolean isExportALs, boolean isExportProperties){

		String assemblyLinesNames[] = null;
		TDIProperties tdiProperties = null;
		// When isExportALs is false, assemblyLinesNames stays null and the AL insert loop below
		// runs zero times.
		if(isExportALs){
			try{
				assemblyLinesNames =  configInstance.getAssemblyLinesNames();
				if (assemblyLinesNames.length <= 0) {
					return false;
				}
			}catch(Exception e){
				AMC_LOGGER.log(Level.WARNING,AMCUtils.getTMSLogMessage("QUICK_CREATE.EXPOSE_DEFAULTS.UNABLE_TO_DETERMINE_ALS"), e);
				return false;
			}
		
		}

					
				String masterQuery = "Insert into CONFIG_VIEW_MASTER VALUES (DEFAULT,?,?,?,?)";
				String alQuery = "Insert into CONFIG_VIEW_AL_DETAILS VALUES (?,?)";
				String propQuery = "Insert into CONFIG_VIEW_PROP_DETAILS VALUES (?,?,?)";				

				Connection con = null;
				PreparedStatement ps = null;
				try {
					con = DBConnectionFactory.getInstance().getConnection();
					con.setAutoCommit(false);
					ps = con.prepareStatement(masterQuery);
					ps.setString(1, viewName);
					ps.setString(2, description);
					ps.setInt(3, new Integer(configID).intValue());
					ps.setString(4, groupName);
					if (ps.executeUpdate() < 1) {
						throw new Exception(AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER.UNABLE_TO_INSERT_INTO_CONFIG_MASTER.3"));						
					}
				} catch (Exception e) {
					AMC_LOGGER.log(Level.WARNING, "", e);
					try {
						con.rollback();
					} catch (Exception ex) {
					}
					AMCUtils.commitAndCloseConnection(con);
					return false;
				} finally {
					AMCUtils.closeStatement(ps);
				}
				int cvID = -1;
				ResultSet rs = null;
				try {
					ps = con.prepareStatement("Select CV_ID from CONFIG_VIEW_MASTER where CV_NAME=?");
					ps.setString(1, viewName);
					rs = ps.executeQuery();
					if (rs.next()) {
						cvID = rs.getInt(1);
					} else {
						throw new Exception(AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER.UNABLE_TO_OBTAIN_CV_ID.3",viewName));						
					}
				} catch (Exception e) {
					AMC_LOGGER.log(Level.WARNING, "", e);
					try {
						con.rollback();
					} catch (Exception ex) {
					}
					AMCUtils.commitAndCloseConnection(con);
					return false;
				} finally {
					AMCUtils.closeResultSet(rs);
					AMCUtils.closeStatement(ps);
				}
		//Add the ALs
				
				try {
					ps = con.prepareStatement(alQuery);
					int ctr = -1;
					// The null test in the loop condition is what allows the AL step to run when
					// ALs are not exported.
					for (ctr = 0; assemblyLinesNames != null && ctr < assemblyLinesNames.length; ctr++) {
						ps.setInt(1, cvID);
						ps.setString(2, assemblyLinesNames[ctr]);
						if (ps.executeUpdate() < 1) {
							throw new Exception(AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER.UNABLE_TO_INSERT_INTO_CONFIG_VIEW_AL_DETAILS.3"));
						}
					}
				} catch (Exception e) {
					AMC_LOGGER.log(Level.WARNING, "", e);
					try {
						con.rollback();
					} catch (Exception ex) {
					}
					AMCUtils.commitAndCloseConnection(con);
					return false;
				} finally {
					AMCUtils.closeStatement(ps);
				}
				
				//Add props
				if (isExportProperties) {
					try {
						// Property stores are read only after the master and AL rows are inserted.
						// If reading them fails, the rollback also discards those rows.
						tdiProperties = configInstance.getTDIProperties();
						List propertyStoreNames = tdiProperties.getPropertyStoreNames();
						String propStoreName = null;
						String propKey = null;
						ps = con.prepareStatement(propQuery);
						String propertyStoreKeys[] = null;
						// This exact, case-sensitive store name is skipped; all other stores are
						// exported in full.
						String javaProp="Java-Properties";
						for (int i = 0; i < propertyStoreNames.size(); i++) {
							propStoreName = (String) propertyStoreNames.get(i);
							if(!(propStoreName.equals(javaProp))){
								propertyStoreKeys = tdiProperties.getPropertyStoreKeys(propStoreName);
								
								// Every key becomes one row. For example, stores [Java-Properties,
								// Global(k1,k2), Sol(k3)] queue three rows: k1 and k2 under
								// Global, and k3 under Sol.
								for (int j = 0; j < propertyStoreKeys.length; j++) {
									ps.setInt(1, cvID);
									propKey = propertyStoreKeys[j];
									ps.setString(2, propertyStoreKeys[j]);
									ps.setString(3, propStoreName);
									ps.addBatch();
								}
							}
						}
						// One batch holds the keys of all exported stores.
						ps.executeBatch();
					} catch (Exception e) {
						AMC_LOGGER.log(Level.WARNING, AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER.UNABLE_TO_GET_STORE_PROPERTIES.3"), e);
						try {
							con.rollback();
						} catch (Exception ex) {
						}
						AMCUtils.commitAndCloseConnection(con);
						return false;
					} finally {
						AMCUtils.closeStatement(ps);
					}
				}
				
				try {
					con.commit();
				} catch (Exception ex) {
					AMC_LOGGER.log(Level.WARNING, "", ex);
					AMCUtils.commitAndCloseConnection(con);
					return false;
				}
				AMCUtils.commitAndCloseConnection(con);			
				return true;

			
			
		
	}

	/**
	 * Replaces the detail rows of an existing view. It deletes that view's AL, property and health
	 * rows, then inserts them again from the arguments, in the same way createConfigView does. The
	 * master row (name, description, configuration, group) is left unchanged. Arguments have the
	 * same form as in createConfigView.
	 */
	public synchronized boolean updateConfigView(int cvID, Vector alNames, Hashtable m_selectedProperties, boolean isHealthOn, String hAL) {
		if (AMC_LOGGER.isLoggable(Level.FINE))
			AMC_LOGGER.fine(AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER.UPDATE_CONFIG_VIEW_PARAMS", new String[] { cvID + "", alNames.toString(), isHealthOn + "", hAL }));

		String delAlQuery = "Delete from CONFIG_VIEW_AL_DETAILS where CV_ID=?";
		String delPropQuery = "Delete from CONFIG_VIEW_PROP_DETAILS where CV_ID=?";
		String delHealthQuery = "Delete from CONFIG_VIEW_HEALTH_AL_DETAILS where CV_ID=?";

		String alQuery = "Insert into CONFIG_VIEW_AL_DETAILS VALUES (?,?)";
		String propQuery = "Insert into CONFIG_VIEW_PROP_DETAILS VALUES (?,?,?)";
		String healthQuery = "Insert into CONFIG_VIEW_HEALTH_AL_DETAILS VALUES (?,?)";

		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DBConnectionFactory.getInstance().getConnection();
			if (AMC_LOGGER.isLoggable(Level.FINE))
				AMC_LOGGER.fine(AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER.DELETING_AL_DETAILS"));
			// Delete counts are not checked, so a view that had no rows in one of these tables
			// (for example no health AL) is handled like any other.
			ps = con.prepareStatement(delAlQuery);
			ps.setInt(1, cvID);
			ps.executeUpdate();

			if (AMC_LOGGER.isLoggable(Level.FINE))
				AMC_LOGGER.fine(AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER.DELETING_TDIP_DETAILS"));
			// Each statement is closed before ps is reassigned, so the finally block only has to
			// close the last one.
			AMCUtils.closeStatement(ps);
			ps = con.prepareStatement(delPropQuery);
			ps.setInt(1, cvID);
			ps.executeUpdate();

			if (AMC_LOGGER.isLoggable(Level.FINE))
				AMC_LOGGER.fine(AMCUtils.getTMSLogMessage("AAMCCONFIGMANAGER.DELETING_HEALTH_AL_DETAILS"));
			AMCUtils.closeStatement(ps);
			ps = con.prepareStatement(delHealthQuery);
			ps.setInt(1, cvID);
			ps.executeUpdate();

		} catch (Exception e) {
			AMC_LOGGER.log(Level.WARNING, "", e);
			try {
				con.rollback();
			} catch (Exception ex) {
			}
			AMCUtils.commitAndCloseConnection(con);
			return false;
		} finally {
			AMCUtils.closeStatement(ps);
		}
		try {
			if (AMC_LOGGER.isLoggable(Level.FINE))
				AMC_LOGGER.fine(AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER.INSERT_EXPOSED_ALS"));

			ps = con.prepareStatement(alQuery);
			int ctr = -1;
			// Each name is inserted on its own, and an update count of zero aborts the whole
			// update.
			for (ctr = 0; ctr < alNames.size(); ctr++) {
				ps.setInt(1, cvID);
				ps.setString(2, (String) alNames.elementAt(ctr));
				if (ps.executeUpdate() < 1) {
					throw new Exception(AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER.UPDATE.UNABLE_TO_INSERT_INTO_CONFIG_VIEW_AL_DETAILS"));
				}
			}
		} catch (Exception e) {
			AMC_LOGGER.log(Level.WARNING, "", e);
			try {
				con.rollback();
			} catch (Exception ex) {
			}
			AMCUtils.commitAndCloseConnection(con);
			return false;
		} finally {
			AMCUtils.closeStatement(ps);
		}

		//Add props
		Enumeration keys = m_selectedProperties.keys();
		if (keys != null) {
			String storeName = null;
			Vector keyVct = null;
			int ctr = -1;
			int sz = -1;
			while (keys.hasMoreElements()) {
				storeName = (String) keys.nextElement();
				keyVct = (Vector) m_selectedProperties.get(storeName);
				if (keyVct != null && keyVct.size() > 0) {
					try {
						ps = con.prepareStatement(propQuery);
						for (ctr = 0; ctr < keyVct.size(); ctr++) {
							String propName = (String) keyVct.elementAt(ctr);
							ps.setInt(1, cvID);
							ps.setString(2, propName);
							ps.setString(3, storeName);
							ps.addBatch();
						}
						ps.executeBatch();
					} catch (Exception e) {
						AMC_LOGGER.log(Level.WARNING, "", e);
						try {
							con.rollback();
						} catch (Exception ex) {
						}
						AMCUtils.commitAndCloseConnection(con);
						return false;
					} finally {
						AMCUtils.closeStatement(ps);
					}
				}

			}
		}

		// When isHealthOn is false, the view ends up with no health AL, because its previous row
		// was deleted above.
		if (isHealthOn) {
			try {
				ps = con.prepareStatement(healthQuery);
				int ctr = -1;
				ps.setInt(1, cvID);
				ps.setString(2, hAL);
				if (ps.executeUpdate() < 1) {
					throw new Exception(AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER.UPDATE.UNABLE_TO_INSERT_INTO_CONFIG_VIEW_HEALTH_AL_DETAILS"));
				}
			} catch (Exception e) {
				AMC_LOGGER.log(Level.WARNING, AMCUtils.getTMSLogMessage("AMCCONFIGMANAGER.UPDATE.UNABLE_TO_INSERT_INTO_CONFIG_VIEW_HEALTH_AL_DETAILS"), e);
				try {
					con.rollback();
				} catch (Exception ex) {
				}
				AMCUtils.commitAndCloseConnection(con);
				return false;
			} finally {
				AMCUtils.closeStatement(ps);
			}

		}
		try {
			// The final commit; a failure here returns false.
			con.commit();
		} catch (Exception ex) {
			AMC_LOGGER.log(Level.WARNING, "", ex);
			AMCUtils.commitAndCloseConnection(con);
			return false;
		}
		AMCUtils.commitAndCloseConnection(con);

		return true;

	}

	/**
	 * Reads every view and keeps only those whose CV_ID is among the views the user holds one of
	 * the four listed roles on. contains compares the String value of CV_ID, so a match needs the
	 * authorized Vector to hold equal Strings. The result is sorted by view name.
	 */
	public Vector getAllConfigViews(String userID) {
		Vector res = new Vector();
		Vector autorizedConfigViews = AMCUtils.getAuthorizedConfigViews(userID, new String[] { "ADM", "C_ADM", "EXEC", "READ" });

		String query = "Select CV_ID,CV_NAME,CV_DESC,CONFIG_ID from CONFIG_VIEW_MASTER ORDER BY CV_NAME";

		Connection con = null;
		Statement s = null;
		ResultSet rs = null;
		try {
			con = DBConnectionFactory.getInstance().getConnection();
			s = con.createStatement();
			rs = s.executeQuery(query);
			String cvID = null;
			String name = null;
			String desc = null;
			String configID = null;
			while (rs.next()) {
				cvID = rs.getString(1);
				if (autorizedConfigViews.contains(cvID)) {
					name = rs.getString(2);
					desc = rs.getString(3);
					configID = rs.getString(4);
					// A null or blank description is turned into "" so callers always get a
					// String.
					if (desc == null || desc.trim().length() <= 0) {
						desc = "";
					}
					// Holder fields are, in order: view ID, name, description, configuration ID.
					res.add(new IDNameValueHolder(cvID, name, desc, configID));
				}
			}
		} catch (Exception e) {
			AMC_LOGGER.log(Level.WARNING, "", e);
		} finally {
			AMCUtils.closeResultSet(rs);
			AMCUtils.closeStatement(s);
			AMCUtils.commitAndCloseConnection(con);
		}
		return res;

	}

	/**
	 * Deletes one rule and all its detail rows: run history, five trigger detail tables, six
	 * action detail tables, AM_ACTION_DETAILS, and last AM_RULES_MASTER. The action sub-tables go
	 * before AM_ACTION_DETAILS, and everything else before the master row. Tables with no rows for
	 * the rule are not errors.
	 */
	public synchronized boolean deleteRule(int ruleID) {
		boolean ret = true;
		Connection con = null;
		// One statement per table, so the finally block can close all fourteen whatever step
		// failed.
		PreparedStatement psD0 = null;
		PreparedStatement psTR = null;
		PreparedStatement psTS = null;
		PreparedStatement psTQ = null;
		PreparedStatement psTE = null;
		PreparedStatement psTP = null;
		PreparedStatement psAA = null;
		PreparedStatement psAR = null;
		PreparedStatement psAN = null;
		PreparedStatement psAP = null;
		PreparedStatement psAC = null;
		PreparedStatement psAW = null;
		PreparedStatement psAR0 = null;
		PreparedStatement psD = null;
		int ctr = 0;
		String sql = null;
		try {
			con = DBConnectionFactory.getInstance().getConnection();
			sql = "Delete from AM_RUN_HISTORY where AM_RULE_ID=?";
			psD0 = con.prepareStatement(sql);
			psD0.setInt(1, ruleID);
			psD0.executeUpdate();

			//Trigger Queries
			sql = "Delete from AM_TRIGGER_DETAILS_AL_TERMINATE where AM_RULE_ID=?";
			psTR = con.prepareStatement(sql);
			psTR.setInt(1, ruleID);
			psTR.executeUpdate();

			sql = "Delete from AM_TRIGGER_DETAILS_SINCE_LAST_EXEC where AM_RULE_ID=?";
			psTS = con.prepareStatement(sql);
			psTS.setInt(1, ruleID);
			psTS.executeUpdate();

			sql = "Delete from AM_TRIGGER_DETAILS_QUERY_AL_RESULT where AM_RULE_ID=?";
			psTQ = con.prepareStatement(sql);
			psTQ.setInt(1, ruleID);
			psTQ.executeUpdate();

			sql = "Delete from AM_TRIGGER_DETAILS_EVENT_RECEIVE where AM_RULE_ID=?";
			psTE = con.prepareStatement(sql);
			psTE.setInt(1, ruleID);
			psTE.executeUpdate();

			sql = "Delete from AM_TRIGGER_DETAILS_PROP_VAL_LISTEN where AM_RULE_ID=?";
			psTP = con.prepareStatement(sql);
			psTP.setInt(1, ruleID);
			psTP.executeUpdate();

			//ACtion queries
			sql = "Delete from AM_ACTION_DETAILS_AL where AM_RULE_ID=?";
			psAA = con.prepareStatement(sql);
			psAA.setInt(1, ruleID);
			psAA.executeUpdate();

			sql = "Delete from AM_ACTION_DETAILS_RULE where AM_RULE_ID=?";
			psAR = con.prepareStatement(sql);
			psAR.setInt(1, ruleID);
			psAR.executeUpdate();

			sql = "Delete from AM_ACTION_DETAILS_NOTIFY_EVENT where AM_RULE_ID=?";
			psAN = con.prepareStatement(sql);
			psAN.setInt(1, ruleID);
			psAN.executeUpdate();

			sql = "Delete from AM_ACTION_DETAILS_PROPERTY_MODIFY where AM_RULE_ID=?";
			psAP = con.prepareStatement(sql);
			psAP.setInt(1, ruleID);
			psAP.executeUpdate();

			sql = "Delete from AM_ACTION_DETAILS_COPY_PROPERTY where AM_RULE_ID=?";
			psAC = con.prepareStatement(sql);
			psAC.setInt(1, ruleID);
			psAC.executeUpdate();

			sql = "Delete from AM_ACTION_DETAILS_WRITE_LOG where AM_RULE_ID=?";
			psAW = con.prepareStatement(sql);
			psAW.setInt(1, ruleID);
			psAW.executeUpdate();

			sql = "Delete from AM_ACTION_DETAILS where AM_RULE_ID=?";
			psAR0 = con.prepareStatement(sql);
			psAR0.setInt(1, ruleID);
			psAR0.executeUpdate();

			//DElete master
			sql = "Delete from AM_RULES_MASTER where AM_RULE_ID=?";
			psD = con.prepareStatement(sql);
			psD.setInt(1, ruleID);
			psD.executeUpdate();
			ret = true;

			if (ret) {
				try {
					// The DEL entry is written only after the deletes are committed. ruleModified
					// uses its own connection and logs its own errors, so a failure there does not
					// change the return value.
					con.commit();
					ruleModified(new Integer(ruleID), "DEL");
				} catch (Exception e) {
					AMC_LOGGER.log(Level.WARNING, "", e);
					ret = false;
				}
			}
		} catch (Exception e) {
			ret = false;
			AMC_LOGGER.log(Level.WARNING, AMCUtils.getTMSLogMessage("ACTION_MANAGER.UNABLE_TO_DELETE_RULE_FROM_DB", ruleID + ""), e);
		} finally {
			AMCUtils.closeStatement(psD0);
			AMCUtils.closeStatement(psTR);
			AMCUtils.closeStatement(psTS);
			AMCUtils.closeStatement(psTQ);
			AMCUtils.closeStatement(psTE);
			AMCUtils.closeStatement(psTP);
			AMCUtils.closeStatement(psAA);
			AMCUtils.closeStatement(psAR);
			AMCUtils.closeStatement(psAN);
			AMCUtils.closeStatement(psAP);
			AMCUtils.closeStatement(psAC);
			AMCUtils.closeStatement(psAW);
			AMCUtils.closeStatement(psAR0);
			AMCUtils.closeStatement(psD);
		}
		// Any failure rolls back, logs the rule ID and returns false. Only the success path
		// returns true.
		if (!ret) {
			try {
				con.rollback();
			} catch (Exception ex) {
				AMC_LOGGER.log(Level.WARNING, "", ex);
			}
			AMC_LOGGER.warning(AMCUtils.getTMSLogMessage("ACTION_MANAGER.UNABLE_TO_DELETE_RULE_FROM_DB_ERROR", ruleID + ""));
			AMCUtils.commitAndCloseConnection(con);
			return false;
		} else {
			AMCUtils.commitAndCloseConnection(con);
			return ret;
		}
	}

	/**
	 * Appends one row (generated ID, ruleID, operation) to AM_UPDATE_DETAILS; deleteRule passes,
	 * for example, (42, "DEL"). It is static and synchronized on the class, not on the instance.
	 * Errors are logged and rolled back but not reported to the caller.
	 */
	public static synchronized void ruleModified(int ruleID, String operation) {
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DBConnectionFactory.getInstance().getConnection();
			String query = "Insert into AM_UPDATE_DETAILS values (DEFAULT,?,?)";
			ps = con.prepareStatement(query);
			ps.setInt(1, ruleID);
			ps.setString(2, operation);
			ps.executeUpdate();
			con.commit();
		} catch (Exception e) {
			AMC_LOGGER.log(Level.WARNING, AMCUtils.getTMSLogMessage("ACTION_MANAGER.UNABLE_TO_INSERT_ROW_INTO_AM_UPDATE_DETAILS"), e);
			try {
				con.rollback();
			} catch (Exception ex) {
			}
		} finally {
			AMCUtils.closeStatement(ps);
			AMCUtils.commitAndCloseConnection(con);
		}

	}

	/**
	 * Takes the view ID as text; a value that is not an integer returns false before any database
	 * access. Each rule of the view is removed through deleteRule, and the view's own rows are
	 * deleted after that.
	 */
	public synchronized boolean deleteConfigView(String cvIDStrr) {
		String sql = "Select AM_RULE_ID from AM_RULES_MASTER where CV_ID=?";
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		int cvID = -1;
		try {
			cvID = new Integer(cvIDStrr).intValue();
		} catch (Exception e) {
			AMC_LOGGER.warning("Invalid integrer config view id:" + cvIDStrr);
			return false;
		}

		try {
			con = DBConnectionFactory.getInstance().getConnection();
			ps = con.prepareStatement(sql);
			ps.setInt(1, cvID);
			rs = ps.executeQuery();
			int ruleID = 0;
			while (rs.next()) {
				ruleID = rs.getInt(1);
				// getInstance returns this same object. Since the thread already holds its
				// monitor, the synchronized deleteRule call re-enters without blocking. Each rule
				// is committed on its own, so a failure stops here with the earlier rules already
				// gone and the view untouched.
				if (!getInstance().deleteRule(ruleID)) {
					//pre-empt the deletion
					AMCUtils.closeResultSet(rs);
					AMCUtils.commitAndCloseConnection(con);
					return false;
				}
			}
			sql = "Delete from PREFERRED_CONFIG_VIEW where CV_ID=?";

			String sql0 = "Delete from CONFIG_VIEW_HEALTH_AL_DETAILS where CV_ID=?";
			String sql1 = "Delete from CONFIG_VIEW_ACL where CV_ID=?";
			String sql2 = "Delete from CONFIG_VIEW_AL_DETAILS where CV_ID=?";
			String sql3 = "Delete from CONFIG_VIEW_PROP_DETAILS where CV_ID=?";
			String sql4 = "Delete from CONFIG_VIEW_MASTER where CV_ID=?";
			String sql5 = "Delete from CONFIG_VIEW_HEALTH_STATUS where CV_ID=?";

			// The lookup connection is released and a fresh one is taken for the view deletes.
			AMCUtils.closeResultSet(rs);
			AMCUtils.closeStatement(ps);
			AMCUtils.commitAndCloseConnection(con);
			con = DBConnectionFactory.getInstance().getConnection();
			//DELETE QUERY			
			ps = con.prepareStatement(sql);
			ps.setInt(1, cvID);
			ps.executeUpdate();

			//DELETE HEALTH 
			AMCUtils.closeStatement(ps);
			ps = con.prepareStatement(sql5);
			ps.setInt(1, cvID);
			ps.executeUpdate();

			//DELETE QUERY			
			AMCUtils.closeStatement(ps);
			ps = con.prepareStatement(sql0);
			ps.setInt(1, cvID);
			ps.executeUpdate();

			//DELETING ACLS
			AMCUtils.closeStatement(ps);
			ps = con.prepareStatement(sql1);
			ps.setInt(1, cvID);
			ps.executeUpdate();

			//Deleting AL details
			AMCUtils.closeStatement(ps);
			ps = con.prepareStatement(sql2);
			ps.setInt(1, cvID);
			ps.executeUpdate();

			//Deleting properties			
			AMCUtils.closeStatement(ps);
			ps = con.prepareStatement(sql3);
			ps.setInt(1, cvID);
			ps.executeUpdate();

			//deleting master entry
			AMCUtils.closeStatement(ps);
			ps = con.prepareStatement(sql4);
			ps.setInt(1, cvID);
			ps.executeUpdate();

		} catch (Exception e) {
			AMC_LOGGER.log(Level.WARNING, "", e);
			try {
				con.rollback();
			} catch (Exception ex) {
			}
			AMCUtils.commitAndCloseConnection(con);
			return false;
		} finally {
			AMCUtils.closeStatement(ps);
		}
		try {
			// This commit covers the seven view deletes on the second connection; the rule deletes
			// were already committed one by one.
			con.commit();
		} catch (Exception ex) {
			AMC_LOGGER.log(Level.WARNING, "Unable to commit", ex);
			AMCUtils.commitAndCloseConnection(con);
			return false;
		}
		AMCUtils.commitAndCloseConnection(con);
		return true;
	}

	/**
	 * Each ACL row becomes CV_ACLHolder(id, role, isGroup). Only an IS_GROUP of "Y" marks a group;
	 * any other non-null value marks a user. A null IS_GROUP throws, and the Vector is returned
	 * with the rows read before it.
	 */
	public Vector getACLForConfigView(int cvID) {
		Vector res = new Vector();
		String query = "Select USER_GROUP_ID,ROLE,IS_GROUP from CONFIG_VIEW_ACL where CV_ID=?";

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DBConnectionFactory.getInstance().getConnection();
			ps = con.prepareStatement(query);
			ps.setInt(1, cvID);
			rs = ps.executeQuery();

			String id = null;
			String role = null;
			CV_ACLHolder temp = null;
			while (rs.next()) {
				id = rs.getString(1);
				role = rs.getString(2);
				if (rs.getString(3).equals("Y")) {
					temp = new CV_ACLHolder(id, role, true);
				} else {
					temp = new CV_ACLHolder(id, role, false);
				}
				res.add(temp);
			}
		} catch (Exception e) {
			AMC_LOGGER.log(Level.WARNING, "", e);
		} finally {
			AMCUtils.closeResultSet(rs);
			AMCUtils.closeStatement(ps);
			AMCUtils.commitAndCloseConnection(con);
		}
		return res;
	}

	/**
	 * Returns database users that have no user-type ACL entry on the view with any role. Group
	 * entries are ignored by the subquery.
	 */
	public Vector getUsersWithoutAccessToConfigView(int cvID) {
		String query = "Select USER_ID from USER_MASTER where USER_ID NOT IN (Select USER_GROUP_ID from CONFIG_VIEW_ACL where CV_ID=? and IS_GROUP='N')";

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		Vector ret = new Vector();
		try {
			con = DBConnectionFactory.getInstance().getConnection();
			ps = con.prepareStatement(query);
			ps.setInt(1, cvID);
			rs = ps.executeQuery();
			while (rs.next()) {
				ret.add(rs.getString(1));
			}
		} catch (Exception e) {
			AMC_LOGGER.log(Level.WARNING, "", e);
		} finally {
			AMCUtils.closeResultSet(rs);
			AMCUtils.closeStatement(ps);
			AMCUtils.commitAndCloseConnection(con);
		}
		return ret;
	}

	/**
	 * Reads the user IDs already on the view's ACL, then removes them from the full LDAP user list
	 * in memory using exact String equality. If the query fails, ret stays empty and every LDAP
	 * user is returned.
	 */
	public Vector getLDAPUsersWithoutAccessToConfigView(int cvID) {
		String query = "Select USER_GROUP_ID from CONFIG_VIEW_ACL where CV_ID=? and IS_GROUP='N'";

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		Vector ret = new Vector();
		try {
			con = DBConnectionFactory.getInstance().getConnection();
			ps = con.prepareStatement(query);
			ps.setInt(1, cvID);
			rs = ps.executeQuery();
			while (rs.next()) {
				ret.add(rs.getString(1));
			}
		} catch (Exception e) {
			AMC_LOGGER.log(Level.WARNING, "", e);
		} finally {
			AMCUtils.closeResultSet(rs);
			AMCUtils.closeStatement(ps);
			AMCUtils.commitAndCloseConnection(con);
		}

		Vector ldapUsers = null;
		ldapUsers = new LDAPUserGroupManager().getAllUsers();
		
		Vector res = new Vector();
		String userID = null;
		AMCUser amcUser = null;
		for (int i = 0; i < ldapUsers.size(); i++) {
			amcUser = (AMCUser) ldapUsers.get(i);
			userID = amcUser.getUserID();
			if (!ret.contains(userID)) {
				res.add(userID);
			}
		}
		// Both working lists are emptied once the result is built; only res is returned.
		ldapUsers.clear();
		ldapUsers = null;
		ret.clear();
		ret = null;

		return res;
	}

	/**
	 * Same as the user query, but for GROUP_MASTER groups and group-type ACL entries.
	 */
	public Vector getGroupWithoutAccessToConfigView(int cvID) {
		String query = "Select GROUP_ID from GROUP_MASTER where GROUP_ID NOT IN (Select USER_GROUP_ID from CONFIG_VIEW_ACL where CV_ID=? and IS_GROUP='Y')";

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		Vector ret = new Vector();
		try {
			con = DBConnectionFactory.getInstance().getConnection();
			ps = con.prepareStatement(query);
			ps.setInt(1, cvID);
			rs = ps.executeQuery();
			while (rs.next()) {
				ret.add(rs.getString(1));
			}
		} catch (Exception e) {
			AMC_LOGGER.log(Level.WARNING, "", e);
		} finally {
			AMCUtils.closeResultSet(rs);
			AMCUtils.closeStatement(ps);
			AMCUtils.commitAndCloseConnection(con);
		}
		return ret;
	}

	/**
	 * LDAP variant for groups: group IDs already on the view's ACL are removed from the full LDAP
	 * group list by exact String equality.
	 */
	public Vector getLDAPGroupWithoutAccessToConfigView(int cvID) {
		String query = "Select USER_GROUP_ID from CONFIG_VIEW_ACL where CV_ID=? and IS_GROUP='Y'";

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		Vector ret = new Vector();
		try {
			con = DBConnectionFactory.getInstance().getConnection();
			ps = con.prepareStatement(query);
			ps.setInt(1, cvID);
			rs = ps.executeQuery();
			while (rs.next()) {
				ret.add(rs.getString(1));
			}
		} catch (Exception e) {
			AMC_LOGGER.log(Level.WARNING, "", e);
		} finally {
			AMCUtils.closeResultSet(rs);
			AMCUtils.closeStatement(ps);
			AMCUtils.commitAndCloseConnection(con);
		}
		Vector ldapGroups = null;
		ldapGroups = new LDAPUserGroupManager().getAllGroups();
		

		Vector res = new Vector();
		String groupID = null;
		AMCGroup amcGroup = null;
		for (int i = 0; i < ldapGroups.size(); i++) {
			amcGroup = (AMCGroup) ldapGroups.get(i);
			groupID = amcGroup.getGroupID();
			if (!ret.contains(groupID)) {
				res.add(groupID);
			}
		}
		ldapGroups.clear();
		ldapGroups = null;
		ret.clear();
		ret = null;
		return res;
	}

	/**
	 * Inserts one ACL row (cvID, user or group ID, role, Y or N). Returns false when the insert
	 * reports zero rows or the database rejects it.
	 */
	public synchronized boolean storeRole(int cvID, String groupID, String role, boolean isGroup) {
		Connection con = null;
		PreparedStatement ps = null;
		String query = "INSERT into CONFIG_VIEW_ACL values (?,?,?,?)";
		int ret = 0;
		try {
			con = DBConnectionFactory.getInstance().getConnection();
			ps = con.prepareStatement(query);
			ps.setInt(1, cvID);
			ps.setString(2, groupID);
			ps.setString(3, role);
			if (isGroup) {
				ps.setString(4, "Y");
			} else {
				ps.setString(4, "N");
			}
			ret = ps.executeUpdate();
			if (ret <= 0) {
				return false;
			} else {
			}
		} catch (Exception e) {
			AMC_LOGGER.log(Level.WARNING, "", e);
			try {
				con.rollback();
			} catch (Exception ex) {
			}
			AMCUtils.commitAndCloseConnection(con);
			return false;
		} finally {
			AMCUtils.closeStatement(ps);
		}

		try {
			con.commit();
		} catch (Exception ex) {
			AMC_LOGGER.log(Level.WARNING, "Unable to commit", ex);
			AMCUtils.commitAndCloseConnection(con);
			return false;
		}
		AMCUtils.commitAndCloseConnection(con);
		return true;

	}

	/**
	 * Each holder queues one delete that matches its ID, the view and its group flag. A member
	 * with no matching row deletes nothing and is not an error, and all deletes go to the database
	 * as one batch.
	 */
	public synchronized boolean removeMembers(Vector members, int cvID) {
		String query = "Delete from CONFIG_VIEW_ACL where USER_GROUP_ID=? and CV_ID=? and IS_GROUP=?";
		Connection con = null;
		PreparedStatement ps = null;
		int ret = 0;
		try {
			con = DBConnectionFactory.getInstance().getConnection();
			ps = con.prepareStatement(query);
			CV_ACLHolder holder = null;
			for (int i = 0; i < members.size(); i++) {
				holder = (CV_ACLHolder) members.elementAt(i);
				ps.setString(1, holder.getID());
				ps.setInt(2, cvID);
				if (holder.isGroup()) {
					ps.setString(3, "Y");
				} else {
					ps.setString(3, "N");
				}
				ps.addBatch();
			}
			ps.executeBatch();
		} catch (Exception e) {
			AMC_LOGGER.log(Level.WARNING, "", e);
			try {
				con.rollback();
			} catch (Exception ex) {
			}
			AMCUtils.commitAndCloseConnection(con);
			return false;
		} finally {
			AMCUtils.closeStatement(ps);
		}

		try {
			con.commit();
		} catch (Exception ex) {
			AMC_LOGGER.log(Level.WARNING, "Unable to commit.", ex);
			AMCUtils.commitAndCloseConnection(con);
			return false;
		}
		AMCUtils.commitAndCloseConnection(con);
		return true;
	}

	/**
	 * AL names come back in database order, since the query has no ORDER BY.
	 */
	public Vector getALsOfConfigView(int configViewID) {
		Vector res = new Vector();
		String query = "Select AL_NAME from CONFIG_VIEW_AL_DETAILS where CV_ID=?";
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DBConnectionFactory.getInstance().getConnection();
			ps = con.prepareStatement(query);
			ps.setInt(1, configViewID);
			rs = ps.executeQuery();
			while (rs.next()) {
				res.add(rs.getString(1));
			}
		} catch (Exception e) {
			AMC_LOGGER.log(Level.WARNING, "", e);
		} finally {
			AMCUtils.closeStatement(ps);
			AMCUtils.commitAndCloseConnection(con);
		}
		return res;
	}

	//Hashtable will have a key storename and value will be vector of keys belonging to the storename
	public Hashtable getPropertiesOfConfigView(int configViewID) {
		Hashtable res = new Hashtable();
		Vector v = null;
		String query = "Select PROP_STORE,PROP_KEY from CONFIG_VIEW_PROP_DETAILS where CV_ID=? ORDER BY PROP_STORE";
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DBConnectionFactory.getInstance().getConnection();
			ps = con.prepareStatement(query);
			ps.setInt(1, configViewID);
			rs = ps.executeQuery();
			String pS = "";
			String tempPS = "";
			while (rs.next()) {
				pS = rs.getString(1);
				// tempPS starts as "", so the first row always opens a new Vector; v is still null
				// then, so nothing is flushed.
				if (!pS.equals(tempPS)) {
					if (v != null && v.size() >= 0) {
						res.put(tempPS, v);
					}
					v = new Vector();
					tempPS = pS;
				}
				v.add(rs.getString(2));
			}
			// The last store is added here, because the loop only flushes a store when the next
			// one begins.
			if (v != null && v.size() >= 0 && tempPS.trim().length() > 0) {
				res.put(tempPS, v);
			}
		} catch (Exception e) {
			AMC_LOGGER.log(Level.WARNING, "", e);
		} finally {
			AMCUtils.closeStatement(ps);
			AMCUtils.commitAndCloseConnection(con);
		}
		return res;

	}

	/**
	 * Returns HEALTH_AL from the first matching row, or null when the view has none or the query
	 * fails.
	 */
	public String getHealthALForConfigView(int configViewID) {
		String res = null;
		String query = "Select HEALTH_AL from CONFIG_VIEW_HEALTH_AL_DETAILS where CV_ID=?";
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DBConnectionFactory.getInstance().getConnection();
			ps = con.prepareStatement(query);
			ps.setInt(1, configViewID);
			rs = ps.executeQuery();
			if (rs.next()) {
				res = rs.getString(1);
			}

		} catch (Exception e) {
			AMC_LOGGER.log(Level.WARNING, "", e);
		} finally {
			AMCUtils.closeStatement(ps);
			AMCUtils.commitAndCloseConnection(con);
		}

		return res;
	}

}
