// Stand-in for Xsolla Store's pay station look: taken and not used, since no pay station page is shown.
package com.xsolla.android.store.entity.request.payment;

public class UiProjectSetting {
}
