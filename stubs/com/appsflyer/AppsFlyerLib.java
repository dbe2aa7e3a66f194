/* Stand-in for the AppsFlyer SDK 4.8, which no registry here serves; its own one-letter names. */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {

	private static final String TAG = "AppsFlyer";
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	private String devKey;
	private String customerUserId;
	private boolean stopTracking;
	private AppsFlyerConversionListener conversionListener;
	private AppsFlyerInAppPurchaseValidatorListener validatorListener;
	private Application trackedApplication;

	public static AppsFlyerLib c() {
		return instance;
	}

	public void a(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
		validatorListener = listener;
	}

	public void a(String devKey, AppsFlyerConversionListener listener, Application application) {
		this.devKey = devKey;
		conversionListener = listener;
	}

	/** Reports the conversion data of an install with no campaign, then app-open attribution of activities resumed with a link. */
	public void a(Application application) {
		if (stopTracking) {
			return;
		}
		if (devKey == null || devKey.isEmpty()) {
			conversionListener.a("the dev key is empty");
			return;
		}
		SharedPreferences preferences = preferences(application);
		boolean firstLaunch = !preferences.getBoolean("launched", false);
		preferences.edit().putBoolean("launched", true).apply();
		Map<String, String> conversionData = new HashMap<>();
		conversionData.put("af_status", "Organic");
		conversionData.put("is_first_launch", String.valueOf(firstLaunch));
		// This stub reports an organic install built from a local preference flag, whereas the
		// real SDK gets conversion data from AppsFlyer's servers.
		conversionListener.a(conversionData);
		if (trackedApplication != application) {
			trackedApplication = application;
			application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityResumed(Activity activity) {
					Uri link = activity.getIntent().getData();
					if (link == null || stopTracking) {
						return;
					}
					Map<String, String> attribution = new HashMap<>();
					attribution.put("link", link.toString());
					for (String name : link.getQueryParameterNames()) {
						attribution.put(name, link.getQueryParameter(name));
					}
					conversionListener.b(attribution);
				}

				@Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
				@Override public void onActivityStarted(Activity activity) {}
				@Override public void onActivityPaused(Activity activity) {}
				@Override public void onActivityStopped(Activity activity) {}
				@Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
				@Override public void onActivityDestroyed(Activity activity) {}
			});
		}
	}

	/** Tracks an in-app event: logs its name, its values with their types and the customer user id. */
	public void a(Context context, String eventName, Map<String, Object> values) {
		if (stopTracking) {
			Log.i(TAG, "tracking is stopped, event not sent: " + eventName);
			return;
		}
		StringBuilder message = new StringBuilder("event sent: ").append(eventName);
		for (Map.Entry<String, Object> value : values.entrySet()) {
			message.append(' ').append(value.getKey()).append('=').append(value.getValue())
					.append(" (").append(value.getValue().getClass().getSimpleName()).append(')');
		}
		if (customerUserId != null) {
			message.append(" customer user id: ").append(customerUserId);
		}
		// This stub only writes the event to the log, whereas the real SDK sends in-app events to
		// AppsFlyer's servers.
		Log.i(TAG, message.toString());
	}

	public void a(boolean stopTracking, Context context) {
		this.stopTracking = stopTracking;
	}

	public void a(String customerUserId) {
		this.customerUserId = customerUserId;
	}

	/** Checks a Google Play purchase's SHA1withRSA signature; a valid one is tracked as af_purchase. */
	public void a(Context context, String publicKey, String signature, String purchaseData, String price,
			String currency, HashMap<String, String> additionalParameters) {
		try {
			if (publicKey == null || signature == null || purchaseData == null || price == null || currency == null) {
				throw new IllegalArgumentException("a purchase value is missing");
			}
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
			verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
			if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
				throw new IllegalArgumentException("the signature does not match the purchase data");
			}
		} catch (Exception e) {
			validatorListener.a(e.toString());
			return;
		}
		validatorListener.a();
		Map<String, Object> values = new HashMap<>();
		if (additionalParameters != null) {
			values.putAll(additionalParameters);
		}
		values.put("af_revenue", price);
		values.put("af_currency", currency);
		a(context, "af_purchase", values);
	}

	public String c(Context context) {
		SharedPreferences preferences = preferences(context);
		String uid = preferences.getString("uid", null);
		if (uid == null) {
			uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
			preferences.edit().putString("uid", uid).apply();
		}
		return uid;
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
	}
}
