/* Stand-in for the Google Mobile Ads SDK, which no registry here serves. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {

	public NativeContentAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageView(View view) {
		imageView = view;
	}

	public View getImageView() {
		return imageView;
	}
}
