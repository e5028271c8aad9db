package com.ibm.di.admin.ui;

import com.ibm.di.config.interfaces.MetamergeConfig;

import java.awt.BorderLayout;

/**
 * Shows the form registered for the class of the configuration.
 */

public class ConfigUI extends BaseUI {

	public ConfigUI() {
	}

	public ConfigUI(MetamergeConfig config)
	{
		super(config);
	}

	@Override
	public void createUI() {
		setLayout(new BorderLayout());
		try {
			// The form is chosen by the runtime class name of the configuration; a failure is
			// reported and leaves the panel empty.
			add("Center",Util.getForm(getConfig(),getConfig().getClass().getName()));
		}
		catch (Exception e) {
			Util.messageError(e);
		}
	}
}
