// Stand-in for Xsolla Subscriptions' purchase link: the link.
package com.xsolla.android.subscriptions.entity.response;

public class PaymentLink {

    private final String link;

    public PaymentLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }
}
