/*
 * Stand-in for the second installer program's software object: one product entry of the
 * registry (vital product data).
 */
package com.installshield.product;

public class SoftwareObject {

    private SoftwareObjectKey key;
    private String installLocation;
    private int installStatus;
    private String displayName;
    private String productNumber;
    private String description;
    private String uninstaller;

    public SoftwareObject(SoftwareObjectKey key, String installLocation, int installStatus, String displayName,
            String productNumber, String description, String uninstaller) {
        this.key = key;
        this.installLocation = installLocation;
        this.installStatus = installStatus;
        this.displayName = displayName;
        this.productNumber = productNumber;
        this.description = description;
        this.uninstaller = uninstaller;
    }

    public SoftwareObjectKey getKey() {
        return key;
    }

    public String getInstallLocation() {
        return installLocation;
    }

    public int getInstallStatus() {
        return installStatus;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public String getDescription() {
        return description;
    }

    public String getUninstaller() {
        return uninstaller;
    }
}
