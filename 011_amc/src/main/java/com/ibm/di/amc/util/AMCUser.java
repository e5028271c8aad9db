package com.ibm.di.amc.util;

/**
 * Plain holder with no validation. All fields are null until set, and there is no equals or
 * hashCode, so users are compared by identity.
 */
public class AMCUser {

    private String m_UserID;

    /**
     * Held as given; toString never includes it.
     */
    private String m_Password;

    private String m_Description;

    private String m_Email;

    /**
     * Constructor for the AMCUser object
     */
    public AMCUser() {
        super();
    }

    /**
     * Gets the description attribute of the AMCUser object
     * 
     * @return The description value
     */
    public String getDescription() {
        return m_Description;
    }

    /**
     * Sets the description attribute of the AMCUser object
     * 
     * @param description
     *            The new description value
     */
    public void setDescription(String description) {
        m_Description = description;
    }

    /**
     * Gets the email attribute of the AMCUser object
     * 
     * @return The email value
     */
    public String getEmail() {
        return m_Email;
    }

    /**
     * Sets the email attribute of the AMCUser object
     * 
     * @param email
     *            The new email value
     */
    public void setEmail(String email) {
        m_Email = email;
    }

    /**
     * Gets the password attribute of the AMCUser object
     * 
     * @return The password value
     */
    public String getPassword() {
        return m_Password;
    }

    /**
     * Sets the password attribute of the AMCUser object
     * 
     * @param password
     *            The new password value
     */
    public void setPassword(String password) {
        m_Password = password;
    }

    /**
     * Gets the userID attribute of the AMCUser object
     * 
     * @return The userID value
     */
    public String getUserID() {
        return m_UserID;
    }

    /**
     * Sets the userID attribute of the AMCUser object
     * 
     * @param userID
     *            The new userID value
     */
    public void setUserID(String userID) {
        m_UserID = userID;
    }

    /**
     * Null fields print as "null", e.g. user "u1" with nothing else set gives "u1, null, null".
     */
    public String toString() {
        return m_UserID + ", " + m_Email + ", " + m_Description;
    }

}
