/*
 * Covers WSDL handling in three ways. The first test reads calculator.wsdl for operation names,
 * parameter names and classes, namespaces, SOAP action, location and encoding style. The second
 * checks that WsdlUtils accepts a request only when its operation and parameters agree with that
 * definition. The third builds a configuration in memory, generates a WSDL from it with WsdlUtils
 * and reads the result back, then checks that an operation without an assembly line is refused.
 */
package com.ibm.di.webService.wsdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.di.entry.Entry;
import com.ibm.di.webService.IOAttribute;
import com.ibm.di.webService.soap.SoapMessagesTest;
import com.ibm.di.webService.soap.SoapRequest;

import com.ibm.di.config.base.AssemblyLineConfigImpl;
import com.ibm.di.config.base.MetamergeConfigImpl;
import com.ibm.di.config.base.SchemaConfigImpl;
import com.ibm.di.config.base.SchemaItemConfigImpl;

import java.io.File;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WsdlSoapDefinitionImplTest {

    /**
     * Made absolute against the working directory, so the tests expect to run from the module
     * folder.
     */
    static String wsdl() {
        return new File("src/test/resources/calculator.wsdl").getAbsolutePath();
    }

    @Test
    public void readsOperationsTypesAndBindings() throws Exception {
        WsdlSoapDefinitionImpl def = new WsdlSoapDefinitionImpl(wsdl());

        Vector names = def.getOperationNames();
        assertEquals(2, names.size());
        assertTrue(names.contains("add") && names.contains("greet"));
        // The operation is asked for as "ADD" while the WSDL has "add", so the lookup must ignore
        // case; the second input attribute is an int and maps to Integer.
        Vector in = def.getOperationInputAttributes("ADD");
        assertEquals("a", ((IOAttribute) in.get(0)).getAttrName());
        assertEquals(Integer.class, ((IOAttribute) in.get(1)).getAttrClass());
        assertEquals(String.class, ((IOAttribute) def.getOperationOutputAttributes("greet").get(0)).getAttrClass());
        assertEquals("urn:calculator", def.getOperationInputNamespace("add"));
        assertEquals("urn:calculator#add", def.getOperationSoapAction("add"));
        assertEquals("http://localhost:8089/calculator", def.getOperationLocation("add"));
        assertEquals("http://schemas.xmlsoap.org/soap/encoding/", def.getOperationInputEncodingStyle("add").get(0));
    }

    @Test
    public void requestMatchesOnlyItsOperationWithExactlyItsParameters() throws Exception {
        WsdlSoapDefinitionImpl def = new WsdlSoapDefinitionImpl(wsdl());
        String add = "<ns1:add soapenv:encodingStyle=\"" + SoapMessagesTest.ENC + "\" xmlns:ns1=\"urn:calculator\">"
            + "<a xsi:type=\"xsd:int\">2</a><b xsi:type=\"xsd:int\">3</b>";

        // Only the first request matches; each of the three that follow differs from it in one
        // respect and must be refused.
        assertTrue(WsdlUtils.objectMatchesWSDescription(def, new SoapRequest(SoapMessagesTest.request(add + "</ns1:add>"))));
        // a string where an int is declared
        assertFalse(WsdlUtils.objectMatchesWSDescription(def, new SoapRequest(SoapMessagesTest.request(
            add.replace("<b xsi:type=\"xsd:int\">3</b>", "<b xsi:type=\"xsd:string\">3</b>") + "</ns1:add>"))));
        // one parameter too many
        assertFalse(WsdlUtils.objectMatchesWSDescription(def, new SoapRequest(SoapMessagesTest.request(
            add + "<c xsi:type=\"xsd:int\">1</c></ns1:add>"))));
        // an operation the WSDL lacks
        assertFalse(WsdlUtils.objectMatchesWSDescription(def, new SoapRequest(SoapMessagesTest.request(
            add.replace("ns1:add", "ns1:subtract") + "</ns1:subtract>"))));
    }

    /**
     * A fresh folder is made for each test and removed after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void generatedWsdlOffersTheAssemblyLinesWithTheirSchemas() throws Exception {
        MetamergeConfigImpl config = new MetamergeConfigImpl();
        // The assembly line gets an Input schema with uid, which has no syntax, and age, declared
        // java.lang.Integer, and no Output schema.
        AssemblyLineConfigImpl al = new AssemblyLineConfigImpl();
        SchemaConfigImpl input = new SchemaConfigImpl();
        input.setName("Input");
        SchemaItemConfigImpl uid = new SchemaItemConfigImpl();
        uid.setName("uid");
        input.addChild(uid);
        SchemaItemConfigImpl age = new SchemaItemConfigImpl();
        age.setName("age");
        age.setParameter("syntax", "java.lang.Integer");
        input.addChild(age);
        al.addChild(input);
        // Bound under "AssemblyLines/lookupUser", which is where the lookup by name in WsdlCreator
        // must find it for the test to pass.
        config.bind("AssemblyLines/lookupUser", al);
        File file = new File(tmp.getRoot(), "users.wsdl");
        Vector ops = new Vector();
        ops.add("lookupUser");

        WsdlUtils.generateWsdlByOperationNames(config, file.getPath(), ops, "Users", "urn:users", "http://localhost:8090/users");

        WsdlSoapDefinitionImpl def = new WsdlSoapDefinitionImpl(file.getPath());
        // Vector equality compares element by element in order, so the definition must list
        // exactly lookupUser.
        assertEquals(ops, def.getOperationNames());
        Vector in = def.getOperationInputAttributes("lookupUser");
        assertEquals("uid", ((IOAttribute) in.get(0)).getAttrName());
        assertEquals(String.class, ((IOAttribute) in.get(0)).getAttrClass());
        assertEquals(Integer.class, ((IOAttribute) in.get(1)).getAttrClass());
        // Without an Output schema the response message has no parts, so there are zero output
        // attributes.
        assertEquals(0, def.getOperationOutputAttributes("lookupUser").size());
        assertEquals("http://localhost:8090/users", def.getOperationLocation("lookupUser"));

        ops.add("deleteUser");
        try {
            WsdlUtils.generateWsdlByOperationNames(config, file.getPath(), ops, "Users", "urn:users", "http://localhost:8090/users");
            // fail throws AssertionError, which is not an Exception, so the catch below cannot
            // swallow it.
            org.junit.Assert.fail("deleteUser has no assembly line");
        } catch (Exception expected) {
            assertTrue(expected.getMessage().endsWith("deleteUser"));
        }
    }
}
