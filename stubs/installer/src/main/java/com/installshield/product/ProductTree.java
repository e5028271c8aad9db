/*
 * Stand-in for the second installer program's product tree: every bean installs to the product
 * property absoluteInstallLocation.
 */
package com.installshield.product;

public class ProductTree {

    public String getInstallLocation(ProductAction bean) {
        return bean.resolveString("$P(absoluteInstallLocation)");
    }
}
