/*
 * Runs a named task and shows its output in a Swing panel, either by handing it to a
 * RemoteConfigProxy when the configuration is remote or by launching a child java process locally.
 * start() calls run() on a new thread; for a local run it builds the command line, starts the
 * process, writes the in-memory configuration to the child's standard input and waits for the
 * child to exit. A StreamReader thread reads the child's merged output and passes batches of lines
 * to appendMsg. appendMsg moves the work onto the event dispatch thread, copies complete lines
 * into a temporary log file and trims the pane to maxLines lines. The running and starting flags,
 * the two toolbar buttons and logWriter are shared by the run thread, the reader thread and UI
 * callbacks. addTitledPanelBar must be called before run, because run and killProcess use the
 * buttons it looks up.
 */
package com.ibm.di.admin;

import com.ibm.di.admin.remote.RemoteConfigProxy;
import com.ibm.di.admin.ui.Util;
import com.ibm.di.config.base.RemoteConfigURL;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.store.StoreFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;

public class ExecuteTask extends JPanel implements ActionListener, Runnable {
  private static final String COPYRIGHT = 
    "Licensed Materials - Property of IBM \n(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

   private JTextPane text;
   private String name, type;
   private JLabel title, status;
   /**
    * isRunning reports true while either flag is set; starting covers the time from run() entry
    * until the process or remote task is started.
    */
   private boolean running = false, starting = false;
   private Process proc;
   private String config;
   private JButton bKill, bRunAgain;
   /**
    * A positive port adds a DebuggerPanel, passes -Q to the child and echoes the command line; 0
    * means no debugger.
    */
   private int port = 0;
   private MetamergeConfig fc;
   private boolean restart;
   private String password;
   /**
    * Read again on each run from preferences (default 100, minimum 2); it is both the pane's line
    * cap and the reader's batch size.
    */
   private int maxLines;

   private JScrollPane scroller; 
   private JScrollBar scrollBar;

   /**
    * Created once per panel and reused across runs; each run truncates it because the FileWriter
    * is opened without append.
    */
   private File logFile;
   private BufferedWriter logWriter;

   private DebuggerPanel debugger;
   /**
    * 0 adds no flag, 1 adds -q1 and any other positive value adds -q2.
    */
   private int runmode;

   private RemoteConfigProxy rcp;
   /**
    * Set only by local runs whose config is "<stdin>": the absolute path of the configuration's
    * provider URL.
    */
   private String absPath;

   public ExecuteTask(String type, String name, MetamergeConfig fc, int port)
     throws Exception
   {
     this(type, name, fc, port, 0);
   }

   /**
    * Always uses config "<stdin>" and no password, so a local run streams fc to the child instead
    * of naming a config file.
    */
   public ExecuteTask(String type, String name, MetamergeConfig fc,
		      int port, int dmode) throws Exception {

     this.fc = fc;
     this.runmode = dmode;
     init(type, name, "<stdin>", null, port);
   }

  
  /**
   * Builds the output pane under a title-and-buttons row; with port > 0 that whole area is wrapped
   * in a DebuggerPanel.
   */
  public void init(String type, String name, String config, String password, int port)
    throws Exception
   {
     this.config = config;
     this.password = password;
     this.port = port;
     this.name = name;
     this.type = type;

     text = new JTextPane();
     text.setFont(UserPreferences.getDefaultInstance().getEditorFont());
     text.setEditable(false);
     text.setDocument(new DefaultStyledDocument());
  
     JPanel tp = new JPanel(); // buttons panel
     tp.setLayout(new FlowLayout(FlowLayout.RIGHT));

     JPanel tp2 = new JPanel(); // caption label panel
     tp2.setLayout(new BorderLayout());

     JPanel tit = new JPanel();
     tit.setLayout(new FlowLayout(FlowLayout.LEFT));
     title = new JLabel();
     title.setFont(UserPreferences.getDefaultInstance().getTitleFont());
     tit.add(title);
     
     status = new JLabel();
     status.setFont(UserPreferences.getDefaultInstance().getTitleFont());

     JPanel ifx = new JPanel(); // title + buttons
     ifx.setLayout(new GridBagLayout());
     GridBagConstraints c = new GridBagConstraints();
     c.anchor = GridBagConstraints.WEST;
     c.gridx = 0;
     c.gridy = 0;
     c.fill = GridBagConstraints.HORIZONTAL;
     c.weightx = 1.0;
     ifx.add(tit, c);

     c.anchor = GridBagConstraints.EAST;
     c.gridx = 1;
     c.gridy = 0;
     c.fill = GridBagConstraints.NONE;
     c.weightx = 0;
     ifx.add(tp, c);

     scroller = new JScrollPane(text); 
     scrollBar = scroller.getVerticalScrollBar();
     tp2.add("North", ifx);
     tp2.add("Center", scroller);

     setLayout(new BorderLayout());

     if (port > 0) {
       debugger = new DebuggerPanel(this, tp2, name);
       add("Center", debugger);
     } else
       add("Center", tp2);
     add("South", status);

     // Registered per type; doQuit clears the entry only if it still points at this panel.
     Util.putClientProperty("com.ibm.di.admin.ExecuteTask." + type, this);
   }

