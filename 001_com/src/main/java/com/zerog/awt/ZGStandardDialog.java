/*
 * Builds a modal AWT alert dialog with an icon, a label text, a narrative text and up to three
 * buttons: default, cancel and details. Every constructor funnels into the five-argument one. That
 * constructor creates the components, lays them out with majorLayout, wires listeners and then
 * centres the dialog, and centring must come last because it reads the packed size. majorLayout
 * rebuilds the whole component tree on each call, so setters that change labels or icons call it
 * again, and button visibility is kept in flags that each rebuild reapplies. A button press, or
 * Enter on a button, records a button code, notifies registered action listeners and disposes the
 * dialog.
 */
package com.zerog.awt;

import com.zerog.ui.gui.iStandardDialog;
import com.zerog.util.IAResourceBundle;

import java.awt.AWTEventMulticaster;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import unnamed.ZeroGbc;
import unnamed.ZeroGbf;
import unnamed.ZeroGbp;
import unnamed.ZeroGcv;
import unnamed.ZeroGil;

public class ZGStandardDialog extends Dialog implements ActionListener, KeyListener, iStandardDialog, ZeroGbc
{
    
    private ZeroGbf labelTextWrap;
    private ZeroGbf narrativeTextWrap;
    private String labelText = "";
    private String narrativeText = "";

    
    /**
     * Alert level that selects the error icon in setAlertLevel; levels 0, 2 and 3 select warning,
     * information and query.
     */
    public static final int ERROR = 1;
    // Resource paths of the alert icons.
    private static final String warningIconPath = "com/zerog/util/images/Warn.gif";
    private static final String errorIconPath = "com/zerog/util/images/Error.gif";
    private static final String informationIconPath = "com/zerog/util/images/Info.gif";
    private static final String queryIconPath = "com/zerog/util/images/Query.gif";
    
    private ZeroGbp dialogIcon;
    
    private int totalHeight;	
    private int DIALOG_WIDTH = 330;
    
    /**
     * Mirror of the modal flag set through setModal; bringToFront reads this field.
     */
    private boolean isModal = true;
    /**
     * Owner frame used for centring and, when it is a ZeroGcv, for the calls made on showing and
     * hiding.
     */
    private Frame parentFrame = null;
    
    Button defaultButton;
    private Button cancelButton;
    private Button detailsButton;
    
    private static String defaultDialogTitle;
    private static String defaultButtonText;
    private static String cancelButtonText;
    private static String detailsButtonText;
    
    
    /**
     * Read by majorLayout on every rebuild to set the cancel and details buttons' visibility.
     */
    private boolean cancelVisibility = false;
    private boolean detailsVisibility = false;
    
    /**
     * Multicaster chain of external listeners; null until the first addActionListener.
     */
    private ActionListener actionListener = null;
        
    /**
     * Code of the last button pressed: 0 none, 1 default, 2 cancel, 3 details, as set in
     * actionPerformed.
     */
    private int whichButton = 0;
    
    private boolean isCentered = true;
    
    // Platform the dialog runs on: win32, MacOS, or otherwise
    private int whichPlatform;
    private static final int WIN32 = 0;	
    private static final int MACOS = 1;
    private static final int OTHER = 2;
    
    /**
     * Loads the shared title and button texts once per class load; a lookup that returns null
     * falls back to the English text, and the details text ends with an ellipsis either way.
     */
    static 
    {
        try
        {
            defaultDialogTitle = IAResourceBundle.getValue("Installer.ZGStandardDialog.alert") !=null ? IAResourceBundle.getValue("Installer.ZGStandardDialog.alert") : "Alert";
            defaultButtonText = IAResourceBundle.getValue("Installer.Customizer.ok") !=null ? IAResourceBundle.getValue("Installer.Customizer.ok") : "Ok";
            cancelButtonText = IAResourceBundle.getValue("Installer.Customizer.cancel") !=null ? IAResourceBundle.getValue("Installer.Customizer.cancel") : "Cancel" ;
            detailsButtonText = IAResourceBundle.getValue("Installer.StandardDialog.details")!=null ? IAResourceBundle.getValue("Installer.StandardDialog.details") + "..." : "Details...";
        }
        // Used when the resource bundle classes are not available.
        catch(NoClassDefFoundError e)
        {
            defaultDialogTitle = "Alert";		
            defaultButtonText = "Ok";		
            cancelButtonText = "Cancel";		
            detailsButtonText = "Details...";			
        }
    }
    
