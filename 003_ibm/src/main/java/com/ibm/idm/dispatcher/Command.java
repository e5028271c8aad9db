package com.ibm.idm.dispatcher;

import java.util.Locale;

/**
 * Defines a request to a {@link ProvisioningService}.
 */
public interface Command {
		
	/**
	 * Tells the service how error messages should be rendered.
	 */
	public static enum ErrorFormatPreference {
		UNDEFINED, 
		UNFORMATED, 
		VARIABLES_FORMATED};
		
	/**
	 * getId gives the operation string, which can differ from name(): CHANGEPWD gives
	 * "changePassword" and GETOBJECT gives "getObject".
	 */
	public static enum OpType {
			GENERIC("generic"), 
			ADD("add"), 
			MODIFY("modify"), 
			DELETE("delete"), 
			SUSPEND("suspend"), 
			RESTORE("restore"), 
			CHANGEPWD("changePassword"), 
			SEARCH("search"), 
			TEST("test"),
			GETOBJECT("getObject"),
			STATUS("status");
				
		private String name;
		private OpType(String id) {
			this.name = id;
		}
		public String getId() {
			return this.name;
		}
	}
	
	/**
	 * Operation Type of this command.
	 */
	OpType getOperation();
	
	/**
	 * Gets errorPreference
	 */
	public ErrorFormatPreference getErrorPreference();
	
	/**
	 * Sets errorPreference
	 */
	public void setErrorPreference(ErrorFormatPreference errorPreference);

	/**
	 * Gets Locale Preference for localized messages
	 * 
	 * @return a Locale object that describes locale or null if none set.
	 */
	public Locale getLocalePreference();
	
	/**
	 * Sets Locale Preference for localized messages 
	 * 
	 * @param localePreference
	 */
	public void setLocalePreference(Locale localePreference);
	
	/**
	 * Getter for request Id related to this command
	 */
	public String getRequestId();
	
	/**
	 * Setter for request Id related to this command
	 */
	public void setRequestId(String requestId);
}
