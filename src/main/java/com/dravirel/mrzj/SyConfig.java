/*
 * Static build settings: the pay currency code, a price-to-product table and an overseas flag that
 * is always true.
 */
package com.dravirel.mrzj;

/**
 * Game build settings: the pay currency and the store ids by price.
 */
public class SyConfig {
	public static String MlCurrency = "USD";

	// {price in cents, store product id}; SDKDelegate picks the first row whose price matches.
	public static String[][] appstore_ids = {
			{"99", "gem_60"},
			{"499", "gem_300"},
	};

	// This build is the overseas one.
	public static boolean isHaiwai() {
		return true;
	}
}
