// Stand-in for Xsolla Store's payment options: currency, sandbox flag, pay settings and custom parameters.
package com.xsolla.android.store.entity.request.payment;

public class PaymentOptions {

    public final boolean isSandbox;
    public final PaymentProjectSettings settings;
    public final CustomParameters customParameters;

    public PaymentOptions(String currency, String locale, String country, boolean isSandbox,
                          PaymentProjectSettings settings, CustomParameters customParameters) {
        // Drops currency, locale and country, which Xsolla's options keep.
        this.isSandbox = isSandbox;
        this.settings = settings;
        this.customParameters = customParameters;
    }
}
