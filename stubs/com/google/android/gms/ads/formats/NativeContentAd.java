/* Stand-in for the Google Mobile Ads SDK, which no registry here serves. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.List;

public class NativeContentAd extends NativeAd {

	public interface OnContentAdLoadedListener {
		void onContentAdLoaded(NativeContentAd ad);
	}

	public NativeContentAd(String headline, String body, String callToAction, Drawable image) {
		super(headline, body, callToAction, image);
	}

	public List<NativeAd.Image> getImages() {
		// Always one image, unlike the SDK.
		return Collections.singletonList(image);
	}
}
