/*
 * Plugin named appsflyer that turns command names and JSON parameters from callCommand into
 * AppsFlyerLib calls. The init command reads config.apikey, registers the purchase validation
 * listener and then, on the UI thread, installs a conversion listener whose callbacks forward data
 * or errors as events through ralnevo.raiseRalneVoEvent under the plugin name. Other commands read
 * their parameters and pass them on, and getAppsFlyerUID writes its result into the reply. The
 * lifecycle hooks do nothing, and onActivityResult and onBackPressed return false.
 */
package org.ralnevo.lib.appsflyer;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

public class ralnevo_AppsFlyer implements ralnevo_plugin{

	/**
	 * Used as the plugin name and as the source name on every event this class raises.
	 */
	private static String pluginName = "appsflyer";

	@Override
	public String getName() {
		return pluginName;
	}

	@Override
	public void init(Activity activity) {

	}

	/**
	 * Returns false only when a JSON read fails in init, trackEvent, enableTracking,
	 * setCustomerUserId or getAppsFlyerUID; validateAndTrackInAppPurchase and unrecognised
	 * commands return true.
	 */
	@Override
	public boolean callCommand(String command, JSONObject params, JSONObject reply) {
		if(command.equals("init")){
			JSONObject privateConfig;

			String apiKey;
			try {
				privateConfig = params.getJSONObject("config");

				apiKey = privateConfig.getString("apikey");
				// Registered before startAppsFlyer, whose work is posted to the UI thread and runs
				// later.
				AppsFlyerLib.c().a(ralnevo.getActivity(), new ralnevo_AppsFlyerIAPValidationListener());
				startAppsFlyer(apiKey);
			} catch (JSONException e) {
				Log.e("cocos2d-x", "[ralnevo_AppsFlyer] a JSON error has occured");
				e.printStackTrace();
				return false;
			}
		}
		else if(command.equals("trackEvent")){

			String event_name;
			JSONObject event_data;
			try {
				event_name = params.getString("event_name");
				event_data = params.getJSONObject("event_values");

				sendEvent(event_name, event_data);

				Log.d("cocos2d-x","[ralnevo_AppsFlyer] tracking event :"
						+ event_name + " with parameters "+ event_data);
			} catch (JSONException e) {
				Log.e("cocos2d-x", "[ralnevo_AppsFlyer] a JSON error has occured");
				e.printStackTrace();
				return false;
			}
		}
		else if(command.equals("enableTracking")){

			Boolean enable;
			try {
				enable = params.getBoolean("enable");
				//Set StopTracking flag (not the "enabled" flag)
				Boolean stopTracking = !enable;
				AppsFlyerLib.c().a(stopTracking,ralnevo.getActivity());

				Log.d("cocos2d-x","[ralnevo_AppsFlyer] enableTracking: stopTracking value:" + stopTracking.toString());
			} catch (JSONException e) {
				Log.e("cocos2d-x", "[ralnevo_AppsFlyer] a JSON error has occured");
				e.printStackTrace();
				return false;
			}
		}
		else if(command.equals("setCustomerUserId")){

			String id;
			try {
				id = params.getString("id");
				AppsFlyerLib.c().a(id);

			} catch (JSONException e) {
				Log.e("cocos2d-x", "[ralnevo_AppsFlyer] a JSON error has occured");
				e.printStackTrace();
				return false;
			}
		}
		else if(command.equals("validateAndTrackInAppPurchase")){

			String public_key = null;
			String signature = null;
			String purchase_data = null;
			String price = null;
			String currency = null;
			HashMap<String,String> additionalParameters = null;

			try {
				public_key = params.getString("public_key");
				signature = params.getString("signature");
				purchase_data = params.getString("purchase_data");
				price = params.getString("price");
				currency = params.getString("currency");
				// additional_parameters is optional: each of its values is read with getString
				// into a string map, and the map stays null when the key is absent.
				if(params.has("additional_parameters")){
					JSONObject additionalParametersJson = params.getJSONObject("additional_parameters");
					additionalParameters = new HashMap<String,String>();
					Iterator<String> iter = additionalParametersJson.keys();
					while (iter.hasNext()) {
						String key = iter.next();
						String value = additionalParametersJson.getString(key);
						additionalParameters.put(key, value);
				    }
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}



			AppsFlyerLib.c().a(ralnevo.getActivity(), public_key, signature, purchase_data, price, currency, additionalParameters);

		}
		else if(command.equals("getAppsFlyerUID")){

			try {
				reply.put("appsflyer_uid",getAppsFlyerUid());
			} catch (JSONException e) {
				Log.e("cocos2d-x", "[ralnevo_AppsFlyer] a JSON error has occured");
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Posts its work to the UI thread and returns true before that work runs, so failures inside
	 * are only logged.
	 */
	private boolean startAppsFlyer(String apiKey){

		ralnevo.getActivity().runOnUiThread(new Runnable() {
			// Captured on the calling thread when the Runnable is built, not when it runs.
			final Activity activity = ralnevo.getActivity();
			@Override
			public void run() {
				try {
					AppsFlyerConversionListener callback = new AppsFlyerConversionListener(){


						// Logs each received attribute, then raises onInstallConversionDataLoaded
						// with the map as a JSON object.
						@Override
						public void a(Map<String, String> conversionData) {
							for (String attrName: conversionData.keySet()) {
								Log.d("AppsFlyer_4.8.18", "attribute: "+ attrName + " = " + conversionData.get(attrName));
							}
							ralnevo.raiseRalneVoEvent(pluginName, "onInstallConversionDataLoaded", new JSONObject(conversionData));
						}

						// Wraps the error text under the key error and raises
						// onInstallConversionFailure.
						@Override
						public void a(String errorMessage) {
							Log.d("AppsFlyer_4.8.18", "error getting conversion data: "+ errorMessage);
							JSONObject data = new JSONObject();
							try {
								data.put("error", errorMessage);
								ralnevo.raiseRalneVoEvent(pluginName, "onInstallConversionFailure", data);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Raises onAppOpenAttribution with the map, while the error overload below
						// raises onAppOpenAttributionFailure with the text under error.
						@Override
						public void b(Map<String, String> deepLinkData) {
							ralnevo.raiseRalneVoEvent(pluginName, "onAppOpenAttribution", new JSONObject(deepLinkData));
						}

						@Override
						public void b(String errorMessage) {
							JSONObject data = new JSONObject();
							try {
								data.put("error", errorMessage);
								ralnevo.raiseRalneVoEvent(pluginName, "onAppOpenAttributionFailure", data);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					};
					AppsFlyerLib.c().a(apiKey, callback ,activity.getApplication());
					AppsFlyerLib.c().a(activity.getApplication());
				} catch (Exception e) {
					Log.e("cocos2d-x",
							"[ralnevo_AppsFlyer] Error while starting to track events. Error: " + e.getMessage());
					e.printStackTrace();
				}
			}
		});
		return true;
	}

	/**
	 * Copies every key of event_values into a map, keeping each value as org.json returns it, so
	 * {"level":3} maps level to an Integer 3; nothing is sent if reading a key fails.
	 */
	private boolean sendEvent(String event_name, JSONObject event_values){
		@SuppressWarnings("unchecked")
		Iterator<String> keys = event_values.keys();
		Map<String, Object> eventValue = new HashMap<String, Object>();
		String key;
		try {
			while( keys.hasNext() ){
				key = keys.next();
				eventValue.put(key, event_values.get(key));
			}
		} catch (JSONException e) {
			Log.e("cocos2d-x", "[ralnevo_AppsFlyer] a JSON error has occured in trackEvent");
			e.printStackTrace();
			return false;
		}
		AppsFlyerLib.c().a(ralnevo.getActivity().getApplicationContext(), event_name, eventValue);
		return true;
	}

	/**
	 * Uses the application context; callCommand stores the result under appsflyer_uid in the
	 * reply.
	 */
	private String getAppsFlyerUid(){
		return AppsFlyerLib.c().c(ralnevo.getActivity().getApplicationContext());
	}

	@Override
	public void onResume() {


	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStart() {


	}

	@Override
	public void onStop() {


	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public void onDestroy() {


	}

	@Override
	public boolean onBackPressed() {
		return false;
	}


}
