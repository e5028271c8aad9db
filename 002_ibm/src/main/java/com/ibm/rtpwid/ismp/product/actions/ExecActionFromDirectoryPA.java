package com.ibm.rtpwid.ismp.product.actions;

import com.ibm.rtpwid.util.DGYUtil;
import com.ibm.rtpwid.util.ExecuteActionFromDirectory;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.util.FileUtils;
import com.installshield.util.ProcessExec;
import com.installshield.util.URLUtils;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * This action executes an external command from a given directory at install,
 * uninstall or replace time, depending on the runtime setting.
 * A bundled executable is stored as the beanID/&lt;exec_name&gt; resource at build time
 * and extracted to a temporary file when it is run.
 * */


public class ExecActionFromDirectoryPA extends ProductAction implements Runnable {
    /**
     * The exec action runs at installtime only.
     */
    public static final int INSTALLTIME = 0x00;
    /**
     * The exec action runs at uninstalltime only.
     */
    public static final int UNINSTALLTIME = 0x01;
    /**
     * The exec action runs at installtime and uninstalltime.
     */
    public static final int INSTALLANDUNINSTALLTIME = 0x02;
    /**
     * The exec action runs at replacetime only.
     */
    public static final int REPLACETIME = 0x03;
    /**
     * The exec action runs at installtime and replacetime.
     */
    public static final int INSTALLANDREPLACETIME = 0x04;
    /**
     * The exec action runs at uninstalltime and replacetime.
     */
    public static final int UNINSTALLANDREPLACETIME = 0x05;
    /**
     * The exec action runs at installtime, uninstalltime and replacetime.
     */
    public static final int INSTALLUNINSTALLANDREPLACETIME = 0x06;

    private String command;
    private String[] arguments;
    private String stdoutDestination;
    private String stderrDestination;
    private boolean waitForCompletion;
    /**
     * Holds one of the runtime constants; install, uninstall and replace turn it into a bit mask
     * by adding one.
     */
    private int runtime;
    private boolean bundleExecutable;
    private String[] createdDirsAndFiles;
    private ProcessExec processExec;
    private volatile ExecuteActionFromDirectory execActionFromDir;
    private transient int status;
    private String executeDirectory;
    private transient int returnValue;
    private final int CAPTURE_OUTPUT = 0;
    private final int CAPTURE_ERROR = 1;

    public final int NOT_STARTED = 0;
    public final int STARTED = 1;
    public final int FINISHED = 2;
 
    
    private String installStatusText = "";   
    
 

    /**
     *  Sets the String that will be displayed in the status window during the installation process.
     *  The status is set before the executable invoked to install the product. 
     *  This text can also have embedded localizable properties; for example
     *  "$L(com.ibm.rtpwid.ismp.res.InstallToolkit, ExecAction.taskStatus.replacing)"
     *
     * @param _installStatusText The string that will be displayed.
     */
    public void setInstallStatusText(String _installStatusText) {
        this.installStatusText = _installStatusText;
        
    }

    /**
     *  Gets the String that will be displayed in the status window during the installation process.
     *
     * @return String                  The string that will be displayed.
     */

    public String getInstallStatusText() {
        return installStatusText;
    }



 

    public ExecActionFromDirectoryPA() {
        command = "";
        arguments = new String[0];
        stdoutDestination = "";
        stderrDestination = "";
        waitForCompletion = true;
        runtime = INSTALLTIME;
        bundleExecutable = false;
        createdDirsAndFiles = new String[0];
        processExec = null;
        status = NOT_STARTED;
        executeDirectory="";
        returnValue = 0;
    }

    /**
     * Does nothing unless bundleExecutable is set. The file is stored under beanId/base name, the
     * same name that getProcessRuntimeLocation and getRequiredBytes later look up.
     */
    public void build(ProductBuilderSupport support) {
        try {
            boolean ready = true;
            if (!bundleExecutable) {
                return;
            }

            // A null result means the command could not be resolved at build time, so nothing is
            // bundled.
            command = resolveString(command, "command", support);
            if (command == null) {
                ready = false;
            }
            if (!ready) {
                return;
            }
            
            // put the command resource into the PIL.
            File f = new File(command);
            if (f.exists()) {
                // For example, bean id "bean1" and command "/opt/tools/run.sh" give the resource
                // "bean1/run.sh"; the separator is always "/" whatever the build platform.
                String resourceName = getBeanId() + "/" + new File(FileUtils.normalizeFileName(command)).getName();
                support.putResource(command , resourceName );      
            } else {
                support.logEvent(this, "err", "Executable: "+command+" does not exist.  " +
                            "Unable to build"+this.getClass().getName()  );

            }
            
            
        } catch (Exception e) {
            support.logEvent(this, "err", "Unable to build " + this.getClass().getName());
        }
    }


