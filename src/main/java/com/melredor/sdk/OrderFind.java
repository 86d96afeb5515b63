/*
 * An empty class with no fields or methods.
 */
package com.melredor.sdk;

public class OrderFind {
}
