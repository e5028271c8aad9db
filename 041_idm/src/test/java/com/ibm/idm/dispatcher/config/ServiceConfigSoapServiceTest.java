/*
 * Checks the ServiceConfig web service over SOAP, its HTTP Basic authentication, and, by calling
 * GeneratedSoapCodeHelper directly without HTTP, its type filter and its factory setting.
 * startService points the DAO factories and JAAS at their data through system properties before
 * the server starts, and writes two service types to disk. All tests share one server and one
 * database, and nothing is cleaned between them, so services added by one test stay visible to the
 * others. call pastes XML into a SOAP envelope by string concatenation, and value pulls element
 * text out of the answer with a regular expression instead of parsing it.
 */
package com.ibm.idm.dispatcher.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Base64;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.transport.http.SimpleHTTPServer;
import org.apache.derby.tools.ij;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.www.itim.schema.GetServicesInput;
import com.ibm.www.itim.schema.GetServicesOutput;
import com.ibm.www.itim.schema.RepositoryService;

/**
 * Runs the web service in Axis2's HTTP server on a free localhost port, with the authentication
 * module engaged, over a Derby database made from svccfg.sql in a temporary folder.
 */
public class ServiceConfigSoapServiceTest
{
    /**
     * Prefix of the DAO class names; each DAO system property below is this prefix plus a class
     * name and a setting.
     */
    private static final String DAO = "com.ibm.idm.dispatcher.config.dao.";
    /**
     * Serves as Derby's home, the database's parent folder and the serviceTypeRootPath; the schema
     * files go under its servicetypes folder.
     */
    private static File root;
    private static SimpleHTTPServer server;
    private static String endpoint;

    @BeforeClass
    public static void startService () throws Exception
    {
        // A fresh folder each run means the database created below is new, so svccfg.sql can
        // create its tables without meeting an earlier run's.
        root = Files.createTempDirectory ("svccfg").toFile ();
        // Set before the first connection, since Derby reads it when its engine boots; it decides
        // where Derby keeps files such as derby.log.
        System.setProperty ("derby.system.home", root.getPath ());
        String dbUrl = "jdbc:derby:" + new File (root, "svcConfigDB").getPath ();
        // Only this setup connection carries create=true; the URL handed to the DAO lacks it, so
        // the service opens the existing database and fails on a wrong path instead of making an
        // empty one.
        try (Connection conn = DriverManager.getConnection (dbUrl + ";create=true");
             InputStream ddl = ServiceConfigSoapServiceTest.class.getResourceAsStream ("/svccfg.sql"))
        {
            // ij.runScript returns the count of failed statements, so 0 means every DDL statement
            // ran; ij's output is dropped into a byte buffer.
            assertEquals (0, ij.runScript (conn, ddl, "UTF-8", new ByteArrayOutputStream (), "UTF-8"));
        }
        System.setProperty (DAO + "DerbyDBServiceCfgFactory.jdbcConnectionUrl", dbUrl);
        System.setProperty (DAO + "DefaultDAOFactory.serviceTypeRootPath", root.getPath ());
        // The path is relative to the working directory, so the test must run from a folder that
        // sits beside 042_authn, such as the 041_idm module.
        System.setProperty ("java.security.auth.login.config",
                            new File ("../042_authn/src/main/resources/authn/jaas.conf").getAbsolutePath ());

        File types = new File (root, "servicetypes");
        // UnixProfile gets both schema.dsml and schema.xml, and the schema test expects the dsml
        // text back; LdapProfile has only schema.xml.
        new File (types, "UnixProfile").mkdirs ();
        Files.write (new File (types, "UnixProfile/schema.dsml").toPath (), "<dsml>unix</dsml>\n".getBytes ());
        Files.write (new File (types, "UnixProfile/schema.xml").toPath (), "<schema/>\n".getBytes ());
        new File (types, "LdapProfile").mkdirs ();
        Files.write (new File (types, "LdapProfile/schema.xml").toPath (), "<schema>ldap</schema>\n".getBytes ());
        // This schema.xml lies directly in root, outside servicetypes; asking for the type ".."
        // must give MissingSchemaException rather than this file.
        Files.write (new File (root, "schema.xml").toPath (), "<outside/>\n".getBytes ());

        // Binding port 0 lets the operating system pick a free loopback port; the socket is closed
        // at once so Axis2 can bind the same port.
        ServerSocket free = new ServerSocket (0, 1, InetAddress.getLoopbackAddress ());
        int port = free.getLocalPort ();
        free.close ();
        // The Axis2 repository comes from the test classpath and must be a plain folder, because
        // new File throws for a URI that is not a file URI, such as one inside a jar.
        File repository = new File (ServiceConfigSoapServiceTest.class.getResource ("/repository").toURI ());
        ConfigurationContext context = ConfigurationContextFactory.createConfigurationContextFromFileSystem (repository.getPath (), null);
        server = new SimpleHTTPServer (context, port);
        server.start ();
        // The service is reached by the name ServiceConfig under Axis2's services path; call posts
        // every request here.
        endpoint = "http://localhost:" + port + "/axis2/services/ServiceConfig";
    }

