/*
 * Stand-in for the Audience Network SDK: a plain ad stand-in in which every load reports onError,
 * since the real SDK calls its ad servers, which these machines cannot reach. Only the members
 * that this app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    }
}
