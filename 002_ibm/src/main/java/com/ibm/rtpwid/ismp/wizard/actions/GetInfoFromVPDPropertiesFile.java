package com.ibm.rtpwid.ismp.wizard.actions;

import com.installshield.product.SoftwareObject;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

/**
 * Wizard action that reads product entries for a UID from the installer's registry service and
 * exposes the results as bean properties, chosen by the action value.
 */
public class GetInfoFromVPDPropertiesFile extends WizardAction {

   // Class static UINT for type of action to perform
   public static final int ISKEYINSTALLED   = 0;
   /**
    * For action values, ISKEYINSTALLED fills only the instance and install status.
    * GETNEWESTKEYINFO and GETINFO_UIDLOC fill every field for one entry. GETINFO_UID walks all
    * entries for the UID.
    */
   public static final int GETNEWESTKEYINFO = 1;
   public static final int GETINFO_UID      = 2;
   public static final int GETINFO_UIDLOC   = 3;

   // User Action Type
   private   int             action;

   // Value of the UID the action is to be applied too
   String uid          = "";

   // Use the two input fields for two different values - get vpd info can return two things
   String input1       = "";
   /**
    * input1 is the output file path for GETINFO_UID and the install location for GETINFO_UIDLOC.
    * input2 and input3 are resolved in execute() but not read otherwise.
    */
   String input2       = "";
   String input3 	   = "";

   // Return two different strings one string for getting both versions of the updates
   String output1	   = "";
   /**
    * For GETINFO_UID, output1 holds the instance count and output2 the install locations, each
    * followed by ";".
    */
   String output2	   = "";

   //Get back from  the SWO object
   int     uidInstance        = 0;
   String  installLocation    = "";
   String  installStatus      = "";
   String  prodDisplayName    = "";
   String  productNumber      = "";
   String  productVersion     = "";
   String  productFormatted   = "";
   String  productMajorVersion= "";
   String  productMinorVersion= "";
   String  description        = "";
   String  uninstallCmd       = "";

   private RegistryService rs;
   private FileService     fs;
   private SoftwareObject swo;
   private SoftwareObject[] swoa;

   public String getUid() { return uid; }
   public void setUid(String input) { uid = input; }

   public String getInput1() { return input1; }
   public void setInput1(String input) { input1 = input; }

   public String getInput2() { return input2; }
   public void setInput2(String input) { input2 = input; }

   public String getInput3() { return input3; }
   public void setInput3(String input) { input3 = input; }

   public int getAction() {return action;}
   public void setAction(int type) { action = type; }

   public String getOutput1() { return output1; }
   public void setOutput1(String output) { output1 = output; }

   public String getOutput2() { return output2; }
   public void setOutput2(String output) { output2 = output; }

   public int getUidInstance() { return uidInstance; }
   public void setUidInstance(int output) { uidInstance = output; }

   public String getInstallLocation() { return installLocation; }
   public void setInstallLocation(String output) { installLocation = output; }

   public String getInstallStatus() { return installStatus; }
   public void setInstallStatus(String output) { installStatus = output; }

   public String getProdDisplayName() { return prodDisplayName; }
   public void setProdDisplayName(String output) { prodDisplayName = output; }

   public String getProductNumber() { return productNumber; }
   public void setProductNumber(String output) { productNumber = output; }

   public String getProductVersion() { return productVersion; }
   public void setProductVersion(String output) { productVersion = output; }

   public String getProductMajorVersion() { return productMajorVersion; }
   public void setProductMajorVersion(String output) { productMajorVersion = output; }

   public String getProductMinorVersion() { return productMinorVersion; }
   public void setProductMinorVersion(String output) { productMinorVersion = output; }

   public String getDescription() { return description; }
   public void setDescription(String output) { description = output; }

   public String getUninstallCmd() { return uninstallCmd; }
   public void setUninstallCmd(String output) { uninstallCmd = output; }

