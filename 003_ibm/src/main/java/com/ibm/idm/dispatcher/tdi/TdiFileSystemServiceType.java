/*
 * Represents a named service type whose schema is kept as a file under a servicetypes folder, and
 * produces provisioning services for that type. getSchema locates the file through getSchemaFile
 * and reads the whole file into a string. It wraps that text, or any lookup or read failure, in a
 * TdiSchemaResultStatus instead of throwing. Every service-creation method returns the one shared
 * service from TdiProvisioningServiceFactory and ignores its context argument.
 */
package com.ibm.idm.dispatcher.tdi;

import com.ibm.di.dispatcher.rmi.TdiDispatcher;
import com.ibm.idm.dispatcher.MissingSchemaException;
import com.ibm.idm.dispatcher.ProvisioningSearchService;
import com.ibm.idm.dispatcher.ProvisioningService;
import com.ibm.idm.dispatcher.ProvisioningServiceContext;
import com.ibm.idm.dispatcher.ProvisioningServiceException;
import com.ibm.idm.dispatcher.SchemaResultStatus;
import com.ibm.idm.dispatcher.SearchContext;
import com.ibm.idm.dispatcher.ServiceType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

final class TdiFileSystemServiceType implements ServiceType {

	private String typeName;
	
	TdiFileSystemServiceType(String name) {
		if(name == null) {
			throw new IllegalArgumentException();
		}
		typeName = name;
	}
	
	public ProvisioningService createServiceInstance(ProvisioningServiceContext serviceContext) throws ProvisioningServiceException {
		return(TdiProvisioningServiceFactory.createProvisioningService());
	}

	public String getName() {
		return(typeName);
	}
	
	private File getSchemaFile() throws MissingSchemaException {
		// Paths are relative to the process working directory. For a type named "users", the first
		// candidate is .//servicetypes/users/schema.dsml, and the next is schema.xml in the same
		// folder.
		String fname = ".//servicetypes/" + this.getName() + "/schema.dsml";
		File schemaFile = new File(fname);
		if(schemaFile.exists() == true) {
			return(schemaFile);
		}
		fname = ".//servicetypes/" + this.getName() + "/schema.xml";
		schemaFile = new File(fname);
		if(schemaFile.exists() == true) {
			return(schemaFile);
		}
		// When neither file exists, the exception names the schema.xml candidate: as a canonical
		// path if that can be resolved, otherwise as the relative path.
		try {
			throw(new MissingSchemaException(schemaFile.getCanonicalPath()));
		} catch(IOException x) {
			throw(new MissingSchemaException(fname));
		} catch(SecurityException x) {
			throw(new MissingSchemaException(fname));			
		}
	}
	
	public SchemaResultStatus getSchema() {
		try {
			FileReader fr = new FileReader(this.getSchemaFile());
			BufferedReader br = new BufferedReader(fr);
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			String line;
			try {
				while((line = br.readLine()) != null) {
					// println ends each line with the platform line separator, so the returned
					// text can differ from the file in its line endings.
					pw.println(line);
				}
			} finally {
				// A failure while closing is only logged; the text already read is still returned
				// as a success.
				try {
					br.close();
				} catch(IOException x) {
					TdiDispatcher.logMessage("WARN", x.toString());
				}
			}
			pw.flush();
			pw.close();
			return(new TdiSchemaResultStatus(sw.toString()));
		} catch(MissingSchemaException x) {
			return(new TdiSchemaResultStatus(x));
		} catch(IOException x) {
			return(new TdiSchemaResultStatus(x));
		}
	}
	
	public ProvisioningSearchService createSearchServiceInstance(SearchContext context) throws ProvisioningServiceException {
		return(TdiProvisioningServiceFactory.createProvisioningService());
	}
}
