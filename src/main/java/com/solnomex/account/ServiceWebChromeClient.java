/*
 * Plain WebChromeClient; the constructor takes the activity but keeps nothing from it.
 */
package com.solnomex.account;

import android.webkit.WebChromeClient;

/**
 * Chrome client of the agreement page; the page needs nothing beyond the default behaviour.
 */
class ServiceWebChromeClient extends WebChromeClient {
	ServiceWebChromeClient(ServiceActivity activity) {
	}
}
