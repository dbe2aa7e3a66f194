/* Stand-in for the Google Mobile Ads SDK, which no registry here serves. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class NativeAppInstallAd extends NativeAd {

	public interface OnAppInstallAdLoadedListener {
		void onAppInstallAdLoaded(NativeAppInstallAd ad);
	}

	/**
	 * Here constructible; the SDK class is abstract.
	 */
	public NativeAppInstallAd(String headline, String body, String callToAction, Drawable icon) {
		super(headline, body, callToAction, icon);
	}

	public NativeAd.Image getIcon() {
		return image;
	}
}