    public ZGStandardDialog(String labelText, String narrativeText)
    {
        // Without a parent, a new invisible Frame becomes the owner, so centerOnScreen always
        // takes the screen-centring path.
        this(new Frame(), defaultDialogTitle, labelText, narrativeText, 0);
    }
    
    public ZGStandardDialog(Frame parentFrame, String labelText, String narrativeText)
    {
        this(parentFrame, defaultDialogTitle, labelText, narrativeText, 0);
    }
    
    public ZGStandardDialog(String dialogLabel, String labelText, String narrativeText)
    {
        this(new Frame(), dialogLabel, labelText, narrativeText, 0);
    }
    
    public ZGStandardDialog(Frame parentFrame, String dialogLabel, String labelText, String narrativeText)
    {
        this(parentFrame, dialogLabel, labelText, narrativeText, 0);
    }
    
    /**
     * Every other constructor delegates here with alert level 0, the warning icon.
     */
    public ZGStandardDialog(Frame parentFrame, String dialogLabel, String labelText, String narrativeText, int alertLevel)
    {     
        super(parentFrame, dialogLabel, true);
        this.labelText = labelText;
        this.narrativeText = narrativeText;
        
        this.parentFrame=parentFrame;
        
        // Matching is by substring: an os.name of "Mac OS X" gives MACOS and "Windows 10" gives
        // WIN32; mac is tested first.
        String defProps = System.getProperty("os.name").toLowerCase();
        
        if (defProps.indexOf("mac") != -1)
            this.whichPlatform = MACOS;		
        else if (defProps.indexOf("win") != -1)
            this.whichPlatform = WIN32;		
        else
            this.whichPlatform = OTHER;		
        
        // createUI must run before majorLayout, which places the components it creates, and
        // centring follows the pack inside majorLayout so getSize holds the real dialog size.
        createUI(alertLevel); 
        majorLayout();
        addListeners();
        
        centerOnScreen();
        // Goes through the overridden setModal so the isModal field matches the flag passed to
        // super.
        setModal(true);
        this.setResizable(false);
    }
    
    
    /**
	 Sets whether the dialog is modal.
     */	
    public void setModal (boolean newValue)
    {	
        isModal = newValue;
        super.setModal(newValue);
    }
    
    /**
		Quitting is approved only while the dialog is not modal.
     */
    public boolean quitApprovalRequested()
    {
        if (this.isModal())
            return false;
        
        return true;		
        
    }
    
    
    /**
	 We need to remove and add this dialog to a [possible] windowListener.
     */
    public void setVisible(boolean newValue)
    {
        // Showing registers this dialog with the parent before it appears, and hiding unregisters
        // it, so the two calls stay paired.
        if( newValue == true) // Visible	
            addListener();
        else 								// Hide...
            removeListener();
            
        super.setVisible(newValue);
    }
    
    /**
       We need to remove and add this dialog to a [possible] windowListener.
     */
    public void show()
    {
        addListener();
        super.show();
    }
    
    /**
		Calls the super class and removes this dialog from the listener if applicable.
     */
    public void hide()
    {
        super.hide();
        removeListener();
    }	
/**
       Removes this dialog from the listener if applicable.
     */
    private void removeListener()
    {
        // Only a ZeroGcv parent takes part; with any other frame, showing and hiding make no call
        // on the parent.
        if (parentFrame instanceof ZeroGcv)
            ((ZeroGcv)parentFrame).b(this);
    }
/**
       Adds this dialog to the listener if applicable.
     */
    private void addListener()
    {
        if (parentFrame instanceof ZeroGcv)
            ((ZeroGcv)parentFrame).a(this);		
    }
    
    // Shows or hides the details button.
    public void setDetailsButtonVisible(boolean newValue)
    {
        // Takes effect at once; the stored flag keeps the choice through later majorLayout
        // rebuilds.
        detailsButton.setVisible(newValue);
        detailsVisibility = newValue;
    }
    
    // Shows or hides the cancel button.
    public void setCancelButtonVisible(boolean newValue)
    {
        cancelButton.setVisible(newValue);
        cancelVisibility = newValue;
    }
    
