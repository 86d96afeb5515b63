/*
 * Declares no methods, so implementing it requires nothing.
 */
package com.melredor.sdk;

public interface IScreenCapturerCallBack {
}
