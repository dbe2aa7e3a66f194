/* Stand-in for the Google Mobile Ads SDK, which no registry here serves. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class AdLoader {

	private static final Map<String, Queue<NativeAd>> served = new HashMap<>();
	private final Builder builder;

	private AdLoader(Builder builder) {
		this.builder = builder;
	}

	/** Stand-in only: queues an ad that a later request of this ad unit receives. */
	public static void serve(String adUnitId, NativeAd ad) {
		served.computeIfAbsent(adUnitId, unit -> new ArrayDeque<>()).add(ad);
	}

	/** Hands the next served ad of this unit to the listener of its type on the main thread, or reports no fill. */
	public void loadAd(AdRequest request) {
		Queue<NativeAd> ads = served.get(builder.adUnitId);
		// Ads come from serve's queue here; the SDK fetches them over the network.
		final NativeAd ad = ads == null ? null : ads.poll();
		new Handler(Looper.getMainLooper()).post(() -> {
			if (ad == null) {
				builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			} else {
				ad.setAdListener(builder.adListener);
				if (ad instanceof NativeAppInstallAd) {
					builder.appInstallListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
				} else {
					builder.contentListener.onContentAdLoaded((NativeContentAd) ad);
				}
			}
		});
	}

	public static class Builder {
		private final String adUnitId;
		private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
		private NativeContentAd.OnContentAdLoadedListener contentListener;
		private AdListener adListener;

		public Builder(Context context, String adUnitId) {
			this.adUnitId = adUnitId;
		}

		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
			appInstallListener = listener;
			return this;
		}

		public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
			contentListener = listener;
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			adListener = listener;
			return this;
		}

		/**
		 * Options are ignored here, unlike in the SDK.
		 */
		public Builder withNativeAdOptions(NativeAdOptions options) {
			return this;
		}

		public AdLoader build() {
			return new AdLoader(this);
		}
	}
}
