/*
 * Shows a settings screen where the user picks the download folder, and shows ads based on flags
 * stored with FastSave. onCreate reads the saved folder and wires the folder picker. Each onResume
 * stores a static reference to this activity and calls AdMobConsent, which either hides the ad
 * container or loads a Facebook native banner and an AdMob interstitial. On back press, a loaded
 * interstitial is shown and the activity finishes when it closes; otherwise the activity finishes
 * at once.
 */
package dev.andro.video.downloader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.io.tools.android.ramiloif.folderchooser.ChooseDirectoryDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener
{
    /**
     * Set in onResume and cleared in onDestroy only while it still points to this instance, so
     * destroying an older instance cannot clear a newer one.
     */
    public static Activity settings_activity;

    Preference path;
    SharedPreferences preferences;
    /**
     * Holds the stored folder, or the default folder when nothing has been saved; it is shown as
     * the summary of the path preference.
     */
    private String mBaseFolderPath;
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    //for fb native banner ad
    @Nullable
    private NativeBannerAd fb_banner_ad;
    LayoutInflater fb_inflater;
    /**
     * Becomes true once mAdView has been added to fb_ad_layout, and is reset each time
     * LoadFBNativeBannerAd runs.
     */
    private boolean isAdViewAdded;
    @Nullable private AdChoicesView mAdChoicesView;
    private LinearLayout mAdView;
    private RelativeLayout mAdChoicesContainer,fb_ad_layout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The preferences must be added from the XML before findPreference can find "path".
        addPreferencesFromResource(R.xml.preferences);
        setContentView(R.layout.activity_settings);

         path  = findPreference("path");
        // "DEFAULT" marks that no folder is stored, so the folder falls back to "<external
        // storage>/video_downloader".
        preferences=getSharedPreferences("xmatevidedownloader",Context.MODE_PRIVATE);
        if(!preferences.getString("path","DEFAULT").equals("DEFAULT"))
            mBaseFolderPath=preferences.getString("path","DEFAULT");
        else
            mBaseFolderPath= Environment.getExternalStorageDirectory() + File.separator + "video_downloader";
        path.setSummary(mBaseFolderPath);
        findPreference("path").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(final Preference preference)
            {
                // The dialog opens at the root of external storage. Picking a folder updates both
                // the summary and the stored value; cancelling changes neither.
                ChooseDirectoryDialog.builder(SettingActivity.this)
                        .titleText("Choose directory")
                        .startDir(Environment.getExternalStorageDirectory().getAbsoluteFile())
                        .showNeverAskAgain(false)
                        .neverAskAgainText("Never ask again")
                                .onPickListener(new ChooseDirectoryDialog.DirectoryChooseListener() {
                                    @Override
                                    public void onDirectoryPicked(ChooseDirectoryDialog.DialogResult result) {
                                        path.setSummary(result.getPath());
                                        // commit writes the value synchronously, so the next
                                        // onCreate reads the new path.
                                        preferences.edit().putString("path",result.getPath()).commit();
                                    }
                                    @Override
                                    public void onCancel() {}
                                })
                        .build()
                        .show();
                // Returning false leaves the click unconsumed, so the preference's default
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // The static reference is assigned before AdMobConsent because the consent branch
            // passes it to RPClass.DoConsentProcess.
            settings_activity = this;
            AdMobConsent();
        }
        catch(Exception ex){ex.toString();}
    }


    // ad options
    private void AdMobConsent()
    {
        // Ads load only when ads are not removed, the device is online and the
        // GOOGLE_PLAY_STORE_USERS_ONLY flag is set. EEA users also need ADS_CONSENT_SET; without
        // it the consent process starts and nothing loads on this resume. Every other branch hides
        // the ad container.
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!remove_ads) {
            boolean isOnline = RPClass.isOnline(this);
            if (isOnline) {
                boolean isEEAUser = FastSave.getInstance().getBoolean("EEA_USER", false);

                if (isEEAUser) {
                    boolean consentSet = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (consentSet) {
                        boolean is_google_play_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        if (is_google_play_user) {
                            LoadFBNativeBannerAd();
                            LoadAd();
                        } else {
                            fb_ad_layout = findViewById(R.id.ad_layout);
                            fb_ad_layout.setVisibility(View.GONE);
                        }
                    } else {
                        RPClass.DoConsentProcess(this, settings_activity);
                    }
                } else {
                    boolean is_google_play_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if (is_google_play_user) {
                        LoadFBNativeBannerAd();
                        LoadAd();
                    } else {
                        fb_ad_layout = findViewById(R.id.ad_layout);
                        fb_ad_layout.setVisibility(View.GONE);
                    }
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

    private void LoadFBNativeBannerAd()
    {
        // The container is shown before any ad arrives. The unit of an earlier resume is removed;
        // the new one is attached only in onAdLoaded, and attachToRoot is false so the unit can be
        // added there later.
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.VISIBLE);
        fb_ad_layout.removeAllViews();
        isAdViewAdded = false;
        fb_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit,fb_ad_layout, false);
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);
        // The banner from an earlier resume is destroyed before a new one replaces the field.
        if (fb_banner_ad != null)
            fb_banner_ad.destroy();
        fb_banner_ad = new NativeBannerAd(SettingActivity.this,RPHelper.fb_native_banner_id);
        fb_banner_ad.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {}

            @Override
            public void onError(Ad ad, AdError adError) {}

            @Override
            public void onAdLoaded(Ad ad) {
                if (fb_banner_ad != null) {
                    // Callbacks from any banner other than the current one return early, so a late
                    // load from a replaced banner cannot fill this view.
                    if (fb_banner_ad != ad) {
                        return;
                    }

                    // The flag stops this resume's unit from being added to the container a second
                    // time when a later load succeeds.
                    if (!isAdViewAdded) {
                        isAdViewAdded = true;
                        fb_ad_layout.addView(mAdView);
                    }

                    // Any earlier registration is cleared before NativeBannerInflateAd registers
                    // the views again.
                    fb_banner_ad.unregisterView();

                    if (mAdChoicesView == null) {
                        // The AdChoices view is created only once and then kept across later
                        // loads.
                        mAdChoicesView = new AdChoicesView(SettingActivity.this, fb_banner_ad, true);
                        mAdChoicesContainer.addView(mAdChoicesView, 0);
                    }
                    mAdChoicesContainer.setVisibility(View.GONE);

                    // The texts are filled and interaction is registered only after the ad has
                    // loaded, because the getters read the loaded ad.
                    NativeBannerInflateAd(fb_banner_ad, mAdView,SettingActivity.this);
                    fb_banner_ad.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN)
                            {
                                v.getId();
                            }
                            return false;
                        }
                    });
                }
            }

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {}
        });
        fb_banner_ad.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Copies the advertiser name, social context, sponsored label and call to action into the
     * inflated unit. It registers the whole unit with the icon view, and only the call-to-action
     * button as clickable.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context context)
    {
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE, rather than GONE, keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView,clickableViews);
    }

    private void LoadAd()
    {
        try
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false))
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(
                        AdMobAdapter.class, extras).build();
            else
                interstitial_adRequest = new AdRequest.Builder().build();

            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(RPHelper.ad_mob_interstitial_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);

            // Closing the interstitial calls BackScreen, so a back press that shows the ad still
            // leaves the screen afterwards.
            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }
        catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onBackPressed()
    {
        // With ads removed, back finishes at once. Otherwise ShowInterstitialAd decides, and it
        // also finishes whenever no ad is ready.
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        if(!remove_ads)
            ShowInterstitialAd();
        else
            BackScreen();
    }

    private void ShowInterstitialAd()
    {
        // The field is null when LoadAd has never run in this instance, for example when offline
        // or without consent.
        if(ad_mob_interstitial != null)
        {
            if(ad_mob_interstitial.isLoaded())
                ad_mob_interstitial.show();
            else
                BackScreen();
        }
        else
            BackScreen();
    }

    private void BackScreen()
    {
        finish();
    }

    @Override
    protected void onDestroy()
    {
        // The reference is cleared only if no newer instance has replaced it.
        if (settings_activity == this)
            settings_activity = null;
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // This activity-level listener only returns false; the path preference uses its own
        // listener set in onCreate.
        return false;
    }
}
