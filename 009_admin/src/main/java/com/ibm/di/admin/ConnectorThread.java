/*
 * Runs connect, next, discover and close for one connector configuration on background threads and
 * shows progress in a label. Each public command goes through runCmd, which interrupts the current
 * worker and starts a new one that waits for it to end, then sets the shared command field and
 * calls run. run dispatches on that command and keeps the connector, the last entry, the schema
 * and the select flag between commands. Failures are kept in lastError, which a click on the label
 * displays. Every finished command fires an ActionEvent named after it so listeners can read
 * getEntry, getSchema or getLastError.
 */
package com.ibm.di.admin;

import com.ibm.di.admin.ui.BaseUI;
import com.ibm.di.admin.ui.Util;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.RawConnectorConfig;
import com.ibm.di.connector.ConnectorInterface;
import com.ibm.di.entry.Entry;
import com.ibm.di.function.SystemFunctions;
import com.ibm.di.server.ConnectorMode;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;

public class ConnectorThread extends BaseUI implements Runnable
{
    private static final String COPYRIGHT = 
		"Licensed Materials - Property of Acme Software \n" + 
		"(c) Copyright Acme Software 2003, 2006     All Rights Reserved. \n" + 
		"US Government Users Restricted Rights - Use, duplication or \n" + 
	   	"disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n";
	
	private String 			  		command="connect";
	private ConnectorConfig   		config;
	/**
	 * Non-null only between a successful connect and the next close or reconnect.
	 */
	private ConnectorInterface 		connector;
	private Entry       			nextEntry;
	private Thread    				thread;
	private JLabel    				label;	
	private Vector 			  		schema;
	
	// last thrown error during command
	private Throwable   			lastError;

	/**
	 * Makes the first next after a connect call selectEntries once before reading entries; connect
	 * and close reset it.
	 */
	private boolean 				selectEntriesCalled;

    public ConnectorThread( ConnectorConfig config, JLabel label ) 
    {
		this.config  = config;
		this.label   = label;                        
		// Clicking the label shows the last failure. lastError is null after a command that
		// succeeded.
		this.label.addMouseListener( new MouseAdapter(){
			public void mouseClicked( MouseEvent me )
			{
			    if ( lastError != null )
					Util.messageError( lastError );
			}
		});
    }
    
    public void createUI() {}                
                
    public void connect()  { runCmd("connect");  }
    public void next()     { runCmd("next");     }
    public void close()    { runCmd("close");    }
    public void discover() { runCmd("discover"); }
    
    private void runCmd( final String cmd ) 
    {
		// A running command is asked to stop, and the new thread waits for it to end before it
		// sets the command and runs, so commands run in turn.
		final Thread previous = thread;
		if ( previous != null ) 
			previous.interrupt();
		// If this waiting thread is itself interrupted, the interrupt is swallowed and the wait
		// goes on until the previous worker has ended.
		thread  = new Thread( ) {
			public void run()
			{
				while ( previous != null && previous.isAlive() )
				{
					try { previous.join(); } catch ( InterruptedException e ) {}
				}
				// The command is set only after the previous run has finished, so the earlier run
				// still fires its event with its own command name.
				command = cmd;
				ConnectorThread.this.run();
			}
		};
		thread.start( );
    }                      

    public Vector getSchema() 
    { return schema; }                
                
    public Entry getEntry() 
    { return nextEntry; }
    
    /**
     * Text that is not a resource key, such as an exception string, is shown unchanged.
     */
    public void setText( String text ) 
    {
		String trans = Resource.getString( text );
		label.setText( trans != null ? trans : text );
    }
    
