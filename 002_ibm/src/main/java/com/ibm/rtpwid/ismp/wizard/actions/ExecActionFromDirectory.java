package com.ibm.rtpwid.ismp.wizard.actions;

import com.ibm.rtpwid.util.DGYUtil;
import com.ibm.rtpwid.util.ExecuteActionFromDirectory;
import com.installshield.util.FileUtils;
import com.installshield.wizard.RunnableWizardBeanState;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wizard action that runs an external command from a chosen working directory, either on the
 * wizard thread or on a separate thread when waitForCompletion is false. The command may be taken
 * from the target system or bundled into the installer at build time.
 */
public class ExecActionFromDirectory extends WizardAction implements Runnable  {
  public final int NOT_STARTED = 0;
  public final int STARTED = 1;
  public final int FINISHED = 2;

  // runtime constants
  public static final int INSTALLTIME = 0;
  public static final int UNINSTALLTIME = 1;
  public static final int INSTALLANDUNINSTALLTIME = 2;

  // construct a runnable thread / WaitForProcess executor
  private String command;
  private String [] arguments;
  private String stdoutDestination;
  private String stderrDestination;
  private String executeDirectory;
  private String description = null;
  private boolean waitForCompletion;
  /**
   * Uses the INSTALLTIME, UNINSTALLTIME and INSTALLANDUNINSTALLTIME constants; execute() does
   * nothing for UNINSTALLTIME.
   */
  private int runtime; // (0 == install time, 1 == uninstall time)
  private transient int returnValue;
  private transient int status;
  private boolean bundleExecutable;
  private volatile ExecuteActionFromDirectory execActionFromDir;

  private final int CAPTURE_OUTPUT = 0;
  private final int CAPTURE_ERROR = 1;
  private boolean bIsSilent = false;

  static Class processOutputThreadClass;
  static Class processStatusClass;

  /**********************************************************
   * Perform build-time registration of executable resources
   * and check if arguments are defined, etc..
   *
   * @param support WizardBuilderSupport
   **********************************************************/
  public void build(WizardBuilderSupport support) 
  {
    try 
    {
      boolean isPass = true;

      // Only bundled executables need build-time work, so a non-bundled action registers nothing.
      if (!bundleExecutable)
        return;

      command = resolveString(command, "command", support);
      if (command == null)
      {
        isPass = false;
      }

      if (!isPass)
        return;

      if (new File(command).exists() == true)
      {
        String fileName = new File(FileUtils.normalizeFileName(command)).getName();
        // This resource key, bean id plus "/" plus file name, must match the key
        // getProcessRuntimeLocation() reads back at install time. For example, bean "exec1" with
        // command "C:\tools\setup.exe" gives "exec1/setup.exe" on every platform.
        String strResName = getBeanId() + "/" + fileName;
 
        // the first parameter is the name of the file on the file system, 
        // and the second is a path relative to the installer file
        support.putResource(command, strResName);
     }
     else
     {
        support.logEvent( this, "err", "Executable: " + command+ " does not exist.  Unable to build"
        + this.getClass().getName());
     }
    }
    catch(Exception ex) {
      // Build failures are only logged, so the installer is still built, but without the
      // executable resource.
      support.logEvent( this, "err", "Unable to build " + this.getClass().getName());
    }

  }

  /**************************************************************
   * Initialize instance members to the class defaults.
   **************************************************************/
  public ExecActionFromDirectory() {
    command = "";
    arguments = new String[0];
    executeDirectory = "";
    stdoutDestination = "";
    stderrDestination = "";
    waitForCompletion = true;
    runtime = INSTALLTIME;
    status = NOT_STARTED;
    returnValue = 0;
    bundleExecutable = false;
  }