    /**
     * Turns a checked ClassNotFoundException into a NoClassDefFoundError, so callers need no try
     * block.
     */
    static Class getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Builds the command and its arguments and runs them in executeDirectory. Failures are only
     * logged, never rethrown, so the install keeps going when the command fails.
     */
    private void executeProcess() throws ProductException {
    	
        try {
            execActionFromDir = new ExecuteActionFromDirectory();

            // Slot 0 holds the executable, and slots 1..n hold the resolved arguments in order.
            String[] cmdArray = new String[arguments.length + 1];
            if (bundleExecutable) {
                // A bundled executable runs from a freshly extracted temporary copy, not from the
                // build path.
                cmdArray[0] = getProcessRuntimeLocation();
            } else {
                cmdArray[0] = resolveString(command);
                
                
                
            }
            if(DGYUtil.getOSTag().equals("WIN"))
            {
            	
            	// The short path form has no spaces.
            	cmdArray[0] = DGYUtil.getWin32Service().getShortPath(cmdArray[0]);
            	
            }
            for (int i = 1; i < cmdArray.length; i++) {
                cmdArray[i] = resolveString(arguments[i - 1]);
            }

            execActionFromDir.setExecuteDirectory(this.resolveString(this.executeDirectory));
            
            List<String> tmp = new ArrayList<String>();
	    	// Empty elements are dropped and each argument stays whole, spaces included. For
	    	// example {"run.sh", "", "-v"} becomes {"run.sh", "-v"}.
	    	for(int i=0; i <cmdArray.length; i++){
	    		if(cmdArray[i].length() > 0){
	    			tmp.add(cmdArray[i]);
	    		}
	    	}
            execActionFromDir.setCommand(tmp.toArray(new String[0]));

            execActionFromDir.setStderrDestination(resolveString(stderrDestination));
            execActionFromDir.setStdoutDestination(resolveString(stdoutDestination));
            execActionFromDir.setWaitForCompletion(waitForCompletion);
            // Blocks until the process ends only when waitForCompletion is true.
            execActionFromDir.executeProcess();


        } catch (Exception x) {
            logEvent(this, "err", resolveString("$L(com.ibm.rtpwid.ismp.res.InstallToolkit, ExecAction.error.badCommandExection)"));
            logEvent(this, "err", x);
        }
    }

    public String[] getArguments() {
        return arguments;
    }

    public String getCommand() {
        return command;
    }

    /**
     * Each call extracts the bundled resource to a new temp file and marks it executable. An
     * IOException is turned into a ServiceException with code 315.
     */
    private String getProcessRuntimeLocation() throws ServiceException {
        String tempPath = null;

        String normalizedName = FileUtils.normalizeFileName(command);
        String fileName = new File(normalizedName).getName();
        try {
            tempPath = FileUtils.createTempFile(getResource(getBeanId() + "/" + fileName), FileUtils.getName(fileName));
            FileService fileService = (FileService) getServices().getService("fileService");
            fileService.setFileExecutable(tempPath);
        } catch (IOException ioe) {
            throw new ServiceException(315, "cannot extract executable " + fileName + ": " + ioe);
        }
        return tempPath;
    }

    /**
     * Adds the size of the bundled executable to the required bytes
     * of the install location.
     */

    public RequiredBytesTable getRequiredBytes() throws ProductException {

        RequiredBytesTable requiredBytes = new RequiredBytesTable();
        try {
            if (bundleExecutable) {
                // Uses the same resource name as build; only a bundled executable adds to the
                // required bytes.
                URL url = getResource(getBeanId() + "/" + new File(FileUtils.normalizeFileName(command)).getName());
                // A file URL is used as it is, while an ismpfile path must be URL-decoded first.
                // Any other protocol adds nothing, and errors are only logged, so an empty table
                // can come back.
                if (url.getProtocol().equals("file")) {
                    requiredBytes.addBytes(getProductTree().getInstallLocation(this), new File(url.getFile()).length());
                } else if (url.getProtocol().equals("ismpfile")) {
                    requiredBytes.addBytes(getProductTree().getInstallLocation(this), new File(URLUtils.decode(url.getFile())).length());
                }
            }
        } catch (Exception e) {
            logEvent(this, "err", e);
        }
        return requiredBytes;
    }

    public int getReturnValue() {
        return returnValue;
    }