    public void run() 
    {        
		try 
		{                                                      
			lastError = null;
			
			// connect & initialize connector
			if ( command.equals( "connect" )) 
			{                                    
				RSInterfaceProxy.init( config.getMetamergeConfig( ));

				// A reconnect first terminates the old connector and clears the select flag.
				if ( connector != null ) 
				{
					connector.terminate( );
					connector = null;
					selectEntriesCalled = false;
				}                                                                                                

				setText( "ConnectorThread.Load" );			
				ConnectorInterface newConnector = loadConnector( config );
				
				setText( "ConnectorThread.Establish" );	
				newConnector.initialize( new ConnectorMode( 0 ));
				// The field is assigned only after initialize succeeds, so a failed connect leaves
				// no connector and later next or discover report NotConnected.
				connector = newConnector;
				setText( "ConnectorThread.Established" );	
				
			}      
			// read next entry
			else if ( command.equals( "next" ) )
			{                               
				if ( selectEntriesCalled == false && connector != null ) 
				{
					connector.selectEntries( );
					selectEntriesCalled = true;
				}
				
				nextEntry = null;
				
				if( connector != null )
				{
					setText( "ConnectorThread.GetEntry" );
					// A null entry means the source has no more entries.
					nextEntry = connector.getNextEntry( );
					
					if( nextEntry == null )
						setText( "ConnectorThread.NoMoreEntries" );
					else	
						setText( "ConnectorThread.GotEntry" );
				}
				else						
					setText( "ConnectorThread.NotConnected" );
			}                        
			// get schema
			else if ( command.equals( "discover" ))
			{                                    
				schema = null;
				
				if ( connector != null ) 
				{                                                      
					setText( "ConnectorThread.GetSchema" );                                                                       
					schema = (Vector)connector.querySchema( null );
					setText( "ConnectorThread.GotSchema" );
				}
				else                                 
					setText( "ConnectorThread.NotConnected" );
			}
			// close
			else if ( command.equals( "close" ))
			{          
				// Close resets all state even when no connector was open.
				RSInterfaceProxy.init( null  );

				if ( connector != null )
					connector.terminate();
				
				connector  = null;
				schema     = null;
				nextEntry  = null;
				selectEntriesCalled = false;
				setText( "ConnectorThread.Closed" );		
			}
		}
		catch ( InterruptedException e ) 
		{
			setText( "ConnectorThread.Interrupt" );
			lastError = e;
		}
		catch ( Exception e ) 
		{
			setText(e.toString( ) );
			
			Util.logerror(	command + " " + config.getShortName(), e );
			lastError = e;
		}
		catch ( NoClassDefFoundError e ) 
		{
			setText( Resource.getMessage( "ConnectorThread.cannot.load.class", e ));
			
			Util.logerror(	command + " " + config.getShortName(), e );
			lastError = e;
		}
     
		// A newer runCmd may already have replaced the field; only the worker that still owns it
		// clears it.
		if ( thread == Thread.currentThread() )
			thread = null;
		// Fired on the worker thread after both success and handled failure, with the command name
		// as the action command.
		fireActionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, command ));
    }    
    
	public void cancel( ) 
	{
		if ( thread != null ) 
			thread.interrupt();
	}

    public Throwable getLastError() { return lastError; }
    
	/**
	 * Load a connector from the config.  The connector can be either a ConnectorConfig (and
	 * its configured RawConnectorConfig) or an assembly line connector ('@' at the
	 * beginning of the java class).  '@' connectors are looked up by name in the
	 * assembly line that contains the connector config.
	 *
	 * @param config
	 * @return a runnable connector.
	 */
	private ConnectorInterface loadConnector(ConnectorConfig config) 
		throws Exception 
	{
		RawConnectorConfig rcc = config.getConnectionConfig();

		if (rcc == null)
			throw new Exception( Resource.getString( "ConnectorThread.noConnector"));
		
		String  javaclass = rcc.getJavaClass();
		
		if (javaclass == null)
			throw new Exception( Resource.getString( "ConnectorThread.noJavaClass"));
		
		// A class such as "@Lookup" names a connector called Lookup in the enclosing assembly
		// line. The parent walk stops at the first AssemblyLineConfig or MetamergeConfig and fails
		// if no assembly line is found.
		if (javaclass.startsWith("@")) {
			// Get the assembly line from the Config.
			AssemblyLineConfig alc = null;
			BaseConfiguration p = config.getParent();
			while (p != null && !(p instanceof AssemblyLineConfig) && !(p instanceof MetamergeConfig))
				p = p.getParent();
			if (p instanceof AssemblyLineConfig)
				alc = (AssemblyLineConfig) p;
			if (alc == null)
				throw new Exception(Resource.getString("ConnectorThread.noAssemblyLine"));
			
			String connectorName = javaclass.substring(1);
			
			// Find the connector by name.
			config = alc.getConnectorByName(connectorName);
			if (config == null)
				throw new Exception( Resource.getMessage( "ConnectorThread.connectorNotFound", connectorName));
		} 
		return SystemFunctions.loadConnector( config, null );
	}
}
