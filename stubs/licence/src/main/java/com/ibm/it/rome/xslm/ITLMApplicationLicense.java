// Stands in for the licence service's class ITLMApplicationLicense: there is no licence service here, so every request is refused.
package com.ibm.it.rome.xslm;

public class ITLMApplicationLicense {
    private ITLMApplicationLicense() {
    }

    /** Asks the licence service for a licence of the product; always refused. */
    public static ITLMApplicationLicense request(String product) throws LicenseRefusedException {
        throw new LicenseRefusedException("Licence refused for " + product + ": no licence service is available");
    }

    public void release() {
    }
}
