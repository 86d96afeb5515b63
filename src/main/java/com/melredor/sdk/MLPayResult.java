/*
 * Empty type with no fields or methods.
 */
package com.melredor.sdk;

public class MLPayResult {
}
