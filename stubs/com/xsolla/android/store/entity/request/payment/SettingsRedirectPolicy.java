// Stand-in for Xsolla Store's redirect policy: taken and not used, since no pay station page is shown.
package com.xsolla.android.store.entity.request.payment;

public class SettingsRedirectPolicy {

    public SettingsRedirectPolicy(String redirectConditions, int delay, String statusForManualRedirection,
                                  String redirectButtonCaption) {
    }
}
