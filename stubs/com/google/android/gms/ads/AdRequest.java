package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request (the ad service is not rebuilt here): it carries
 * nothing, and the InterstitialAd stand-in loads no ad with it.
 */
public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
