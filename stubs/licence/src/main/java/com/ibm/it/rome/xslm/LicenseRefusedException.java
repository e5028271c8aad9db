// Stands in for the licence service's refusal: the exception a refused licence request gives.
package com.ibm.it.rome.xslm;

public class LicenseRefusedException extends Exception {
    public LicenseRefusedException(String msg) {
        super(msg);
    }
}
