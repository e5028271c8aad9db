/*
 * Builds a report for a configuration object from an XSL template the user picks. create copies
 * the whole containing configuration into an XML DOM and replaces password parameter values with
 * asterisks. It then serializes the DOM to text, runs it through the template and opens the
 * resulting .htm file from the Reports folder as a file URL. maskPasswords finds the password
 * parameter names through the form definitions of the component classes that InheritFrom nodes
 * point to. setParameters passes the object name, object type, date, configuration name and a
 * translation code to the stylesheet.
 */
package com.ibm.di.admin;

import com.ibm.di.admin.ui.Util;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.EventHandlerConfig;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.xml.MetamergeConfigXML;
import com.ibm.icu.text.SimpleDateFormat;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.TreeMap;
import java.util.Vector;

import javax.naming.Name;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A class to generate configuration reports based on XSLT-Templates.
 */
public class ConfigReport
{
    private static final String COPYRIGHT = 
		"Licensed Materials - Property of Acme Software \n" + 
		"(c) Copyright Acme Software 2003, 2006     All Rights Reserved. \n" + 
		"US Government Users Restricted Rights - Use, duplication or \n" + 
	   	"disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n";
	
    /**
     * The Path to the XSLT report templates.
	 */
	private static final String TEMPLATE_BASE_PATH = 
		System.getProperty("com.ibm.di.installdir")
		+ File.separator + "XSLT"
		+ File.separator + "ConfigReports";
	
	/**
	 * The chooser is built once per instance, so its current folder carries over between calls to
	 * create.
	 */
	private JFileChooser xslFileChooser;
    private JDialog dlg = new JDialog();
    private Component edit;
    
    public ConfigReport()
    {
        xslFileChooser = new JFileChooser( new File( TEMPLATE_BASE_PATH ));

		// Directories are accepted so the user can browse into subfolders; files match on a
		// case-insensitive ".xsl" ending.
		FileFilter ff = new FileFilter() {
	        public boolean accept(File file) {
				return file.isDirectory() || file.getName().toLowerCase().endsWith(".xsl");
	        }
	        public String getDescription() {
	            return Resource.getMessage(
	                "miadmin.filechooser.report.templates",
	                new Object[] {"( *.xsl )"});
	        }
		};		    	
	        
 		xslFileChooser.setFileFilter(ff);    
		xslFileChooser.setDialogTitle(Resource.getString("miadmin.filechooser.report.templates.title"));
    }
    
    /**
     * Returns without doing anything when the editor is not a BaseConfiguration, when the dialog
     * is cancelled, or when no file or a directory is chosen.
     */
    public void create(Object editor) 
    throws 
    	Exception 
    {
        if ( ( editor instanceof BaseConfiguration ) == false )
            return;
        
        BaseConfiguration config = (BaseConfiguration)editor;
        
        if ( xslFileChooser.showOpenDialog(Util.getMainFrame()) != JFileChooser.APPROVE_OPTION )
            return;
        
        File xslTemplate = xslFileChooser.getSelectedFile();
        
        if ( xslTemplate == null || xslTemplate.isDirectory( ) == true )
            return;
            
        // DOM IZE
        MetamergeConfig c = null;
        
        // The DOM always holds the whole containing configuration, while setParameters still
        // receives the selected object to name and type it.
        if ( config instanceof MetamergeConfig )
            c = (MetamergeConfig)config;
        else
            c = config.getMetamergeConfig();
                    
        MetamergeConfigXML xc = new MetamergeConfigXML( null );
        MetamergeConfigFactory.copy( c, xc, null, true );
        Document doc = xc.getDocument( );
        
        // Masking happens on the DOM before it is serialized, so the transformer only ever reads
        // the masked values.
        maskPasswords( doc );
        Transformer trans = TransformerFactory.newInstance().newTransformer( new StreamSource( xslTemplate ) );
        setParameters( trans, config, c );

        
        // The transformer reads the serialized text of the document element rather than the DOM
        // itself.
        String s = documentToString( doc );
        StreamSource in  = new StreamSource( new StringReader( s ) );
        // The file name is built from the template, the object and the current day.
        File    out = createTmpFile( xslTemplate, config );
                   
        // TRANSFORM
        trans.transform( in, new StreamResult( out ) );
                        
        Util.showURL( "file:///" + out.getAbsolutePath( ) );
    }
    
