package com.ibm.di.admin;

import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.interfaces.MetamergeFolder;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model that flattens the names from several folders across several configurations into
 * one list. names holds one String[] per configuration and folder pair, in configuration-major
 * order.
 */
public class ConfigModel extends DefaultComboBoxModel implements MetamergeConfigChangeListener
{
    // Configuration folders.
    private Vector folders = new Vector();

    // Configurations.
    private Vector configs = new Vector();

    // Names.
    private Vector names = new Vector();

    public ConfigModel()
    {
    }
    
    public ConfigModel( MetamergeConfig config, String folder ) 
    throws 
        Exception
    {
        // Defaults: the system namespace is included and systemProfiles is false.
        this(config, folder, true );
    }
    
        
    // prepares the ConfigModel for use with an ComboBox. 
    public ConfigModel( MetamergeConfig config, String folder, boolean useOptions ) 
    throws 
        Exception
    {
        this(config, folder, useOptions, false );
    }
    

    // prepares the ConfigModel for use with an ComboBox. 
    // If useOptions is set, the system namespace is added as well.
    public ConfigModel( MetamergeConfig config, String folder, boolean useOptions, boolean systemProfiles ) 
    throws 
        Exception
    {                  
        // Folders and configurations must be registered before configurationChanged, which builds
        // names from them.
        addFolder( folder );
        addConfig( config );
        
        if ( useOptions )
            addConfig(MetamergeConfigFactory.getNamespace( "system" ) );
                        
                
        configurationChanged( null );
    }
    
    
    // Adds a folder to the 'folders'.
    public void addFolder( String folder )
    {
        folders.add(folder);
    }
    
        
    // Adds a configuration to 'configs'.
    public void addConfig( MetamergeConfig config )
    {
        configs.add(config);
    }

    
    // Updates all configuration names and folder contents names.
    private void updateNames(  )
    {
        names.clear();
		for ( int i=0; i < configs.size(); i++ )
		{
	        MetamergeConfig config = (MetamergeConfig)configs.elementAt(i);
	        System.out.println( Resource.getMessage( "MIADMIN.CONFIGMODEL.UPDATE", config) );
	        
	        // Get all folders.
	        for ( int j=0; j < folders.size(); j++ )
	        {
	            // Try to get the folder, config.
	            try
	            {
	                MetamergeFolder folder = (MetamergeFolder)
	                    config.lookup(folders.elementAt(j));
	                // A failed lookup still adds a one-element array holding the exception text.
	                // The error then shows as a list entry.
	                names.add(folder.getNames());
	            }
	            // Set the exception as name.
	            catch (Exception ex)
	            { 
	                names.add(new String[]{ex.toString()});
	            }
	        }    
        }
    }
           

    // Returns the accumulated count of all folder contents.    
    public int getSize()
    {
        int size= 0;
        
        // Count all names.
        for (int i= 0; i < names.size(); i++)
        {
            String[] l= (String[])names.elementAt(i);
            size+= l.length;
        } 
        System.out.println( Resource.getMessage( "MIADMIN.CONFIGMODEL.CONFIGMODEL.GETSIZE", new Integer(size)) );
        return size;
    }

    // Returns one specific element, accross all folders.
    public Object getElementAt( int index )
    {
        // index must be below getSize(). The loop stops at the array that holds that position.
        int size= 0;
        System.out.println( Resource.getMessage( "MIADMIN.CONFIGMODEL.CONFIGMODEL.GETELEMENTAT", new Integer(index)) );

        if ( names.size() == 0 )	return null;

		// Count all names.
        int i=0;
        for (i=0; i < names.size(); i++)
        {
            String[] l= (String[])names.elementAt(i);
            size+= l.length;
            if (index < size) break;
        }                   

        String[] l= (String[])names.elementAt(i);
        System.out.println( Resource.getMessage( "MIADMIN.CONFIGMODEL.CONFIGMODEL.NAMESLENGTH", new Integer(l.length)) );

        // The offset is counted from the start of that array. With arrays of 3 and 2 names,
        // index 3 gives size 5 and offset 3 - (5 - 2) = 0.
        index= index - (size - l.length);
        System.out.println( Resource.getMessage( "MIADMIN.CONFIGMODEL.RETURN.ELEMENTAT", new Integer(index)) );
        
        return l[index];
    }

    // This event will be fired whenever the configurations
    // have changed.  
    public void configurationChanged( MetamergeConfigChange e )
    {
        updateNames();
        // Notifies listeners that the whole range, from 0 to the new size, may have changed.
        fireContentsChanged(this, 0, getSize());
    }
}
