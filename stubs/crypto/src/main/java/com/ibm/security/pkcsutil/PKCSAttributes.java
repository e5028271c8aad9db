// Stands in for the JDK maker's PKCS attribute set (signed or unsigned attributes of a signer).
package com.ibm.security.pkcsutil;

public class PKCSAttributes
{
}
