package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.ml.utils.HWSdkUtils;
import com.melredor.sdk.utils.ResourceHelper;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the reset request off the UI thread and reports only through handler messages. 11 shows
 * progress, 18 carries the reply, 10 toasts a failure and 12 closes the dialog.
 */
final class ResetPasswordThread extends Thread {
    final ForgetPassActivity activity;
    final String account;
    final int accountType;
    final String password;
    final String vcode;

    ResetPasswordThread(ForgetPassActivity paramForgetPassActivity, int paramInt, String paramString1, String paramString2, String paramString3) {
        this.activity = paramForgetPassActivity;
        this.accountType = paramInt;
        this.account = paramString1;
        this.password = paramString2;
        this.vcode = paramString3;
    }

    public final void run() {
        HashMap localHashMap = new HashMap();
        localHashMap.put("channelId", Integer.toString(HWSdkUtils.getCurrChannel()));
        // Phone accounts are sent with the country code prefix
        localHashMap.put("userName", this.accountType == 1 ? this.activity.countryCode + "-" + this.account : this.account);
        // Only the new password is RSA-encrypted. The account and vcode go in plain form.
        localHashMap.put("npassword", RSAUtils.encrypt(this.password, HWSdkUtils.getPublicKey(), "utf-8"));
        localHashMap.put("vcode", this.vcode);
        Map localHashMap1 = MLHttpUtils.getHeaderParams();
        // The signature covers both body and headers, so every parameter must be in place before
        // this line.
        localHashMap1.put("X-App-Sign", MLHttpUtils.Sign(localHashMap, localHashMap1, HWSdkUtils.getAppKey()));
        this.activity.sendHandlerMessage(11, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.hw_yy_forgetmm_2")));
        if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/ResetPassword", localHashMap, localHashMap1))
            this.activity.sendHandlerMessage(18, HttpProxy.getResult());
        else
            this.activity.sendHandlerMessage(10, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.hw_yy_forgetmm_3")));
        // Sent on both paths, so the dialog never stays open after the request.
        this.activity.sendHandlerMessage(12, null);
    }
}
