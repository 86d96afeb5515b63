/*
 * Callback that takes a key and a string value; ShushuAnalytics uses it to report the distinct id.
 */
package com.dravirel.channel;

public interface CustomListener {
	void onCustomData(String key, String data);
}
