/* Stand-in for the Google Mobile Ads SDK, which no registry here serves. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {

	public NativeAppInstallAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIconView(View view) {
		imageView = view;
	}

	public View getIconView() {
		return imageView;
	}
}
