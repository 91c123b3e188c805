/*
 * Shows a menu of cards: five open BrowserActivity with a "position" string extra and one opens
 * BookmarkActivity. On every resume it reads FastSave flags to decide whether to load ads.
 * onResume calls AdMobConsent, which does one of three things: hides the ad container, starts the
 * consent process, or calls LoadFBNativeAd and LoadAd together. Once the matching native ad loads,
 * its listener fills the inflated unit through FBInflateAd. On back press the interstitial from
 * LoadAd is shown if loaded, and every route ends in BackScreen, which finishes the activity.
 */
package dev.andro.video.downloader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dev.andro.video.downloader.R;
import dev.andro.video.downloader.RPClass;
import dev.andro.video.downloader.RPHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity {

    /**
     * Bound once in init and given click listeners there; they are not touched again.
     */
    CardView card_daily, card_vimeo, card_fb, card_insta, card_other, card_bookmark;
    /**
     * Static handle to the latest instance, reset in onCreate and onResume, passed to the consent
     * process and cleared in onDestroy.
     */
    public static Activity search_activity;

    /**
     * Looked up again on every native ad load, so it always reflects the current layout.
     */
    LinearLayout adChoicesContainer;
    /**
     * Created at most once per instance, only while null and only if the container exists; later
     * loads keep the existing view.
     */
    @Nullable
    private AdChoicesView adChoicesView;

    /**
     * Stays null until LoadAd succeeds far enough to assign it; ShowInterstitialAd treats null the
     * same as an unloaded ad and just finishes.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    //Facebook Native Ad
    LinearLayout fb_ad_layout;
    /**
     * The inflated native ad unit; onAdLoaded fills it only when it is non-null.
     */
    LinearLayout fb_adView;
    LayoutInflater fb_inflater;
    /**
     * Replaced on every LoadFBNativeAd call, with the previous instance destroyed first, so at
     * most one native ad is alive per activity.
     */
    NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Set here and again in onResume so the handle points at the visible instance even when
        // several instances exist.
        search_activity = SearchActivity.this;
        init();
    }

    private void init() {

        card_daily = findViewById(R.id.card_daily);
        card_vimeo = findViewById(R.id.card_vimeo);
        card_fb = findViewById(R.id.card_fb);
        card_insta = findViewById(R.id.card_insta);
        card_other = findViewById(R.id.card_other);
        card_bookmark = findViewById(R.id.card_bookmark);

        card_daily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, BrowserActivity.class);
                // The cards map to position strings "0" daily, "1" fb, "2" vimeo, "3" insta and
                // "4" other, so the number does not follow the order the cards are bound in.
                intent.putExtra("position", "0");
                startActivity(intent);
            }
        });

        card_vimeo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, BrowserActivity.class);
                intent.putExtra("position", "2");
                startActivity(intent);
            }
        });

        card_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, BrowserActivity.class);
                intent.putExtra("position", "1");
                startActivity(intent);
            }
        });

        card_insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, BrowserActivity.class);
                intent.putExtra("position", "3");
                startActivity(intent);
            }
        });

        card_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, BrowserActivity.class);
                intent.putExtra("position", "4");
                startActivity(intent);
            }
        });

        card_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bookmark card is the only one that opens a different activity, and it sends
                // no extra.
                Intent intent = new Intent(SearchActivity.this, BookmarkActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        search_activity = SearchActivity.this;

        // Runs on every resume, so both ad loads repeat each time the user returns to this screen.
        AdMobConsent();
    }

    /**
     * Ads load only when REMOVE_ADS is false, the device is online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true; EEA users also need ADS_CONSENT_SET. Example: an EEA
     * user with ADS_CONSENT_SET false starts the consent process and leaves the layout untouched.
     * A non-EEA user with GOOGLE_PLAY_STORE_USERS_ONLY false gets the layout hidden.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (RPClass.isOnline(SearchActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadFBNativeAd();
                            LoadAd();
                        } else {
                            fb_ad_layout = findViewById(R.id.ad_layout);
                            fb_ad_layout.setVisibility(View.GONE);
                        }
                    } else {
                        // onResume has just assigned search_activity to this instance, so both
                        // arguments refer to the same activity here.
                        RPClass.DoConsentProcess(SearchActivity.this, search_activity);
                    }
                } else if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    LoadFBNativeAd();
                    LoadAd();
                } else {
                    fb_ad_layout = findViewById(R.id.ad_layout);
                    fb_ad_layout.setVisibility(View.GONE);
                }
            } else {
                fb_ad_layout = findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        } else {
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadFBNativeAd() {

        //Facebook Native Ad

        fb_ad_layout = findViewById(R.id.ad_layout);
        // The container stays hidden until onAdLoaded accepts the ad, so a failed load shows
        // nothing; clearing it removes the unit added on an earlier resume.
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();

        fb_inflater = getLayoutInflater();

        // Inflated with attachToRoot false and then added explicitly, so the container holds
        // exactly one unit.
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        // The old ad is destroyed before the field is overwritten; otherwise it would be left
        // alive and unreachable.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(SearchActivity.this, RPHelper.fb_native_id);
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Callbacks from an ad other than the current one are ignored, for example an ad
                // replaced by a later resume.
                if (nativeAd != ad) {
                    return;
                }
                // Native ad finished downloading all assets
                Log.e("Home:", "Facebook Native Ad Media Download!");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("Home:", "Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.e("Home:", "Facebook Native Ad Loaded!");
                // The same stale-ad guard as for media downloads, plus a null check on the field.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                if (fb_adView == null) {
                    return;
                }
                // The container becomes visible only after both guards pass, i.e. for the current
                // ad with an inflated unit.
                fb_ad_layout.setVisibility(View.VISIBLE);
                // Unregister last ad
                nativeAd.unregisterView();

                //Register Choice Icon
                adChoicesContainer = findViewById(R.id.ad_choices_container);
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(SearchActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                // The AdChoices container is hidden in every case, including right after the view
                // has been added to it.
                adChoicesContainer.setVisibility(View.GONE);

                FBInflateAd(nativeAd, fb_adView, SearchActivity.this);
                // Returning false leaves the touch unconsumed, so normal click handling on the
                // registered views still runs.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            view.getId();
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.e("Home:", "Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.e("Home:", "Facebook Native Ad Logging Impression!");
            }
        });

        // Request an ad
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Static and independent of activity state. adView must contain every native_ad_* id used
     * here, because each lookup result is dereferenced without a check. It fills the texts, sets
     * visibility, registers interaction and tags the components for the ad SDK.
     */
    public static void FBInflateAd(NativeAd nativeAd, View adView, Context mContext) {

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

        // Every media callback only logs the event; none changes the layout or the ad.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView view, float volume) {
                Log.e(this.toString(), "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Completed");
            }
        });

        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is set above but kept hidden; the body view is still tagged as AD_BODY
        // below.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // Only the call-to-action button is listed as clickable; the media and icon views are
        // passed in their own parameter slots.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the views before destroying the ad so the ad no longer holds the views of
        // this activity.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        // Cleared only if the static handle still points at this instance, so a newer instance's
        // handle survives this one's destruction.
        if (search_activity == this) {
            search_activity = null;
        }
        super.onDestroy();
    }

    private void LoadAd() {

        try
        {
            Bundle extras = new Bundle();
            // The "npa" = "1" extras are built every time but attached to the request only when
            // SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)){
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }else{
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            // A new interstitial is created on every resume, replacing any earlier one; the
            // listener is attached after the load call.
            ad_mob_interstitial = new InterstitialAd(SearchActivity.this);
            ad_mob_interstitial.setAdUnitId(RPHelper.ad_mob_interstitial_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);

            // Of these callbacks only onAdClosed acts: it finishes the activity, which completes
            // the back press that showed the ad.
            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }catch (Exception e){
            // Any exception is printed and swallowed; a back press then finds the interstitial
            // null or unloaded and just finishes.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // With ads enabled, a back press either shows the interstitial, finishing only when it
        // closes, or finishes at once; with REMOVE_ADS set it always finishes at once.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        }else{
            BackScreen();
        }
    }

    private void ShowInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // An interstitial that is still loading or failed to load does not delay the exit.
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else {
                BackScreen();
            }
        }else{
            BackScreen();
        }
    }

    /**
     * Every exit path in this class leads here, and it only calls finish.
     */
    private void BackScreen() {
        finish();
    }
}
