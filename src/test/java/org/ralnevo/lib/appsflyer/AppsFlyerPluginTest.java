/*
 * Checks the AppsFlyer plug-in through ralnevo.callCommand against the stub AppsFlyerLib. Results
 * are read from the events the game receives, from the reply object and from Robolectric's
 * captured log lines. The call helper parses its parameters from their text, so it accepts either
 * a JSON string or a JSONObject, and it asserts that the plug-in answers true.
 */
package org.ralnevo.lib.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.ralnevo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerPluginTest {

	/**
	 * Keeps only the latest data for each event name.
	 */
	private final Map<String, JSONObject> events = new HashMap<>();

	@Before
	public void startGame() {
		ralnevo.init(Robolectric.setupActivity(Activity.class), (plugin, event, data) -> events.put(event, data),
				new ralnevo_AppsFlyer());
	}

	private JSONObject call(String command, Object params) throws Exception {
		JSONObject reply = new JSONObject();
		assertTrue(ralnevo.callCommand("appsflyer", command, new JSONObject(params.toString()), reply));
		return reply;
	}

	private static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		// Returns the message of the newest log line with that tag; it throws if the tag has no
		// lines.
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void initReportsConversionDataThenAppOpenAttribution() throws Exception {
		// Without the config object, init is expected to answer false.
		assertFalse(ralnevo.callCommand("appsflyer", "init", new JSONObject("{apikey:'K'}"), null));
		// An empty api key makes the stub report a conversion failure instead of conversion data.
		call("init", "{config:{apikey:''}}");
		assertFalse(events.containsKey("onInstallConversionDataLoaded"));
		assertTrue(events.containsKey("onInstallConversionFailure"));

		call("init", "{config:{apikey:'K'}}");
		// The first init with a key reports a first launch; the flag the stub stores in
		// preferences makes the next init report false.
		assertEquals("{\"af_status\":\"Organic\",\"is_first_launch\":\"true\"}", events.get("onInstallConversionDataLoaded").toString());
		call("init", "{config:{apikey:'K'}}");
		assertEquals("false", events.get("onInstallConversionDataLoaded").getString("is_first_launch"));

		// Opening an activity with a link fires app-open attribution, which carries the link and
		// each of its query parameters.
		Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?campaign=spring"))).setup();
		assertEquals("spring", events.get("onAppOpenAttribution").getString("campaign"));
		assertEquals("game://open?campaign=spring", events.get("onAppOpenAttribution").getString("link"));
	}

	@Test
	public void trackEventFollowsEnableTrackingAndCustomerUserId() throws Exception {
		call("trackEvent", "{event_name:'level_up', event_values:{level:3}}");
		// The log line names each value's Java type, so level 3 shows as Integer.
		assertEquals("event sent: level_up level=3 (Integer)", lastLog("AppsFlyer"));
		call("enableTracking", "{enable:false}");
		call("trackEvent", "{event_name:'level_up', event_values:{}}");
		// While tracking is disabled, the event is only logged as not sent.
		assertEquals("tracking is stopped, event not sent: level_up", lastLog("AppsFlyer"));
		call("enableTracking", "{enable:true}");
		call("setCustomerUserId", "{id:'player-7'}");
		call("trackEvent", "{event_name:'win', event_values:{hero:'ann'}}");
		assertEquals("event sent: win hero=ann (String) customer user id: player-7", lastLog("AppsFlyer"));
	}

	@Test
	public void purchaseIsValidOnlyWithTheMatchingSignature() throws Exception {
		// A fresh RSA key pair signs "order-1" with SHA1withRSA, and the purchase carries the
		// Base64 public key and signature.
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update("order-1".getBytes("UTF-8"));
		JSONObject purchase = new JSONObject().put("purchase_data", "order-1").put("price", "0.99").put("currency", "EUR")
				.put("public_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()))
				.put("signature", Base64.getEncoder().encodeToString(signer.sign()))
				.put("additional_parameters", new JSONObject().put("sku", "gems"));

		call("validateAndTrackInAppPurchase", purchase);
		assertEquals("[AppsFlyer] IAP validation success", lastLog("cocos2d-x"));
		String tracked = lastLog("AppsFlyer");
		assertTrue(tracked, tracked.startsWith("event sent: af_purchase") && tracked.contains("af_revenue=0.99")
				&& tracked.contains("af_currency=EUR") && tracked.contains("sku=gems"));

		// Changing the purchase data breaks the signature, so validation fails and nothing is
		// tracked: the AppsFlyer tag keeps its single line from the valid purchase.
		call("validateAndTrackInAppPurchase", purchase.put("purchase_data", "order-2"));
		assertEquals("[AppsFlyer] IAP validation failed", lastLog("cocos2d-x"));
		assertEquals(1, ShadowLog.getLogsForTag("AppsFlyer").size());
	}

	@Test
	public void appsFlyerUidStaysTheSame() throws Exception {
		String uid = call("getAppsFlyerUID", "{}").getString("appsflyer_uid");
		// The uid is digits, a dash and digits, and a second call returns the same stored value.
		assertTrue(uid, uid.matches("\\d+-\\d+"));
		assertEquals(uid, call("getAppsFlyerUID", "{}").getString("appsflyer_uid"));
	}
}
