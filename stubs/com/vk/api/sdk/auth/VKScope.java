// Stand-in for VK's permission scopes: the ones the SDK asks for.
package com.vk.api.sdk.auth;

public enum VKScope {
    /**
     * Only two of VK's many scopes.
     */
    WALL, PHOTOS
}