   /**
    * JPanel's constructor calls updateUI before the fields exist, hence the null checks.
    */
   public void updateUI(){
     super.updateUI();

     if (text != null)
	text.setFont(UserPreferences.getDefaultInstance().getEditorFont());
     
     if (title != null)
	title.setFont(UserPreferences.getDefaultInstance().getTitleFont());
   }

  
  /**
   * Util.createToolBar fills hc with the created buttons keyed by resource name, which is how the
   * Terminate and RunAgain buttons are found.
   */
  public void addTitledPanelBar(JPanel tp)
   {
     Hashtable hc = new Hashtable();
     tp.add(Util.createToolBar(this, "ExecuteTask.toolbar", hc));
     bKill = (JButton)hc.get("ExecuteTask.toolbar.Terminate");
     bRunAgain = (JButton)hc.get("ExecuteTask.toolbar.RunAgain");
   }

  
  /**
   * Returns the part after the last slash, e.g. "Lines/MyAL" gives "MyAL"; a slash only at index 0
   * keeps the whole name.
   */
  public String getTitledPanelTitle() {
    if (name == null)
      return null;
    int j = name.lastIndexOf('/');
    if (j > 0)
      return name.substring(j+1);
    else 
      return name;
  }

   public void runAgain(String name, MetamergeConfig fc) {
     runAgain(name, fc, runmode);
   }

