package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.BaseConfiguration;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** This modules implements the ALSelectorPanel class
 *
 *
 */
public class ALSelectorPanel extends JPanel implements ActionListener
{
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Vendor \n" +
        "(c) Copyright Example Vendor Inc. 2003, 2006     All Rights Reserved. \n" +
        "US Government Users Restricted Rights - Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

    // String constants
    private static final String    CAPT_MOVE_LEFT="    <    ";
    private static final String    CAPT_MOVE_RIGHT="    >    ";
    private String                 TIP_MOVE_LEFT=Resource.getString("TIP.MOVE.LEFT");
    private String                 TIP_MOVE_RIGHT=Resource.getString("TIP.MOVE.RIGHT");
    private String 					  LBL_EXPOSED_ALS = Resource.getString("LBL.EXPOSED.ALS");
    private String 					  LBL_AVAILABLE_ALS = Resource.getString("LBL.AVAILABLE.ALS");

    // Private constants
    private static final int     PREF_SIZE_AL_LIST_WIDTH=265;
    private static final int     PREF_SIZE_AL_LIST_HEIGHT=135;

    // Command constants
    private static final String CMD_ADD_AL="cmd_AddAssemblyLine";
    private static final String CMD_REMOVE_AL="cmd_RemoveAssemblyLine";


    // UI Elements
    protected SortedListModel mLmExposedAL=null;
    protected SortedListModel mLmAvailableAL=null;
    protected JList mLstExposedAL=null;
    protected JList mLstAvailableAL=null;

    // Other internal data
    protected BaseConfiguration mConfiguration=null;
    protected String mALParamName=null;
    protected TreeMap mAssemblyLines=null;


    /** Constructor
     */
    public ALSelectorPanel(BaseConfiguration configuration, String paramName, TreeMap assemblyLines)
    {
        super(new FlowLayout(FlowLayout.LEFT,0,0));

        setMinimumSize(new Dimension(450,250));
        mConfiguration=configuration;
        mALParamName=paramName;
        mAssemblyLines=assemblyLines;

        // Creating models for lists
        createListModels();

        // Creating lists
        mLstExposedAL=new JList(mLmExposedAL);
        mLstExposedAL.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mLstAvailableAL=new JList(mLmAvailableAL);
        mLstAvailableAL.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Updating configuration
        updateConfiguration();

        // Creating and adding list panels
        createAndAddListPanel(mLstExposedAL,LBL_EXPOSED_ALS);
        createAndAddNavigationPanel();
        createAndAddListPanel(mLstAvailableAL,LBL_AVAILABLE_ALS);
    }



    /** Creates models for lists and fills them
     */
    protected void createListModels()
    {
        // Holds the names already exposed, so each name appears in only one of the two lists.
        HashSet fastLookup=new HashSet();

        // Creating list of exposed ALs
        mLmExposedAL=new SortedListModel();
        Vector exposedALs=string2Vector((String)mConfiguration.getParameter(mALParamName));
        if(exposedALs!=null)
        {
            for(int i=0; i<exposedALs.size(); i++)
            {
                String alName=(String)exposedALs.get(i);
                // Stored names that are no longer in assemblyLines are skipped and so vanish from
                // the parameter on the next write.
                if(alName!=null && mAssemblyLines.containsKey(alName))
                {
                    mLmExposedAL.addElement(alName);
                    fastLookup.add(alName);
                }
            }
        }

        // Creating list of available ALs
        mLmAvailableAL=new SortedListModel();
        for(Iterator it=mAssemblyLines.keySet().iterator(); it.hasNext();)
        {
            String alName=(String)it.next();
            if(!fastLookup.contains(alName)) mLmAvailableAL.addElement(alName);
        }
    }



    /** Creates components and adds them to panel
     */
    protected void createAndAddListPanel(JList list, String listDesc)
    {
        // Creating scrllpane for list
        JScrollPane lstScrollPane=new JScrollPane(list);

        // Creating panel with list
        JPanel listPanel=new JPanel();
        listPanel.setLayout(new BorderLayout());
        listPanel.add(new JLabel(listDesc),BorderLayout.NORTH);
        listPanel.add(lstScrollPane,BorderLayout.CENTER);
        listPanel.setPreferredSize(new Dimension(PREF_SIZE_AL_LIST_WIDTH,PREF_SIZE_AL_LIST_HEIGHT));

        // Adding panel with list to this panel
        add(listPanel);
    }



