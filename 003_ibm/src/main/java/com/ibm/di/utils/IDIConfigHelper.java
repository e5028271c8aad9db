/*
 * Splits a configuration file into one file per assembly line. main loads the file through
 * loadConfig, which hands MetamergeConfigXML an open input stream of it as the provider URL.
 * removeAssemblyLines then unbinds every entry listed under "AssemblyLines" and keeps them in a
 * map keyed by binding name. For each kept name that the exclusion pattern does not match,
 * writeAssemblyLine binds that one line back, commits the whole configuration to "<name>.xml" and
 * unbinds it again. Removing all lines first is what leaves exactly one line in each written file.
 */
package com.ibm.di.utils;

import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.xml.MetamergeConfigXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import javax.naming.Binding;
import javax.naming.Context;

/**
 * Assorted functions for working with IDIConfigxml
 * 
 * At the moment this just has code for splitting out assembly lines 
 * @see AssemblyLineConfig
 * 
 */
public class IDIConfigHelper {
	public static final String version="$Id: IDIConfigHelper.java,v 1.4 2011/09/16 15:21:34 devuser Exp $";
	public static MetamergeConfig loadConfig(File idiConfig) 
	throws Exception {
		Hashtable env =new Hashtable();
		env.put(Context.PROVIDER_URL, 
				new FileInputStream(idiConfig));
		return new MetamergeConfigXML(env);
	}

	/** Remove all AssemblyLineConfigs from this MetamergeConfig 
	 * Return the map of AssemblyLines removed, keyed by Assembly Line names.
	 */
	public static Map removeAssemblyLines(MetamergeConfig mmc)
	throws Exception {
		Map removed=new HashMap();
		Enumeration alConfigs=mmc.list("AssemblyLines");
		while (alConfigs.hasMoreElements()) {
			Binding b = (Binding) alConfigs.nextElement();
			AssemblyLineConfig ac=(AssemblyLineConfig) b.getObject();
			mmc.unbind(ac.getName());
			removed.put(b.getName(), ac);
		}
		return removed;
	}

	public static void writeAssemblyLine(AssemblyLineConfig al,File f, MetamergeConfig mmc) 
	throws Exception {
		mmc.bind(al.getName(), al);

		FileOutputStream os=new FileOutputStream(f);
		mmc.commitChanges(os);
		os.close();
		// Unbinding after the commit keeps this line out of the next file, because every later
		// write commits the same shared configuration object.
		mmc.unbind(al.getName());
	}

	public static void main(String[] args) 
	throws Exception {
		if(args.length<2) {
			System.out.println("PROG IDIConfig.xml <Destination Directory> [pattern to exclude]");
			return;
		}
		MetamergeConfig idiConfig=loadConfig(new File(args[0]));
		File alDirectory=new File(args[1]);
		// "^$" matches only an empty string, so without a third argument no named assembly line is
		// skipped.
		String excludePattern="^$";   // skip nothing	
		if(args.length>2) {
			excludePattern=args[2];
		}
		Pattern exp=Pattern.compile(excludePattern);
		// First remove all assembly lines
		Map assemblyLines=removeAssemblyLines(idiConfig);
		// Now write each to a file
		Iterator alIterator=assemblyLines.entrySet().iterator();
		while(alIterator.hasNext()){
			Map.Entry e=(Map.Entry) alIterator.next();
			String alName=(String) e.getKey();
			// find() matches anywhere in the name, so an unanchored pattern such as "Test" also
			// skips "MyTestLine"; use ^ and $ to match whole names only.
			if(exp.matcher(alName).find()) {
				System.out.println("Skipping "+alName);
				continue;
			}
			File alfile=new File(alDirectory,alName+".xml");
			System.out.println("Writing to "+alfile.getPath());
			writeAssemblyLine((AssemblyLineConfig) e.getValue(), alfile, idiConfig);
		}
	}

}
