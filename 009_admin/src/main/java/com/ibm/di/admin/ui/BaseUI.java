/*
 * Gives configuration panels a common base: a stored configuration, an optional container, a
 * property table and a list of action listeners. Property lookups and container searches walk up
 * the chain of containers that are themselves BaseUI panels, so a child panel can read settings
 * placed on an outer one. Subclasses report changes through fireActionPerformed, which calls each
 * listener in the order added. The drag and drop callbacks only write debug messages or do
 * nothing.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.dnd.BaseConfigurationTransfer;
import com.ibm.di.config.interfaces.BaseConfiguration;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/*
	Base class for User Interface components.
	
	Basic methods are setConfig, getConfig, create UI
	Add Action Listener
	Drag and drop events are only logged here.
*/

public abstract class BaseUI extends JPanel implements BaseUIInterface, DropTargetListener,
DragGestureListener, DragSourceListener {
	/**
	 * Listeners in registration order; addActionListener skips one already present, so each is
	 * called once per event.
	 */
	private Vector actionListeners = new Vector();

	private BaseConfiguration config;
	/**
	 * Hashtable rejects null keys and values, so setProperty with a null throws rather than
	 * clearing a key.
	 */
	private Hashtable properties = new Hashtable();
	private Object container;
	
	public BaseUI() {}
	
	public BaseUI(BaseConfiguration config) {
		super();
		this.config = config;
	}
	
	public BaseUI(BaseConfiguration config, Object container) {
		super();
		this.config = config;
		this.container = container;
	}
	
    public void setConfig(BaseConfiguration config) {
	    this. config = config;
	}
	
	public BaseConfiguration getConfig() {
	    return config;
	}
	
	public void setProperty(Object key, Object value) {
		properties.put(key, value);
	}
	
	// falls back to the container's properties when not set here
	public Object getProperty(Object key) {
		Object value = properties.get(key);
		// A missing key falls through to the container, so a panel inherits a value such as
		// WorkEntryTable set on an outer BaseUI; the search ends at a container that is not a
		// BaseUI.
		if (value == null && container instanceof BaseUI) {
			return ((BaseUI) container).getProperty(key);
		} else return value;
	}

	public Object getContainer() {
		return container;
	}
	
	public void setContainer(Object container) {
		this.container = container;
	}
	
	public Object findContainer(Class theClass) {
		Object parent = getContainer();
		if (parent == null) return null;
		// Matching uses the exact class, so a subclass of theClass is passed over and the search
		// continues upward.
		if (parent.getClass() == theClass) return parent;
		else if (parent instanceof BaseUI) return ((BaseUI) parent).findContainer(theClass);
		else return null;
	}

	public void addActionListener(ActionListener l) { if (!actionListeners.contains(l)) actionListeners.add(l); }

	public void removeActionListener(ActionListener l) { actionListeners.remove(l); }
	
	public void fireActionPerformed(ActionEvent e) {
		// Listeners run synchronously on the caller's thread, one after another.
		for (int x=0; x<actionListeners.size(); x++) {
			ActionListener l = (ActionListener) actionListeners.elementAt(x);
			l.actionPerformed(e);
		}
	}
	
	/**
	 * Checked before each log call so message text is built only when debug logging is on.
	 */
	public boolean isDebugMode() { return Util.logger.isDebugEnabled(); }	

	public void dragEnter(DropTargetDragEvent e) {		
		DataFlavor [] flavors = e.getCurrentDataFlavors();
		if (isDebugMode()) Util.logdebug(Resource.getMessage("MISERVER.BASEUI.DRAGENTER.LENGTH", String.valueOf(flavors.length)));
		for (int i=0; i<flavors.length; i++) {
			if (isDebugMode()) Util.logdebug(Resource.getMessage("MISERVER.BASEUI.NEXT.FLAVOR", flavors[i]));
			// Flavors are compared by identity with the transfer's flavor; a match is only logged,
			// and acceptance is not decided here.
			if (flavors[i] == BaseConfigurationTransfer.baseFlavor) {
				if (isDebugMode()) Util.logdebug(Resource.getString("MISERVER.BASEUI.MATCHES.BASE.FLAVOR"));
			}
		}
		if (isDebugMode()) Util.logdebug(Resource.getMessage("MISERVER.BASEUI.DRAGENTER.ISDATAFLAVORSUPPORTED", String.valueOf(e.isDataFlavorSupported(BaseConfigurationTransfer.baseFlavor))));
	}
	public void dragExit(DropTargetEvent e) {}
	public void dragOver(DropTargetDragEvent e) {
	}	
	public void dropActionChanged(DropTargetDragEvent e) {}
	/**
	 * The drop is only logged; it is neither accepted nor rejected here.
	 */
	public void drop(DropTargetDropEvent e) {
	if (isDebugMode()) Util.logdebug(Resource.getMessage("MISERVER.BASEUI.DROP", e));
	}

	
	public void dragGestureRecognized(DragGestureEvent e) {
	}

	/**
	 * Drag source callbacks are empty, so subclasses override only what they need.
	 */
	public void dragDropEnd(DragSourceDropEvent e) {}
	public void dragEnter(DragSourceDragEvent e) {}
	public void dragExit(DragSourceEvent e) {}
	public void dragOver(DragSourceDragEvent e) {}
	public void dropActionChanged(DragSourceDragEvent e) {}
}
