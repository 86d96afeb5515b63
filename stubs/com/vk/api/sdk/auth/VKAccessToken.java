// Stand-in for VK's access token: the user id and token the stand-in screen made.
package com.vk.api.sdk.auth;

public class VKAccessToken {

    private final String userId;
    private final String accessToken;

    public VKAccessToken(String userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserId() {
        return userId;
    }

    /** No e-mail scope is asked for. */
    public String getEmail() {
        return null;
    }

    public String getSecret() {
        return null;
    }

    public boolean isValid() {
        // Checks only for a token; VK's also checks expiry.
        return accessToken != null;
    }

    public String getPhoneAccessKey() {
        return null;
    }
}
