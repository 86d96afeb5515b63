// Stand-in for a Huawei account: the open id and access token the stand-in screen made.
package com.huawei.hms.support.account.result;

public class AuthAccount {

    private final String openId;
    private final String accessToken;

    public AuthAccount(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
