package org.ralnevo.lib.core;

import org.json.JSONObject;

/**
 * How the game receives the events that the plug-ins raise.
 */
public interface IRalnevoEventListener {

	/**
	 * pluginName is the name the plug-in registered under, such as "admob".
	 */
	void onRalneVoEvent(String pluginName, String eventName, JSONObject data);
}