   /**
    * Only resets state and the pane and fires the title change; the caller must call start()
    * afterwards, as actionPerformed does.
    */
   public void runAgain(String name, MetamergeConfig fc, int runmode) {
     this.name = name;
     this.fc = fc;
     this.runmode = runmode;
     text.setText("");
     firePropertyChange("imbdi.prop.title", "", name);
   }

  
  /**
   * Runs on its own thread so waiting for the child does not block the event dispatch thread.
   */
  public void start() {
    new Thread(this).start();
  }

  
  public void run()
   {
     starting = true;
     try {
       title.setText(Resource.getMessage("ExecuteTask.starting", type + ": " + name));
       
       String cl = "";

       // start the log file
       if (logFile == null) {
	 logFile = File.createTempFile("miadmin", ".log");
	 logFile.deleteOnExit();
       }
       // close the writer left open by an earlier run
       if (logWriter != null) {
	 try {
	   logWriter.close();
	 } catch (Exception e) { }
       }
       logWriter = new BufferedWriter(new FileWriter(logFile));
       
       text.setText("");

       try {
	 // A non-numeric value falls back to 100, and "1" is raised to 2.
	 maxLines = Integer.parseInt(UserPreferences.getDefaultInstance().getProperty("com.ibm.di.admin.ExecuteTask.lines", "100"));
	 if (maxLines < 2)
	   maxLines = 2;
       } catch (Exception e) {
	 maxLines = 100;
       }

       // running is set before runRemoteTask, and Terminate stays disabled until that call
       // starts the task; the task's stop event resets the controls.
       if (fc.isRemote()) {
	 text.setText("");
	 // false means the user cancelled or the remote save failed, so nothing is started.
	 if (saveRemote()) {
	   RemoteConfigURL rcurl = (RemoteConfigURL)fc.getDriverParameter(Context.PROVIDER_URL);
	   rcp = new RemoteConfigProxy(rcurl);
	   bKill.setEnabled(false);
	   starting = false;
	   running = true;
	   rcp.runRemoteTask(this, type, name);
	 } else {
	   starting = false;
	   return;
	 }
       } 

       else {
	 
	 // Only the presence of this property is checked here; its value is not used.
	 if (System.getProperty ("IDILoader.jars") == null) {
	   throw new Exception(Resource.getString("MIADMIN.EXECUTETASK.SYSTEM.PROPERTY.IDILOADERJARS.IS.UNDEFINED"));
	 }

	 boolean windows = (System.getProperty("os.name")).
	   toLowerCase().indexOf("windows") != -1;

	 
	 String cmd = (windows) ? "javaw.exe" : "java";

	 // try to relax the platform dependencies, if user's specified
	 String ujcmd = System.getProperty("com.ibm.di.javacmd");
	 // An empty value keeps the platform default.
	 if (ujcmd != null) {
	   if (ujcmd.length() > 0) {
	     cmd = System.getProperty("com.ibm.di.javacmd");
	   }
	 }

	 String di_installdir = System.getProperty ("com.ibm.di.installdir");
	 if(di_installdir == null) {
	   di_installdir = ".";
	 }

	 File f = new File(di_installdir);
	 String mypath = f.getAbsolutePath();

	 Vector v = new Vector();
	 v.add(cmd);
	 v.add("-classpath");
	 
	 String path_to_jar_main= mypath + File.separator + "IDILoader.jar";
	 String cp= System.getProperty("java.class.path");

	 // On Windows, quotes and trailing backslashes are removed from the inherited classpath.
	 if (windows)
	   v.add(cleanString(cp));
	 else 
	   v.add(cp);

	 v.add("-Dlog4j.configuration=file:///"+mypath+"/etc"+"/executetask.properties");
	 v.add("-Dos.name="+System.getProperty("os.name"));

	 String path_param = "-Djava.library.path=" + System.getProperty("java.library.path");

	 if (windows)
	   v.add(cleanString(path_param));
	 else
	   v.add(path_param);

	 v.add("-jar");
	 v.add(path_to_jar_main);

	 // Arguments after the jar path go to the jar's main class, starting with this class name.
	 v.add("com.ibm.di.server.RS");
	 if (password != null) 
	   v.add("-P" + password);

	 // Type selects the flag: "AL-debug" gives -B, "AL" -r, "EH-debug" -E, "EH" -t, e.g. "AL" with
	 // "MyAL" gives "-rMyAL"; other types add none.
	 if (name != null) {
	   if (type.equals("AL-debug")) 
	     v.add("-B" + name);
	   else if (type.equals("AL")) 
	     v.add("-r" + name);
	   else if (type.equals("EH-debug")) 
	     v.add("-E" + name);
	   else if (type.equals("EH")) 
	     v.add("-t" + name);
	 }

	 String url;
	 // "<stdin>" means the configuration is written to the child's standard input below,
	 // identified by -S path and -Y class name.
	 if (config.equals("<stdin>")) {
	   url = (String) fc.getDriverParameter(Context.PROVIDER_URL);
	   
	   absPath = (new File(url)).getAbsolutePath();

	   v.add("-S" + absPath);
	   v.add("-Y" + fc.getClass().getName());	
	 } else {
	   v.add("-c" + config);
	 }

	 if (name != null) {
	   v.add("-D");
	   if (port > 0) v.add("-Q" + port);
	 }
	 if (runmode > 0) {
	   if (runmode == 1)
	     v.add("-q1");
	   else 
	     v.add("-q2");
	 }
	 v.add("-R");

	 if (port > 0) {
	   // the shown parameters also go to the log file, so mask the password
	   Vector shown = new Vector(v);
	   if (password != null)
	     shown.set(shown.indexOf("-P" + password), "-P********");
	   appendMsg("Command Line Parameters:\n "+shown+"\n\n");
	   debugger.startDebugger(port);
	 }

	 try {
	   // disconnect from the repository if possible
	   StoreFactory.getConnection().close();
	 } catch (Exception e) {
	 }

	 title.setText(Resource.getMessage("ExecuteTask.running", type + ": " + name));

	 ProcessBuilder pb = new ProcessBuilder(v);
	 // Merges stderr into stdout so the single StreamReader drains both streams.
	 pb.redirectErrorStream(true);
	 proc = pb.start();
	 
	 if (proc == null) {
	   throw new Exception(Resource.getMessage("MIADMIN.EXECUTETASK.RUNTIMEEXEC.FAILS", v));
	 }
	 
	 StreamReader insr = new StreamReader(proc.getInputStream());
	 insr.start();
	 // Set only after the reader thread is running, so output is captured from the first byte.
	 running = true;
	 starting = false;
	 
	 bKill.setEnabled(true);
	 bRunAgain.setEnabled(false);
	 

	 // write in the configuration 
	 if (config.equals("<stdin>")) {
	   Exception ex = null;
	   // The credential is cleared only while fc's lock is held, and the finally block restores it
	   // even if writing fails.
	   synchronized (fc) {
	     Object saveKey = fc.getDriverParameter(Context.SECURITY_CREDENTIALS);
	     // to avoid exposing password with Configuration file
	     fc.setDriverParameter(Context.SECURITY_CREDENTIALS, null);	    
	     try {
	       // Closing the child's stdin below marks the end of the configuration stream.
	       fc.commitChanges(proc.getOutputStream(), false);
	       try {
		 StoreFactory.shutdown();
	       } catch (Exception e1) {}
	       proc.getOutputStream().close();
	     } catch (Exception e) {
	       ex =  e;
	     } finally {
	       fc.setDriverParameter(Context.SECURITY_CREDENTIALS, saveKey);	    
	     }
	   } 
	   
	   if (ex != null) {
	     // If killProcess already cleared running, the write failure came from that kill and is
	     // not reported.
	     if (running) {
	       proc.destroy();
	       Util.messageError(ex);
	       running = false;
	     }
	   }
	 }
	 
	 // Joining the reader first puts all child output in the pane before the exit code line.
	 insr.join();
	 
	 try {
	   proc.waitFor();
	 } catch (Exception e) {
	 }
	 appendMsg("************************\n\n");
	 appendMsg("Process exit code = " + proc.exitValue() + "\n");
	 proc = null;
	 title.setText(Resource.getMessage("ExecuteTask.stopped", type + ": " + name));
	 bKill.setEnabled(false);
	 bRunAgain.setEnabled(true);
	 if (port > 0)
	 debugger.stopDebugger();

	 // close the log file
	 try {
	   logWriter.close();
	 } catch (Exception e) { }

	 running = false;
       }
     } catch (Exception ex) {
       // Failures from either branch end up here and are shown in the pane and in a dialog.
       appendMsg("Cannot start process\n");
       appendMsg(ex.toString() + "\n");
       Util.messageError(ex);
     }
     starting = false;
   }

