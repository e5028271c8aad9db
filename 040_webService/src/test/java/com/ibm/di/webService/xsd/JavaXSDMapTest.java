/*
 * Checks JavaXSDMap both ways: from a Java value to an XSD type name and serialized text, and from
 * a type name and text to a Java object, including type names in another case, unknown types kept
 * as strings, and malformed base64 rejected with XSDException.
 */
package com.ibm.di.webService.xsd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JavaXSDMapTest {

    @Test
    public void mapsValuesToXsdTypesAndBack() throws Exception {
        // An Integer maps to the XSD type int and serializes as its decimal text, 7 giving "7".
        JavaXSDMap fromInt = new JavaXSDMap(Integer.valueOf(7));
        assertEquals("int", fromInt.getXSDType());
        assertEquals("7", fromInt.getSerialized());

        // byte[] is claimed first by hexBinary
        assertEquals("hexBinary", new JavaXSDMap(new byte[] { (byte) 0xAB, 1 }).getXSDType());
        // hexBinary writes two uppercase hex digits per byte, so 0xAB then 1 gives "AB01".
        assertEquals("AB01", new JavaXSDMap(new byte[] { (byte) 0xAB, 1 }).getSerialized());

        assertArrayEquals("hi!".getBytes("US-ASCII"), (byte[]) new JavaXSDMap("base64Binary", "aGkh").getObject());
        // The type name "BOOLEAN" is accepted in upper case.
        assertEquals(Boolean.TRUE, new JavaXSDMap("BOOLEAN", "true").getObject());
        // an unknown type is kept as a string
        assertEquals("x", new JavaXSDMap("anyURI", "x").getObject());
    }

    @Test(expected = XSDException.class)
    public void badBase64IsRejected() throws Exception {
        // The '$' lies outside the base64 alphabet, so the constructor must throw XSDException.
        new JavaXSDMap("base64Binary", "a$b=");
    }
}
