/*
 * A static hub for the whole process. init stores the activity and the single event listener, then
 * registers each plug-in under its own name before calling that plug-in's init. callCommand
 * forwards to the plug-in of that name, raiseRalneVoEvent hands plug-in events to the listener,
 * and native views are kept in a map by id. init must run before any event is raised, because
 * raiseRalneVoEvent calls the listener without a null check.
 */
package org.ralnevo.lib.core;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Joins the game and its plug-ins: keeps the activity, routes commands to plug-ins by name,
 * hands plug-in events to the game and keeps the native views by their ids.
 */
public class ralnevo {

	private static Activity activity;
	private static IRalnevoEventListener eventListener;
	private static final Map<String, ralnevo_plugin> plugins = new HashMap<String, ralnevo_plugin>();
	private static final Map<String, IRalnevoNativeViewListener> nativeViews = new HashMap<String, IRalnevoNativeViewListener>();

	public static void init(Activity pActivity, IRalnevoEventListener listener, ralnevo_plugin... pPlugins)
	{
		activity = pActivity;
		eventListener = listener;
		for(ralnevo_plugin plugin : pPlugins)
		{
			// A later plug-in whose name is already used replaces the earlier one in the map, even
			// though the earlier one has already been initialised.
			plugins.put(plugin.getName(), plugin);
			plugin.init(pActivity);
		}
	}

	public static Activity getActivity()
	{
		return activity;
	}

	public static boolean callCommand(String pluginName, String command, JSONObject params, JSONObject reply)
	{
		ralnevo_plugin plugin = plugins.get(pluginName);
		if(plugin == null)
		{
			Log.e("cocos2d-x", "[ralnevo] unknown plugin: " + pluginName);
			return false;
		}
		return plugin.callCommand(command, params, reply);
	}

	public static void raiseRalneVoEvent(String pluginName, String eventName, JSONObject data)
	{
		eventListener.onRalneVoEvent(pluginName, eventName, data);
	}

	public static void addNativeView(String id, IRalnevoNativeViewListener view)
	{
		// Reusing an id replaces the earlier view in the map, so getNativeView can no longer reach
		// that earlier view.
		nativeViews.put(id, view);
	}

	public static IRalnevoNativeViewListener getNativeView(String id)
	{
		return nativeViews.get(id);
	}
}
