/*
 * Stand-in for the AS/400 toolbox's Product: reads host properties
 * product.ID.OPTION.loadState and product.ID.release.
 */
package com.ibm.as400.access;

import java.io.IOException;

public class Product {

    private AS400 system;
    private String productID;
    private String productOption;

    public Product(AS400 system, String productID) {
        this(system, productID, "*BASE", "*CUR", "*CODE");
    }

    /**
     * The release level and load ID are ignored, so every lookup uses only the product ID and
     * option.
     */
    public Product(AS400 system, String productID, String productOption, String releaseLevel, String loadID) {
        this.system = system;
        this.productID = productID;
        this.productOption = productOption;
    }

    public String getLoadState() throws IOException {
        return required("product." + productID + "." + productOption + ".loadState");
    }

    public String getReleaseLevel() throws IOException {
        return required("product." + productID + ".release");
    }

    private String required(String key) throws IOException {
        String value = system.getHostProperties().getProperty(key);
        if (value == null) {
            throw new IOException("Product " + productID + " option " + productOption + " not found.");
        }
        return value;
    }
}
