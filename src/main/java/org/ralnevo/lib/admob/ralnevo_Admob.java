/*
 * Handles the game's two native-ad commands: loadNativeAd builds a container for an ad unit,
 * starts its request and files it under the game's id, and reloadNativeAd looks that id up and
 * asks the same container for a new ad. Missing or wrong JSON parameters are logged and answered
 * with false.
 */
package org.ralnevo.lib.admob;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.IRalnevoNativeViewListener;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

/**
 * The AdMob plug-in: loads native ads into containers that the game places through ralnevo.getNativeView(id).
 */
public class ralnevo_Admob implements ralnevo_plugin{

	private static String pluginName = "admob";

	@Override
	public String getName() {
		return pluginName;
	}

	@Override
	public void init(Activity activity) {

	}

	@Override
	public boolean callCommand(String command, JSONObject params, JSONObject reply) {
		try {
			if(command.equals("loadNativeAd")){
				String id = params.getString("id");
				// Both keys are read before anything is stored, so a request without ad_unit_id
				// throws into the catch and registers no container.
				ralnevo_Native_Ad_Container container = new ralnevo_Native_Ad_Container(params.getString("ad_unit_id"), id);
				container.adLoader.loadAd(new AdRequest.Builder().build());
				ralnevo.addNativeView(id, container);
			}
			else if(command.equals("reloadNativeAd")){
				IRalnevoNativeViewListener view = ralnevo.getNativeView(params.getString("id"));
				// The instanceof test also rejects the null that an unknown id gives, so that case
				// answers false instead of throwing.
				if(!(view instanceof ralnevo_Native_Ad_Container)){
					Log.e("cocos2d-x", "[ralnevo_Admob] no native ad with that id");
					return false;
				}
				((ralnevo_Native_Ad_Container)view).reloadAd();
			}
		} catch (JSONException e) {
			Log.e("cocos2d-x", "[ralnevo_Admob] a JSON error has occured");
			e.printStackTrace();
			return false;
		}
		// Unknown commands also return true, as in the other plug-ins.
		return true;
	}
}