    @AfterClass
    public static void stopService ()
    {
        server.stop ();
    }

    /** Sends one request; returns the HTTP status, a blank line and the answer's body. */
    private static String call (String authorization, String operation, String input) throws Exception
    {
        // Each call opens its own connection.
        HttpURLConnection conn = (HttpURLConnection) new URL (endpoint).openConnection ();
        conn.setDoOutput (true);
        conn.setRequestProperty ("Content-Type", "text/xml; charset=UTF-8");
        // The quoted "urn:" plus operation name in SOAPAction selects the operation, together with
        // the matching element in the body.
        conn.setRequestProperty ("SOAPAction", "\"urn:" + operation + "\"");
        if (authorization != null)
            conn.setRequestProperty ("Authorization", authorization);
        // ns is the service's namespace and s the schema types'; input is pasted in unescaped, so
        // callers pass ready-made XML for the fields of the operation's input.
        String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
                          + " xmlns:ns=\"http://config.dispatcher.idm.ibm.com\" xmlns:s=\"http://schema.itim.www.ibm.com/xsd\">"
                          + "<soapenv:Body><ns:" + operation + "><ns:in>" + input + "</ns:in></ns:" + operation + ">"
                          + "</soapenv:Body></soapenv:Envelope>";
        try (OutputStream out = conn.getOutputStream ())
        {
            out.write (envelope.getBytes (StandardCharsets.UTF_8));
        }
        int status = conn.getResponseCode ();
        // HttpURLConnection throws from getInputStream on 4xx and 5xx codes, so faults are read
        // from the error stream; that stream is null when there is no body, which gives an empty
        // body, as in "202\n\n".
        InputStream in = status < 400 ? conn.getInputStream () : conn.getErrorStream ();
        String body = in == null ? "" : new String (in.readAllBytes (), StandardCharsets.UTF_8);
        return status + "\n\n" + body;
    }

    private static String call (String operation, String input) throws Exception
    {
        // Uses the admin credentials that the authentication test shows being accepted.
        return call ("Basic " + Base64.getEncoder ().encodeToString ("admin:secret".getBytes ()), operation, input);
    }

    /** The text of the first element with this local name, or null. */
    private static String value (String xml, String name)
    {
        // Matches an optional prefix, the name, optional attributes, then text without '<' up to a
        // closing tag; for "<ax21:result>0</ax21:result>" and "result" group 3 is "0". The
        // trailing \s or '>' keeps "value" from matching "values", only leaf elements match, and
        // entities stay undecoded.
        Matcher m = Pattern.compile ("<(\\w+:)?" + name + "(\\s[^>]*)?>([^<]*)</").matcher (xml);
        return m.find () ? m.group (3) : null;
    }

    private static String service (String name, String type, String... atts)
    {
        // atts holds alternating names and values; service("u", "T", "host", "h") yields one atts
        // element, and an odd count throws ArrayIndexOutOfBoundsException.
        StringBuilder sb = new StringBuilder ("<s:serviceName>" + name + "</s:serviceName><s:serviceType>" + type + "</s:serviceType>");
        for (int i = 0; i < atts.length; i += 2)
            sb.append ("<s:atts><s:name>" + atts[i] + "</s:name><s:value>" + atts[i + 1] + "</s:value></s:atts>");
        return sb.toString ();
    }

