/* Stand-in for the AppsFlyer SDK 4.8, which no registry here serves; its own one-letter names. */
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {

	/** The purchase is valid. */
	void a();

	/** The purchase is not valid. */
	void a(String error);
}
