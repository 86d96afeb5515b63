/*
 * Receives the outcome of one PermissionManager request, either granted or refused.
 */
package com.melredor.sdk.permission;

public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}
