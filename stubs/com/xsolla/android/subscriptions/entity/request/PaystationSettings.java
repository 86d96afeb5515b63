// Stand-in for Xsolla Subscriptions' pay station settings: the defaults, nothing set.
package com.xsolla.android.subscriptions.entity.request;

public class PaystationSettings {
}
