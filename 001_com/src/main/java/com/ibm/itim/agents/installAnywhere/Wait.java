/*
 * Pauses an install or uninstall step for the number of milliseconds held in the installer
 * variable $TIME_MILI_SECOND$. install and uninstall each resolve and trim the variable, return
 * early when it is blank, parse it as a long and pass it to waitProcess, which sleeps the calling
 * thread. install logs through the CustomError service, while uninstall prints to standard output,
 * including the text waitProcess returns.
 */
package com.ibm.itim.agents.installAnywhere;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/*
 * Purpose	: To sleep a install process for the time given in $TIME_MILI_SECOND$
 */

public class Wait extends CustomCodeAction
{
	/**
	 * Last resolved wait text, shared by install and uninstall and overwritten by each call.
	 */
	private String waittime = "";

    public Wait()
    {

    }

    public void install(InstallerProxy ip) throws InstallException
    {
    	CustomError logFile =null;

		try 
		{    
			logFile = (CustomError) ip.getService(com.zerog.ia.api.pub.CustomError.class);
			logFile.appendMessage("************************************* Start Wait ************************************* : install()");
			logFile.log();		
            
			waittime = ip.substitute("$TIME_MILI_SECOND$");
			logFile.appendMessage("Wait time is:"+waittime);
			logFile.log();		
			waittime = waittime.trim();
			if(waittime.length() == 0)
	        {
				logFile.appendMessage("Wait time is not set");
				logFile.log();		
	            return;
	        }
			// "5000" waits five seconds; text such as "5s" makes parseLong throw, and the catch
			// below ends the step without waiting.
			long milisecond = Long.parseLong(waittime);
			
        	waitProcess(milisecond);
            
			logFile.appendMessage("************************************* Stop ValidatePort ************************************* : install()");
				logFile.log();		            
            
		}
		catch(Exception e)
		{
			
		}
      
    }
    
    /**
     * Returns one line describing the outcome, or the exception message when the sleep is
     * interrupted or given a negative time.
     */
    private StringBuffer waitProcess(long milisecond)
    {
        StringBuffer buff =null;
        try
        {

        	buff = new StringBuffer();
        	// A negative time makes sleep throw IllegalArgumentException, which is recorded in the
        	// buffer instead of escaping.
        	Thread.sleep(milisecond);
        	buff.append("Process started after sleep time:"+milisecond).append("\n");
        }
        catch(Exception e)
        {
        	buff.append("Error Occured :"+e.getMessage()).append("\n");
        }        
    	
        return buff;
	}


	public void uninstall(UninstallerProxy up) throws InstallException
    {
		try 
		{               
			System.out.println("************************************* Start Wait ************************************* : uninstall()");
            
			waittime = up.substitute("$TIME_MILI_SECOND$");
			System.out.println("Wait time is:"+waittime);
			waittime = waittime.trim();
			if(waittime.length() == 0)
	        {
				System.out.println("Wait time is not set");
	            return;
	        }
			long milisecond = Long.parseLong(waittime);
			
        	StringBuffer out = waitProcess(milisecond);
            
        	System.out.println(out.toString());
			System.out.println("************************************* Stop ValidatePort ************************************* : uninstall()");
            
            
		}
		catch(Exception e)
		{
			
		}
    }

    public String getInstallStatusMessage()
    {
        return ""; 
    }

    public String getUninstallStatusMessage()
    {        
        return ""; 
    }

}
