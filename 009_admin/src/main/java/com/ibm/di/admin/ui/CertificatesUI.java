package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.config.base.BaseConfigurationImpl;
import com.ibm.di.config.interfaces.BaseConfiguration;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Swing panel for viewing and editing the entries of a java keystore.
 *
 * <p>
 * Entries are either trusted certificates or key entries
 * (if <code>isCertificateEntry(alias)</code> returns false).
 */
public class CertificatesUI extends BaseUI implements ActionListener, ItemListener, MouseListener
{
  private static final String copyright = "Licensed Materials - Property of Example Corp \n(c) Copyright Example Corp. 2003, 2003     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";
  
 /////////////////////////////////////////////////
// Data
/////////////////////////////////////////////////

  private KeystoreTableModel model = new KeystoreTableModel(this);
  /**
   * The model keeps a reference back to this panel; the table shows whatever rows the model
   * currently holds.
   */
  private JTable table = new JTable(model);
  private JComboBox fileselection;
  private boolean ismodified = false;
  private JButton saveButton;
  
  public CertificatesUI()
  {
    createUI();
  }
  /**
   * Builds the table, the keystore selection and the toolbar.
   */
  public void createUI()
  {
    setLayout(new BorderLayout());
    
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    
    table.addMouseListener(this);
	    
    add("Center",new JScrollPane(table));

    // Source keystore selection
    java.util.Vector sourcenames = new java.util.Vector();
    String jssecerts = System.getProperty("java.home") + File.separator +
      "lib" + File.separator + "security" + File.separator;
    // The empty first entry means no keystore. Selecting it makes loadKeystore clear the table and
    // return without opening a file.
    sourcenames.addElement(""); // empty or none
    // The trust store named by javax.net.ssl.trustStore is listed only when that property is set.
    String sjsse = System.getProperty("javax.net.ssl.trustStore");
    if (sjsse != null)
      sourcenames.addElement(sjsse);
    sourcenames.addElement(jssecerts + "cacerts");
    sourcenames.addElement(jssecerts + "jssecacerts");
    fileselection = new JComboBox(sourcenames);

    JPanel builtinPanel = new JPanel();
    builtinPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    builtinPanel.add(new JLabel(Resource.getString("Certificates.Keystore.title")));
    builtinPanel.add(fileselection);

    // Toolbar
    Hashtable buttonMapping = new Hashtable();
    JToolBar toolBar = com.ibm.di.admin.ui.Util.createToolBar(this,"Certificates.toolbar",buttonMapping);
    // The Save button is found by its resource key in the mapping filled by createToolBar. It
    // stays disabled until setModified(true) is called.
    saveButton = (JButton)buttonMapping.get("Certificates.toolbar.Save");
    saveButton.setEnabled(false);
    
    JPanel p2 = new JPanel(new BorderLayout());
    p2.add(BorderLayout.NORTH,builtinPanel);
    p2.add(BorderLayout.SOUTH,toolBar);
    add(BorderLayout.NORTH,p2);
    
    // The listener is registered only after the combo box is filled, so building the list triggers
    // no keystore load.
    fileselection.addItemListener(this);
    
    // Load the defaults
    fileselection.setSelectedItem("");
  }

  public void setModified(boolean newmodifiedstate)
  {
    ismodified = newmodifiedstate;
    // Save is enabled exactly while there are unsaved changes.
    saveButton.setEnabled(isModified());
  }

  public boolean isModified() {return ismodified;}

  // toolbar button handler
  public void actionPerformed(ActionEvent ae)
  {
    // Commands are matched against the toolbar resource keys; an unknown command does nothing.
    if (ae.getActionCommand().equals("Certificates.toolbar.Open"))
      openFile(1);
    if (ae.getActionCommand().equals("Certificates.toolbar.New"))
      openFile(0);
    if (ae.getActionCommand().equals("Certificates.toolbar.Save"))
      saveFile(true); // prompt yes or no
    if (ae.getActionCommand().equals("Certificates.toolbar.Export"))
      impexp(true);
    if (ae.getActionCommand().equals("Certificates.toolbar.Import"))
      impexp(false);
    if (ae.getActionCommand().equals("Certificates.toolbar.View"))
      viewCertificate();
    if (ae.getActionCommand().equals("Certificates.toolbar.RemoveCert"))
      deleteCertificate();
  }

