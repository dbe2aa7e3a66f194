/* Stand-in for the AppsFlyer SDK 4.8, which no registry here serves; its own one-letter names. */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {

	/** Conversion data of the install. */
	void a(Map<String, String> conversionData);

	/** Conversion data could not be had. */
	void a(String errorMessage);

	/** App-open attribution of a link the app was opened with. */
	void b(Map<String, String> deepLinkData);

	/** App-open attribution failed. */
	void b(String errorMessage);
}
