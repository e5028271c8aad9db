/*
 * Stand-in for the second installer program's product service; only its type is used.
 */
package com.installshield.product.service.product;

public class ProductService {

    public static final String NAME = "productService";
}
