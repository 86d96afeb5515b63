/*
 * Sends a password reset request off the UI thread and reports back through
 * ForgetPassActivity.sendHandlerMessage. It sends 11 with a loading text first, then 18 with the
 * server reply or 10 with an error text, and finally 12. The new password is RSA-encrypted with
 * the SDK public key before it goes into the request.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.ml.utils.HWSdkUtils;
import com.melredor.sdk.utils.ResourceHelper;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

final class ResetPasswordThread extends Thread {
    final ForgetPassActivity activity;
    final String account;
    final int accountType;
    final String password;
    final String vcode;

    ResetPasswordThread(ForgetPassActivity activity, int accountType, String account, String password, String vcode) {
        this.activity = activity;
        this.accountType = accountType;
        this.account = account;
        this.password = password;
        this.vcode = vcode;
    }

    public final void run() {
        HashMap params = new HashMap();
        params.put("channelId", Integer.toString(HWSdkUtils.getCurrChannel()));
        // Phone accounts are sent with the country code prefix
        params.put("userName", this.accountType == 1 ? this.activity.countryCode + "-" + this.account : this.account);
        params.put("npassword", RSAUtils.encrypt(this.password, HWSdkUtils.getPublicKey(), "utf-8"));
        params.put("vcode", this.vcode);
        Map headers = MLHttpUtils.getHeaderParams();
        // The signature is added only after every parameter is in place, so it covers the final
        // request.
        headers.put("X-App-Sign", MLHttpUtils.Sign(params, headers, HWSdkUtils.getAppKey()));
        this.activity.sendHandlerMessage(11, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.hw_yy_forgetmm_2")));
        // The loading message goes out before the POST blocks, so the dialog shows while the
        // request runs.
        if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/ResetPassword", params, headers))
            this.activity.sendHandlerMessage(18, HttpProxy.getResult());
        else
            this.activity.sendHandlerMessage(10, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.hw_yy_forgetmm_3")));
        // Code 12 is sent after both outcomes, so the loading dialog is hidden whether the request
        // succeeded or not.
        this.activity.sendHandlerMessage(12, null);
    }
}
