// Stand-in for the billing helper's owned purchase (see IabHelper). Only IabHelper makes one, for a
// test that gives the player a purchase.
package com.talrolin.android.inapppurchase.util;

public class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
