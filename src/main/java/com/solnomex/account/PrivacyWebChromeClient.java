/*
 * Inherits everything from ServiceWebChromeClient, passing the activity through to its
 * constructor.
 */
package com.solnomex.account;

/**
 * Chrome client of the privacy page; same as the agreement page's.
 */
final class PrivacyWebChromeClient extends ServiceWebChromeClient {
	PrivacyWebChromeClient(ServiceActivity activity) {
		super(activity);
	}
}