    @Test
    public void servicesAreAddedReadModifiedAndDeleted () throws Exception
    {
        // The service answers result 0 on success and 1 on failure.
        assertEquals ("0", value (call ("addService", service ("unix1", "UnixProfile", "host", "localhost", "port", "22")), "result"));
        assertEquals ("0", value (call ("addService", service ("ldap1", "LdapProfile")), "result"));
        // Same name with another type is still refused, so names are unique across types.
        String dup = call ("addService", service ("unix1", "LdapProfile"));
        assertEquals ("1", value (dup, "result"));
        assertTrue (value (dup, "error").contains ("DuplicateServiceException: unix1"));

        String got = call ("getService", "<s:serviceName>unix1</s:serviceName>");
        assertEquals ("UnixProfile", value (got, "serviceType"));
        // ax21 is the prefix Axis2 gives the schema namespace in answers; this check needs the
        // name and value elements adjacent.
        assertTrue (got.contains ("<ax21:name>port</ax21:name><ax21:value>22</ax21:value>"));

        // "Unix*" matches UnixProfile only, while "*" matches every type.
        String unix = call ("getServices", "<s:serviceType>Unix*</s:serviceType>");
        assertTrue (unix.contains ("unix1") && !unix.contains ("ldap1"));
        String all = call ("getServices", "<s:serviceType>*</s:serviceType>");
        assertTrue (all.contains ("unix1") && all.contains ("ldap1"));

        // Modifying changes the type and replaces the attributes: host is gone and only port is
        // left with value 2222.
        assertEquals ("0", value (call ("modifyService", service ("unix1", "LdapProfile", "port", "2222")), "result"));
        got = call ("getService", "<s:serviceName>unix1</s:serviceName>");
        assertEquals ("LdapProfile", value (got, "serviceType"));
        assertEquals ("2222", value (got, "value"));
        assertFalse (got.contains ("localhost"));

        // Deleting removes the service's attributes too: added again, it has none.
        assertEquals ("0", value (call ("deleteService", service ("unix1", "LdapProfile")), "result"));
        // After the delete, both reading and deleting again report NoSuchServiceException.
        assertTrue (value (call ("getService", "<s:serviceName>unix1</s:serviceName>"), "error").contains ("NoSuchServiceException: unix1"));
        assertTrue (value (call ("deleteService", service ("unix1", "LdapProfile")), "error").contains ("NoSuchServiceException: unix1"));
        call ("addService", service ("unix1", "UnixProfile"));
        // Re-added without attributes, the answer has no value element, so value returns null.
        assertEquals (null, value (call ("getService", "<s:serviceName>unix1</s:serviceName>"), "value"));
    }

    @Test
    public void serviceTypesAndTheirSchemasAreRead () throws Exception
    {
        // Only the result code is checked here.
        assertEquals ("0", value (call ("getServiceTypes", ""), "result"));
        // UnixProfile's schema.dsml wins over its schema.xml; the text keeps "&lt;" because value
        // does not decode entities, while '>' may stay unescaped in XML text.
        assertEquals ("&lt;dsml>unix&lt;/dsml>\n", value (call ("getServiceTypeSchema", "<s:serviceType>UnixProfile</s:serviceType>"), "xmlSchema"));
        assertEquals ("&lt;schema>ldap&lt;/schema>\n", value (call ("getServiceTypeSchema", "<s:serviceType>LdapProfile</s:serviceType>"), "xmlSchema"));
        String missing = call ("getServiceTypeSchema", "<s:serviceType>NoProfile</s:serviceType>");
        assertEquals ("1", value (missing, "result"));
        assertTrue (value (missing, "error").contains ("MissingSchemaException"));
        // ".." as a type must not escape the servicetypes folder to reach root's schema.xml.
        assertTrue (value (call ("getServiceTypeSchema", "<s:serviceType>..</s:serviceType>"), "error").contains ("MissingSchemaException"));
        // Answers HTTP 500, so this operation ends in a SOAP fault.
        assertTrue (call ("getServiceTypePresentation", "").startsWith ("500"));
    }

