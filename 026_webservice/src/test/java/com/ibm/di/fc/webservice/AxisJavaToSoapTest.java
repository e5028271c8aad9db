/*
 * Tests AxisJavaToSoap on the add operation of the local calculator WSDL. In Request mode an entry
 * becomes the SOAP request; in Response mode an array or a fault becomes the answer. The result is
 * text in the xmlString attribute or a DOM element. The tests also check the messages for missing
 * attributes, wrong value types, wrong input types and an unknown mode.
 */
package com.ibm.di.fc.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.di.config.base.FunctionConfigImpl;
import com.ibm.di.entry.Entry;

import java.io.File;

import org.apache.axis.AxisFault;
import org.junit.Test;
import org.w3c.dom.Element;

public class AxisJavaToSoapTest {

    static AxisJavaToSoap fc(String mode, String returnXMLType) throws Exception {
        AxisJavaToSoap fc = new AxisJavaToSoap();
        fc.setConfiguration(new FunctionConfigImpl());
        fc.setParam("wsdlUrl", new File("src/test/resources/calculator.wsdl").getAbsolutePath());
        fc.setParam("soapOperation", "add");
        fc.setParam("mode", mode);
        // Parameter names are split at commas; the space after the comma is expected to be
        // tolerated.
        fc.setParam("operationParamList", "a, b");
        fc.setParam("returnXMLType", returnXMLType);
        fc.setParam("useMultiRefs", "false");
        fc.initialize(null);
        return fc;
    }

    @Test
    public void entryBecomesSoapRequest() throws Exception {
        Entry entry = new Entry();
        // b is added before a, yet the request must list a first, following operationParamList
        // rather than the entry.
        entry.addAttributeValue("b", 40);
        entry.addAttributeValue("a", 2);

        Entry out = (Entry) fc("Request", "String").perform(entry);

        String soap = out.getString("xmlString");
        assertTrue(soap, soap.contains("<ns1:add "));
        assertTrue(soap, soap.indexOf("<a xsi:type=\"xsd:int\">2</a>") < soap.indexOf("<b xsi:type=\"xsd:int\">40</b>"));
        // The output entry holds xmlString and nothing else.
        assertEquals(1, out.size());
    }

    @Test
    public void arrayBecomesResponseAndFaultBecomesFaultMessage() throws Exception {
        // The padded " domelement " is expected to select DOM output; the array's one value fills
        // sum.
        Element response = (Element) fc("Response", " domelement ").perform(new Object[] { 42 });
        assertEquals("42", response.getElementsByTagName("sum").item(0).getTextContent());

        Entry entry = new Entry();
        // With soapFault set, a fault message is produced even though a is also present.
        entry.setAttribute("soapFault", new AxisFault("Client", "bad input", null, null));
        entry.addAttributeValue("a", 2);
        String soap = ((Entry) fc("Response", "String").perform(entry)).getString("xmlString");
        assertTrue(soap, soap.contains("<faultstring>bad input</faultstring>"));
    }

    @Test
    public void badInputIsRefused() throws Exception {
        AxisJavaToSoap fc = fc("Request", "String");
        Entry missing = new Entry();
        missing.addAttributeValue("a", 2);
        assertRefused(fc, missing, "The entry has no attribute b.");
        Entry notAFault = new Entry();
        notAFault.addAttributeValue("soapFault", "oops");
        assertRefused(fc, notAFault, "The value of the attribute soapFault is a java.lang.String, not an AxisFault.");
        assertRefused(fc, "a string", "Expected an Entry or an Object array, got class java.lang.String.");
        try {
            fc("Reply", "String");
            fail("mode Reply accepted");
        } catch (Exception expected) {
            assertEquals("Invalid mode Reply: use Request or Response.", expected.getMessage());
        }
    }

    static void assertRefused(AxisJavaToSoap fc, Object input, String message) {
        try {
            fc.perform(input);
            fail("accepted " + input);
        } catch (Exception expected) {
            assertEquals(message, expected.getMessage());
        }
    }
}