  // Remove the selected entry after confirmation
  public void deleteCertificate()
  {
    if (table.getSelectedRow()==-1) return;
    try {
      // Column 0 holds the alias, which is the key for every model operation.
      String alias = (String)table.getValueAt(table.getSelectedRow(),0);
      if (!com.ibm.di.admin.ui.Util.ask("Delete certificate: " + alias)) return;
      model.removeCertificate(alias);
      setModified(true);
    }catch (Exception eio)
    {
      com.ibm.di.admin.ui.Util.messageError(eio);
    }
  }
  
  // Show the details of the selected certificate
  public void viewCertificate()
  {
    BaseConfiguration bcf;
    if (table.getSelectedRow()==-1) return;
    try {
      bcf = new BaseConfigurationImpl();
      String alias = (String)table.getValueAt(table.getSelectedRow(),0);
      java.security.cert.X509Certificate cert = model.getCertificate(alias);
      if (cert==null)
      {
        com.ibm.di.admin.ui.Util.messageError(Resource.getMessage("CertificatesUI.no.certificate",alias));
        return;
      }
      bcf.setParameter("issuerDN",cert.getIssuerDN());
      bcf.setParameter("serialNumber",cert.getSerialNumber());
      bcf.setParameter("algorithm",cert.getSigAlgName());
      bcf.setParameter("algorithmOID",cert.getSigAlgOID());
      bcf.setParameter("subjectDN",cert.getSubjectDN());
      bcf.setParameter("version",new Integer(cert.getVersion()));
      bcf.setParameter("notBefore",cert.getNotBefore());
      bcf.setParameter("notAfter",cert.getNotAfter());
      // Validity
      try{cert.checkValidity();bcf.setParameter("validity","Valid");}
      catch (CertificateExpiredException cee){bcf.setParameter("validity","Expired");}
      catch (CertificateNotYetValidException cene){bcf.setParameter("validity","Not yet valid");}
      com.ibm.di.admin.ui.Util.inputForm(bcf,"X509Certificate");
    }catch (Exception eio)
    {
      com.ibm.di.admin.ui.Util.messageError(eio);
    }
  }
  
  // Export the selected certificate to a file, or import one from a file
  public void impexp(boolean flexport)
  {
    String newname = fileDialog(flexport);
    if (newname==null) return;
    try {
      if (flexport==true)
      {
        // With no row selected, export writes nothing even though a file was chosen.
        if (table.getSelectedRow()!=-1)
          model.exportCertificate((String)table.getValueAt(table.getSelectedRow(),0),newname);
      }
      else
      {
        model.importCertificate(newname);
        // Import changes only the in-memory keystore; Save writes it to the selected file.
        setModified(true);
      }
    }catch (Exception eio)
    {
      com.ibm.di.admin.ui.Util.messageError(eio);
    }
  }
  
  // Ask for a file name; null if cancelled
  public String fileDialog(boolean flexport)
  {
    JFileChooser fileChooser = new JFileChooser();
    int returnVal;
    if (flexport)
      returnVal = fileChooser.showSaveDialog(this);
    else
      returnVal = fileChooser.showOpenDialog(this);
    // 0 is JFileChooser.APPROVE_OPTION; cancel or error returns null.
    if (returnVal != 0) return null; // didn't get ok
    return fileChooser.getSelectedFile().getAbsolutePath();
  }

  // Save the file - called from events
  public void saveFile(boolean prompt)
  {
    if (!com.ibm.di.admin.ui.Util.ask("Write certificates to " + fileselection.getSelectedItem())) return;
    try {
      // Writes to the path currently selected in the combo box, with an empty password (null
      // becomes an empty array in saveKeystore).
      model.saveKeystore(fileselection.getSelectedItem().toString(),null);
      setModified(false);
    }
    catch (Exception eio)
    {
      com.ibm.di.admin.ui.Util.messageError(eio);
    }
  }
  