    /** Creates navigation panel (with arrow buttons)
     * and adds it to the panel
     */
    protected void createAndAddNavigationPanel()
    {
        // Creating buttons
        JButton btnMoveLeft=new JButton(CAPT_MOVE_LEFT);
        btnMoveLeft.setActionCommand(CMD_ADD_AL);
        btnMoveLeft.addActionListener(this);
        btnMoveLeft.setToolTipText(TIP_MOVE_LEFT);

        JButton btnMoveRight=new JButton(CAPT_MOVE_RIGHT);
        btnMoveRight.setActionCommand(CMD_REMOVE_AL);
        btnMoveRight.addActionListener(this);
        btnMoveRight.setToolTipText(TIP_MOVE_RIGHT);

        // Creating panel with buttons
        JPanel btnPanel=new JPanel();
        btnPanel.setLayout(new GridLayout(2,1,10,10));
        btnPanel.add(btnMoveLeft);
        btnPanel.add(btnMoveRight);
        btnPanel.setBorder(BorderFactory.createEmptyBorder(0,15,0,15));

        // Creating navigation panel
        JPanel navigPanel=new JPanel();
        navigPanel.setLayout(new BorderLayout());
        // Here we are adding empty label that will be shifting buttons to the center of the panel
        // (because lists contain captions that are 1 line higher)
        navigPanel.add(new JLabel(" "),BorderLayout.NORTH);
        navigPanel.add(btnPanel,BorderLayout.CENTER);

        // Adding navigation panel to this panel
        add(navigPanel);
    }



    /** This method updates configuration. It is called from buttons handler
     * or during initialization of the UI
     */
    protected void updateConfiguration()
    {
        // Updating configuration
        Vector v=mLmExposedAL.getAll();

        // The parameter holds the list in Vector.toString form, e.g. "[alpha, beta]";
        // string2Vector reads that same form back.
        mConfiguration.setParameter(mALParamName,v.toString());
    }



    /** Implementation of ActionListener interface
     */
    public void actionPerformed(ActionEvent event)
    {
        String cmd=event.getActionCommand();

        // '<' moves the selected available name into the exposed list; '>' moves the selected
        // exposed name back.
        if(cmd.equals(CMD_ADD_AL))
        {
            // Nothing happens unless the list has items and one is selected.
            if(mLmAvailableAL.getSize()>0)
            {
                int selectedItem=mLstAvailableAL.getSelectedIndex();
                if(selectedItem>-1)
                {
                    String alName=(String)mLmAvailableAL.getElementAt(selectedItem);

                    // A name with a space or comma could not be read back, because string2Vector
                    // splits on spaces and commas. Such names, and names starting with a digit, stay
                    // in the available list and the user gets a message.
                    if (alName.indexOf(' ') > -1 || alName.indexOf(',') > -1) {
                        Util.messageInfo(Resource.getString("MISERVER.ALSELECTORPANEL.INVALID.ASSEMBLYLINE.NAME.CONTAINS.SPACE"));
                    } else {
                        if(startsWithDigit(alName)) {
                            Util.messageInfo(Resource.getString("MISERVER.ALSELECTORPANEL.INVALID.ASSEMBLYLINE.NAME.STARTS.WITH.DIGIT"));
                        } else {
                            mLmAvailableAL.remove(selectedItem);
                            mLmExposedAL.addElement(alName);
                            updateConfiguration();
                        }
                    }
                }
            }
        }
        else if(cmd.equals(CMD_REMOVE_AL))
        {
            if(mLmExposedAL.getSize()>0)
            {
                int selectedItem=mLstExposedAL.getSelectedIndex();
                if(selectedItem>-1)
                {
                    // Removal needs no name checks; any exposed name may go back to the available
                    // list.
                    String alName=mLmExposedAL.remove(selectedItem);
                    mLmAvailableAL.addElement(alName);

                    updateConfiguration();
                }
            }
        }
    }


    /** Methods checks if string starts with digit
     */
    private boolean startsWithDigit(String s)
    {
        boolean res=false;
        if(s!=null && s.length()!=0)
        {
            // Getting first char
            char c=s.charAt(0);
            res=Character.isDigit(c);
        }
        return(res);
    }


    /** Methods converts string into vector
     */
    private Vector string2Vector(String toBeConverted)
    {
        Vector res=new Vector();

        if(toBeConverted!=null && toBeConverted.trim().length()>0)
        {
            String inputStr=toBeConverted;

            if(inputStr.startsWith("["))
            {
                inputStr=inputStr.substring(1);
            }
            if(inputStr.endsWith("]"))
            {
                inputStr=inputStr.substring(0,inputStr.length()-1);
            }

            com.ibm.icu.util.StringTokenizer st=new com.ibm.icu.util.StringTokenizer(inputStr,", ");
            while(st.hasMoreTokens())
            {
                res.add(st.nextToken());
            }
        }

        return(res);
    }
}
