package com.ibm.di.amc.propstore;

/**
 * This class is used for storing the user defined property store's details.
 */

public class TDIPropertyHolder {

    /**
     * Key and value stay null until set. getProperties fills both and may store a null value as
     * returned by the properties API.
     */
    private String m_PropKey=null;
    private String m_PropValue=null;
    /**
     * Becomes the encrypt flag passed to setProperty on add and update, and is set from
     * isPropertyEncrypted on read.
     */
    private boolean isProtected;
	private boolean isEnabled;

	/**
	 * Constructor for TDIPropertyHolder.
	 */
	public TDIPropertyHolder() {
		super();
		isProtected=false; //default, the property is not protected
		isEnabled = true; //default, the property is enabled
	}



	/**
	 * Returns the isEnabled.
	 * @return boolean
	 */
	public boolean isEnabled() {
		return isEnabled;
	}

	/**
	 * Sets the isEnabled.
	 * @param isEnabled The isEnabled to set
	 */
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	/**
	 * Returns the isProtected.
	 * @return boolean
	 */
	public boolean isProtected() {
		return isProtected;
	}

	/**
	 * Sets the isProtected.
	 * @param isProtected The isProtected to set
	 */
	public void setProtected(boolean isProtected) {
		this.isProtected = isProtected;
	}

    /**
     * Returns the propKey.
     * @return String
     */
    public String getPropKey() {
        return m_PropKey;
    }

    /**
     * Returns the propValue.
     * @return String
     */
    public String getPropValue() {
        return m_PropValue;
    }

    /**
     * Sets the propKey.
     */
    public void setPropKey(String pPropKey) {
        this.m_PropKey = pPropKey;
    }

    /**
     * Sets the propValue.
     */
    public void setPropValue(String pPropValue) {
        this.m_PropValue = pPropValue;
    }

}
