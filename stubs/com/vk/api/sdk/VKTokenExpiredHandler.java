// Stand-in for VK's token-expired handler: the callback type.
package com.vk.api.sdk;

public interface VKTokenExpiredHandler {
    void onTokenExpired();
}
