package org.ralnevo.lib.core;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * A plug-in that the game registers with ralnevo.init and drives by name through ralnevo.callCommand.
 */
public interface ralnevo_plugin {

	String getName();

	void init(Activity activity);

	/**
	 * reply may be null, as the tests pass it, and a plug-in writes its answers into it. False
	 * means the command failed.
	 */
	boolean callCommand(String command, JSONObject params, JSONObject reply);

	// The activity's lifecycle and back key; a plug-in that needs none of them keeps these defaults.
	default void onResume() {}

	default void onPause() {}

	default void onStart() {}

	default void onStop() {}

	default boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	default void onDestroy() {}

	default boolean onBackPressed() {
		return false;
	}
}
