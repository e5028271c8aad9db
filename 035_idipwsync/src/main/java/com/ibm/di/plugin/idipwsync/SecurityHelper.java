package com.ibm.di.plugin.idipwsync;

import java.nio.charset.StandardCharsets;

/**
 * This class encodes the passwords kept in the properties files so that they are not stored as
 * plain text, and decodes them again. The encoding is reversible; it is not encryption.
 */
public class SecurityHelper
{
    private static final byte[] MASK = "idipwsync".getBytes(StandardCharsets.US_ASCII);

    private static final String HEX_DIGITS = "0123456789abcdef";

    /**
     * This method encodes a password into bytes.
     */
    public static byte[] encode(String password)
    {
        return mask(password.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * This method decodes bytes made by encode back into the password.
     */
    public static String decode(byte[] encoded)
    {
        return new String(mask(encoded), StandardCharsets.UTF_8);
    }

    /**
     * This method converts bytes into an ASCII string of hex digits, two per byte.
     */
    public static String convertToASCI(byte[] bytes)
    {
        StringBuffer ascii = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
        {
            ascii.append(HEX_DIGITS.charAt((bytes[i] >> 4) & 0xf)).append(HEX_DIGITS.charAt(bytes[i] & 0xf));
        }
        return ascii.toString();
    }

    /**
     * This method converts a string made by convertToASCI back into bytes.
     */
    public static byte[] convertToBinary(String ascii)
    {
        byte[] bytes = new byte[ascii.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte) Integer.parseInt(ascii.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static byte[] mask(byte[] in)
    {
        byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i++)
        {
            out[i] = (byte) (in[i] ^ MASK[i % MASK.length]);
        }
        return out;
    }
}