    /**
     * Serializes only the document element, indented and without an XML declaration, into a
     * string.
     */
    private String documentToString( Document d ) 
    throws  
    	Exception 
    {
        OutputFormat format = new OutputFormat( "xml", "UTF-8", true );
        format.setOmitXMLDeclaration(true);
        
        StringWriter writer = new StringWriter();
        XMLSerializer ser = new XMLSerializer( writer, format);
        ser.asDOMSerializer();
        
        writer.flush();
        ser.serialize(d.getDocumentElement());
        
        return writer.toString();
    }

	/**
	 * Works in two passes. The first gathers the password parameter names of every class named
	 * through an InheritFrom element, skipping "[parent]", "[no inheritance]" and empty nodes. The
	 * second overwrites the text of every matching parameter element. The names go into one shared
	 * set, so a name that is a password in any inherited class is masked in every parameter
	 * element of the document.
	 */
	public void maskPasswords( Document doc ) 
	{
        // find cfg classes
        NodeList l = doc.getElementsByTagName( "InheritFrom" );
        if ( l == null )
            return;
            
        HashSet ps = new HashSet();
        
        for ( int i = 0; i < l.getLength(); i++ ) {
            Node n = l.item( i );

            // get 'InheritFrom' node if available
            if ( n.getFirstChild() == null )
                continue;

            String s = n.getFirstChild().getNodeValue();
            
            // skip all parents and unspecified inheritances
            if ( s == null || s.equals( "[parent]" ) || s.equals( "[no inheritance]" ) )
                continue;

            // A lookup that fails or yields an unsupported type adds no names; the pass carries on
            // with the next element.
            try {
                // look up the inherited configuration
                BaseConfiguration bc = (BaseConfiguration)MetamergeConfigFactory.lookup( null, s );

                ps.addAll( getPasswordParameterNames( getClassString( bc ) ) );
            } 
            catch ( Exception ex ) {
                // just ignore
            }
        }
        
        // find parameter nodes
        l = doc.getElementsByTagName( "parameter" );
        if ( l == null )
            return;

        // iterate all parameters
        for ( int i = 0; i < l.getLength( ); i++ ) {
            NamedNodeMap nm = l.item( i ).getAttributes( );
            Node x = l.item( i ).getFirstChild( );

            // Parameter elements without attributes or without a child node have nothing to
            // compare or replace.
            if ( nm == null || x == null )
                continue;
            
            // check all attribute values of the parameter node
            for ( int j = 0; j < nm.getLength( ); j++ ) {
                // Every attribute value is tested, not just one named attribute. On a match, the
                // first child node's value becomes "*****".
                String name = nm.item( j ).getNodeValue( );

                // check if name is a password and replace corresponding value
                if ( name != null && ps.contains( name ) )
                    x.setNodeValue( "*****" );
            }
        }
    }

	/**
	 * try to read the displayoptions configuration for the given javaclass
	 * and returns all NAMES (!) of parameters. which are declared as password
	 *
	 * @param javaclass, the classname which describes the config
	 * @return list of parametername which described a password
	 */
    public Vector getPasswordParameterNames( String javaclass ) 
    {
        // Reads the form definition stored at "system:/Forms/" plus the class name. It walks
        // "parameterlist" in order and looks each name up in the "parameter" map. A name is kept
        // when its "syntax" entry equals "password" ignoring case, so "Password" also counts.
        Vector nameList = new Vector();
        
        if ( javaclass == null )
            return nameList;
            
        BaseConfiguration config = null;
        
        // A failed lookup is treated the same as a missing form and gives an empty list.
        try {
            config = (BaseConfiguration)MetamergeConfigFactory.lookup( null, "system:/Forms/" + javaclass );
        }
        catch ( Exception ex )
        { }
            
        // no configs for this cfg found, return
        if ( config == null )
            return nameList;

        Vector entryList = (Vector)config.getParameter( "parameterlist" );
        TreeMap entries = (TreeMap)config.getParameter( "parameter" );

        for ( int i=0; i<entryList.size(); i++ ) {
            String name = (String)entryList.elementAt( i );
            TreeMap currentEntry = (TreeMap)entries.get( name ); 

            if ( currentEntry == null )
                continue;
            
            String syntax = (String)currentEntry.get( "syntax" );
            
            if ( syntax == null )
                continue;
            
            if ( syntax.equalsIgnoreCase( "password" ) )
                nameList.add( name );
        }
        
        return nameList;
    }
    
