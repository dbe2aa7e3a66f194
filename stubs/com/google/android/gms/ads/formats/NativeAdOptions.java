/* Stand-in for the Google Mobile Ads SDK, which no registry here serves. */
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {

	public static final class Builder {
		public NativeAdOptions build() {
			return new NativeAdOptions();
		}
	}
}
