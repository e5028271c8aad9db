/*
 * Checks the install-type choice given for a silent installation and aborts on conflicting or
 * unsupported input. install reads the text and "1"/"0" flag variables for Full and Update
 * installation, and it rejects input that selects both types. When one type is chosen, it rewrites
 * all four variables so that only that type is marked. It then re-reads the flags and rejects an
 * update when the product does not exist on the system.
 */
package com.ibm.itim.agents.installAnywhere;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class SilentUpdateValidator extends CustomCodeAction {

	@Override
	public String getInstallStatusMessage() {
		return "Validating Silent Installation";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "";
	}
	
	@Override
	public void install(InstallerProxy ip)
	{
		
		
		// The final check compares this to the exact string "false", which leads to the "does not
		// exist on this system" error.
		String  AdapterAlreadyExists=ip.substitute("$INSTALL_PATH_EXISTS$");
		String  UpdateInstllation=ip.substitute("$USER_INPUT_INSTALL_TYPE_BOOLEAN_2$");
		String  FullInstllation=ip.substitute("$USER_INPUT_INSTALL_TYPE_BOOLEAN_1$");
		String ProductName=ip.substitute("$PRODUCT_NAME$");
		String FullInstallSting = ip.substitute("$USER_INPUT_INSTALL_TYPE_1$");
		String UpdateInstallSting = ip.substitute("$USER_INPUT_INSTALL_TYPE_2$");
		
		CustomError error = (CustomError)ip.getService(CustomError.class);
		
		// Here the flags only need to end in "1", while the checks below require exactly "1".
		if( (FullInstallSting.equalsIgnoreCase("full installation") && UpdateInstallSting.equalsIgnoreCase("update installation")) ||
		        FullInstllation.endsWith("1") && UpdateInstllation.endsWith("1")){
			// Both install types selected: the parameters are ambiguous.
			error.appendError("INCORRECT PARAMETER VALUE", 96);
			error.setLogDescription("Parameters are specified ambiguously");
			error.setRemedialText("Select either Full Installation or Update Installation, but not both. Refer to installation guide on how to correctly provide install parameters for silent installation.");
			error.log();
			ip.abortInstallation(1);
		}
		
		else if (FullInstallSting.equalsIgnoreCase("full installation") && UpdateInstllation.equals("1") ||
		          UpdateInstallSting.equalsIgnoreCase("update installation") && FullInstllation.equals("1")){
			error.appendError("INCORRECT PARAMETER VALUE", 96);
			error.setLogDescription("Parameters are specified ambiguously");
			error.setRemedialText("Select either Full Installation or Update Installation, but not both. Refer to installation guide on how to correctly provide install parameters for silent installation.");
			error.log();
			ip.abortInstallation(1);
		}
		else if(FullInstallSting.equalsIgnoreCase("full installation") || FullInstllation.equals("1"))
		{
			ip.setVariable("$USER_INPUT_INSTALL_TYPE_1$","Full Installation");
			ip.setVariable("$USER_INPUT_INSTALL_TYPE_2$","");
			ip.setVariable("$USER_INPUT_INSTALL_TYPE_BOOLEAN_1$","1");
			ip.setVariable("$USER_INPUT_INSTALL_TYPE_BOOLEAN_2$","0");
		}
		else if(UpdateInstallSting.equalsIgnoreCase("update installation") || UpdateInstllation.equals("1"))
		{
			ip.setVariable("$USER_INPUT_INSTALL_TYPE_1$","");
			ip.setVariable("$USER_INPUT_INSTALL_TYPE_2$","Update Installation");
			ip.setVariable("$USER_INPUT_INSTALL_TYPE_BOOLEAN_1$","0");
			ip.setVariable("$USER_INPUT_INSTALL_TYPE_BOOLEAN_2$","1");
		}
		// Re-read so that the final check sees the normalised flags and not the raw input.
		UpdateInstllation=ip.substitute("$USER_INPUT_INSTALL_TYPE_BOOLEAN_2$");
		FullInstllation=ip.substitute("$USER_INPUT_INSTALL_TYPE_BOOLEAN_1$");
		// Without an existing product, either an Update flag of "1" or a Full flag of "0" aborts.
		// The second case also applies when neither type was selected and Full was left at "0".
		if(AdapterAlreadyExists.equals("false")  && UpdateInstllation.equals("1")||(AdapterAlreadyExists.equals("false") && FullInstllation.equals("0")))
		{
			error.appendError("UPDATE INSTALLATION NOT SUPPORTED", 96);
			error.setLogDescription("Cannot perform Update Installation, "+ProductName+" does not exist on this system.");
			error.setRemedialText("Select Full Installation to install "+ProductName+ " on this system. Refer to installation guide on how to install the adapter in silent mode and with full installation.");
			error.log();
			ip.abortInstallation(1);
		}
		
	}

	/**
	 * Nothing is validated on uninstall.
	 */
	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
	}

}