  public void adjustScrollBar() {
    scrollBar.setValue(scrollBar.getMaximum());
  }

   /**
    * Returns true to go on when fc is unmodified or read-only or the user answers No; Yes proceeds
    * only if the remote save succeeds; any other answer cancels.
    */
   private boolean saveRemote() {
     if (!fc.getModified() || fc.isReadOnly()) return true;
     int rc = 
       Util.confirm(Resource.getString("miadmin.savechanges") + "\n" +
		    fc.toString());

     switch (rc) {
     case JOptionPane.YES_OPTION:
       try {
	 return new RemoteConfigProxy().saveRemote(fc, false);
       } catch (Exception ex) {
	 Util.messageError(ex);
	 return false;
       }
     case JOptionPane.NO_OPTION:
       return true;
     default:
       return false;
     }
   }


   public boolean isRunning() {
     return (starting || running);
   }

  
  public boolean onPanelClosing() {
    return doQuit();
  }

  
  /**
   * Returns false, keeping the panel open, when a running task was not killed because the user
   * declined or the remote kill failed.
   */
  public boolean doQuit()
   {
     if (running)
      if (!killProcess())
       return false;
     if (Util.getClientProperty("com.ibm.di.admin.ExecuteTask." + type) == this)
      Util.putClientProperty("com.ibm.di.admin.ExecuteTask." + type, null);
     return true;
   }

  
  /**
   * Remote runs delegate to rcp without asking; local runs ask first and return false when nothing
   * is running or the user declines.
   */
  public boolean killProcess()
   {
     if (fc.isRemote()) {
       if (rcp.killProcess() ) {
	 running = false;
	 bKill.setEnabled(false);
	 bRunAgain.setEnabled(true);
	 return true;
       } else 
	 return false;
     }
     if (running)
   
	if (Util.ask(Resource.getString("ExecuteTask.prompt.terminate.task"))) 
    {
   
    // Cleared before destroy so run treats the resulting stdin write error as part of the kill,
    // not as a failure.
    running = false;
    if (proc!=null)
	 proc.destroy();

    if (System.getProperty("com.ibm.di.store.jdbc.driver").equalsIgnoreCase("org.apache.derby.jdbc.EmbeddedDriver")) {
    	StoreFactory.shutdown();
    }
    return true;
	}
   
    return false;
   }
  
  public void clearBuffer() {
    text.setText("");
  }
  
  public void appendMsg(String msg) {
    appendMsg(msg, null);
  }
  
  /**
   * From another thread it waits in invokeAndWait until the text is inserted, so the reader cannot
   * outrun the pane; interruptions and errors there are dropped.
   */
  public void appendMsg(final String msg, final AttributeSet style)
  {
    if (SwingUtilities.isEventDispatchThread())
      appendMsgImpl(msg, style);
    else {
      Runnable r = new Runnable() {
	  public void run() {
	    appendMsgImpl(msg, style);
	  }
	};
      try {
	SwingUtilities.invokeAndWait(r);
      } catch (InterruptedException e) {	
      } catch (InvocationTargetException e2){
      }
    }
  }
  
