/* Stand-in for the Google Mobile Ads SDK, which no registry here serves. */
package com.google.android.gms.ads;

public class VideoController {

	/** Stand-in ads carry no video. */
	public boolean hasVideoContent() {
		return false;
	}
}
