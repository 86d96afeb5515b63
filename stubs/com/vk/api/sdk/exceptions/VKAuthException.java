// Stand-in for VK's sign-in error: why the sign-in failed.
package com.vk.api.sdk.exceptions;

public class VKAuthException extends Exception {
    public VKAuthException(String message) {
        super(message);
    }
}
