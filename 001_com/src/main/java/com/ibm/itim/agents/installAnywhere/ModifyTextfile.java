/*
 * Edits a text file in place during install or uninstall, driven by a properties file. Both entry
 * points resolve the properties-file path and the target-file path from installer variables. They
 * load the properties, take OP_TYPE out as the operation, and pass the remaining entries to
 * modifyFile as match keys (and, for replace, their new text). modifyFile reads the whole file
 * into memory, deletes or rewrites matching lines, overwrites the same file, and returns a status
 * log that the caller prints.
 */
package com.ibm.itim.agents.installAnywhere;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Properties;

public class ModifyTextfile extends CustomCodeAction {
/**
 * Path of the properties file, resolved again on every install or uninstall call.
 */
String installerPropFilePath;
/**
 * Assigned only in install, so uninstall writes its messages to standard output instead.
 */
CustomError logger = null;
@Override
public void install(InstallerProxy installerproxy) throws InstallException {
	try{
		logger = (CustomError)installerproxy.getService(CustomError.class);
		logger.appendMessage("************************************* Start ModifyTextfile ************************************* : install()");
		logger.log();
		installerPropFilePath = installerproxy.substitute("$PROPERTY_FILE_PATH$");
		String filepath = installerproxy.substitute("$MODIFY_FILE_PATH$");
		
		logger.appendMessage("installerPropFilePath:"+installerPropFilePath);
		logger.log();
		Properties adapterInstallerProps = new Properties();
		InputStream propertiesFileName = new FileInputStream(installerPropFilePath); 
        adapterInstallerProps.load(propertiesFileName);
        propertiesFileName.close();
    	String opertype = adapterInstallerProps.getProperty("OP_TYPE");
        
    	logger.appendMessage("Modify file path:"+filepath);
    	logger.log();
    	logger.appendMessage("opertype:"+opertype);
    	logger.log();
		// OP_TYPE is removed so that modifyFile does not treat it as a match key.
		adapterInstallerProps.remove("OP_TYPE");
	
        // modifyFile reports its own failures in the returned buffer instead of throwing, so they
        // reach the log here and not the catch blocks below.
        StringBuffer buff = modifyFile(filepath,opertype, adapterInstallerProps);
        logger.appendMessage(buff.toString());
        logger.log();
        logger.appendMessage("************************************* End ModifyTextfile ************************************* : install()");
        logger.log();	
      
        
	}catch(Exception e){
		// Any failure, including a missing properties file, is only printed; install still returns
		// normally and the installer goes on.
		e.printStackTrace();
	}catch(Error e){
		e.printStackTrace();
	}	
}

@Override
public void uninstall(UninstallerProxy uninstallerproxy) throws InstallException {
	try{
	System.out.println("************************************* Start ModifyTextfile ************************************* : uninstall()");
	// Same steps as install, but without a logger, so all output goes to standard output.
	installerPropFilePath = uninstallerproxy.substitute("$PROPERTY_FILE_PATH$");
	String filepath = uninstallerproxy.substitute("$MODIFY_FILE_PATH$");
	System.out.println("installerPropFilePath:"+installerPropFilePath);
	Properties adapterInstallerProps = new Properties();
	InputStream propertiesFileName = new FileInputStream(installerPropFilePath); 
    adapterInstallerProps.load(propertiesFileName);
    propertiesFileName.close();
	String opertype = adapterInstallerProps.getProperty("OP_TYPE");
	System.out.println("Modify file path:"+filepath);
	System.out.println("opertype:"+opertype);
	adapterInstallerProps.remove("OP_TYPE");
      StringBuffer buff = modifyFile(filepath,opertype, adapterInstallerProps);
      System.out.println(buff.toString());
      System.out.println("************************************* End ModifyTextfile ************************************* : uninstall()");	
      
	}catch(Exception e){
		e.printStackTrace();
	}catch(Error e){
		e.printStackTrace();
	}

}


/**
 * Returns a log of what happened instead of throwing. A read failure returns early, before
 * anything is written, so the target file is left untouched.
 */
public StringBuffer modifyFile(String filepath,String opertype, Properties adapterInstallerProps){
	StringBuffer buffout = new StringBuffer();
	FileInputStream fs=null;
	InputStreamReader in=null;
	BufferedReader br=null;
	File f=null;
	String textinLine;
	// Collects the rewritten content. Each kept line gets "\n", so original line endings become
	// "\n" and the result always ends with one.
	StringBuffer sb = new StringBuffer();
	String key = "";
	try{
		f= new File(filepath);
		fs=new FileInputStream(f); //open the file
		// No charset is given, so this read and the later FileWriter both use the platform default
		// encoding.
		in=new InputStreamReader(fs); 
		br=new BufferedReader(in);
	while ((textinLine = br.readLine()) != null) {
		// Reset for each line; only the delete branch sets it.
		boolean dropLine = false;

		// Properties does not define the order of propertyNames, so when several keys match one
		// line, which key applies is not predictable; the loop stops at the first match.
		Enumeration enumProps = adapterInstallerProps.propertyNames();
		while(enumProps.hasMoreElements()){
			key = (String)enumProps.nextElement();
			if(opertype.equalsIgnoreCase("delete")){
				// Delete matches only at the start of a line: key "debug" drops "debug.level=3"
				// but keeps "# debug".
				if(textinLine.startsWith(key)){ 
					dropLine = true;
					break;
				}
			}else if(opertype.equalsIgnoreCase("replace")){
				// Replace matches anywhere in the line, but only the first occurrence of one key
				// is swapped. With key "PORT" and value "45580", "PORT=PORT" becomes "45580=PORT".
				if(textinLine.indexOf(key) != -1){ 
					StringBuffer buff = new StringBuffer(textinLine.toString());
					int cnt1 = buff.indexOf(key);
					buff.replace(cnt1,cnt1+key.length() , adapterInstallerProps.getProperty(key));
					textinLine = buff.toString();
					break;
				}
			}
		}
		// An OP_TYPE other than delete or replace keeps every line unchanged, but the file is
		// still rewritten below.
		if(!dropLine){
			sb.append(textinLine).append("\n");
		}
	}
	fs.close();
	in.close();
	br.close();
	buffout.append("ModifyTextfile: file read successfully").append("\n");
	}catch(FileNotFoundException e){
		e.printStackTrace();
		buffout.append("FileNotFoundException:"+e.getMessage()).append("\n");
		return buffout;
	}catch(IOException e){
		e.printStackTrace();
		buffout.append("IOException:"+e.getMessage()).append("\n");
		return buffout;
	}catch(Exception e){
		e.printStackTrace();
		buffout.append("Exception:"+e.getMessage()).append("\n");
		return buffout;
	}finally{
		try{
			// Closing the BufferedReader also closes the reader and stream it wraps, so the raw
			// stream is closed directly only when the reader was never built.
			if(br!=null) br.close(); else if(fs!=null) fs.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	try{
		// Reaching here means the whole file was read; FileWriter truncates the target and writes
		// the collected text in its place.
		FileWriter fstream = new FileWriter(f);
		BufferedWriter outobj = new BufferedWriter(fstream);
		outobj.write(sb.toString());
		
		//Close the output stream
		outobj.close();
		buffout.append("ModifyTextfile: File Modified successfully").append("\n");
    }catch (Exception e){//Catch exception if any
    	// A write failure is only noted in the buffer; its exception message is not kept.
    	buffout.append("ModifyTextfile: Error in file modify").append("\n");
    }
	return buffout;
}

@Override
public String getInstallStatusMessage() {
	return "";
}
@Override
public String getUninstallStatusMessage() {
	return "";
}

}
