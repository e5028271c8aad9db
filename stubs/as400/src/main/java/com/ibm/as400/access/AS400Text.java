/*
 * Stand-in for the AS/400 toolbox's AS400Text: fixed-length text, blank padded, in the character
 * set of its CCSID (65535 and 819 are taken as ISO-8859-1, 1208 as UTF-8, others as Cp<ccsid>).
 */
package com.ibm.as400.access;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class AS400Text implements AS400DataType {

    private int length;
    private int ccsid;

    /**
     * The system argument is ignored; the toolbox can use it to get a conversion table, while here
     * the CCSID alone picks the character set.
     */
    public AS400Text(int length, int ccsid, AS400 system) {
        this.length = length;
        this.ccsid = ccsid;
    }

    public int getByteLength() {
        return length;
    }

    public byte[] toBytes(Object value) {
        byte[] text = encode((String) value, ccsid);
        byte[] blank = encode(" ", ccsid);
        byte[] field = new byte[length];
        for (int i = 0; i < length; i++) {
            field[i] = i < text.length ? text[i] : blank[0];
        }
        return field;
    }

    public Object toObject(byte[] data, int offset) {
        return decode(Arrays.copyOfRange(data, offset, offset + length), ccsid);
    }

    static byte[] encode(String text, int ccsid) {
        return text.getBytes(charset(ccsid));
    }

    static String decode(byte[] data, int ccsid) {
        return new String(data, charset(ccsid));
    }

    private static Charset charset(int ccsid) {
        if (ccsid == 65535 || ccsid == 819) {
            return StandardCharsets.ISO_8859_1;
        }
        if (ccsid == 1208) {
            return StandardCharsets.UTF_8;
        }
        return Charset.forName("Cp" + ccsid);
    }
}
