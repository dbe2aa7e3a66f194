/*
 * Runs the library end to end under Robolectric, as a game would. It registers both plug-ins with
 * a listener that prints every event, then prints each AppsFlyer command's boolean answer with its
 * reply. Finally it serves one install ad, loads and places it, and prints the headline and call
 * to action that the view shows.
 */
package org.ralnevo.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.admob.R;
import org.ralnevo.lib.admob.ralnevo_Admob;
import org.ralnevo.lib.appsflyer.ralnevo_AppsFlyer;
import org.ralnevo.lib.core.ralnevo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The game's part, run by the README's example command: it prints the events, the replies and the shown ad. */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		// Sends Robolectric's captured Log output to standard out, so the plug-ins' log lines
		// appear among the printed events.
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.setupActivity(Activity.class);
		ralnevo.init(activity, (plugin, event, data) -> System.out.println("event: " + plugin + " " + event + " " + data),
				new ralnevo_AppsFlyer(), new ralnevo_Admob());
		String[][] commands = {{"init", "{config:{apikey:'dev-key'}}"},
				{"trackEvent", "{event_name:'level_up', event_values:{level:3}}"}, {"getAppsFlyerUID", "{}"}};
		for (String[] command : commands) {
			JSONObject reply = new JSONObject();
			boolean answer = ralnevo.callCommand("appsflyer", command[0], new JSONObject(command[1]), reply);
			System.out.println("reply: " + command[0] + " " + answer + " " + reply);
		}

		// The ad must be queued under this unit before loadNativeAd runs, because the loader takes
		// it from the queue at request time.
		AdLoader.serve("ad-unit", new NativeAppInstallAd("Castle Quest", "Build a castle", "Install", new ColorDrawable(Color.BLUE)));
		ralnevo.callCommand("admob", "loadNativeAd", new JSONObject("{ad_unit_id:'ad-unit', id:'banner'}"), new JSONObject());
		// The loaded ad reaches its listener through a post to the main looper, so the looper must
		// run before the view can show anything.
		shadowOf(Looper.getMainLooper()).idle();
		// The views are looked up only after updateLayout, because the AdMob test expects nothing
		// on screen until the container is placed.
		ralnevo.getNativeView("banner").updateLayout(0, 0, 320, 50);
		System.out.println("shown: " + ((TextView) activity.findViewById(R.id.title)).getText() + " ["
				+ ((TextView) activity.findViewById(R.id.appinstall_call_to_action)).getText() + "]");
	}
}
