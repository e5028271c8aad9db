package com.ibm.di.amc.opstatus;

import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;

/**
 * This class handles functionalities on FOS Configuration panel.
 */
public class FOSConfigBean implements DataBean {

	private ItemDescriptor[][] m_idTableConf;

	private ColumnDescriptor[] m_cdTableConfStructure;

	private int[] m_iTableConfSelection;

	/** Creates a new instance of FOSConfigBean */
	public FOSConfigBean() {
	}

	/*********************
	 * FOSConfig details
	 ********************/

	/**
	 * This method sets the selected rows into the table
	 * 
	 * @param sel
	 * @throws IllegalUserDataException
	 */
	public void setTableConfSelection(int[] sel)
			throws IllegalUserDataException {
		m_iTableConfSelection = sel;
	}

	/**
	 * This method gets the selected rows into the table
	 * 
	 * @return selected rows
	 */
	public int[] getTableConfSelection() {
		return m_iTableConfSelection;
	}

	/**
	 * This method sets the row specified rows into the table
	 * 
	 * @param i
	 * @param str
	 */
	public void setTableConfRowAt(int i, ItemDescriptor[] str)
			throws IllegalUserDataException {
		m_idTableConf[i] = str;
	}

	/**
	 * This method gets the details of the row specified into the table
	 * 
	 * @param row
	 */
	public ItemDescriptor[] getTableConfRowAt(int row) {
		// Row content is built from the index alone, not from m_idTableConf. For example, row 2
		// gives one cell with id and text both "configuration2".
		return new ItemDescriptor[] { new ItemDescriptor("configuration" + row,
				"configuration" + row) };

	}

	/**
	 * This method returns the confobject count
	 * 
	 * @return row count
	 */
	public int getTableConfRowCount() {
		// The count is fixed regardless of load(), so rows 0 to 2 are always requested.
		return 3; // Dummy rows returned
	}

	public int getTableConfRowStatus() {
		// Every row reports the same constant status.
		return 3;
	}

	/**
	 * This method returns the confobject structure in Fos Config Panel
	 * 
	 * @return m_cdTableConfStructure
	 */
	public ColumnDescriptor[] getTableConfRowStructure() {
		return m_cdTableConfStructure;
	}

	/**
	 * This method is not implemented, returns null to display the page.
	 * 
	 * @return null
	 */
	public Capabilities getCapabilities() {
		// To display without abandon button, return of this method must be
		// null,
		return null;
	}

	/**
	 * This method is called for checking changes.
	 * 
	 * @throws IllegalUserDataException
	 */
	public void verifyChanges() throws IllegalUserDataException {

	}

	/**
	 * This method initialises the table data with empty arrays.
	 */
	public void load() {
		// load() resets all three arrays to empty arrays, so their getters never return null
		// afterwards.
		m_idTableConf = new ItemDescriptor[][] {};
		m_cdTableConfStructure = new ColumnDescriptor[] {};
		m_iTableConfSelection = new int[] {};

	}

	/**
	 * This method is called when page is closed.
	 */
	public void save() {

	}

}
