/*
 * Builds report data for configuration views in two ways. One method reads config views from the
 * database and keeps those the user is authorized for. The other methods summarize an assembly
 * line's connectors, operations and attributes from its configuration objects. The database method
 * opens a connection, a statement and a result set, and releases them in a finally block in
 * reverse order; the close helpers absorb their own errors. Connector reporting puts each property
 * lookup in its own try, so one failing property becomes a "-" placeholder instead of dropping the
 * connector. No state is shared between calls besides the static logger.
 */
package com.ibm.di.amc.configadm;

import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.DBConnectionFactory;
import com.ibm.di.amc.util.IDNameHolder;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.OperationConfig;
import com.ibm.di.config.interfaces.ParserConfig;
import com.ibm.di.config.interfaces.SchemaConfig;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConfigViewReportManager {

	private static final Logger logger = Logger.getLogger("com.ibm.di.amc");
	
	/**
	 * Method to get the configuration Views for which the user has authority
	 * to peform some operation
	 */	
	public Vector getValidConfigViewList(String userName)
	{
	
		// Collects the IDs of config views for which the user holds any of these four permission
		// codes; a database row is kept only when its CV_ID appears in this Vector, compared with
		// string equality.
		Vector accessibleConfigViews = AMCUtils.getAuthorizedConfigViews(userName, 
				new String[]{"ADM", 
						"C_ADM", 
						"EXEC",
						"READ"});
	
		// Sorting in SQL keeps the result ordered by name, because the filtering below only drops
		// rows and never reorders them.
		String selectSQL = "Select CV_ID,CV_NAME from CONFIG_VIEW_MASTER ORDER BY CV_NAME";
		Vector configViewList = new Vector();
		Statement dbStatement = null;
		ResultSet rset = null;
		Connection connection = null;
		
		try 
		{
			connection = DBConnectionFactory.getInstance().getConnection();
			dbStatement = connection.createStatement();
			rset = dbStatement.executeQuery(selectSQL);
			while (rset.next()) 
			{
				IDNameHolder nameHolder = new IDNameHolder();
				if(accessibleConfigViews.contains(rset.getString(1)))
				{
					nameHolder.setID(rset.getString(1));
					nameHolder.setName(rset.getString(2));
					configViewList.add(nameHolder);
				}
			}
		}
		catch (SQLException sqle) 
		{
			// Errors are logged, not rethrown; the caller gets the views added before the failure,
			// or an empty Vector, but never null.
			logger.log(Level.WARNING, "", sqle);
		}
		catch (Exception e) 
		{
			logger.log(Level.WARNING, "", e);
		}
		finally
		{
			// Resources are released in the reverse order they were acquired; each helper swallows
			// its own SQLException, so a failed close cannot skip the commit and close of the
			// connection.
			closeResultSet(rset);
			closeStatement(dbStatement);
			AMCUtils.commitAndCloseConnection(connection);
		}
		
		return configViewList;
	}

	/**
	 * Null-tolerant close for finally blocks: a statement that was never created is skipped, and a
	 * failure to close is only logged.
	 */
	private void closeStatement(Statement statement) {
		try {
			if(statement != null)
				statement.close();
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	private void closeResultSet(ResultSet rset) {
		try {
			if(rset != null)
				rset.close();
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	
	/**
	 * Builds one ConnectorInfoHolder per connector index, in connector order, for
	 * ConnectorInfoBean to render. Returns null rather than an empty Vector when the assembly line
	 * has no connectors; the bean counts that as zero rows.
	 */
	public Vector getConnectorInformation(AssemblyLineConfig assemblyLineConfig)
	{
		Vector connectorInfo = new Vector();
		ContainerConfig connectors = null;
		ConnectorConfig tempConnector = null;
		ParserConfig tempParser = null;
		
		// Logic 
		// Get all the connectors
		// Find out relevant information 
		//  - does it have a parser?
		//  - it's mode like iterator, server, lookup
		//  - Is it enabled or disabled.
		int iConnectorCount = assemblyLineConfig.getConnectorCount();
		
		if (0 ==  iConnectorCount)
		{
			// No Connectors found on this AssemblyLine.
			return null;
		}
		
		for (int index = 0; index < iConnectorCount; index++)
		{
			try
			{
				// A fresh holder on each pass and reset temporaries keep a failed lookup from
				// carrying the previous connector or parser into this row.
				ConnectorInfoHolder connectorInfoHolder = new ConnectorInfoHolder();
				tempConnector = null;
				tempParser = null;
		
				try
				{
					tempConnector = assemblyLineConfig.getConnector(index);
				}
				catch(Exception e)
				{
					// We log an exception here and go on.
					logger.log(Level.WARNING, "Unable to get handle to connector.", e);
				}
		
				if(null != tempConnector)
				{
					try
					{
						tempParser = tempConnector.getParserConfig();
					}
					catch (Exception e)
					{
						// We log an exception here and go on.
						logger.log(Level.WARNING, "Unable to obtain a handle to parserConfig for connector.", e);
					}
		
					try
					{
						connectorInfoHolder.setConnectorName(tempConnector.getName().toString());
					}
					catch (Exception e)
					{
						// We log an exception here. Then move on with "-" as connector name!
						logger.log(Level.WARNING, "Unable to get connector name.", e);
						connectorInfoHolder.setConnectorName("-");
					}
		
					try
					{
						connectorInfoHolder.setMode(tempConnector.getMode());
					}
					catch (Exception e)
					{
						// We log an exception here. Then we move on with "-" as mode!
						logger.log(Level.WARNING, "Unable to get connector mode.", e);
						connectorInfoHolder.setMode("-");
					}
		
					// A connector with no parser config, or whose parser lookup threw, is reported
					// with parser type "-".
					if (null == tempParser)
					{
						connectorInfoHolder.setParserType("-");
					}
					else
					{
						try
						{
							connectorInfoHolder.setParserType(tempParser.getInheritsFromRef());
						}
						catch (Exception e)
						{
							// We log an exception here. Then we move on with "-" as parser name!
							logger.log(Level.WARNING, "Unable to get parser type associated with connector.", e);
							connectorInfoHolder.setParserType("-");
						}
					}
				}
		
				try
				{
					// Passive is set only for disabled connectors whose state equals "Passive"
					// with case ignored, so the two flags are never both true; any other disabled
					// state leaves both false.
					if(tempConnector.getEnabled())
					{
						// It is enabled!
						connectorInfoHolder.setEnabled(true);
					}
					else
					{
						if(tempConnector.getState().equalsIgnoreCase("Passive"))
						{
							// It is Passive!!
							connectorInfoHolder.setPassive(true);
						}
						connectorInfoHolder.setEnabled(false);
					}
				}
				catch (Exception e)
				{
					// We assume default & move on!
					logger.log(Level.WARNING, "Unable to obtain connector status. Assuming it as Enabled.", e);
					connectorInfoHolder.setEnabled(true);
				}
		
				try
				{
					if (null == tempConnector.getInheritsFromRef())
					{
						// This connector doesn't inherit from any other connectors!
						connectorInfoHolder.setTemplate("-");
					}
					else connectorInfoHolder.setTemplate(tempConnector.getInheritsFromRef());
				}
				catch (Exception e)
				{
					// We assume default & move on!
					connectorInfoHolder.setTemplate("-");
					logger.log(Level.WARNING, "Unable to obtain connector information on inheritance.", e);
				}
		
				// Anything thrown outside the per-field catches skips this connector and moves on
				// to the next index, so the result can be shorter than the connector count.
				connectorInfo.add(connectorInfoHolder);
			}
			catch(Exception e)
			{
		
				// We log the error and move on to the next!
				logger.log(Level.WARNING, "Error while obtaining connector information.", e);	
			}
		}
		return connectorInfo;
	}

    /**
     * Returns the short names of the operations in container order. Any name starting with
     * "$initialize" is skipped; getInitAttributes reads that operation when init is treated as an
     * operation. A null config yields an empty Vector.
     */
    public static Vector getExposedOperations( AssemblyLineConfig assemblyLineConfig) 
    {
    	Vector exposedOps = new Vector();
        List publishedOps = null;
        ContainerConfig container = null;
        String eachOperation;
        
        if ( assemblyLineConfig != null )
        {
        	container = assemblyLineConfig.getOperations();
        	
	        for(int index = 0; index < container.size(); index++)
	        {
	       		eachOperation = container.getConfig(index).getShortName();
	       		
	       		if( !eachOperation.startsWith("$initialize"))
	       			exposedOps.add(eachOperation);
	        }
        }
	        
        return exposedOps;
    }

	public Vector getInitAttributes( AssemblyLineConfig assemblyLineConfig, 
			                         boolean isInitAsOperation)  
	{
		// When init is treated as an operation, the attributes come from the "$initialize"
		// operation's schema; otherwise they come from the published init-parameter schema, in
		// item-name order.
		if (isInitAsOperation)
			return getOperationAttributes(assemblyLineConfig,"$initialize");
		
		// Start the process for Init Params !!
		Vector attributeNames = new Vector();
		List attributes = null;
		
		SchemaConfig schema = assemblyLineConfig.getPublishedInitParams();
		if(schema != null)
		{	
			attributes = schema.getItemNames();
			if ( (attributes != null) && (attributes.size() > 0) )
			{
				for(int index = 0; index < attributes.size(); index++)
				{
					attributeNames.add(schema.getItem(attributes.get(index)).getAttributeName());
				}
			}
		}		
		
		return attributeNames;
	}
	
	public Vector getOperationAttributes( AssemblyLineConfig assemblyLineConfig, 
			                              String operationName)  
	{

		Vector attributeNames = new Vector();
		List attributes       = null;
		// If no operation comes back, or it has no schema, the result is an empty Vector.
		OperationConfig operation = assemblyLineConfig.getOperation(operationName);
		
		if(operation != null)
		{
			SchemaConfig schema = operation.getSchema(true);
		
			if(schema != null)
			{	
				attributes = schema.getItemNames();
				if ( (attributes != null) && (attributes.size() > 0) )
				{
					for(int index = 0; index < attributes.size(); index++)
					{
						attributeNames.add(schema.getItem(attributes.get(index)).getAttributeName());
					}
				}
				else
				{
					// No schema items, fall back to the attribute map
					List mappedAttributes = operation.getAttributeMap(true).getAttributeNames();
					// The fallback runs only when a schema exists but lists no items. For example,
					// an empty schema with mapped attributes a and b yields ["a", "b"].
					if ( (mappedAttributes != null) && (mappedAttributes.size() > 0) )
					{
						for(int index = 0; index < mappedAttributes.size(); index++)
						{
							attributeNames.add(mappedAttributes.get(index).toString());
						}			
					}
				}
			}	
		}
		
		return attributeNames;
	}	
}