    // Sets the label of the default button.
    public void setDefaultButtonLabel(String newLabel)
    {
        defaultButton.setLabel(newLabel);
        // Rebuilds and re-packs so the dialog resizes to fit the new button text.
        majorLayout();
    }
    
    // Sets the label of the cancel button.		
    public void setCancelButtonLabel(String newLabel)
    {
        cancelButton.setLabel(newLabel);
        majorLayout();
    }
    
    // Sets the label of the details button.
    public void setDetailsButtonLabel(String newLabel)
    {
        detailsButton.setLabel(newLabel);
        majorLayout();
    }
    
    
    // Sets the dialog icon for the given alert level.
    public void setAlertLevel(int alertLevel)
    {
        setAlertLevel(alertLevel, true);
    }
    
    // Sets the dialog icon for the given alert level, optionally laying out again.
    private void setAlertLevel(int alertLevel, boolean relayout)
    {
        ClassLoader cl = getClass().getClassLoader();
        // Icons load through the system class loader; values outside 0 to 3 print a warning to
        // standard error and fall back to the warning icon.
        switch(alertLevel)
        {
            case 0: // warning
                dialogIcon.a(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource(warningIconPath)));			
                if(relayout)
                    majorLayout();
                break;
                
            case 1: // error
                dialogIcon.a(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource(errorIconPath)));			
                if(relayout)
                    majorLayout();
                break;
                