    @Test
    public void requestsAreAuthenticatedWithHttpBasic () throws Exception
    {
        // With no Authorization header the authentication module faults before the service runs;
        // each case has its own faultstring.
        String none = call (null, "getServiceTypes", "");
        assertTrue (none.startsWith ("500"));
        assertEquals ("Missing authorization header", value (none, "faultstring"));
        String wrong = call ("Basic " + Base64.getEncoder ().encodeToString ("admin:wrong".getBytes ()), "getServiceTypes", "");
        assertEquals ("Password does not match", value (wrong, "faultstring"));
        assertEquals ("User does exist", value (call ("Basic " + Base64.getEncoder ().encodeToString ("nobody:x".getBytes ()), "getServiceTypes", ""), "faultstring"));
        // Credentials without a colon are refused as an invalid header.
        assertEquals ("Invalid authorization header", value (call ("Basic " + Base64.getEncoder ().encodeToString ("admin".getBytes ()), "getServiceTypes", ""), "faultstring"));
        // Another scheme is dropped without an answer.
        assertEquals ("202\n\n", call ("Digest abc", "getServiceTypes", ""));
        // With valid credentials the same request succeeds.
        assertTrue (call ("getServiceTypes", "").startsWith ("200"));
    }

    @Test
    public void typeFilterStarMatchesAnyTextAndPercentOnlyItself () throws Exception
    {
        // These calls skip HTTP and authentication and use the database directly.
        GeneratedSoapCodeHelper.addService (repositoryService ("pct", "a%b"));
        GeneratedSoapCodeHelper.addService (repositoryService ("axb", "axb"));
        GeneratedSoapCodeHelper.addService (repositoryService ("star", "a*b"));
        // '%' in the filter is taken literally rather than as a wildcard, so "a%b" finds only the
        // service whose type is exactly "a%b".
        assertEquals ("pct", names ("a%b"));
        // "a*" matches axb, a%b and a*b; names returns them sorted by service name.
        assertEquals ("axb pct star", names ("a*"));
        // The Java literal is a\*b: the backslash makes '*' literal, so only the type "a*b"
        // matches.
        assertEquals ("star", names ("a\\*b"));
    }

    @Test
    public void serviceConfigFactoryIsTheDottedSetting () throws Exception
    {
        // A missing factory class surfaces as an error text naming ClassNotFoundException; the
        // test relies on the setting being read at this call, since earlier tests may already have
        // used the factory.
        System.setProperty (DAO + "DefaultDAOFactory.serviceConfigDAO.factory", DAO + "NoSuchFactory");
        try
        {
            assertTrue (GeneratedSoapCodeHelper.addService (repositoryService ("x", "y")).getError ().contains ("ClassNotFoundException"));
        }
        finally
        {
            // Cleared in finally so later tests use the default factory even if the assertion
            // fails.
            System.clearProperty (DAO + "DefaultDAOFactory.serviceConfigDAO.factory");
        }
    }

    /**
     * Builds a service without attributes; atts stays null.
     */
    private static RepositoryService repositoryService (String name, String type)
    {
        RepositoryService svc = new RepositoryService ();
        svc.setServiceName (name);
        svc.setServiceType (type);
        return svc;
    }

    /**
     * Returns the matching names sorted and space-separated, for example "axb pct star".
     */
    private static String names (String typeFilter)
    {
        GetServicesInput in = new GetServicesInput ();
        in.setServiceType (typeFilter);
        GetServicesOutput out = GeneratedSoapCodeHelper.getServices (in);
        TreeSet<String> names = new TreeSet<String> ();
        // Types ending in "Profile" belong to the SOAP test's services, which may exist depending
        // on test order, so they are skipped.
        for (RepositoryService svc : out.getServices ())
            if (!svc.getServiceType ().endsWith ("Profile"))
                names.add (svc.getServiceName ());
        return String.join (" ", names);
    }
}