  /**********************************************************
   * Look up the Class object with the given name or
   * a NoClassDefFoundError is thrown.
   *
   * @param className - Name of the class to look up
   * @return the class object 
   **********************************************************/
  static Class getClass (String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**************************************************************
   * Execute the configured command.
   *
   * @param boolean bIsSilent that determine the status of the 
   *                          GUI install
   **************************************************************/
  private void executeProcess(boolean bIsSilent)
  {
    try
    {
      execActionFromDir = new ExecuteActionFromDirectory();
     
    
      String cmd = "";

      // resolve the execute directory
      execActionFromDir.setExecuteDirectory(resolveString(executeDirectory));

      // A non-empty oneLineCommand replaces command and arguments entirely; it is resolved as one
      // string and no short-path conversion is applied.
      if(oneLineCommand.equals(""))
      {
        // build an array of the command and arguments
        String cmdArray[] = new String[arguments.length+1];
  
        // grab the command to execute from the destination
        if (bundleExecutable)
        {
          // copy the executable to a temp location locally and get its location
          cmdArray[0] = getProcessRuntimeLocation();
        }
        else
        {
          // run the command that is on the target system
          cmdArray[0] = resolveString(command);
        }
        // On Windows the path is converted to its short form, which has no spaces. A bundled
        // executable's temp path is converted the same way.
        if(DGYUtil.getOSTag().equals("WIN"))
        {
          cmdArray[0] = DGYUtil.getWin32Service().getShortPath(cmdArray[0]);
        }
  
        // grab the list of command arguments
        for (int i=1; i < cmdArray.length; i++)
        {
          // The index is shifted by one because slot 0 holds the command itself.
          cmdArray[i] = resolveString(arguments[i-1]);
        }
  
        // keep each argument whole, one element each
        List<String> cmdList = new ArrayList<String>();
        for (int i=0; i < cmdArray.length; i++)
        {
          // Empty entries are skipped. For example, {"run", "", "-v"} gives {"run", "-v"}.
          if(cmdArray[i].length() > 0)
          {
            cmdList.add(cmdArray[i]);
          }
        }
        execActionFromDir.setCommand(cmdList.toArray(new String[0]));
      }
      else
      {
        // oneLineCommand that user entered, ready for resolveString
        cmd = resolveString(oneLineCommand);
      }
      
      // trim any whitespace
      cmd = cmd.trim();
      
      // set the command
      execActionFromDir.setCommand(cmd);
      
      // point stderr and stdout to their respective destinations
      execActionFromDir.setStderrDestination(resolveString(stderrDestination));
      execActionFromDir.setStdoutDestination(resolveString(stdoutDestination));

      // setup our wait flag to what the user requested
      execActionFromDir.setWaitForCompletion(waitForCompletion);

      // execute the process
      execActionFromDir.executeProcess();

    }
    catch (Exception e) 
    {
      // Failures are logged and not rethrown, so the wizard carries on after a command that could
      // not be started.
      logEvent(this,"err",resolveString("$L(com.ibm.rtpwid.ismp.res.InstallToolkit,ExecAction.error.badCommandExection)"));
      logEvent(this,"err",e);
    }
  }

  public String[] getArguments() {
    return arguments; 

  }
  public String getCommand() { return command; }

  /**
   * Extracts the executable that build() bundled under the same bean id and file name into a temp
   * file and marks it executable. An extraction IOException is rethrown as a ServiceException with
   * code 315.
   */
  private String getProcessRuntimeLocation() throws ServiceException {
    String extractedExe = null;

    String strSourcePath = FileUtils.normalizeFileName(command);
    String strFileName = new File(strSourcePath).getName();

    try {
      // create the temp file, extract into some temp location
      extractedExe = FileUtils.createTempFile(getResource(getBeanId() + "/" + strFileName), FileUtils.getName(strFileName));
      FileService fs = (FileService)getServices().getService("fileService");

      fs.setFileExecutable(extractedExe);
    } catch (IOException ioe) {
      throw new ServiceException(315,
                                 "cannot extract executable " + strFileName + ": " + ioe);
    }

    return extractedExe;
  }

  public int getReturnValue() {
    return returnValue;
  }

  public int getRuntime() { return runtime; }

  public int getStatus() 
  {
     return status; 
  }

  public String getExecuteDirectory() { return executeDirectory; }
  public String getStderrDestination() { return stderrDestination; }
  public String getStdoutDestination() { return stdoutDestination; }
  public String getDescription() { return description; }


  /*****************************************************************
   * execute checks whether the AWT UI is in use, sets the status
   * description and then either creates the runnable thread or 
   * executes the program itself.
   * 
   * @param wbEvent - WizardBeanEvent
   *****************************************************************/
  public void execute(WizardBeanEvent wbEvent) 
  {
     // Check the mode we are running in
     WizardUI ui = getWizard().getUI();
     // Any UI other than the AWT one is treated as silent mode.
     if(ui instanceof AWTWizardUI) 
     {
        logEvent(this, "dbg", "running in AWT mode");
        bIsSilent = false;
     }
     else   
     {
        logEvent(this, "dbg", "running in Silent mode");
        bIsSilent = true;
     }
    
    if ( description != null && !description.trim().equals( "" ) ) 
    {
      RunnableWizardBeanState state = getState();   
      if ( description.equals( "" ) )
         description = " ";	 
      state.setStatusDescription( resolveString( description ) );
    }

    // Uninstall-time actions are skipped here; INSTALLTIME and INSTALLANDUNINSTALLTIME both fall
    // through and run.
    if (runtime == UNINSTALLTIME) 
      return;

    status = NOT_STARTED;

    // execute the command
    if (waitForCompletion == false) 
    {
      // The worker thread runs executeProcess() through run(), so execute() can return before the
      // command finishes.
      execActionFromDir = null;
      Thread thread = new Thread( this );

      thread.setPriority( Thread.NORM_PRIORITY ); // all threads should run at the same priority

      thread.start();

      // Blocks the wizard until the worker reports that the process has started or the worker
      // ends, checking every 300 ms. Interruptions are swallowed, so the wait keeps going.
      while( thread.isAlive() && ( execActionFromDir == null || !execActionFromDir.getProcessStatus().getProcessStarted() ) ) 
      {
        try 
        {
          Thread.sleep( 300 );
        } 
        catch( InterruptedException e ) 
        {
        }
      }
    } 
    else 
    {
      executeProcess(bIsSilent);
    }
  }

  public boolean isBundleExecutable() { return bundleExecutable; }
  public boolean isWaitForCompletion() { return waitForCompletion; }

  /**
   * is used to thread execution of the external process.
   */
  public void run() 
  {
    executeProcess(bIsSilent);
  }

  public void setArguments(String[] arguments) 
  { 
    this.arguments = arguments; 
  }
  
  public void setBundleExecutable(boolean be) 
  { 
    this.bundleExecutable = be; 
  }
  
  public void setCommand(String command) 
  { 
    this.command = command; 
  }
  
  public void setExecuteDirectory(String newExecuteDirectory) 
  {
    this.executeDirectory = newExecuteDirectory;
  }
  
  public void setRuntime(int runtime) 
  { 
    this.runtime = runtime; 
  }
  
  public void setReturnValue(int returnValue) 
  { 
    this.returnValue = returnValue; 
  }
  
  public void setStderrDestination(String newStderrDestination) 
  { 
    this.stderrDestination = newStderrDestination; 
  }
  
  public void setStdoutDestination(String newStdoutDestination) 
  { 
    this.stdoutDestination = newStdoutDestination; 
  }
  
  public void setWaitForCompletion(boolean newWaitForCompletion) 
  { 
    this.waitForCompletion = newWaitForCompletion; 
  }
  
  public void setDescription(String newDescription) 
  {
    this.description = newDescription;
  }

  private String oneLineCommand= "";
  public void setOneLineCommand(String _oneLineCommand)
  {
     this.oneLineCommand = _oneLineCommand;
  }

  public String getOneLineCommand()
  {
     return oneLineCommand;
  }
}
