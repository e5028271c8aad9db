/*
 * Tests AxisSoapToJava on the add operation of the local calculator WSDL. In Request mode a SOAP
 * request becomes the parameter array; in Response mode a response becomes an entry, and a fault
 * becomes an AxisFault in the soapFault attribute. One test drives the component through
 * ComponentRunner with a properties file, while the others call perform directly. The last test
 * checks the errors for wrong input.
 */
package com.ibm.di.fc.webservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.di.config.base.FunctionConfigImpl;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.ComponentRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.axis.AxisFault;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AxisSoapToJavaTest {

    /**
     * Wraps a body fragment given for %s in a SOAP 1.1 envelope that declares the xsd and xsi
     * prefixes used by typed values.
     */
    static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
        + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
        + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
        + "<soapenv:Body>%s</soapenv:Body></soapenv:Envelope>";

    /**
     * An rpc-encoded add response carrying sum 42, used as good input and, once renamed, as a
     * mismatched one.
     */
    static final String ADD_RESPONSE = String.format(ENVELOPE,
        "<ns1:addResponse soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns1=\"urn:calculator\">"
        + "<sum xsi:type=\"xsd:int\">42</sum></ns1:addResponse>");

    static AxisSoapToJava fc(String mode) throws Exception {
        AxisSoapToJava fc = new AxisSoapToJava();
        fc.setConfiguration(new FunctionConfigImpl());
        fc.setParam("wsdlUrl", new File("src/test/resources/calculator.wsdl").getAbsolutePath());
        fc.setParam("soapOperation", "add");
        fc.setParam("mode", mode);
        fc.setParam("inputType", "String");
        fc.initialize(null);
        return fc;
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void soapResponseBecomesEntryThroughTheRunner() throws Exception {
        File params = tmp.newFile("soaptojava.properties");
        // The same settings fc uses, written one name=value pair per line for the runner.
        Files.write(params.toPath(), Arrays.asList("wsdlUrl=" + new File("src/test/resources/calculator.wsdl").getAbsolutePath(),
            "soapOperation=add", "mode=Response", "inputType=String"));
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The runner prints the result entry to System.out, so the output is captured and then
        // restored in finally.
        System.setOut(new PrintStream(printed, true));
        try {
            // The arguments are the component class, "call", the parameter file, and a setting
            // that puts the response in the xmlString attribute.
            ComponentRunner.main(new String[] { AxisSoapToJava.class.getName(), "call", params.getPath(), "xmlString=" + ADD_RESPONSE });
        } finally {
            System.setOut(stdout);
        }
        // The printed entry is expected to show sum as the number 42 on its own tab-indented line.
        assertTrue(printed.toString(), printed.toString().contains("\n\t\"sum\": 42\n"));
    }

    @Test
    public void requestGivesParametersInOrderAndFaultGivesAxisFault() throws Exception {
        Object[] params = (Object[]) fc("Request").perform(String.format(ENVELOPE,
            "<ns1:add soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns1=\"urn:calculator\">"
            + "<a xsi:type=\"xsd:int\">2</a><b xsi:type=\"xsd:int\">40</b></ns1:add>"));
        // The values come back as ints in the order of the request's elements.
        assertArrayEquals(new Object[] { 2, 40 }, params);

        Entry fault = new Entry();
        fault.addAttributeValue("xmlString", String.format(ENVELOPE,
            "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>division by zero</faultstring></soapenv:Fault>"));
        Entry out = (Entry) fc("Response").perform(fault);
        // The fault text survives as the AxisFault's fault string.
        assertEquals("division by zero", ((AxisFault) out.getAttribute("soapFault").getValue(0)).getFaultString());
    }

    @Test
    public void badInputIsRefused() throws Exception {
        AxisSoapToJava fc = fc("Response");
        try {
            fc.perform(new Entry());
            fail("entry without xmlString accepted");
        } catch (Exception expected) {
            assertEquals("The entry has no attribute xmlString.", expected.getMessage());
        }
        try {
            fc.perform(Integer.valueOf(1));
            fail("an Integer accepted as SOAP message");
        } catch (Exception expected) {
            // An Integer is refused as input; only the start of the message is compared.
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("Invalid object received: "));
        }
        try {
            // Renaming the element makes the message disagree with the operation add; this failure
            // is thrown as an AxisFault, so its fault string is checked.
            fc.perform(ADD_RESPONSE.replace("addResponse", "greetResponse"));
            fail("a greet response parsed as add");
        } catch (AxisFault expected) {
            assertEquals("Expected the message element addResponse, found greetResponse.", expected.getFaultString());
        }
    }
}
