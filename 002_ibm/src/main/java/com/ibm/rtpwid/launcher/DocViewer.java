/*
 * Opens a chosen document in an external viewer picked by its file suffix. The constructor loads a
 * platform class by name and copies its four viewer commands into fields. selectBook stores the
 * path, and viewBook builds the command line and starts a ViewThread. That thread runs the
 * command, waits three seconds, then reports back through setCurrentlyProcessing, which also
 * passes the flag to the DocMenu's enableButtons.
 */
package com.ibm.rtpwid.launcher;

import com.ibm.rtpwid.util.DGYUtil;
import com.ibm.rtpwid.util.ProcessLauncher;

/**
 * DocViewer opens PDF, HTML, INF and text documents with the viewer
 * configured for the local platform.
 */
public class DocViewer {
	private static final String copyright =
	"\n\n(C) Copyright Acme Corp. 2003.\n\n";	

	private String m_sHtmlViewer; 
	private String m_sPdfViewer;
	private String m_sTextViewer;
	private String m_sInfViewer;
	
	private String m_sBookPath;
	private boolean m_bCurrentlyProcessing;
	private DocMenu m_dm;

	private PlatformApi osTools;

	public DocViewer(DocMenu dm) {
		super();
		m_sHtmlViewer = null;
		m_sPdfViewer = null;
		m_sTextViewer = null;
		m_sInfViewer = null;
		m_sBookPath = null;
		m_bCurrentlyProcessing = false;
		
		m_dm = dm;
		
		String osName = DGYUtil.getLocalOSTag();
		
		try {
			// The class name is built from the OS tag, so a tag of WIN loads
			// com.ibm.rtpwid.launcher.WINApi. If it cannot be loaded or cast, the constructor
			// returns and every viewer command stays null.
			osTools = (PlatformApi) Class.forName("com.ibm.rtpwid.launcher." + osName + "Api").newInstance();
			
		} catch (Exception e) {
			// no platform support found, all viewers stay unset
			return;
		}

		m_sHtmlViewer = osTools.getBrowserCmd();
		m_sPdfViewer = osTools.getPdfCmd();
		m_sTextViewer = osTools.getShellCmdTextpad();
    m_sInfViewer = osTools.getInfViewer();
		
	}

	public void viewBook() {
		if (m_sBookPath != null) {
			String sCmd = getViewer( determineDocType(m_sBookPath) )+" "+m_sBookPath;
			
			if ( DGYUtil.getLocalOSTag().equals("WIN") ) {
		        try {
		        	String sShortPath = m_sBookPath;
					
					sCmd = getViewer( determineDocType(sShortPath) )+" "+sShortPath;
				}
		        catch (Exception se) {
		        	se.printStackTrace();
		        }
				
			}
			
			// Each call starts a new thread; nothing here checks getCurrentlyProcessing first.
			ViewThread vt = new ViewThread(this, sCmd, this);
			vt.start();
		}
	}
	
	public void selectBook(String sBookDir, String sBookName) {
		// No separator is added, so sBookDir must end with one, as in "/docs/" plus "guide.pdf".
		m_sBookPath = sBookDir + sBookName;
	}
	
	// document types: 0 = PDF, 1 = HTML, 3 = INF, anything else = text
	public String getViewer(int iType) {
		if (iType == 0)
			return m_sPdfViewer;
		else if (iType == 1)
			return m_sHtmlViewer;
		else if (iType == 3)
			return m_sInfViewer;
		return m_sTextViewer;
	}
	
	public void setViewer(int iType, String sNewCommand) {
		if (iType == 0)
			m_sPdfViewer = sNewCommand;
		else if (iType == 1)
			m_sHtmlViewer = sNewCommand;
		else if (iType == 3)
			m_sInfViewer = sNewCommand;
		else
			m_sTextViewer = sNewCommand;
	}
	
	public boolean getCurrentlyProcessing() {
		return m_bCurrentlyProcessing;
	}
	
	public void setCurrentlyProcessing(boolean bState) {
		m_bCurrentlyProcessing = bState;
		m_dm.enableButtons( bState );
	}
	
	/**
	 * Matches on suffix only, without a dot and in all-lower or all-upper case: "guide.pdf" gives
	 * 0 and "page.htm" gives 1, but "Guide.Pdf" falls through to 2, the text viewer.
	 */
	public int determineDocType(String sBookName) {
		if ( sBookName.endsWith("pdf") || sBookName.endsWith("PDF") ) {
		   return 0;
		}
		else if (sBookName.endsWith("html") || sBookName.endsWith("HTML") ||
		    	sBookName.endsWith("htm") || sBookName.endsWith("HTM")) {
		   return 1;
		}
		else if (sBookName.endsWith("inf") || sBookName.endsWith("INF")) {
		   return 3;
		}

		return 2;
	}

	static class ViewThread extends Thread {
		
		// The enclosing object reference.
		private final DocViewer owner;
		private String m_sCommand;
		private DocViewer m_callback;
		
		public ViewThread(DocViewer owner, String sCommand, DocViewer callbackHandle) {
			this( owner );
			m_sCommand = sCommand;
			m_callback = callbackHandle;
		}

		public ViewThread( DocViewer owner ) {
			this.owner = owner; 
			m_sCommand = null;
			m_callback = null;
		}

		public void setCommand(String sCmd) {
			m_sCommand = sCmd;
		}
		
		public void run() {
			
			ProcessLauncher pl = new ProcessLauncher();
			if ( m_sCommand != null )
				pl.runCommand( m_sCommand, false ); 
			
			// setCurrentlyProcessing(false) is called only after this three-second pause, and only
			// when a callback was given.
			try { Thread.sleep(3000);}
			catch (InterruptedException ie) {
			}
			
			if ( m_callback != null )
				m_callback.setCurrentlyProcessing( false );
			
		}
	}	
}