   /**************************************************************
    * Looks up the product information in the registry service
    * according to the selected action.
    **************************************************************/
   public void execute(WizardBeanEvent wbEvent) 
   {
      try
      {
        // Replace the variables if necessary ...
        uid = resolveString(uid);
        input1 = resolveString(input1);
        input2 = resolveString(input2);
        input3 = resolveString(input3);
      
        /////////////////////////////////////////
        // Reset all output values, unresolved ...
        /////////////////////////////////////////
        output1 = "";
        output2 = "";
      
        uidInstance       = 0;
        installLocation   = "";
        installStatus     = "";
        prodDisplayName   = "";
        productNumber     = "";
        productVersion    = "";
        productMajorVersion  = "";
        productMinorVersion  = "";
        description       = "";
        uninstallCmd      = "";
        
        //////////////////////////////////
        // Check if the data is valid.
        //////////////////////////////////
        if (uid == null)
        {
            return;
        }
        else if ( (action == GETINFO_UIDLOC) && (input1==null))
        {
            return;
        }

        // Get the registry services module
        rs = (RegistryService)getService("registryService");

        // Get the FileUtil service
        fs = (FileService)getService("fileService");

      
        switch (action)
        {
           // When no entry is found, only installStatus is set, to "NOT FOUND"; the other outputs
           // stay cleared.
           case ISKEYINSTALLED:             // Check if the product is instaled
            swo = rs.getNewestSoftwareObject(uid);

            if(swo == null)
            {   
                installStatus = "NOT FOUND";
            }
            else
            {   
                SWOUidInstance();
                SWOInstallStatus();
            }
            break;
   
           case GETNEWESTKEYINFO:           // Get and populate all the info for a product
            swo = rs.getNewestSoftwareObject(uid);

            if (swo == null)
            {   
                installStatus = "NOT FOUND";
            }
            else
            {   
                SWOUidInstance();
                SWOInstallLocation();
                SWOInstallStatus();
                SWOProdDisplayName();
                SWOProductNumber();
                SWOProductVersionInfo();
                SWODescription();
                SWOUninstallCmd();
            }
            break;
   
           case GETINFO_UID:   // Get and populate full info for all instances of the product
      
            swoa = rs.getSoftwareObjects(uid);
   
            // An empty result sets output1 to "0", so callers can always read a count.
            if (swoa.length == 0) 
            {   
                installStatus = "NOT FOUND";
                output1 = "0";
            }
            else 
            {   
               // length of the array
               output1 = "" + swoa.length; 

               // delete the previous output file
               if (!input1.equals("")) 
               {
                  DeleteFile(input1);
               }
   
               // Loop through all of the instances, if any
               for (int i = 0; i < swoa.length; i++)
               {
                   swo = swoa[i];

                   SWOUidInstance();            // get the instance #
                   SWOInstallLocation();        // get the install location
                   // This must follow SWOInstallLocation() so output2 receives the current
                   // instance's location, not the previous one's.
                   output2 = output2 + installLocation + ";";
					
                   SWOInstallStatus();          // get the installed status
                   SWOProdDisplayName();        // get the display name
                   SWOProductNumber();          // get the product number
                   SWOProductVersionInfo();     // get the products version/release information
                   SWODescription();            // get the description
                   SWOUninstallCmd();           // get the uninstall command
                
                   // write the contents of the file ...
                   if (!input1.equals("")) 
                   {
                      // The record is written only after every SWO* call for this instance, so it
                      // holds this instance's values and not a mix with the previous one.
                      WriteInfoToFile(input1);
                   }
               }
           }
           break;
   
           case GETINFO_UIDLOC:             // Get and populate all the info for a product
            swo = rs.getSoftwareObject(uid,input1);
            if(swo == null)
            {   
               installStatus = "NOT FOUND";
            }
            else
            {   
               SWOUidInstance();
               SWOInstallLocation();
               SWOInstallStatus();
               SWOProdDisplayName();
               SWOProductNumber();
               SWOProductVersionInfo();
               SWODescription();
               SWOUninstallCmd();
            }
            break;
      
           // An unknown action value returns with all outputs already cleared.
           default:
           {
               return;
            }
         }
      }
      catch(Exception ex)
      {
       // Any lookup error is logged and swallowed, so outputs may be left partly filled for the
       // current entry.
       logEvent(this, "err", resolveString("$L(com.ibm.ws.install.resourcebundle.WSResourceBundle,install.INST0001E)"));
       ex.printStackTrace();
      }
   }

   ////////////////////////////////////////////////////////////////////////////////////
   // The following methods decompose the individual elements of the SWO data structure
   ////////////////////////////////////////////////////////////////////////////////////

   //////////////////////////////
   // Set the UID instance
   //////////////////////////////
   public void SWOUidInstance()
   {
      // Every SWO* helper reads the current swo and does nothing when it is null, leaving that
      // field as it was.
      if (swo == null) return;
      uidInstance = swo.getKey().getInstance();
   }

   /////////////////////////////
   // Sets the install location
   ////////////////////////////
   public void SWOInstallLocation()
   {
      if (swo == null) return;
      installLocation = swo.getInstallLocation();
   }

   /////////////////////////////
   // Gets the install status
   /////////////////////////////
   public void SWOInstallStatus()
   {
      int status = 0;

      if (swo == null) return;

      status      = swo.getInstallStatus();
      // Only codes 2, 3 and 5 are mapped; any other value stays "UNKNOWN".
      installStatus = "UNKNOWN";
      if (status == 5) {  installStatus = "FAILED"; }
      if (status == 3) {  installStatus = "INSTALLED"; }
      if (status == 2) {  installStatus = "INSTALLING"; }
   }

