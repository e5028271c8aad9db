/*
 * Loads a sudoers file, and every file it pulls in through "#include" lines, into one list of
 * lines. Contents come from the local file system when no CommandExecutor was given, and otherwise
 * from the executor's remote fetch. Each include line that names a file is replaced in place by
 * that file's processed lines, recursively, and processedFiles tracks the current include chain so
 * that cycles are rejected. The combined list then goes through ParseUtils.mergeLineContinuation
 * before it is returned.
 */
package com.ibm.di.connector.osconnector.executor.sudo;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.connector.osconnector.executor.CommandExecutor;
import com.ibm.di.entry.Entry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;


public class SudoersReader {
	/**
	 * A line is an include only when its first whitespace-delimited token equals this exact
	 * string; "#includedir", or a line with leading blanks, does not qualify.
	 */
	private static final String TOKEN_INCLUDE = "#include";

        private boolean debug;
	private CommandExecutor ce;
	private PosixConnector con;
	private ParseUtils utils;

	public SudoersReader(CommandExecutor ce, PosixConnector con) {
	    this.ce = ce;
            this.con = con;
	    this.utils = new ParseUtils(con);
        }
	
	public void enableDebug(boolean debugMode) {
	    debug = debugMode;
	    utils.enableDebug(debugMode);
	}

	/**
	 * Public entry point; starts a new, empty include chain.
	 */
	public List getAllSudoers(String mainSudoers) throws PosixException {
	 	return getAllSudoers(null, mainSudoers);
	}

	/**
	 * processedFiles holds the files on the current include chain, and each file is removed once it
	 * has been read. Only a file that includes itself, directly or indirectly, therefore throws.
	 */
	private List getAllSudoers(List processedFiles, String mainSudoers) throws PosixException {
            if (processedFiles == null) {
                processedFiles = new ArrayList();
            } else if (processedFiles.contains(mainSudoers)) {
                logdbg("Error: Cycle in sudoers file; " + mainSudoers + " has aleady been processed. Throwing PosixException");
                throw sudoersError("Cycle in sudoers file: " + mainSudoers);
            }
            processedFiles.add(mainSudoers);
	    String mainContents = readFile(mainSudoers);
            List contents = new ArrayList();

	    if (debug) {
		logdbg("Get file: " + mainSudoers);
		logdbg(mainContents);
	    }   

	    String[] lines;
	    String searchLine;

	    String s = "\n";
	    // String.split drops trailing empty strings, so the newline that getLocalFile adds after
	    // the last line produces no extra empty entry.
	    lines = mainContents.split(s);
        
	    for (int i = 0; i < lines.length; ++i) {
                searchLine = lines[i];
		if (debug) {
		   logdbg("Process line: [" + searchLine + "]");
		}
		if (isInclude(searchLine)) {
		     String[] tokens = searchLine.split("\\s+");
		     // An "#include" with no file name is kept as an ordinary line.
		     if (tokens.length < 2) {
			 contents.add(searchLine);
                    } else {
			 if (debug) {
			        logdbg("Recurse into file: " + tokens[1]);
                            }
				// The included file's lines are spliced in at this position, already merged for
				// continuations by the nested call.
				contents.addAll(getAllSudoers(processedFiles, tokens[1]));
			 }
		} else { 
	            	contents.add(searchLine); 
         	}
	    }

	    if (debug) {
		logdbg("Contents:");
		for (int i = 0; i < contents.size(); ++i) {
			String line = (String) (contents.get(i));
			logdbg("[" + line + "]");
                }
	    }

	    List returnLines = utils.mergeLineContinuation(contents);
    
            if (debug) {
		logdbg("Return:");
		for (int i = 0; i < returnLines.size(); ++i) {
			String line = (String) (returnLines.get(i));
			logdbg("[" + line + "]");
                }
	    }
            processedFiles.remove(mainSudoers);
		return returnLines;
    }

    private boolean isInclude(String line) {
 		String[] tokens = line.split("\\s+");

        if (tokens.length == 0) {
        	return false;
        }

        String firstToken = tokens[0];
        if (firstToken.equals(TOKEN_INCLUDE)) {
                return true;
        }

        return false;
    }
	
    /**
     * Wraps the message in a PosixException whose Entry carries status code 2, reason code 102 and
     * the message as its only reason argument.
     */
    private PosixException sudoersError(String errString) {
        Entry ent = new Entry();
        ent.setProperty("STATUSCODE", new Integer(2));
        ent.setProperty("REASONCODE", new Integer(102));
        ent.setProperty("REASON_MESSAGE", "com.ibm.di.dispatcher.UNKNOWN_EXCEPTION");
        Vector v = new Vector();
        v.add(errString);
        ent.setProperty("REASON_MESSAGE_ARGS", v);
        return new PosixException(errString, ent);
    }

    /**
     * Without an executor the file is read locally and a null result becomes a PosixException;
     * with an executor, its result and exceptions pass straight through.
     */
    private String readFile(String fileName) throws PosixException {
        if (ce == null) {
            String localContents = getLocalFile(fileName);
            if (localContents == null) {
                throw sudoersError("Error reading sudoers file: " + fileName);
            }
            return localContents;
        } else {
            return getRemoteFile(fileName);
        }
    }
        
    private String getRemoteFile(String remoteFileName) throws PosixException {
        return ce.getRemoteFile(remoteFileName);
    }

    /**
     * Returns the lines, each followed by "\n". A failure while reading returns null, while a
     * failure to open the file is printed and an empty string is returned.
     */
    private String getLocalFile(String fileName) {
        File f = new File(fileName);
        StringBuffer fileContents = new StringBuffer();
        try {
             BufferedReader br = new BufferedReader(new FileReader(f));
             String s = null;
             try {
                 while ((s = br.readLine()) != null) {
                      fileContents.append(s).append("\n");
                 }
              } catch (Exception ex) {
                      br.close();
                      ex.printStackTrace();
                      return null;
              }
              br.close();
        } catch (IOException ex) {
             ex.printStackTrace();
        } 
        return fileContents.toString();

    }


    /**
     * Same routing as the parser's logdbg: the connector's debug log, or standard output when
     * there is no connector.
     */
    public void logdbg(String message) {
        if (con != null) {
            con.debugMessage(message);
        } else {
            System.out.println(message);
        }
    }
}