    /**
     * Returns the class string of the rawconnectorconfig for connectorconfig,
     * or Functionconfig inside the handed over configuration.
     * If 'handedOverConfig' contains no classname, null will be returned instead.
     */
    private String getClassString( BaseConfiguration handedOverConfig )
    {
        // A connector reports the class of its connection config. Functions and event handlers
        // report their own class. Any other type gives null, which getPasswordParameterNames turns
        // into an empty list.
        if ( handedOverConfig instanceof ConnectorConfig )
            return ((ConnectorConfig)handedOverConfig).getConnectionConfig().getJavaClass();
        else if ( handedOverConfig instanceof FunctionConfig )
            return ((FunctionConfig)handedOverConfig).getJavaClass();
        else if ( handedOverConfig instanceof EventHandlerConfig )
            return ((EventHandlerConfig)handedOverConfig).getJavaClass();
         
        return null;
    }
    
    private File createTmpFile( File xslTemplate, BaseConfiguration config ) 
    throws 
    	IOException 
    {
        // Reports is resolved against the working directory and created on first use.
        File reportDir = new File("Reports");

        if (!reportDir.exists())
            reportDir.mkdir();

        if (!reportDir.exists() || !reportDir.isDirectory())
            reportDir = new File("");

        String report = xslTemplate.getName();
		
		// Cuts the template name at its first dot, so "Summary.xsl" gives "Summary". A name that
		// starts with a dot is kept whole.
		if ( report.indexOf( '.' ) > 0 )
			report = report.substring( 0, report.indexOf('.') );
        
        // Drops any path up to the last separator, then cuts at the first dot. With template
        // "Summary.xsl" and short name "Conn.cfg", the file is "Summary_Conn_" plus the yyyyMMdd
        // date plus ".htm". A second report of the same pair on the same day gets the same name.
        String name = config.getShortName();
        
        // cut path away
        if ( name.indexOf( File.separatorChar ) >= 0 )
            name = name.substring( name.lastIndexOf( File.separatorChar) + 1 );
        
        if ( name.indexOf( '.' ) > 0 )
            name = name.substring( 0, name.indexOf('.') );
        
        String time = new SimpleDateFormat("yyyyMMdd").format( new Date() );
        
        File out = new File( reportDir, report + "_" + name + "_" + time + ".htm" ); 

        return out;
    }
    
    /**
     * The type is "config-level" for the whole configuration. For an inner object whose name has
     * at least two components, it is the first component with one trailing "s" removed, so
     * "Connectors" gives "Connector".
     */
    private void setParameters( Transformer trans, BaseConfiguration config, MetamergeConfig c ) 
    {
        trans.setParameter( "tdiObjectName", config.getShortName( ) );

        Name n = config.getName( );
        String type = "config-level";
        
        if ( config != c && n != null && n.size( ) >= 2 ) {
            type = n.get( 0 );
            // generalise profile, connector, job etc
            
            if ( type.endsWith( "s" ) )
                type = type.substring( 0, type.length( ) - 1 );
        }

        trans.setParameter( "tdiObjectType", type);
        trans.setParameter( "tdiToday", new SimpleDateFormat( "yyyy-MM-dd" ).format( new Date( ) ) );
        trans.setParameter( "tdiConfigName", c.toString( ) );

		// Check if there is an other translation.
		String translation = System.getProperty(
				"com.ibm.di.admin.configreport.translation");
		
		// ... If not try for default language and country.
		Locale loc = Locale.getDefault();
		String lang = loc.getLanguage();
		String con = loc.getCountry();
		File transDir = new File(TEMPLATE_BASE_PATH + File.separator + "translation");
		File transFile = null;

		// The translation code falls back step by step: the system property if a file of that name
		// exists in the translation folder, then language_country, then language alone, then "en"
		// without any existence check. For example, with de_CH missing and de present, the result
		// is "de".
		if (translation != null && translation.length() > 0)
			transFile = new File(transDir, translation);
			
		if (transFile == null || !transFile.exists()) {
			translation = lang + "_" + con;
			transFile = new File(transDir, translation);
		}

		if (!transFile.exists()) {
			translation = lang;
			transFile = new File(transDir, translation);
		}

		if (!transFile.exists())
			translation = "en";

        trans.setParameter( "tdiLocal", translation);
    }
}
