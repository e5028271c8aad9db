/*
 * Holds only shared string constants and declares no methods, so any class that implements or
 * imports this interface uses the same spellings for element names, operation names and attribute
 * names. The constants fall into three groups: upper-case names up to VALUE, lower-case operation
 * names from ADD to TEST, and attribute names from ATTR_OBJECTCLASS on. Where these are compared
 * with String.equals the comparison is case-sensitive, so the exact casing of each value matters.
 */
package com.ibm.itim.remoteservices.provider.itdiprovider.servicedef;

/**
 * This is an abstraction from the specific Service XSD data structure format.  It is an implementation dependent interface
 */
public interface ServiceXSD {
	/**
	 * Resolves to the fully qualified name of this interface, for example
	 * "com.ibm.itim.remoteservices.provider.itdiprovider.servicedef.ServiceXSD".
	 */
	public static final String CLASS_NAME = ServiceXSD.class.getName();
	static final public String version = "$Id: ServiceXSD.java,v 1.1 2010/03/07 22:46:32 devuser Exp $";
    public final static String OPERATION = "OPERATION";
    public final static String INPUT = "INPUT";
    public final static String OUTPUT = "OUTPUT";
    public final static String PARAMETER = "PARAMETER";
    public final static String $DISPATCHERPARAMETER = "DISPATCHERPARAMETER";
    public final static String CONNECTOR = "CONNECTOR";
    public final static String NAME = "NAME";
    public final static String ASSEMBLYLINE = "ASSEMBLYLINE";
    public final static String CN = "CN";
    public final static String SERVICE = "SERVICE";
    /**
     * Unlike its neighbours, this value starts with a hash sign, so it differs from the bare word
     * "TEXT".
     */
    public final static String TEXT = "#TEXT";
    public final static String SOURCE = "SOURCE";
    public final static String DEFAULT = "DEFAULT";
    public final static String SO = "SO";
    public final static String AO = "AO";
    public final static String OO = "OO";
    public final static String ATTR_POOLID = "POOLID";
    public final static String REPLACEMULTIVALUE = "REPLACEMULTIVALUE";
    public final static String SENDONLY = "SENDONLY";
    public final static String VALUE = "VALUE";
    /**
     * From here to TEST the values are lower-case or camel-case, such as "changePassword", unlike
     * the upper-case names above.
     */
    public final static String ADD = "add";
    public final static String MODIFY = "modify";
    public final static String DELETE = "delete";
    public final static String CHANGEPASSWORD = "changePassword";
    public final static String VERIFYPASSWORD = "verifyPassword";
    public final static String SEARCH = "search";
    public final static String SEARCHDATA = "searchData";
    public final static String SUSPEND = "suspend";
    public final static String RESTORE = "restore";
    public final static String TEST = "test";
    public final static String ATTR_OBJECTCLASS = "objectclass";
    /**
     * The value keeps its leading dollar sign, which sets it apart from the plain "entryDN" held
     * in ATTR_ENTRYDN.
     */
    public final static String ATTR_DN = "$dn";
    public final static String ATTR_ENTRYDN = "entryDN";
    public final static String ATTR_ERPASSWORD = "erpassword";
    public final static String ATTR_REQUESTID = "requestID";
    public final static String ATTR_OPERATION = "operation";
    public final static String ATTR_SEARCHFILTER = "searchFilter";
    public final static String ATTR_SEARCHBASE = "searchBase";
}
