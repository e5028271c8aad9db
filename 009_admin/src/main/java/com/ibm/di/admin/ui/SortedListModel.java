package com.ibm.di.admin.ui;

import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * The SortedListModel is an implementation of the 
 * AbstractListModel. This implementation keeps the elements
 * in the container sorted. 
 */
public class SortedListModel extends AbstractListModel {

	private Vector mContainer = null;
	
	public SortedListModel() {
		mContainer = new Vector();
	}
	
	/**
	* Returns the length of the list.
	*/
	public int getSize() {
		return mContainer.size();
	}	
	
	/**
	* Returns the value of the object at <code>index</code>.
	*/
	public Object getElementAt(int index) {
		return mContainer.get(index);
	}
		
	/**
	* Adds the <code>element</code> at the sorted position.
	*/
	public void addElement(String element) {
		// Linear scan for the first element whose toString sorts after the new element, then
		// inserts before it. Equal elements go after existing ones: adding "b" to [a, b, c]
		// inserts at index 2.
		int index = 0, lcv = 0, found = 0;
		lcv = 0;
		while((lcv < mContainer.size()) && (found == 0)) {
			if(element.compareTo(mContainer.get(lcv).toString()) < 0) {
				index = lcv;
				found = 1;
			}
			lcv++;
		}
		if(found == 0) {
			index = lcv;
		} 
		mContainer.add(index, element);
		fireIntervalAdded(this, index, index);
	}

	/**
	* Removes the entry at <code>index</code> and returns it
	* as a string. 
	*/
	public String remove(int index) {
		String val = null;
		// An index out of range returns null and fires no event.
		if((index >= 0) && (index < mContainer.size())) {
			val = mContainer.remove(index).toString();	
			fireIntervalRemoved(this, index, index);
		}
		return val;
	}

	/** 
	 * Returns a copy of the list.
	 */
	public Vector getAll() {
		Vector retval = new Vector();
		if(mContainer != null) {
			retval = (Vector) mContainer.clone();
		}
		return retval;
	}

}
