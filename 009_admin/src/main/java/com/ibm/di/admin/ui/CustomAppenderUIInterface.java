package com.ibm.di.admin.ui;

import com.ibm.di.config.interfaces.LogConfigItem;

import javax.swing.JPanel;

/**
 * This interface is to be implemented by custom log appender UI's.
 * 
 */
public interface CustomAppenderUIInterface
{
	/**
	* Initialize the appender UI
	*
	* @param config LogConfigItem that the UI is editing
	*/
	void initialize(LogConfigItem config);

	/**
	* Return a JPanel containing the UI.
	*
	* @return JPanel
	*/
	JPanel getPanel();
}
