/*
 * Manages the property stores of config views by splitting the data across two places: the table
 * CONFIG_VIEW_PROP_DETAILS records which keys belong to which store for each config view, while
 * the values live in the TDIProperties of the config instance that TDISessionFactory gives for
 * that view. Reads take the key list from the table and fetch each value and its encryption flag
 * from the API. Adding writes to the API first and then inserts the row, removing the API entry
 * again if the insert fails; deleting removes from the API first and then deletes the row. Each
 * database method opens its own connection and hands it to AMCUtils.commitAndCloseConnection when
 * done. Failures are logged and returned as an empty or partial Vector, or as false.
 */
package com.ibm.di.amc.propstore;

import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.DBConnectionFactory;
import com.ibm.di.amc.util.IDNameHolder;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.TDIProperties;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TDIPropertiesManager {
	/**
	 * Logger for this class
	 */
    private static final Logger logger =
        Logger.getLogger("com.ibm.di.amc");

    /**
     * Names of the built-in stores, which getUserDefPropertyStoreList leaves out of the
     * user-defined list.
     */
    public static final String JAVA_STORE = "Java-Properties";
    public static final String GLOBAL_STORE = "Global-Properties";
    public static final String SOLUTION_STORE = "Solution-Properties";
    public static final String SYSTEM_STORE = "System-Properties";

	/**
	 * Construct all valid config view's for a given username.
	 * @param String
	 *            pUserName
	 * @return Vector
	 */
	public Vector getValidConfigViewList(String pUserName) {
		// get the authorized configviews for the user
		Vector vAccessConfigViewList =
			AMCUtils.getAuthorizedConfigViews(pUserName,
				new String[] { "ADM", "C_ADM", "EXEC", "READ" });
		Connection connection = null;
		// Every config view is read and then filtered in Java against the authorized IDs, so the
		// result keeps the CV_NAME order of the query.
		String sSql = "Select CV_ID,CV_NAME from CONFIG_VIEW_MASTER ORDER BY CV_NAME";
		Vector vConfigViewNameList = new Vector();
		ResultSet rs = null;
		Statement stmt = null;
		try {
			connection = DBConnectionFactory.getInstance().getConnection();
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sSql);
			// contains tests the String from column 1 with equals, so a match needs the authorized
			// list to hold the IDs as Strings.
			while (rs.next()) {
				IDNameHolder m_idnh = new IDNameHolder();
				// vAccessConfigViewList stores a list of Config View IDs.
				if (vAccessConfigViewList.contains(rs.getString(1))) {
					m_idnh.setID(rs.getString(1));
					m_idnh.setName(rs.getString(2));
					vConfigViewNameList.add(m_idnh);
				}
			}
		}
		catch (SQLException se) {
			// On any failure the rows gathered before it are still returned.
			logger.log(Level.WARNING, "", se);
		}
		catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
		finally {
			closeResultSet(rs);
			closeStatement(stmt);
			AMCUtils.commitAndCloseConnection(connection);
		}
		return vConfigViewNameList;
	}

	/**
	 * Construct all user defined property store list for a config view.
	 * @param String
	 *            ConfigViewID
	 * @return Vector
	 */
	public Vector getUserDefPropertyStoreList(String ConfigViewID) {
		Vector vUserDefinedStoreList = new Vector();
		// Grouping by PROP_STORE yields each store name once, even though the table has one row
		// per key.
		String sSql =
			"Select PROP_STORE from CONFIG_VIEW_PROP_DETAILS where CV_ID=? group by PROP_STORE";
		ResultSet rs = null;
		PreparedStatement stmt = null;
		Connection connection = null;
		String sPasswordStore = null;
		try {
			connection = DBConnectionFactory.getInstance().getConnection();
			stmt = connection.prepareStatement(sSql);
			// A ConfigViewID that does not parse as an integer throws NumberFormatException, which
			// the generic catch logs, leaving an empty list.
			stmt.setInt(1, (new Integer(ConfigViewID)).intValue());
			rs = stmt.executeQuery();
			String sStore = null;
			// With a null name, sStore.equals(null) is false, so the password-store test excludes
			// nothing.
			sPasswordStore = getPasswordStoreName(ConfigViewID);
			while (rs.next()) {
				sStore = rs.getString(1);
				if (!sStore.equals(GLOBAL_STORE)
					&& !sStore.equals(JAVA_STORE)
					&& !sStore.equals(SOLUTION_STORE)
					&& !sStore.equals(SYSTEM_STORE)
					&& !sStore.equals(sPasswordStore)) {
					vUserDefinedStoreList.add(sStore);
				}
			}
		}
		catch (SQLException se) {
			logger.log(Level.WARNING, "", se);
		}
		catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
		finally {
			closeResultSet(rs);
			closeStatement(stmt);
			AMCUtils.commitAndCloseConnection(connection);
		}
		return vUserDefinedStoreList;
	}

	/**
	 * Returns null for every config view.
	 */
	public String getPasswordStoreName(String ConfigViewID) {
		String sPasswordStore = null;
		return sPasswordStore;
	}

	/**
    * Returns the properties of a property store for a config view.
    * @param String ConfigViewID
    * @param String propsstoreid
    * @return Vector
    */
	public Vector getProperties(String ConfigViewID, String propsstoreid) {
		Vector vProperties = new Vector();
		PreparedStatement ps = null;
		String sSql = "Select PROP_KEY from CONFIG_VIEW_PROP_DETAILS where CV_ID=? and PROP_STORE=?";
		ResultSet rs = null;
		Connection connection = null;
		TDIPropertyHolder propHolder = null;
		
		try {
			connection = DBConnectionFactory.getInstance().getConnection();
			
			// Without a config instance the table is not queried and an empty Vector is returned.
			ConfigInstance configInstance = TDISessionFactory.getInstance().getConfigInstanceForConfigView(ConfigViewID);
			if(configInstance!=null){
				TDIProperties tdiprops = configInstance.getTDIProperties();
					
				ps = connection.prepareStatement(sSql);
				ps.setInt(1, (new Integer(ConfigViewID)).intValue());
				ps.setString(2, propsstoreid);
				rs = ps.executeQuery();
				String propcik = null;
				String propcikval = null;
				while (rs.next()) {
					propcik = rs.getString(1);
					
					/*Get property value from the properties API*/
					propcikval = (String)tdiprops.getProperty(propsstoreid, propcik);
					
					propHolder = new TDIPropertyHolder();
					propHolder.setPropKey(propcik);
					propHolder.setPropValue(propcikval);
					// The holder's protected flag mirrors whether the API stores the property
					// encrypted.
					if(tdiprops.isPropertyEncrypted(propsstoreid, propcik)){
						propHolder.setProtected(true);
					}
					else{
						propHolder.setProtected(false);
					}
					vProperties.add(propHolder);

				}
			}
		}
		catch (Exception e) {
			// Failures part way through the rows return the holders built so far.
			logger.log(Level.WARNING, "", e);
		}
		finally {
			closeResultSet(rs);
			closeStatement(ps);
			AMCUtils.commitAndCloseConnection(connection);
		}
		return vProperties;
	}

	/**
	 * Method to update property value of user defined property store.
	 * @param TDIPropertyHolder
	 * @param propStore
	 * @param ConfigViewID
	 * @return boolean
	 */
	public boolean updateTDIProperty(
		TDIPropertyHolder propHolder,
		String propStore,
		String ConfigViewID) {

		// A null config instance makes getTDIProperties throw inside the try, so the method
		// returns false.
		ConfigInstance configInstance =
			TDISessionFactory.getInstance().getConfigInstanceForConfigView(
				ConfigViewID);

		try {

			// Only the API store changes; the table row is left alone because the key and store
			// are the same.
			TDIProperties tdiprops = configInstance.getTDIProperties();
			tdiprops.setProperty(
				propStore,
				propHolder.getPropKey(),
				propHolder.getPropValue(),
				propHolder.isProtected());
			tdiprops.commit();

		}
		catch (Exception e) {
			logger.log(Level.WARNING, "", e);
			return false;
		}
		return true;
	}

	/**
	 * Method to add property to user defined property store.
	 * @param TDIPropertyHolder
	 * @param propStore
	 * @param ConfigViewID
	 * @return boolean
	 */
	public boolean addTDIProperty(
		TDIPropertyHolder propHolder,
		String propStore,
		String ConfigViewID) {

		// A null config instance fails inside the following try and returns false before any table
		// row is written.
		ConfigInstance configInstance =
			TDISessionFactory.getInstance().getConfigInstanceForConfigView(
				ConfigViewID);
		TDIProperties tdiprops = null;
		try {
			tdiprops = configInstance.getTDIProperties();
			tdiprops.setProperty(
				propStore,
				propHolder.getPropKey(),
				propHolder.getPropValue(),
				propHolder.isProtected());

			tdiprops.commit();
		}
		catch (Exception e) {
			logger.log(Level.WARNING, "", e);
			return false;
		}

		Connection connection = null;
		PreparedStatement ps = null;
		// Records a database failure so that the API write can be undone after the statement is
		// closed.
		boolean bError = false;
		try {
			String sSql =
				"INSERT into CONFIG_VIEW_PROP_DETAILS(CV_ID,PROP_KEY,PROP_STORE) values(?,?,?)";
			connection = DBConnectionFactory.getInstance().getConnection();
			ps = connection.prepareStatement(sSql);
			ps.setInt(1, (new Integer(ConfigViewID)).intValue());
			ps.setString(2, propHolder.getPropKey());
			ps.setString(3, propStore);
			ps.executeUpdate();
			connection.commit();
		}
		catch (SQLException se) {
			logger.log(Level.WARNING, "", se);
			bError = true;
		}
		catch (Exception e) {
			logger.log(Level.WARNING, "", e);
			bError = true;
		}
		finally {
			closeStatement(ps);
		}
		// Compensation step: the key just committed to the API is removed again so that no value
		// exists without its table row; if the removal fails it is only logged and false is still
		// returned.
		if (bError) {
			// roll back the property added to the store
			try {
				tdiprops.removeProperty(propStore, propHolder.getPropKey());
				tdiprops.commit();
			}
			catch (Exception e) {
				logger.log(Level.WARNING, "", e);
			}
			// The connection is released on both paths, because the finally block above closes
			// only the statement.
			AMCUtils.commitAndCloseConnection(connection);
			return false;
		}
		AMCUtils.commitAndCloseConnection(connection);
		return true;
	}
	/**
	 * Method to delete property to user defined property store.
	 * @param String
	 * @param String
	 * @param String
	 * @return boolean
	 */
	public boolean deleteTDIProperty(
		String propKey,
		String propStore,
		String ConfigViewID) {
		ConfigInstance configInstance =
			TDISessionFactory.getInstance().getConfigInstanceForConfigView(
				ConfigViewID);
		Connection connection = null;
		PreparedStatement ps = null;

		// The API removal is committed before the table row is deleted, so a later database
		// failure returns false with the value already gone from the store.
		try {
			TDIProperties tdiprops = configInstance.getTDIProperties();
			tdiprops.removeProperty(propStore, propKey);
			tdiprops.commit();
		}
		catch (Exception e) {
			logger.log(Level.WARNING, "", e);
			return false;
		}

		try {
			String sSql =
				"Delete from CONFIG_VIEW_PROP_DETAILS  where CV_ID=? and PROP_KEY=? and PROP_STORE=?";
			connection = DBConnectionFactory.getInstance().getConnection();
			ps = connection.prepareStatement(sSql);
			// A non-numeric ConfigViewID fails here and is reported as false.
			ps.setInt(1, (new Integer(ConfigViewID)).intValue());
			ps.setString(2, propKey);
			ps.setString(3, propStore);
			ps.executeUpdate();
			connection.commit();
		}
		catch (SQLException se) {
			logger.log(Level.WARNING, "", se);
			return false;
		}
		catch (Exception e) {
			logger.log(Level.WARNING, "", e);
			return false;
		}
		finally {
			closeStatement(ps);
			AMCUtils.commitAndCloseConnection(connection);
		}
		return true;
	}
	/**
	 * Method to close Statement object
	 * @param Statement ps
	 */
	private void closeStatement(Statement ps) {
		// Accepts null, and logs a close failure instead of throwing, so the cleanup calls that
		// follow in a finally block still run.
		try {
			if (ps != null)
				ps.close();
		}
		catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * Method to close ResultSet object
	 * @param ResultSet rs
	 */
	private void closeResultSet(ResultSet rs) {
		// Same null handling and logging as closeStatement; callers close the result set before
		// its statement.
		try {
			if (rs != null)
				rs.close();
		}
		catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
	}
}
