/*
 * Stand-in for the Audience Network SDK: a plain ad stand-in in which every load reports onError,
 * since the real SDK calls its ad servers, which these machines cannot reach. Only the members
 * that this app calls.
 */
package com.facebook.ads;

public interface NativeAdListener {

    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
