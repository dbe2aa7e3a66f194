package org.ralnevo.lib.admob;

import com.google.android.gms.ads.AdListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

/**
 * Tells the game, by the container's id, when its native ad fails to load or is clicked.
 */
class ralnevo_Admob_Native_AdListener extends AdListener {

	private String listenerId;

	public ralnevo_Admob_Native_AdListener(String pListenerId, ralnevo_Native_Ad_Container container)
	{
		listenerId = pListenerId;
	}

	@Override
	public void onAdFailedToLoad(int errorCode)
	{
		raise("onNativeAdFailedToLoad", errorCode);
	}

	@Override
	public void onAdClicked()
	{
		raise("onNativeAdClicked", null);
	}

	// A null error code leaves "error" out of the event.
	private void raise(String eventName, Integer errorCode)
	{
		try {
			// A no-fill failure of container "empty" sends {"id":"empty","error":3}.
			ralnevo.raiseRalneVoEvent("admob", eventName, new JSONObject().put("id", listenerId).put("error", errorCode));
		} catch (JSONException e) {
			// A JSON error drops the event, so the game hears nothing.
			e.printStackTrace();
		}
	}
}
