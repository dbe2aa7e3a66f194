/* Stand-in for the Google Mobile Ads SDK, which no registry here serves. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Keeps the asset views set on it; after setNativeAd, a click on the call to action reports the ad's click. */
public class NativeAdView extends FrameLayout {

	private View headlineView;
	private View bodyView;
	private View callToActionView;
	View imageView;
	private MediaView mediaView;

	public NativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeadlineView(View view) {
		headlineView = view;
	}

	public View getHeadlineView() {
		return headlineView;
	}

	public void setBodyView(View view) {
		bodyView = view;
	}

	public View getBodyView() {
		return bodyView;
	}

	public void setCallToActionView(View view) {
		callToActionView = view;
	}

	public View getCallToActionView() {
		return callToActionView;
	}

	public void setMediaView(MediaView view) {
		mediaView = view;
	}

	public void setNativeAd(NativeAd ad) {
		// Unlike the SDK, other asset views report no clicks here.
		callToActionView.setOnClickListener(view -> ad.click());
	}
}
