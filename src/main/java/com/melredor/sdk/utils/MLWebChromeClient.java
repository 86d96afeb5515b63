/*
 * A WebChromeClient subclass that adds nothing and keeps all default behaviour.
 */
package com.melredor.sdk.utils;

import android.webkit.WebChromeClient;

public class MLWebChromeClient extends WebChromeClient {
}