  // Switch to another keystore file or start a new keystore
  public void openFile(int buttonid)
  {
    JFileChooser fileChooser = new JFileChooser();
    int returnVal;
    // New (0) and 2 use a save dialog; Open (1) uses an open dialog.
    if (buttonid ==2 || buttonid==0)
      returnVal = fileChooser.showSaveDialog(this);
    else
      returnVal = fileChooser.showOpenDialog(this);
    if (returnVal != 0) return; // didn’t get ok
    try {
      if (buttonid==1)
      {
        // Removing and then adding the path keeps it in the list once, at the end. Selecting it
        // fires itemStateChanged, which loads the file.
        fileselection.removeItem(fileChooser.getSelectedFile().getAbsolutePath());
        fileselection.addItem(fileChooser.getSelectedFile().getAbsolutePath());
        fileselection.setSelectedItem(fileChooser.getSelectedFile().getAbsolutePath());
      }
      else
      {
        // New replaces the in-memory keystore with an empty one and clears the table.
        model.newKeystore();
        String newpath = fileChooser.getSelectedFile().getAbsolutePath();
        fileselection.removeItemListener(this);
        fileselection.removeItem(newpath);
        fileselection.addItem(newpath);
        fileselection.setSelectedItem(newpath);
        fileselection.addItemListener(this);
      }
    } catch (Exception eio)
    {
      // Errors are reported only for Open.
      if (buttonid==1)
        com.ibm.di.admin.ui.Util.messageError(eio);
    }
    // The modified flag is cleared after both Open and New, even when they fail.
    setModified(false);
  }
  
  // Called for selection from the keystore combo box
  public void itemStateChanged(ItemEvent ie)
  {
    // A selection change fires DESELECTED for the old item and SELECTED for the new one; unsaved
    // changes are offered for saving to the old one, and only the new one loads.
    try {
      if (ie.getStateChange()==ItemEvent.DESELECTED && isModified() && com.ibm.di.admin.ui.Util.ask(Resource.getMessage("miadmin.prompt.savebuffer",ie.getItem())))
        model.saveKeystore(ie.getItem().toString(),null);
      if (ie.getStateChange()!=ItemEvent.SELECTED) return;
      // A null password lets KeyStore load the entries without checking the keystore's integrity.
      model.loadKeystore(ie.getItem().toString(),null);
    } catch (Exception eio)
    {
      com.ibm.di.admin.ui.Util.messageError(eio);
    }
    setModified(false);
  }
  
  public void mouseClicked(MouseEvent e) 
  {
    // A double-click with exactly one row selected opens the certificate view.
    if ((e.getClickCount()>1)&&(table.getSelectedRowCount()==1))
      viewCertificate();
  }
  
  public void mousePressed(MouseEvent e) {}
    
  public void mouseReleased(MouseEvent e) {}
    
  public void mouseEntered(MouseEvent e) {}
    
  public void mouseExited(MouseEvent e) {}

/////////////////////////////////////////////////////////
// Inner class
/////////////////////////////////////////////////////////

  /**
   * Populates a <code>JTable</code> with the aliases, entry types and subjects
   * read from a keystore file. It also allows loading, saving, importing,
   * exporting and removing certificates.
   */
  static public class KeystoreTableModel extends DefaultTableModel
  {
    private static final String copyright = "Licensed Materials - Property of Example Corp \n(c) Copyright Example Corp. 2003, 2003     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";
    
    private String [] colnames;
    private java.util.Vector tableData;
    private KeyStore ks;
	private final CertificatesUI certificatesUI;
    
    /**
     * Called to construct a KeystoreTableModel.
     */
    public KeystoreTableModel(CertificatesUI certificatesUI)
    {
	  super();
	  this.certificatesUI = certificatesUI;
	  colnames = new String[3];
	  colnames[0]="Alias";
	  colnames[1]="Type";
      colnames[2]="Subject";
    }
    
    /**
     * Called to get a cert by alias.
     */
    public X509Certificate getCertificate(String alias)
      throws Exception
    {
      // ks is null until loadKeystore runs with a name or newKeystore runs; callers catch the
      // resulting exception.
      return (X509Certificate)ks.getCertificate(alias);
    }
    
    /**
     * Return the number of columns.
     */
    public int getColumnCount(){return colnames.length;}
    
    /**
     * Return the name for the specified column.
     */
    public String getColumnName(int column){return colnames[column];}
    
    /**
     * Return the number of rows.
     */
    public int getRowCount()
    {
      if (tableData!=null)
        return tableData.size();
      return 0;
    }
 
    /**
     * Return <code>false</code> always.
     */
    public boolean isCellEditable (int rowIndex, int columnIndex)
    {
      return false;
    }
 
