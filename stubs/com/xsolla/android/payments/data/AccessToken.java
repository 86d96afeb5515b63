// Stand-in for Xsolla Payments' access token: taken and not kept, since the stand-in pay screen needs no token.
package com.xsolla.android.payments.data;

public class AccessToken {

    public AccessToken(String token) {
    }
}
