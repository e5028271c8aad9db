/*
 * Stand-in for the second installer program's product bean base class.
 */
package com.installshield.product;

import com.installshield.wizard.WizardBean;

public class ProductAction extends WizardBean {

    public void install(ProductActionSupport support) throws ProductException {
    }

    public void uninstall(ProductActionSupport support) throws ProductException {
    }

    public void replace(ProductAction oldAction, ProductActionSupport support) throws ProductException {
    }

    public void build(ProductBuilderSupport support) {
    }

    public RequiredBytesTable getRequiredBytes() throws ProductException {
        return new RequiredBytesTable();
    }

    public ProductTree getProductTree() {
        return new ProductTree();
    }

    public String resolveString(String value, String propertyName, ProductBuilderSupport support) {
        return resolveString(value);
    }
}