   /////////////////////////////
   // Get the displayed name
   /////////////////////////////
   public void SWOProdDisplayName()
   {
      if (swo == null) return;
      prodDisplayName = swo.getDisplayName();
   }

   //////////////////////////
   // Get the product number
   //////////////////////////
   public void SWOProductNumber()
   {
      if (swo == null) return;
      productNumber = swo.getProductNumber();
   }

   /////////////////////////
   // Get the version information
   /////////////////////////
   public void SWOProductVersionInfo()
   {
      if (swo == null) return;
      productVersion   = swo.getKey().getVersion().toString();
      productFormatted = swo.getKey().getVersion().getFormatted();
      productMajorVersion = swo.getKey().getVersion().getMajor();
      productMinorVersion = swo.getKey().getVersion().getMinor();
   }

   //////////////////////////
   // Get the description
   //////////////////////////
   public void SWODescription()
   {
      if (swo == null) return;
      description = swo.getDescription();
   }

   ///////////////////////
   // Get the un-install cmd
   ///////////////////////
   public void SWOUninstallCmd()
   {
      if (swo == null) return;
      uninstallCmd = swo.getUninstaller();
   }

   /****************************************************************
    * Delete the temp working file
    *
    * @param String fileName
    ****************************************************************/
   public void DeleteFile(String fileName)
    {
      // The status text from resolveStatus() is computed but not returned. A missing file is not
      // an error, and delete failures are only logged.
      String result = "";
      int ret = 0;

      try
      {
         if (fs.fileExists(fileName))
         {
            ret = fs.deleteFile(fileName);
            result = resolveStatus(ret);
         }
      }
      catch(Exception ex)
      {
         logEvent(this, "err", resolveString("$L(com.ibm.ws.install.resourcebundle.WSResourceBundle,install.INST0032E)"));
         logEvent(this, "err", ex);
      }
    }

   /****************************************************************
    * Write the control information to the file
    *
    * @param String fileName
    ***************************************************************/
   public void WriteInfoToFile(String fileName)
   {
      try
      {
         // Each record is seven "key = value" lines followed by "END", so a reader of the appended
         // file can split it into one block per instance.
         String [] strAcKey = new String[8];
         strAcKey[0] = "UID = "           + uid;
         strAcKey[1] = "instance = "      + uidInstance;
         strAcKey[2] = "installLocation = "  + installLocation;
         strAcKey[3] = "installStatus = "    + installStatus;
         strAcKey[4] = "prodDisplayName = "  + prodDisplayName;
         strAcKey[5] = "productNumber = "    + productNumber;
         strAcKey[6] = "uninstallInfo = "    + uninstallCmd;
         strAcKey[7] = "END";

         // The first record creates the file and later records are appended, which relies on
         // DeleteFile() having cleared the previous run's file.
         if (!fs.fileExists(fileName))
         {
            CreateAnAsciiFile(fileName, strAcKey);
         }
         else
         {
            fs.appendToAsciiFile(fileName, strAcKey);
         }
      }
      catch (ServiceException ex)
      {
         logEvent(this, "err", resolveString("$L(com.ibm.ws.install.resourcebundle.WSResourceBundle,install.INST0002E)"));
         logEvent(this, "err", ex);
      }
   }

   /****************************************************************
    * Create an ASCII file
    *
    * @param String   file
    * @param String[] fileContents
    ***************************************************************/
   public void CreateAnAsciiFile(String file, String[] contents)
   {
      try
      {
         //Create an ascii file
         if (!fs.fileExists(file))
         {
            fs.createAsciiFile(file, contents);
         }
      }
      catch(ServiceException ex)
      {
         logEvent( this, "err", resolveString("$L(com.ibm.ws.install.resourcebundle.WSResourceBundle,install.INST0038E)"));
         logEvent( this, "err", ex);
      }
   }

   /*************************************************************
    * Resolve the return status and output the appropriate status
    *
    * @param int retVal
    *************************************************************/
   public String resolveStatus(int retVal)
   {
      // Maps a file-service return code to text: 0 is "SUCCESS", 1 is "DEFERRED", and anything
      // else is "UNKNOWN".
      String result = "UNKNOWN";
  
      if(retVal == 0)
      {
         result = "SUCCESS";
      }
      else if(retVal == 1)
      {
         result = "DEFERRED";
      }
      return result;
    }

   /**
    * Registers the registry service as required by the installer.
    */
  public void build(WizardBuilderSupport builderSupport) 
  {
      super.build( builderSupport );

      //Now tell the Wizard Builder Support that we need a RegistryService
      //to be built into the Installer Wizard
      builderSupport.putRequiredService( "registryService" );
      return;
  }
}
