/*
 * A WebViewClient subclass that adds nothing and keeps all default behaviour.
 */
package com.melredor.sdk.utils;

import android.webkit.WebViewClient;

public class MLWebViewClient extends WebViewClient {
}
