/*
 * Stand-in for the second installer program's ProductException.
 */
package com.installshield.product;

public class ProductException extends Exception {

    public ProductException(String message) {
        super(message);
    }
}
