package com.ibm.bim.pwfilt;

/**
	A password store that the password filter hands each changed password to.
	The filter creates the class by name.
*/
public interface IPasswordSynchronizer
{
	/**
		Forwards one password change to the store.
		@return true if the store took the change.
	*/
	boolean syncPassword(String userid, String userdata, String password, boolean termflag);
}
