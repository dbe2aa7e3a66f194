/*
 * Checks the AdMob plug-in through ralnevo in the way the game drives it, using the stub AdLoader
 * to serve queued ads for each ad unit. Each test starts an activity and initialises ralnevo again
 * with a listener that keeps the data of each event name. Helpers send a command whose ad unit and
 * id are the same string, drain the main looper so that posted ad callbacks run, and read the
 * newest view's texts and FrameLayout margins.
 */
package org.ralnevo.lib.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.IRalnevoNativeViewListener;
import org.ralnevo.lib.core.ralnevo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdmobPluginTest {

	/**
	 * Keyed by event name, so a later event with the same name overwrites the earlier one, and the
	 * tests read only the latest.
	 */
	private final Map<String, JSONObject> events = new HashMap<>();
	private ViewGroup content;

	@Before
	public void startGame() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		content = activity.findViewById(android.R.id.content);
		ralnevo.init(activity, (plugin, event, data) -> events.put(event, data), new ralnevo_Admob());
	}

	private static NativeAd ad(boolean install, String headline) {
		return install ? new NativeAppInstallAd(headline, "Body", "Install", new ColorDrawable())
				: new NativeContentAd(headline, "Body", "Open", new ColorDrawable());
	}

	private boolean call(String command, String id) throws Exception {
		// The reply is null, so this helper only fits commands that write no reply. Because the
		// unit and the id are the same string, ads served under an id reach the container of that
		// id.
		boolean answer = ralnevo.callCommand("admob", command, new JSONObject().put("ad_unit_id", id).put("id", id), null);
		// Runs the callbacks that the loader posted to the main looper, so events and loaded ads
		// are in place once call returns.
		shadowOf(Looper.getMainLooper()).idle();
		return answer;
	}

	/** Serves the ads, loads the first into a new container and places it at 10, 20. */
	private IRalnevoNativeViewListener place(String id, int width, int height, NativeAd... ads) throws Exception {
		for (NativeAd ad : ads) {
			AdLoader.serve(id, ad);
		}
		assertTrue(call("loadNativeAd", id));
		ralnevo.getNativeView(id).updateLayout(10, 20, width, height);
		return ralnevo.getNativeView(id);
	}

	private View shown() {
		// The tests expect the placed ad view to be the last child of the activity's content view.
		return content.getChildAt(content.getChildCount() - 1);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String where(View view) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		// For example, an ad placed at 10, 20 with size 300 by 250 gives "10,20 300x250".
		return params.leftMargin + "," + params.topMargin + " " + params.width + "x" + params.height;
	}

	@Test
	public void loadNativeAdKeepsTheAdUntilPlacedOrReportsNoFill() throws Exception {
		AdLoader.serve("kept", ad(true, "Kept"));
		assertTrue(call("loadNativeAd", "kept"));
		// Loading alone puts nothing on screen; the view appears only after updateLayout.
		assertEquals(0, content.getChildCount());

		assertTrue(call("loadNativeAd", "empty"));
		// Nothing was served under "empty", so the stub loader reports no fill, code 3, and the
		// event carries that id and that error.
		assertEquals("{\"id\":\"empty\",\"error\":3}", events.get("onNativeAdFailedToLoad").toString());
		// Without ad_unit_id, getString throws a JSONException, so loadNativeAd answers false.
		assertFalse(ralnevo.callCommand("admob", "loadNativeAd", new JSONObject().put("id", "b"), null));
		// "unknown" was never loaded, so reload finds no container; the next line uses a plug-in
		// name that ralnevo has not registered.
		assertFalse(call("reloadNativeAd", "unknown"));
		assertFalse(ralnevo.callCommand("unknown", "loadNativeAd", new JSONObject(), null));
	}

	@Test
	public void updateLayoutPicksTheStyleFromTheSizeFillsAndPlacesTheAd() throws Exception {
		// width and height in dp (1 px = 1 dp here), then banner = 1, rect = 2, small rect = 3
		int[][] cases = {{320, 50, 1}, {50, 320, 1}, {300, 250, 2}, {120, 100, 3}, {300, 100, 3}};
		// Each size runs for both ad kinds. Style 1, for both 320x50 and 50x320, expects the body
		// text and an icon. Style 2, for 300x250, expects a media view and no icon. Style 3
		// expects an icon only.
		for (boolean install : new boolean[] {true, false}) {
			for (int[] size : cases) {
				// The id doubles as the headline, so each case's view shows its own id as its
				// title.
				String id = install + " " + size[0] + "x" + size[1];
				place(id, size[0], size[1], ad(install, id));
				View adView = shown();
				// Install ads are expected in a NativeAppInstallAdView, and content ads in some
				// other kind of view.
				assertEquals(id, install, adView instanceof NativeAppInstallAdView);
				assertEquals(id, text(adView, R.id.title));
				assertEquals(install ? "Install" : "Open", text(adView, R.id.appinstall_call_to_action));
				assertEquals("10,20 " + size[0] + "x" + size[1], where(adView));
				assertEquals(id, size[2] == 1, adView.findViewById(R.id.msg) != null && text(adView, R.id.msg).equals("Body"));
				assertEquals(id, size[2] == 2, adView.findViewById(R.id.mediaView) != null);
				assertEquals(id, size[2] != 2, adView.findViewById(R.id.icon) != null
						&& ((ImageView) adView.findViewById(R.id.icon)).getDrawable() != null);
			}
		}
	}

	@Test
	public void reloadShowsTheNextAdInTheSamePlace() throws Exception {
		// Four ads are queued: place shows the first, and each reload takes the next one.
		place("reload", 300, 250, ad(true, "First"), ad(false, "Second"), ad(false, "Third"), ad(true, "Fourth"));
		View first = shown();
		assertTrue(call("reloadNativeAd", "reload"));
		View second = shown();
		// The first reload switches from an install ad to a content ad, so the first view leaves
		// the screen and a second view takes the same position and size.
		assertNull(first.getParent());
		assertEquals(View.VISIBLE, second.getVisibility());
		assertEquals("Second", text(second, R.id.title));
		assertEquals("10,20 300x250", where(second));

		assertTrue(call("reloadNativeAd", "reload"));
		// A content ad following a content ad reuses the view on screen and only changes its
		// texts.
		assertSame(second, shown());
		assertEquals("Third", text(second, R.id.title));

		assertTrue(call("reloadNativeAd", "reload"));
		// The install ad brings back the first view, so the container is expected to keep one view
		// for each ad kind.
		assertSame(first, shown());
		assertNull(second.getParent());
		assertEquals("Fourth", text(first, R.id.title));
	}

	@Test
	public void viewHidesShowsFadesIsClickedLeavesAndMoves() throws Exception {
		IRalnevoNativeViewListener view = place("show", 120, 100, ad(false, "Shown"));
		View adView = shown();
		view.setViewVisible(false);
		// Hiding is expected to use GONE, not INVISIBLE.
		assertEquals(View.GONE, adView.getVisibility());
		view.setViewVisible(true);
		assertEquals(View.VISIBLE, adView.getVisibility());
		view.setViewAlpha(0.5f);
		assertEquals(0.5f, adView.getAlpha(), 0);
		view.updateLayout(30, 40, 400, 60);
		assertEquals("30,40 400x60", where(adView));

		// The stub NativeAdView passes this click to the ad's listener, which raises
		// onNativeAdClicked with the container id.
		adView.findViewById(R.id.appinstall_call_to_action).performClick();
		assertEquals("show", events.get("onNativeAdClicked").getString("id"));

		view.removeViewFromParent();
		assertNull(adView.getParent());
		view.updateLayout(30, 40, 400, 60);
		// After removal, the next updateLayout puts the same view back on screen.
		assertSame(adView, shown());
	}
}
