package com.ibm.commerce.depchecker.tools;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400DataType;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.AS400Structure;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.as400.access.IFSTextFileOutputStream;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobList;
import com.ibm.as400.access.PTFGroup;
import com.ibm.as400.access.PTFGroupList;
import com.ibm.as400.access.Product;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.as400.access.SystemValue;
import com.ibm.as400.access.User;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.ibm.commerce.depchecker.common.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * AS/400 specific operations needed for checking
 * WebSphereCommerce installation dependencies
 *
 */
public class OS400Tool {
    private static final String COPYRIGHT =
            " Licensed Materials - Property of Northwind " +
            "(c) Copyright Northwind Ltd 1997, 2002.  " +
            "All Rights Reserved.   " +
            "US Government Users Restricted Rights - Use, duplication or " +
            " disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.";

    /**
     * CCSID used to tag the XML input file written for the registry call.
     */
    private static final int XMLCCSID = 819;    //IBM-819

    /**
     * One connection is shared by every static call in this class until setSystem replaces it.
     */
    private static AS400 system = null;   //assumes default signon

    /**
     * Determine if the specified software package is installed on the system
     * 
     * @param pkg package identification
     * @param ver release identifier
     * @param opt option number
     * @return true if the package is installed, false otherwise
     */
    public static boolean isInstalled(String pkg, String ver, String opt) {
        // The result stays false unless the load state proves installation.
        boolean installed = false;

        //nothing to look up without a package
        if (StringUtils.isEmptyString(pkg))
            return false;

        //Defaults are: ver="*CUR", opt="*BASE", loadid="*CODE"
        if ((ver != null) && ver.equalsIgnoreCase("*ONLY")) {
            ver = "*ONLY";			//case matters
        } else {
            if ((ver == null) || getVersionFromRelease(ver).equals("0"))
                ver = "*CUR";
        }
        
        // An empty option means the base option.
        if (StringUtils.isEmptyString(opt))
            opt = "*BASE";

        try {
            Product r = new Product(getSystem(), pkg, opt, ver, "*CODE");
            String val = r.getLoadState();         //code
            
            // Only load state "90" counts as installed. Any other state, or any failure to look up
            // the product, gives false.
            if (val.equals("90"))
                installed = true;
            else
                installed =false;
        } catch (Exception e) {
            installed = false;
        }

        return installed;
    }