    /**
     * Return the value at a cell.
     */
    public Object getValueAt(int r, int c)
    {
      if (tableData==null) return null;
      // Rows follow the sorted alias list, not the keystore's own order.
      String alias = tableData.elementAt(r).toString();
      if (c==0) return alias;
      try{
        if (c==1)
        {
          if (ks.isCertificateEntry(alias))
            return "Trusted Certificate";
          return "Key Entry";
        }
        if (c==2)
        {
          // For a key entry, getCertificate returns the first certificate of its chain.
          java.security.cert.X509Certificate cert = (java.security.cert.X509Certificate)ks.getCertificate(alias);
          return cert.getSubjectDN();
        }
        return "[unknown column requested]";
      }
      catch (Exception eio)
      {
        // Errors become the cell text, so a bad entry never breaks table painting.
        return eio.toString();
      }
    }
    
    // KeyStore functions
    
    /**
     * Read a JKS keystore and also reload the view.
     * @param fname the name of the keystore to load; empty or <code>null</code> just clears the view.
     * @param pass the keystore password, or <code>null</code>.
     * @exception Exception thrown if things go wrong; they're told in the exception.
     */
    public void loadKeystore(String fname, char [] pass)
      throws Exception
    {
      // return immediately if no name
      tableData = new Vector();
      // The view is cleared first, so a failed load leaves an empty table.
      this.fireTableDataChanged();
      if ((fname==null)||(fname.equals(""))) return;
      ks = KeyStore.getInstance("JKS");
      // first create an empty one, required to call enumerator
      ks.load(null,null);
      FileInputStream ff = new FileInputStream(fname);
      try {
        ks.load(ff,pass);
      } finally {
        ff.close();
      }
      // read them
      Enumeration en = ks.aliases();
      while (en.hasMoreElements())
        tableData.addElement(en.nextElement());
      // Aliases are sorted so the row order is stable between loads and edits.
      Collections.sort(tableData);
      this.fireTableDataChanged();
    }
    
    public void saveKeystore(String fname, char [] pass)
      throws Exception
    {
      FileOutputStream ff = new FileOutputStream(fname);
      char [] wpass;
      // JKS store rejects a null password, so an empty one is used instead.
      if (pass==null) wpass = new char[0];
      else wpass = pass;
      try {
        ks.store(ff,wpass);
      } finally {
        ff.close();
      }
    }
    
    /**
     * Creates an empty keystore.
     */
    public void newKeystore()
      throws Exception
    {
      // first create an empty one, required to call enumerator
      ks = KeyStore.getInstance("JKS");
      ks.load(null,null);
      tableData = new Vector();
      this.fireTableDataChanged();
    }
    
    /**
     * Load a single certificate from a file, prompt for a new alias name,
     * and then add it to the keystore.
     */
    public void importCertificate(String receivername)
      throws Exception
    {
      InputStream ffrom = new FileInputStream(receivername);
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      // CertificateFactory reads the first certificate in the file, in DER or PEM form.
      X509Certificate cert;
      try {
        cert = (X509Certificate) cf.generateCertificate(ffrom);
      } finally {
        ffrom.close();
      }
      // Not equal to name and not set
      String newname;
      for (;;)
      {
        // The prompt repeats until the alias is not in the table; cancel (null) adds nothing.
        newname = com.ibm.di.admin.ui.Util.inputText("Enter (unique) alias name");
        if (newname==null) return;
        if (!tableData.contains(newname)) break;
        com.ibm.di.admin.ui.Util.messageError(Resource.getString("CertificatesUI.alias.in.use"));
      }
      addCertificate(newname,cert);
    }
    
    /**
     * Add a certificate by name to the view and to the keystore.
     */
    public void addCertificate(String alias, X509Certificate newcert)
      throws Exception
    {
      // The keystore is updated first, so the view changes only if setCertificateEntry succeeds.
      ks.setCertificateEntry(alias,newcert);
      tableData.addElement(alias);
      Collections.sort(tableData);
      this.fireTableDataChanged();
    }
    
    public void exportCertificate(String alias, String receivername)
      throws Exception
    {
      X509Certificate cert = (X509Certificate)ks.getCertificate(alias);
      if (cert==null)
        throw new Exception("Cannot get certificate for alias: "+alias);
      FileOutputStream ffrom = new FileOutputStream(receivername);
      // The certificate is written in its binary DER encoding.
      ffrom.write(cert.getEncoded());
      ffrom.close();
    }

    public void removeCertificate(String alias)
      throws Exception
    {
      // The row is removed only after the keystore delete succeeds.
      ks.deleteEntry(alias);
      tableData.removeElement(alias);
      this.fireTableDataChanged();
    }
  }
}
