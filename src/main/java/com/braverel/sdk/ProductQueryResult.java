/*
 * Empty type carried in the list that UxmwInitListener.onProductQueryResult receives; it holds no
 * fields.
 */
package com.braverel.sdk;

public class ProductQueryResult {
}