  /**
   * Only newline-terminated pieces go to the log, so for "a\nb" the log gets "a" and the pane gets
   * both parts; count is the number of newlines.
   */
  private synchronized void appendMsgImpl(String msg, AttributeSet style) {
    int count = 0;
    int start = 0;
    for (int i = 0; i < msg.length(); i++) {
      if (msg.charAt(i) == '\n') {
	count++;
	// write to log
	try {
	  logWriter.write(msg.substring(start, i));
	  logWriter.newLine();
	} catch (Exception e) { }
	start = i+1;
      }
    }
    // A batch of maxLines or more lines replaces the whole document rather than being trimmed.
    if (count >= maxLines) {
      // clear the text pane first 
      Document doc = text.getEditorKit().createDefaultDocument();
      try {
	doc.insertString(0, msg, style);
      } catch (Exception e) { }
      text.setDocument(doc);
    } else {
      Document doc = text.getDocument();
      Element te = doc.getDefaultRootElement();
      // A document ending in a newline has an empty last element, so start2 is the number of
      // complete lines.
      int start2 = te.getElementCount() - 1;
      if (start2 + count > maxLines) {
	int offset = start2 + count - maxLines - 1;
	if (offset > start2) offset = start2;
	try {
	  doc.remove(0, te.getElement(offset).getEndOffset());
	} catch (Exception e) { }
      }
      try {
	doc.insertString(doc.getLength(), msg, style);
      } catch (Exception e) { }
    }
    // Scrolls to the bottom unless the user is dragging the scroll bar.
    if (!scrollBar.getValueIsAdjusting())
      scrollBar.setValue(scrollBar.getMaximum());
  }

  public void setStatus(String s) {
     status.setText(s);
  }

  
  /**
   * "Terminate" is matched by prefix; ViewLog flushes the buffered writer first so the editor sees
   * the latest lines.
   */
  public void actionPerformed(ActionEvent evt)
   {
     String cmd = evt.getActionCommand();
     if (cmd.startsWith("Terminate")) {
       killProcess();
	} else if (cmd.equals("RunAgain")) {
	 runAgain(name, fc);
	 start();
	} else if (cmd.equals("ViewLog")) {
	 try {
	   logWriter.flush();
	 } catch (IOException e) { }
	 Util.openEditorFor(logFile, false);
  	}
  }

  /**
   * Removes every double quote and any trailing backslashes, e.g. "C:\app\" with its quotes
   * becomes C:\app; null becomes "".
   */
  public String cleanString(String s) {
    if (s == null)
      return "";
    else {
      s = s.replaceAll("\"","");
      while(s.endsWith("\\")) {
	  s = s.substring(0,s.length()-1);
      }
      return s;
    }
  }

   public JLabel getCaption() {
     return title;
   }

   public JButton getKillButton() {
    return bKill;
   }

   public JButton getRunAgainButton() {
     return bRunAgain;
   }

   /**
    * Changes only running; starting and the buttons stay as they are.
    */
   public void setRunningStatus(boolean runStatus) {
     this.running = runStatus;
   }

   public MetamergeConfig getConfiguration() {
     return fc;
   }

   public String getAbsoluteConfigPath() {
     return absPath;
   }

   /**
    * Uses the outer panel's maxLines and appendMsg, so one reader serves one run of this panel.
    */
   public class StreamReader extends Thread {
    private static final String COPYRIGHT = 
      "Licensed Materials - Property of IBM \n(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

     private InputStream is;

     public StreamReader(InputStream i) {
       is = i;
     }

     /**
      * Carriage returns are dropped, so CRLF output becomes LF lines in the pane and the log.
      */
     public void run() {
       BufferedReader breader = new BufferedReader(new InputStreamReader(is));
        StringBuffer buffer = new StringBuffer();
       int c, count = 0;
			
       try {
	 while ((c = breader.read()) != -1) {
	   if (c == 13) continue;
	   buffer.append((char) c);
	   if (c == '\n') {
	     count++;
	     // hand over a batch once it is full or no more input is waiting

	     if (count >= maxLines || !breader.ready()) {

	       appendMsg(buffer.toString());
	       buffer = new StringBuffer();
	       count = 0;
	     }
	   }
	 }
   
	 // A last line without a newline is still shown, though appendMsgImpl does not write it to the
	 // log.
	 if (buffer.length() > 0) {
	   appendMsg(buffer.toString());
	 }
	 breader.close();
	 is = null;
       } catch(IOException e) {
   
	 appendMsg("reader: " + e.toString() + "\n");
       }	
     }	
   } 
}
