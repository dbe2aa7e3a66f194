/* Stand-in for the Google Mobile Ads SDK, which no registry here serves. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

/** A stand-in ad: a headline, a body, a call to action and one image. */
public abstract class NativeAd {

	private final String headline;
	private final String body;
	private final String callToAction;
	final Image image;
	private AdListener adListener;

	NativeAd(String headline, String body, String callToAction, Drawable drawable) {
		this.headline = headline;
		this.body = body;
		this.callToAction = callToAction;
		this.image = new Image(drawable);
	}

	public String getHeadline() {
		return headline;
	}

	public String getBody() {
		return body;
	}

	public String getCallToAction() {
		return callToAction;
	}

	public VideoController getVideoController() {
		return new VideoController();
	}

	/** Stand-in only: the loader that served the ad gives the listener that hears its clicks. */
	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	void click() {
		if (adListener != null) {
			adListener.onAdClicked();
		}
	}

	/** Releases the ad: it reports no more clicks. */
	public void destroy() {
		adListener = null;
	}

	public static class Image {
		private final Drawable drawable;

		Image(Drawable drawable) {
			this.drawable = drawable;
		}

		public Drawable getDrawable() {
			return drawable;
		}
	}
}
