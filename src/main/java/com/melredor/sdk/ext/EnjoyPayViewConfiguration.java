/*
 * Installs a WebViewClient on the pay view that decides for each URL whether the page loads it or
 * the host receives it as an Intent.
 */
package com.melredor.sdk.ext;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up a pay web view: http(s) links load in place; other links (app schemes, mailto:, ...)
 * go to the handler as an ACTION_VIEW Intent when outJump is true, and are dropped otherwise.
 */
public class EnjoyPayViewConfiguration {

    public interface EnjoyOutJumpHandler {
        void apply(Intent data);
    }

    public static void init(WebView webView, final boolean outJump, final EnjoyOutJumpHandler handler) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // false lets the web view load the http(s) page itself.
                    return false;
                }
                if (outJump) {
                    // The Intent is only built here; starting it is up to the handler, which must
                    // be non-null whenever outJump is true.
                    handler.apply(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // true keeps the web view from loading the URL in both cases.
                return true;
            }
        });
    }
}
