// Stand-in for Xsolla Store's pay station settings: the payment method among the settings given.
package com.xsolla.android.store.entity.request.payment;

public class PaymentProjectSettings {

    public final int paymentMethod;

    public PaymentProjectSettings(UiProjectSetting ui, int paymentMethod, String returnUrl,
                                  SettingsRedirectPolicy redirectPolicy, String externalId) {
        // Keeps only the method; Xsolla's keeps all.
        this.paymentMethod = paymentMethod;
    }
}
