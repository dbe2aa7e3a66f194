/*
 * Implements both purchase-validation callbacks by writing a fixed debug log line, one for success
 * and one for failure, without the error text.
 */
package org.ralnevo.lib.appsflyer;

import android.util.Log;

import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;

class ralnevo_AppsFlyerIAPValidationListener implements AppsFlyerInAppPurchaseValidatorListener{

	@Override
	public void a() {
		Log.d("cocos2d-x","[AppsFlyer] IAP validation success");

	}

	@Override
	public void a(String error) {
		Log.d("cocos2d-x","[AppsFlyer] IAP validation failed");

	}

}
