/*
 * Stand-in for the Audience Network SDK: a plain ad stand-in in which every load reports onError,
 * since the real SDK calls its ad servers, which these machines cannot reach. Only the members
 * that this app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAdBase ad, boolean expandable) {
        super(context);
    }
}
