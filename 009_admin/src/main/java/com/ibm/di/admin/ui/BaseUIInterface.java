package com.ibm.di.admin.ui;

import com.ibm.di.config.interfaces.BaseConfiguration;

/*
	The minimum methods a configuration UI component provides
*/

public interface BaseUIInterface {	
    public void setConfig(BaseConfiguration config);
	public BaseConfiguration getConfig();
	
	/**
	 * Builds the component's widgets; implementations may throw.
	 */
	public void createUI() throws Exception;
}
