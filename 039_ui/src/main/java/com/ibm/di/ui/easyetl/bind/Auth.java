/*
 * Holds authentication settings: an enabled flag, local and remote host strings, and an LDAP URL
 * and group. JAXB binds these through the fields, in propOrder order.
 */
package com.ibm.di.ui.easyetl.bind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "auth", propOrder = { "enabled", "localhost", "remotehost", "ldapurl", "ldapgroup" })
public class Auth {

    // This is a primitive, so it is false whenever the enabled element is missing from the input.
    protected boolean enabled;
    // The four string elements are marked required in the schema, but nothing in this class
    // rejects a null passed to their setters.
    @XmlElement(required = true)
    protected String localhost;
    @XmlElement(required = true)
    protected String remotehost;
    @XmlElement(required = true)
    protected String ldapurl;
    @XmlElement(required = true)
    protected String ldapgroup;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public String getLocalhost() {
        return localhost;
    }

    public void setLocalhost(String value) {
        this.localhost = value;
    }

    public String getRemotehost() {
        return remotehost;
    }

    public void setRemotehost(String value) {
        this.remotehost = value;
    }

    public String getLdapurl() {
        return ldapurl;
    }

    public void setLdapurl(String value) {
        this.ldapurl = value;
    }

    public String getLdapgroup() {
        return ldapgroup;
    }

    public void setLdapgroup(String value) {
        this.ldapgroup = value;
    }

}