            case 2: // information
                dialogIcon.a(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource(informationIconPath)));			
                if(relayout)
                    majorLayout();
                break;
                
            case 3: // query
                dialogIcon.a(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource(queryIconPath)));			
                if(relayout)
                    majorLayout();
                break;
                
            default:
                System.err.println("ZGStandardDialog: Unregocnized Alert Level, using WARNING.");
                dialogIcon.a(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource(warningIconPath)));			
                if(relayout)
                    majorLayout();
                break;				
        }		
        
    }
    
    // Sets the dialog icon.
    public void setImage(Image image)
    {
        // The image set here stays until a later setAlertLevel or setImage call replaces it.
        dialogIcon.a(image);			
        majorLayout();	
    }	
    
    private void createUI(int alertLevel)
    {	
        labelTextWrap = new ZeroGbf(labelText);
        // Both text components get DIALOG_WIDTH, 330, through a; the dialog's own size comes from
        // pack in majorLayout.
        labelTextWrap.a(this.DIALOG_WIDTH);
        
        narrativeTextWrap = new ZeroGbf(narrativeText);
        narrativeTextWrap.a(this.DIALOG_WIDTH);
        
        // getPreferredSize reports the icon's current size, or 32 by 32 while its width or height
        // is still below 1, so the grid reserves room before any size is set.
        dialogIcon = new ZeroGbp(){
                                      public Dimension getPreferredSize()
                                      {
                                          Dimension s=getSize();
                                          if (s.width<1 || s.height<1){
                                              s=new Dimension(32, 32);
                                          }	
                                          return s;			
                                      }
                                  };
        // Relayout is skipped because majorLayout runs right after createUI in the constructor.
        setAlertLevel(alertLevel, false );
        
        defaultButton = new Button(defaultButtonText);
        cancelButton  = new Button(cancelButtonText);
        detailsButton  = new Button(detailsButtonText);

        this.labelTextWrap.setFont(ZeroGil.ai);
        this.narrativeTextWrap.setFont(ZeroGil.ah);
        
        this.setBackground( SystemColor.control );
        this.setForeground( SystemColor.textText );
        
    }
    
    
    private void majorLayout()
    {			
        // Pixel gaps used in the insets below; each call first clears the dialog with removeAll so
        // repeated rebuilds do not stack duplicate panels.
        int GENERAL_MARGIN = 15;
        int SMALL_MARGIN = 7;
        int BUTTON_MARGIN = 10;
        
        // Clear everything
        this.removeAll();		
        
        /***************************************
         * Layout all of the pieces of the dialog
         ***************************************/
        
        // The Icon and label
        ConstrainedPanel main = new ConstrainedPanel();		
        
        // The dialog Icon		
        Insets iconInsets = new Insets(GENERAL_MARGIN, GENERAL_MARGIN, 0, 0);
        // Grid plan: the icon spans column 0 over rows 0 to 2, label and narrative fill rows 0 and
        // 1 from column 1 to the end, and row 2 holds the details button in column 1 and the
        // button panel from column 2.
        main.addComponent(dialogIcon, 0, 0, 1, 3, GridBagConstraints.NONE, iconInsets, GridBagConstraints.NORTHWEST, 0, 1);
        
        Insets labelInsets = new Insets(GENERAL_MARGIN, GENERAL_MARGIN, 0, GENERAL_MARGIN);
        
        main.addComponent(labelTextWrap, 1, 0, GridBagConstraints.REMAINDER, 1, GridBagConstraints.HORIZONTAL, labelInsets, GridBagConstraints.NORTHWEST, 1, 0);
        
        
        Insets narrativeInsets = new Insets(SMALL_MARGIN, GENERAL_MARGIN, GENERAL_MARGIN, GENERAL_MARGIN);
        main.addComponent(narrativeTextWrap, 1, 1, GridBagConstraints.REMAINDER, 1, GridBagConstraints.HORIZONTAL, narrativeInsets, GridBagConstraints.NORTHWEST, 1, 1);
        
        Insets buttonInsets = new Insets(0, GENERAL_MARGIN, GENERAL_MARGIN, 0 );
        
        // A gridheight of 0 is GridBagConstraints.REMAINDER, making the details button and the
        // button panel the last cells in their columns.
        main.addComponent(detailsButton, 1, 2, 1, 0, GridBagConstraints.NONE, buttonInsets, GridBagConstraints.SOUTHWEST, 1, 0);
        detailsButton.setVisible(detailsVisibility);	
        
        Panel buttonPanel = new Panel();
        
        GridLayout layout = new GridLayout(1,2);
        layout.setHgap(BUTTON_MARGIN);
        buttonPanel.setLayout(layout);
        
        // Cancel sits left of the default button in a one-row, two-column grid with a 10 pixel
        // gap.
        buttonPanel.add(cancelButton);
        cancelButton.setVisible(cancelVisibility);	
        buttonPanel.add(defaultButton);
        
        Insets rightInsets = new Insets(0, BUTTON_MARGIN, GENERAL_MARGIN, GENERAL_MARGIN);
        
        main.addComponent(buttonPanel, 2, 2, 2, 0, GridBagConstraints.NONE, rightInsets, GridBagConstraints.SOUTHEAST, 0, 0 );
        
        this.add(main);
        this.pack();
        this.repaint();
    }
    
    
    private void addListeners()
    {
        defaultButton.addActionListener(this);		
        cancelButton.addActionListener(this);		
        detailsButton.addActionListener(this);
        
        // Closing the window frame has no effect, so the dialog ends through its buttons or
        // through direct calls such as hide or dispose.
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                }
            });
        
        // Give the default button the focus the first time the dialog gains it.
        addFocusListener(new FocusAdapter(){
                // Per-listener flag, so only the first focus gain moves focus to the default
                // button.
                boolean focusRequested = false;
                public void focusGained(FocusEvent e){
                    if (!focusRequested) {
                        focusRequested = true;
                        defaultButton.requestFocus();
                    }
                }
            });
        
        // Key listeners on each button let Enter activate whichever button has focus, handled in
        // keyReleased.
        defaultButton.addKeyListener(this);		  		  
        cancelButton.addKeyListener(this);
        detailsButton.addKeyListener(this);
        
    }
    
    
    private void centerAbsolute()
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = this.getSize();
        
        // Horizontally centred and one third down: a 1280 by 1024 screen and a 330 by 200 dialog
        // give x 475 and y 274.
        this.setLocation((screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/3);
    }
    
    /*
	Centers the dialog over its parent frame, or on the screen when the parent
	is missing, hidden or placed off screen.
    */ 
    public void centerOnScreen()
    {
        if((parentFrame == null) || !parentFrame.isVisible()|| (parentFrame.getLocation().x<0) || (parentFrame.getLocation().y < 0))		
            centerAbsolute();
        else
        {
            Point parentSWT = parentFrame.getLocationOnScreen();
            Dimension parentSize = parentFrame.getSize();
            Dimension dialogSize = this.getSize();
            
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            
            // Centres across the parent and one third down its height, then clamps so the dialog
            // stays at least 10 pixels from the screen's right and bottom edges; a parent at x
            // 1000, 600 wide, with a 330-wide dialog on a 1280-wide screen gives min(1135, 940) =
            // 940.
            this.setLocation(Math.min(parentSWT.x + (parentSize.width - dialogSize.width)/2, screenSize.width - dialogSize.width - 10),
                                 Math.min(parentSWT.y + (parentSize.height - dialogSize.height)/3, screenSize.height - dialogSize.height - 10));					
        }
    }				
    /**
     * Adds the specified action listener to receive action events
     * from this dialog.
     */
    public synchronized void addActionListener(ActionListener l) {
        // AWTEventMulticaster chains listeners so each added one receives the event; synchronized
        // keeps concurrent add and remove calls from losing a change to the chain.
        actionListener = AWTEventMulticaster.add(actionListener,l);
    }
    
    /**
     * Removes the specified command listener so that it no longer
     * receives action events from this dialog.
     */
    public synchronized void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }	
    
    
    
    /**
     * iStandardDialog interface method.
     * Returns the integer value corrisponding to the button that was last pressed.
     */
    public int getLastButtonPressed()
    {
        // Stays 0 until a button fires; callers read it after the dialog closes.
        return whichButton;
    }
    
    /**
     * Processes events on this dialog.
     * This method is invoked by the AWT event dispatch thread when button is pressed.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Determine which button pressed
        Object source = e.getSource();
        
        // Maps the source to a code and command string; a source other than the three buttons
        // yields 0 and NO_BUTTON.
        String command = "NO_BUTTON";
        
        if (source == defaultButton)
        {
            whichButton = 1;
            command = "DEFAULT";
        }	
        else if (source == cancelButton)	
        {
            whichButton = 2;
            command = "CANCEL";
        }	
        else if (source == detailsButton)
        {
            whichButton = 3;
            command = "DETAILS";
        }
        else
        {
            
            whichButton = 0;
            command = "NO_BUTTON";
        }	
        
        // Listeners receive an event whose source is the dialog and whose command names the
        // button, and the dialog is disposed afterwards, so any press ends it.
        if( actionListener != null )
            actionListener.actionPerformed( new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command) );
        
        // Be certain to dispose of after we return action.
        dispose();
        
    }		
    /**
     * Only key release is handled, so Enter acts when the key comes up.
     */
    public void keyPressed(KeyEvent e){}
    public void keyTyped(KeyEvent e){}
    
    public void keyReleased(KeyEvent e)
    {
        Component src = (Component)e.getSource();	
        int code = e.getKeyCode();
        
        if (code == KeyEvent.VK_ENTER)
        {
            // Enter on a disabled or hidden button is ignored; otherwise it takes the same path as
            // a click, including dispose.
            if ((src instanceof Button) && (src.isEnabled()) && (src.isVisible()))
            {
                // Manufacture a Button push.
                actionPerformed(new ActionEvent(src,ActionEvent.ACTION_PERFORMED, ((Button)src).getActionCommand()));
            }
        }
    }
    
    /**
       This makes us appear at the front of stacking order on active platforms.
     */
    public final void bringToFront()
    {
        // Uses the isModal field, so a dialog switched to modeless through setModal(false) is not
        // raised here.
        if (isModal && isVisible())
        {
            this.toFront();
        }
    }
    
    
    /* We use this to make sure our gridBag is treated in a specific way*/
    class ConstrainedPanel extends Container
    {
        private GridBagLayout layout;
        /**
         * One constraints object is reused for every add; GridBagLayout.setConstraints stores a
         * copy, so later changes do not move components already placed.
         */
        public GridBagConstraints constraints = new GridBagConstraints();
        
        public ConstrainedPanel()
        {
            layout = new GridBagLayout();
            this.setLayout(layout);
        }
        
        /**
         * Parameters in order: grid x, grid y, grid width, grid height, fill, insets, anchor,
         * weightx, weighty.
         */
        public void addComponent(Component c, int x, int y, int w, int h, int ie, Insets i, int pw, double wx, double wy)
        {
            constraints.gridx = x;
            constraints.gridy = y;
            constraints.gridwidth = w;
            constraints.gridheight = h;
            constraints.fill = ie;
            constraints.insets = i;
            constraints.anchor = pw;
            constraints.weightx = wx;
            constraints.weighty = wy;
            layout.setConstraints(c, constraints);
            this.add(c);
        }
        
    }
    
    
    
    
}// end main class
