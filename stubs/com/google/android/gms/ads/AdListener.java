/*
 * Stand-in for Google Mobile Ads, which no registry serves: a plain ad stand-in in which no ad
 * ever loads. Only the members that this app calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