    public int getRuntime() {
        return runtime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * get the directory that the process will execute in.
     * <p>
     * @return the execute directory.
     */
    public String getExecuteDirectory() {
        return executeDirectory;
    }
    

    public String getStderrDestination() {
        return stderrDestination;
    }

    public String getStdoutDestination() {
        return stdoutDestination;
    }

    public void install(ProductActionSupport support) throws ProductException {

        // Adding one turns the runtime constant into a mask: bit 1 means install, 2 uninstall, 4
        // replace. For example INSTALLANDUNINSTALLTIME (2) becomes 3, and
        // INSTALLUNINSTALLANDREPLACETIME (6) becomes 7.
        int installRuntime = runtime + 1;
        if ((installRuntime & 1) != 1) {
            return;
        }
        status = NOT_STARTED;
        if (!waitForCompletion) {
            // The command runs on its own thread, and this call waits only until the process
            // reports that it has started, polling every 300 ms and ignoring interrupts.
            execActionFromDir = null;
            Thread t = new Thread(this);
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();
            // wait until the background process has started
            while (t.isAlive() && (execActionFromDir == null || !execActionFromDir.getProcessStatus().getProcessStarted()))
            {
                try
                {
                    Thread.sleep(300);
                }catch(InterruptedException ex)
                {
                }

            }
        } else {
            // The status text is shown only on the waiting path; background runs leave the status
            // detail unchanged.
            support.getOperationState().setStatusDetail(resolveString(installStatusText));
        
            executeProcess();
        }
    }

    public void replace(ProductAction oldProductAction, ProductActionSupport support) throws ProductException {
        int installRuntime = runtime + 1;
        // Bit 4 of runtime + 1 selects replace time, e.g. REPLACETIME (3) gives 4.
        if ((installRuntime & 4) != 4) {
            return;
        }
        status = NOT_STARTED;
        if (!waitForCompletion) {
            execActionFromDir = null;
            Thread t = new Thread(this);
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();
            // wait until the background process has started
            while (t.isAlive() && (execActionFromDir == null || !execActionFromDir.getProcessStatus().getProcessStarted()))
            {
                try
                {
                    Thread.sleep(300);
                }catch(InterruptedException ex)
                {
                }

            }
        } else {
            support.getOperationState().setStatusDetail(resolveString(installStatusText));
        
            executeProcess();
        }

    }


    public boolean isBundleExecutable() {
        return bundleExecutable;
    }




    public boolean isWaitForCompletion() {
        return waitForCompletion;
    }


    /**
     * Body of the background thread started when waitForCompletion is false.
     */
    public void run() {
        try {

            executeProcess();
        } catch (ProductException x) {
            logEvent(this, "err", resolveString("$L(com.ibm.ws.install.resourcebundle.WSResourceBundle,install.INST0009E)"));
            logEvent(this, "err", x);
        }

    }

    /**
     * Setter method for an array of command line arguments
     * @param value Value of the command line arguments
     */
    public void setArguments(String[] value) {
        arguments = value;
    }

    /**
     * Setter method for bundleExecutable
     * @param value true if the executable will be bundled, false if it will not
     */
    public void setBundleExecutable(boolean value) {
        bundleExecutable = value;
    }

    /**
     * Setter method for command
     * @param value value of command
     */
    public void setCommand(String value) {
        command = value;
    }

    /**
     * set the directory that the process will execute in.
     * <p>
     * @param value The new executeDirectory value.
     */
    public void setExecuteDirectory(String value) {
        executeDirectory = value;
    }



 
    /**
     * @param value when the action runs, one of the runtime constants
     */
    public  void setRuntime(int value) {
        runtime = value;
    }
    /**
     * @param value return value
     */
    public  void setReturnValue(int value) {
       returnValue = value;
    }
    /**
     * Setter method for StderrDestination
     * @param value StderrDestination value
     */
    public void setStderrDestination(String value) {
        stderrDestination = value;
    }
    /**
     * @param value StdoutDestination value
     */
    public void setStdoutDestination(String value) {
        stdoutDestination = value;
    }
    /**
     * @param value true if the action should wait for a response before ending, false otherwise
     */
    public void setWaitForCompletion(boolean value) {
        waitForCompletion = value;
    }


    public void uninstall(ProductActionSupport support) throws ProductException {
        int uninstallRuntime = runtime + 1;
        // Bit 2 of runtime + 1 selects uninstall time, e.g. UNINSTALLTIME (1) gives 2.
        if ((uninstallRuntime & 2) != 2) {
            return;
        }
        status = NOT_STARTED;

        if (!waitForCompletion) {
            // Unlike install and replace, uninstall starts the thread at minimum priority and does
            // not wait for the process to start.
            Thread t = new Thread(this);
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        } else {
            support.getOperationState().setStatusDetail(resolveString(installStatusText));
        
            executeProcess();
        }
    }
}