    /**
     * Query the product registry for the specified component
     * 
     * @param prod product name
     * @param comp component name
     * @param ver component version
     * @param vendor component vendor
     * @return the registry output XML document on a single line
     */
    public static String getXMLRegistry(String prod, String comp, String ver, String vendor) {

        //parameter defaults
        if (prod == null)
            prod = "";
        if (comp == null)
            comp = "";
        if (ver == null)
            ver = "";
        // The vendor defaults to "IBM", while the other fields default to empty.
        if (vendor == null)
            vendor="IBM";
        
        //XML input/output file names
        String xmlBase = "/tmp/wcdep_";
        IFSFile xmlIn = null, xmlOut = null;
        
        //Create the temporary XML input/output files
        
        try {
            // Each index is tried until both names are newly created by this call. If either name
            // already exists, the loop moves on to the next index, e.g.
            // wcdep_in_1.xml/wcdep_out_1.xml when index 0 is taken. Only an IOException ends the
            // loop without a pair.
            for (int i=0; ; i++) {
                xmlIn = new IFSFile(getSystem(), xmlBase+"in_"+i+".xml");
                xmlOut = new IFSFile(getSystem(), xmlBase+"out_"+i+".xml");
                if (xmlIn.createNewFile()) {
                    if (xmlOut.createNewFile())
                        break;
                    xmlIn.delete();
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Can't create XML input/output files: "+e.getMessage());
        }

        // The temporary files are deleted once the output has been read or any step has failed.
        String contents = null;
        try {
        //Write product info into XML input file
        
        try {
            IFSTextFileOutputStream xmlStream = new IFSTextFileOutputStream(getSystem(), xmlIn, -1, false, XMLCCSID);

            xmlStream.write("<?xml version=\"1.0\"?>\n");
            xmlStream.write("<!DOCTYPE RegAppInfoRepository SYSTEM \"/QIBM/XML/DTD/QszRegAppInfoRepository.dtd\">\n");
            xmlStream.write("<RegAppInfoRepository DTDVersion=\"1.0\">\n");
            xmlStream.write("<Component");
            // Every value goes inside a double-quoted attribute, so each one is escaped.
            xmlStream.write(" ProductName=\""+xmlEscape(prod)+"\"");
            xmlStream.write(" ComponentName=\""+xmlEscape(comp)+"\"");
            xmlStream.write(" ComponentVersion=\""+xmlEscape(ver)+"\"");
            xmlStream.write(" ComponentVendor=\""+xmlEscape(vendor)+"\"");
            xmlStream.write("/>\n");
            xmlStream.write("</RegAppInfoRepository>\n");
            xmlStream.close();
        } catch (AS400SecurityException e) {
            throw new RuntimeException("No permission to write into XML input file: "+e.getMessage());
        } catch (IOException e) {
            throw new RuntimeException("Can't write into XML input file: "+e.getMessage());
        }
        
        //Perform the program call
        
        try {
            // The program and element names used below must match those declared in this PCML
            // resource.
            ProgramCallDocument pcd = new ProgramCallDocument(getSystem(), "com.ibm.commerce.depchecker.tools.OS400ProductRegistry");
            String prefix;
            String filename;
            
            prefix="list_product_registry.xml_path";
            filename = xmlIn.getAbsolutePath();

            //Java PCML data is copied from Java to PCML skeletal code into the program call
            
            pcd.setIntValue(prefix+".CCSID", 0);
            pcd.setValue(prefix+".countryID", "0x0000");
            pcd.setValue(prefix+".languageID", "0x000000");
            pcd.setValue(prefix+".unused1", "0x000000");
            pcd.setValue(prefix+".unused2", "0x00000000000000000000");
            // The path length is the character count of the absolute file name.
            pcd.setIntValue(prefix+".pathLength", filename.length());
            pcd.setValue(prefix+".appInfoPathName", filename);

            // The output path structure is filled the same way as the input path structure; only
            // the file name differs.
            prefix="list_product_registry.output_path";
            filename = xmlOut.getAbsolutePath();

            //Java PCML data is copied from Java to PCML skeletal code into the program call
            pcd.setIntValue(prefix+".CCSID", 0);
            pcd.setValue(prefix+".countryID", "0x0000");
            pcd.setValue(prefix+".languageID", "0x000000");
            pcd.setValue(prefix+".unused1", "0x000000");
            pcd.setValue(prefix+".unused2", "0x00000000000000000000");
            pcd.setIntValue(prefix+".pathLength", filename.length());
            pcd.setValue(prefix+".appInfoPathName", filename);

            //Call the program
            
            boolean called = pcd.callProgram("list_product_registry");

            // A failed call is treated as failure. All returned message texts and ids are
            // joined with "; " into one exception.
            AS400Message[] m = pcd.getMessageList("list_product_registry");
            if (!called) {
                String msg = "Could not load product registry: ";
                for (int i=0; m != null && i<m.length; i++) {
                    if (i>0)
                        msg += "; ";
                    msg += m[i].getText()+" ("+m[i].getID()+")"; 
                }
                throw new RuntimeException(msg);
            }
            
        } catch (PcmlException e) {
            throw new RuntimeException("Program call exception: "+e.getMessage());
        }
        
        //Read XML output
        
        contents=readFile(xmlOut.getAbsolutePath());
        
        // Return the output XML document as a string, without nulls and line breaks
        
        String tmp = StringUtils.removeAll(contents, "\0");
        contents = tmp.replace('\n', ' ');
        } finally {
        //Delete temporary XML input/output files
        
        try {
            // Deletion failures are ignored, and the registry output or earlier failure is passed
            // on anyway. The files are deleted whether or not the earlier steps succeeded.
            xmlIn.delete();
            xmlOut.delete();
        } catch (IOException e) {
            // ignore
        }
        }

        return contents;
    }

    /**
     * Escape characters that are special inside an XML attribute value
     * 
     * @param s value to escape
     * @return escaped value
     */
    private static String xmlEscape(String s) {
        // The ampersand must be replaced first. Otherwise the "&" in entities added by the later
        // replacements would be escaped again, turning "<" into "&amp;lt;" instead of "&lt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Query the product registry for the specified product
     * 
     * @param prod product name
     * @return the registry output XML document on a single line
     */
    public static String getXMLRegistry(String prod) {
        return getXMLRegistry(prod, null, null, null);
    }

    /**
     * Obtain the version of the specified software package
     * 
     * @param pkg package identification
     * @return the version string, "0" if it cannot be determined
     */
    public static String getVersion(String pkg) {
        // "0" is returned when neither lookup yields a release level.
        String  version = "0";
        
        //default signon
        String val=null;
                
        //Specified product with the default release, option and load id
        try {
            Product r = new Product(getSystem(), pkg);
            val = r.getReleaseLevel();        //format Vn(R,M)(R,M)OM
		version= getVersionFromRelease(val);
        } catch (Exception e) {
        }
        
        // The second lookup runs only if the first one failed before a release level was read. A
        // release that was read but parses to "0" is returned as "0" without a retry.
        if (val == null) {
            
            //Specified product, ver="*ONLY", opt="*BASE", loadid="*CODE"
            try {
                Product r = new Product(getSystem(), pkg, "*BASE", "*ONLY", "*CODE");
                val = r.getReleaseLevel();        //format Vn(R,M)(R,M)OM
                version= getVersionFromRelease(val);
            } catch (Exception e) {
            }
        }

        return version;
    }

    /**
     * Convert from i5 release string format to a simple version string
     * 
     * @param rel release string
     * @return the version string, "0" if the release string is not recognized
     */
    public static String getVersionFromRelease(String rel) {
        StringBuffer ver = new StringBuffer();
                
        // A null or empty release string gives "0".
        if ((rel==null) || (rel.length()==0))
            return "0";
                    
        //Handle REL format: Vn(R,M)(R,M)OM
        if (rel.charAt(0)=='V') {
            char ch;
            int len = rel.length();
            // Digits are copied, and each 'R' or 'M' becomes a single dot, so "V5R2M0" gives
            // "5.2.0". A dot is never added first or twice in a row. A trailing 'R' or 'M' leaves
            // a trailing dot ("V5R" gives "5."), and "V" alone gives an empty string. Any other
            // character, such as 'L', makes the whole result "0".
            for (int i=1; i<len; ) {
                ch = rel.charAt(i++);
                if (Character.isDigit(ch)) {
                    ver.append(ch);
                } else if ((ch=='R') || (ch=='M')) {
                    int verLen = ver.length();
                    if ( (verLen > 0) && (ver.charAt(verLen-1) != '.') )
                        ver.append('.');
                } else {
                    //quit, unexpected character
                    return "0";
                }
            }
        } else {
            //quit, unexpected header
            return "0";
        }

        return ver.toString();
    }

    /**
     * Obtain available free space on the file system
     * 
     * @param dir directory on the file system
     * @throws IOException
     * @return the free space as a string
     */
    public static String getFreespace(String dir) throws IOException {
        IFSFile  file=new IFSFile(getSystem(), dir);
        StringBuffer tmp =new StringBuffer();
        // The free space number is returned as its decimal string.
        tmp.append(file.getFreeSpace());
        return tmp.toString();
    }

    /**
     * Determine if jobs are active
     * 
     * @param user job user, all users if empty
     * @param name job name, all jobs if empty
     * @param sub subsystem the job has to run in, any if empty
     * @return true if a matching job is active, false otherwise
     */
    public static boolean areJobsRunning(String user, String name, String sub) {
        // An empty user or job name matches all.
        if (StringUtils.isEmptyString(user)) user="*ALL";
        if (StringUtils.isEmptyString(name)) name="*ALL";
        // An empty subsystem means any subsystem.
        if (StringUtils.isEmptyString(sub)) sub=null;

        boolean foundJob = false;
        
        Enumeration e;
        
    	try {
            JobList list = new JobList(getSystem());
            list.setUser(user);
            list.setName(name);

            e=list.getJobs();
            
            // With no subsystem filter, any job matching user and name is enough. The enumeration
            // is not walked.
            if (sub==null) {
                return e.hasMoreElements();
            }
    	} catch (Exception ex) {
            return false;
    	}
        
        while (!foundJob && e.hasMoreElements()) {
        	// A job whose subsystem cannot be read is skipped, and the search continues with the
        	// next job.
        	try {
        		Job job = (Job) e.nextElement();

	            String subsys="";
	            StringTokenizer st;
	            
	            // The subsystem comes back as a path. Its last "/" element is kept, then the part
	            // before the first ".", so "/QSYS.LIB/QINTER.SBSD" gives "QINTER". The match
	            // against sub is case-sensitive.
	            st = new StringTokenizer(job.getSubsystem(), "/");
	            while (st!=null && st.hasMoreTokens()) {
	            	subsys=st.nextToken(); //last path element
	            }

	            st = new StringTokenizer(subsys, ".");
	            if (st!=null && st.hasMoreTokens()) {
	            	subsys=st.nextToken(); //subsystem name
	            }

	            if (sub.equals(subsys)) {
	            	foundJob=true;
	            }
        	} catch (Exception ex) {
        	}
        }

        return foundJob;
    }


    /**
     * Determine if a file or directory exists
     * 
     * @param filename to be tested
     * @return true if the file (or directory) exists, false otherwise
     */
    public static boolean fileExists(String filename) {
        try {
            // A failure accessing the path is reported as the path not existing.
            return new IFSFile(getSystem(), filename).exists();
        } catch (IOException e) {
        	return false;
        }
    }

   /**
     *
     * Indicates if the user associated with this <i>as400 </i> is an OS400
     * Admin user, has  the proper authorities enough to install WebSphere 
     * Commerce images. The required authority is *ALLOBJ Special Authority.
     * 
     * @return true if the user has *ALLOBJ special authority
     */
    public boolean isUserAdmin( ) {
        // This instance method still uses the shared static system connection.
        AS400 as400 = getSystem();
        boolean retCode = false;
                    
        try {  
        	String uname = as400.getUserId();
        	User user=new User(as400,uname);
        	String[] auths=user.getSpecialAuthority();
        	// The special authority is matched ignoring case, and every entry is checked.
        	for(int i=0; i<auths.length; i++){
        				if (auths[i].equalsIgnoreCase("*ALLOBJ")){
        					retCode=true;
        				}
        				
        	}
        	return retCode;
               }
        catch (Exception e){
            throw new RuntimeException("Error getting OS400 user profile authority: " + e.getMessage() );
        }    
        
    }// end of isUserAdmin
    
   /**
     *
     * Retrieves an OS400 system value as a string.
     * 
     * @param sysValName name of the system value
     * @return the value, array elements each followed by a line break
     */
    public String getSysVal(String sysValName) {
        AS400 as400 = getSystem();
        String result = "";
                    
        try {  
           SystemValue sysval = new SystemValue(as400,sysValName);
           int returnType=sysval.getType();

           // 1 string, 4 string array, 5 date, 2 decimal, 3 integer
           if (returnType == 1){
           result=(String)sysval.getValue();}
           
           else {
        	   // Each array element is followed by a line break, so {"A","B"} gives "A\nB\n".
        	   // Types other than 1 to 5 give an empty string.
        	   if (returnType == 4){
        		   StringBuffer sb = new StringBuffer();
        		   String[] str=(String[])sysval.getValue();
        		   for(int i=0; i<str.length; i++){
        		   sb.append(str[i]+"\n");
        		   }
        		   result=sb.toString();
        	   }
               else {
            	   if (returnType == 5){
            		   java.util.Date  d=(java.util.Date)sysval.getValue();
            		   result=d.toString();
                     }          

                   // For type 5 this check and the one for type 3 both fail, so the date text
                   // stands.
                   if (returnType == 2){
                      java.math.BigDecimal bd=(java.math.BigDecimal)sysval.getValue();
                      result=bd.toString();
                   }
                   else {
                     if  (returnType == 3){
                	   Integer i = (Integer)sysval.getValue();
                       result=i.toString();
                     }
               }
           }
           }
           return result;
               }
        catch (Exception e){
            throw new RuntimeException("Error getting OS400 system value for " + sysValName + ": " + e.getMessage() );
        }    
        
    }// end of getSysVal
   
    /**
     * Pull the content of a file into an String
     * 
     * @param filename to be read
     * @return contents of the file
     */
    public static String readFile(String filename) {
    	StringBuffer sb = new StringBuffer();
    	IFSFileInputStream ifis = null;
    	
        try {
           
           ifis = new IFSFileInputStream (getSystem(),filename);
      	   // The stream bytes are decoded with the JVM default charset.
      	   InputStreamReader isr = new InputStreamReader(ifis);
    	   BufferedReader br = new BufferedReader(isr);
    	   
    	   String line = null;
    	   // Reading stops at end of file or as soon as the reader reports no data ready. Each
    	   // line is trimmed of surrounding blanks and ends with "\n".
    	   while(br!=null && br.ready() && ((line=br.readLine())!=null)){
    		   sb.append(line.trim());
    		   sb.append("\n");
    	   }
        } catch (java.io.FileNotFoundException e) {
            throw new RuntimeException("Can't find "+filename+" to read: "+e.getMessage());
        } catch (java.io.IOException e) {
            throw new RuntimeException("Can't read "+filename+": "+e.getMessage());
        } catch (com.ibm.as400.access.AS400SecurityException e) {
            throw new RuntimeException("Not permitted to read "+filename+": "+e.getMessage());
        } finally {
            if (ifis != null) {
                try {
                    ifis.close();
                } catch (java.io.IOException e) {
                    // ignore
                }
            }
        }
        
        return sb.toString();
    }
    
    
    /**
     * Get instances from a directory
     * @return List of instances
     */
    public static String getInstanceDirs(String baseDirName, String validateFileName) {
        StringBuffer sb = new StringBuffer();
        try {
	        AS400 as400 = getSystem();
	        IFSFile baseDir = new IFSFile(as400, baseDirName);
	        String [] instances = baseDir.list();
	        // Each matching name is followed by ";", e.g. "inst1;inst2;". With a validate file
	        // name, a directory counts only if that file exists inside it.
	        for(int i=0; i<instances.length; i++) {
	            try {
	                String instName = instances[i];
	                IFSFile inst = new IFSFile(as400, baseDirName, instName);
	                if(inst.isDirectory()) {
	                    if(StringUtils.isEmptyString(validateFileName)) {
	                        sb.append(instName);
	                        sb.append(";");
	                    }  else {
	                        IFSFile val = new IFSFile(as400, inst, validateFileName);
	                        if(val.exists()) {
		                        sb.append(instName);
		                        sb.append(";");
	                        }
	                    }
	                }
	            }  catch (Exception e){
	                // This exception is caught again by the outer handler, so its message ends up
	                // nested inside the directory-level message.
	                throw new RuntimeException("error processing instance "+instances[i]+" : "+e.getMessage());
	            }
	        }
        } catch (Exception e) {
          throw new RuntimeException("error getting instances for directory "+ baseDirName +" : "+e.getMessage());
        }
	 
        return sb.toString();
    }
    
    /**
     * Returns the hostname of the i series where this code is run from
     * 
     */
     public static String getHostName() {
	String hostname = "";
  	try {
            AS400 as400 = getSystem();
            //Retrieve the TCP/IP attributes through the QtocRtvTCPA API
            ProgramCallDocument pcml = new ProgramCallDocument(as400, "com.ibm.commerce.depchecker.tools.QtocRtvTCPA");
            boolean retCode = pcml.callProgram("retrieve_tcpip_attrs");
            
             if(retCode == false){
                StringBuffer sb = new StringBuffer();
                AS400Message[] mess = pcml.getMessageList("retrieve_tcpip_attrs");
                for(int cnt = 0; cnt < mess.length; cnt++){
                    sb.append(mess[cnt].getID() + " - " + mess[cnt].getText() + "\n");
                    byte[] subText = new byte[mess[cnt].getSubstitutionData().length];
                    subText = mess[cnt].getSubstitutionData();
                    String subs = "";
                    // Substitution data is shown as signed decimal byte values separated by
                    // spaces, not as text.
                    for (int sd = 0; sd < subText.length; sd++){
                        subs = subs + subText[sd] + " ";
                    }//end of for
                    		sb.append(subs + "\n");
                }//end of for
                throw new RuntimeException("Errors received calling API to get OS400 host name: " + sb.toString() );
            }
            else {
            	// The element path must match the structure declared in the QtocRtvTCPA PCML
            	// resource.
            	Object value = pcml.getValue("retrieve_tcpip_attrs.tcpstatus.tcpa0300.hostname");	
            	hostname = value.toString();
            	
            	}//end of else
        }//end of try
        
        catch (Exception e){
        	throw new RuntimeException("Exception getting OS400 TCP/IP host name: " + e.getMessage() );
        }//end of catch
        return hostname;
     }//end of getHostName
     
     
     
     
   /**
     * Gets primary language
     * 
     */
     public static String getPrimaryLanguage() {
     
      
	    
        try {
            AS400 as400 = getSystem();
            
            Object[] prodInfo = retrieveProdInfo(as400, "*OPSYS ", "", "", "");
            // This guards only against an empty result; a full structure always has the field read
            // below.
            if (prodInfo.length <= 0){
              throw new RuntimeException("no data returned querying for primary language");
            }
            
            // Index 16 of the PRDR0100 structure is the 4-character text field at offsets 88-91
            // (after fields 0-15). Adding or removing an entry before it in retrieveProdInfo
            // shifts this index.
            return prodInfo[16].toString();
	    
        } catch (Exception e){
          throw new RuntimeException("error querying for primary language "+e.getMessage());
        }   
     }

    // Calls the QSZRTVPR API and returns the fields of its PRDR0100 receiver
    public static  Object[] retrieveProdInfo(AS400 sys, String prodid, String vrm, String option, String loadid) throws Exception {

              AS400DataType[] aPrdr0100 = { 
            		    new AS400Bin4(),                   //  0-3   Bytes Returned 	
		            	new AS400Bin4(),                  //  4-7   Bytes Available  	
		             	new AS400Bin4(),                  //  8-11  	 		
                           	new AS400Text(7, 65535, sys),      //  12-18   
				new AS400Text(6, 65535, sys),      //  19-24  	
                            	new AS400Text(4, 65535, sys),      //  25-28   
                            	new AS400Text(4, 65535, sys),      //  29-32             		
                            	new AS400Text(10, 65535, sys),     //  33-42   	
                            	new AS400Text(10, 65535, sys),     //  43-52  	
                            	new AS400Text(10, 65535, sys),     //  53-62                  
                            	new AS400Text(2, 65535, sys),      //  63-64   	
                            	new AS400Text(1, 65535, sys),      //  65-65                  
                            	new AS400Text(2, 65535, sys),      //  66-67                  
                            	new AS400Text(14, 65535, sys),     //  68-81                  
                            	new AS400Text(2, 65535, sys),      //  82-83  	
                            	new AS400Bin4(),                  //  84-87   	
                            	new AS400Text(4, 65535, sys),      //  88-91                  
                            	new AS400Text(6, 65535, sys),      //  92-97                  
                            	new AS400Text(6, 65535, sys),      //  98-103  	
                            	new AS400Text(1, 65535, sys),      //  104-104 	
                            	new AS400Text(3, 65535, sys),      //  105-107  	
                            	new AS400Text(9800, 65535, sys)    //  108-       	
                             	  	

                            };
        AS400Structure sPrdr0100 = new AS400Structure(aPrdr0100);

	ProgramParameter[] chkList = new ProgramParameter[5];

	//Receiver variable
	chkList[0] = new ProgramParameter(9999);

	//Length of receiver variable
	AS400Bin4 Converterbin = new AS400Bin4();
	byte[] data = Converterbin.toBytes(new Integer(9999));	
	chkList[1] = new ProgramParameter(data);

	//Format name
	AS400Text formatName = new AS400Text(8, 65535, sys);
	chkList[2] = new ProgramParameter(formatName.toBytes("PRDR0100"));

	//Product information
	if (prodid.equals("") || prodid.equals("*OPSYS")) {prodid = "*OPSYS ";}           
	// Each part is padded to a fixed width: product id 7, release 6, option 4, load id 10. With
	// the defaults, "*OPSYS "+"*ONLY "+"0000"+"*CODE     " is 27 characters, and the 28-byte text
	// field pads the rest. Values that are not defaults must already have these widths, or the
	// fields after them shift.
	if (vrm.equals("") || vrm.equals("*ONLY")) {vrm = "*ONLY ";}                  	
	if (vrm.equals("*CUR")) {vrm = "*CUR  ";}                 
	if (vrm.equals("*PRV")) {vrm = "*PRV  ";}                 
	if (option.equals("") || option.equals("*BASE")) {option = "0000";}            
	if (loadid.equals("") || loadid.equals("*CODE")) {loadid = "*CODE     ";}         

	AS400Text prodInf = new AS400Text(28, 65535, sys);          
	chkList[3] = new ProgramParameter(prodInf.toBytes(prodid+vrm+option+loadid));

	//Error code
	byte[] errorInfo = new byte[32];                                        
	// The all-zero error code makes the API report failures as messages rather than filling this
	// buffer. Those failures appear as run() returning false.
	chkList[4] = new ProgramParameter(errorInfo,0);         

	ProgramCall CheckInstalledPrograms = new ProgramCall(sys);
	CheckInstalledPrograms.setProgram("/QSYS.LIB/QSZRTVPR.PGM", chkList);

	Object[] lppData=new Object[0];
	     
	if (!CheckInstalledPrograms.run()) {
	        AS400Message[] msgList = CheckInstalledPrograms.getMessageList();
	        StringBuffer sb = new StringBuffer();
	        sb.append("Error querying product="+prodid+", version="+vrm+", option="+option);
	        for (int i=0; i<msgList.length; i++) {
	               msgList[i].getID();
	               sb.append(msgList[i].getText());
	        }
	        throw new RuntimeException(sb.toString());
	        	      
	}
	else{
	     byte[] PrdList = chkList[0].getOutputData();
	     // The returned fields follow the order of aPrdr0100, with binary fields as Integer and
	     // text fields as String.
	     lppData = (Object[])sPrdr0100.toObject(PrdList,0);
	}    
	                
	return lppData;     
     }
     
       /**
     * Test the OS/400 version
     * @param minVersion
     * @param minRelease
     * @return true if the OS/400 meets the specified version/realease requirements, false otherwise
     */
    public static boolean iSeriesLevelCheck(String minVersion, String minRelease) {
        boolean result = false;
        
        try {
            int minVer = Integer.parseInt(minVersion);
            int minRel = Integer.parseInt(minRelease);
            
            AS400  as400 = getSystem();
            int version = as400.getVersion();
            // The check compares version first, then release. With minimum 5 and 2, V5R1 fails
            // while V5R2, V5R3 and V6R1 pass. Non-numeric input gives false.
            if ( (version < minVer) ||
                 (version == minVer && as400.getRelease() < minRel) )  {
                // A lower version, or the same version with a lower release, fails the check.
                return result;	}
            else
		{result = true;}     
	}
	catch (Exception e){
		return result;
	}
	return result;
	}
	
     /**
      * Any failure listing PTF groups gives false.
      */
     public static boolean isPTFInstalled(String ptf) {
     	
      		try { 
     			boolean result = false;
     			
		   PTFGroupList chkptf=new PTFGroupList(getSystem());
		   PTFGroup[] ptfs=chkptf.getPTFGroup();
		   
		   for(int i=0; i<ptfs.length; i++){
		   	// The group name is matched ignoring case. Only a group with status code 4 counts;
		   	// other groups with the same name are passed over.
		   	if(ptfs[i].getPTFGroupName().equalsIgnoreCase(ptf) && 
		   		ptfs[i].getPTFGroupStatus()==4)
			  {	result=true;
			  	return result;
			  }
		   	}     //end of for      
     	}//end of try
     	catch (Exception e){
     		return false;
     	}//end of catch
     	
     return false;
     }//end of isPTFInstalled
     
     
     /**
      * Any failure reading the user profile raises an exception.
      */
     public static boolean isPsswdSetToExpire(String userName) {
     	  
     	boolean isExp = false;    
     	
     	try{
     	    AS400 as400 = getSystem();
         	    User iSeriesUser = new User(as400,userName);
         	    if (iSeriesUser.isPasswordSetExpire()){
         	    	isExp = false;
         	    	
         	    	}
         	    else
         	    {
         	    isExp=true;}
		}
		          	
          	catch(Exception e){
		// Any failure reading the profile is raised as an exception, never returned as false.
		throw new RuntimeException("Password Expiration cannot be verified: " + e.getMessage() );	
            }
     
     return isExp;  
     }//end of isPsswdSetToExpire
     
     
  public static boolean isValidUser(String sysName, String userName, String psswrd) {
      
      boolean result = false;
      try {
      	  
        // This sign-on uses its own connection to the named system, not the shared one. Any
        // exception gives false.
        AS400 as400 = new  AS400(sysName, userName, psswrd);
        
	if (as400.authenticate(userName, psswrd))
        	{result = true;}
        else
		{result = false; }

	}
	
	catch (Exception e){
		return result;
	}
	
	return result;
	}//end of isValidUser
	
  public static boolean is_dbExistent(String db){
  	
  	String dirName = "/QSYS.LIB";
  	
  	// ".LIB" is appended unless the name already ends with it, ignoring case. Names shorter than 4
  	// characters always get it, so "MYLIB" becomes "MYLIB.LIB".
  	if(!db.regionMatches(true, db.length()-4, ".LIB", 0, 4))
	    db = db.concat(".LIB");;
  	
	try {
		AS400 as400 = getSystem();
		String sysName = as400.getSystemName();
		
		int  sysIndex= db.indexOf('/');
		
		// A leading "<system name>/" or "*LOCAL/" prefix is dropped, ignoring case. Because the
		// suffix is already added, "*LOCAL/X" is looked up as "X.LIB" under /QSYS.LIB.
		if(sysIndex != -1 && 
		(db.substring(0, sysIndex).equalsIgnoreCase(sysName) || 
		db.substring(0, sysIndex + 1).equalsIgnoreCase("*Local/"))
		){
               db = db.substring(sysIndex + 1,db.length());
               }
		
		File dbName= new IFSJavaFile(as400, dirName, db);
			if (dbName.exists()) {
				return true;
			} else {
				return false;
				}
      	
    }
    catch (Exception e){
    	// The exception is still rethrown after this message is printed, so callers never receive
    	// false from this path.
    	System.out.println("returning false, exception");
    	throw new RuntimeException("Database Existence Search Failed:"+e.getMessage() );
    		}		
    } //end of is_dbExist
    
  
  /**
   * The name is upper-cased before its characters are checked.
   */
  public static boolean isValidName(String objName) {
      
      // Only names of 1 to 14 characters are checked further. An empty name or a longer one gives
      // false.
      if(objName.length() < 15 && objName.length() > 0){
      
      objName = objName.toUpperCase();
      byte[] name = objName.getBytes();

      int index=0;
      for (; index<objName.length(); index++){
      	if ((name[index] >= '0') && (name[index] <= '9'))
	  { /* allows number in any position */
	  }
	  else if((name[index] >= 'A') && (name[index] <= 'Z'))
	  {	 
	  }else
	  {
	  break;
	  }
        }//end of for loop
      if (index < objName.length())
	  	return false;
	  	else
	  	return true;
	  }
	  else
	  return false;
    
    } //end of isValidName
    
    
  /**
   * Only directory entries with non-empty names are collected.
   */
  public static Vector listOS400Subdirectories(String start) {
    int count = -1;
	Vector result = new Vector();
	try {
		if (start != null) 
		{
			IFSFile theDir = new IFSFile(getSystem(), start);
				if (theDir.exists() && theDir.isDirectory()) 
				{
					Vector dirs = new Vector();
					IFSFile[] files = theDir.listFiles();
					for (int index = 0; index < files.length; index ++) 
					{
						IFSFile aFile = files[index];
						if (aFile.isDirectory()) 
						{
							String name = aFile.getName();
							if (name.length() > 0) 
							{
								dirs.add(name);
							}
						}
					} 	
					// The result is replaced only after the whole listing succeeds. A failure on
					// any entry leaves the empty vector, and null or non-directory starts also
					// give an empty vector.
					result = dirs;
				}
		}
	} catch (Exception e) 
	{
		e.printStackTrace();
	}
	
	return result;
	}
	
  
  
   /**
     * Assign the AS400 system reference
     * 
     * @param sys AS400 host system
     */
    public static void setSystem(AS400 sys) {
        // Replaces the connection for every later call in this class.
        system = sys;
    }

    /**
     * Instantiate a local instance of the AS400 reference in case caller did
     * not supply one.
     * 
     * @return default host system reference
     */
    private static AS400 getSystem() {
        // The first use without setSystem creates a default sign-on and caches it. Setting null
        // makes the next call create a new default connection.
        if (system == null)
            system = new AS400();
        return system;
    }
    
}
