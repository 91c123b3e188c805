/*
 * Builds the home screen. Three cards each ask for external storage read and write permission
 * through TedPermission before opening the search, saved or settings screen, and an info icon
 * opens directly. Unless the stored REMOVE_ADS flag is true, init schedules two daily repeating
 * alarms. Each onResume runs AdMobConsent, which either loads a native ad into native_ad_layout or
 * hides both ad containers. onPause destroys any held ad and empties that container, so the next
 * onResume starts fresh; the back key leads to an exit screen or an exit dialog, depending on the
 * same flag and connectivity.
 */
package dev.andro.video.downloader.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import dev.andro.video.downloader.InfoActivity;
import dev.andro.video.downloader.R;
import dev.andro.video.downloader.RPClass;
import dev.andro.video.downloader.RPHelper;
import dev.andro.video.downloader.SettingActivity;
import dev.andro.video.downloader.firebase.EveningReceiver;
import dev.andro.video.downloader.firebase.MorningReceiver;

import java.util.ArrayList;
import java.util.Calendar;

import rb.exit.nativelibrary.MyExitView;

public class StartActivity extends Activity {

    /**
     * Looked up only on the AdMobConsent paths that hide them, so both stay null until one of
     * those paths runs.
     */
    RelativeLayout rel_native_ad,rel_static_ad_layout;
    /**
     * The ad currently bound to the view, kept so onPause and onDestroy can destroy it; null
     * before the first load and after each onPause.
     */
    UnifiedNativeAd unified_native_ad;
    /**
     * Rebuilt on every LoadUnifiedNativeAd call and read only inside that method.
     */
    AdRequest native_ad_request;
    TextView  txt_title;
    CardView card_save,card_search,card_setting;
    ImageView img_info;
    /**
     * Set to this activity in init and passed as the second activity argument to the RPClass
     * consent and exit calls; onCreate runs before onResume and back presses, so it is non-null by
     * the time they use it.
     */
    Activity home_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        init();
    }

    private void init() {

        home_activity = StartActivity.this;
        MyExitView.init(StartActivity.this);

        // Runs on every onCreate. Each task gets the same PendingIntent back through
        // FLAG_UPDATE_CURRENT, and setting an alarm with an equal PendingIntent replaces the
        // earlier one, so repeated launches do not stack alarms.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            MorningTask();
            EveningTask();
        }

        txt_title = findViewById(R.id.txt_title);
        // createFromAsset throws if font/ARCADE.otf is absent from the assets.
        Typeface myfont  = Typeface.createFromAsset(getAssets(), "font/ARCADE.otf");
        txt_title.setTypeface(myfont);

        card_search = findViewById(R.id.card_search);
        card_save = findViewById(R.id.card_save);
        card_setting = findViewById(R.id.card_setting);
        img_info = findViewById(R.id.img_info);


        // The search, save and setting cards share one pattern: the target screen opens only from
        // onPermissionGranted, and a denial does nothing, leaving the user here.
        card_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TedPermission.with(StartActivity.this)
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Intent next = new Intent(StartActivity.this, SearchActivity.class);
                                startActivity(next);
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                            }
                        }).check();
            }
        });

        card_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TedPermission.with(StartActivity.this)
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Intent next = new Intent(StartActivity.this, MySaveActivity.class);
                                startActivity(next);
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                            }
                        }).check();
            }
        });

        card_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TedPermission.with(StartActivity.this)
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Intent next = new Intent(StartActivity.this, SettingActivity.class);
                                startActivity(next);
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                            }
                        }).check();
            }
        });

        // The info icon needs no permission and opens at once.
        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent next = new Intent(StartActivity.this, InfoActivity.class);
                startActivity(next);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Running on every resume means a new ad request is made each time the screen returns,
        // after onPause has cleared the old one.
        AdMobConsent();
    }


    /**
     * Ads load only when REMOVE_ADS is false, the device is online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true; for a user with EEA_USER set, ADS_CONSENT_SET must
     * also be true. Every other failing case hides both ad containers, except an EEA user without
     * consent.
     */
    private void AdMobConsent() {

        boolean hide_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        if(!hide_ads) {
            if (RPClass.isOnline(StartActivity.this)) {

                boolean isEEAuser = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (isEEAuser) {

                    boolean ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (ads_consent_set) {

                        boolean is_google_play_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        if (is_google_play_user) {

                            LoadUnifiedNativeAd();

                        } else {

                            rel_native_ad = findViewById(R.id.ad_layout);
                            rel_native_ad.setVisibility(View.GONE);
                            rel_static_ad_layout = findViewById(R.id.rel_staticad);
                            rel_static_ad_layout.setVisibility(View.GONE);
                        }
                    } else {

                        // This path neither loads an ad nor hides the containers; a later onResume
                        // checks ADS_CONSENT_SET again.
                        RPClass.DoConsentProcess(StartActivity.this, home_activity);
                    }
                } else {

                    // Users without EEA_USER skip the consent check and go straight to the same
                    // flag test.
                    boolean is_google_play_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if (is_google_play_user) {

                        LoadUnifiedNativeAd();
                    } else {

                        rel_native_ad = findViewById(R.id.ad_layout);
                        rel_native_ad.setVisibility(View.GONE);
                        rel_static_ad_layout = findViewById(R.id.rel_staticad);
                        rel_static_ad_layout.setVisibility(View.GONE);
                    }
                }
            } else {

                rel_native_ad = findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);
                rel_static_ad_layout = findViewById(R.id.rel_staticad);
                rel_static_ad_layout.setVisibility(View.GONE);
            }
        }
        else{

            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);
            rel_static_ad_layout = findViewById(R.id.rel_staticad);
            rel_static_ad_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Builds an AdLoader for the unit id in RPHelper.ad_mob_native_ad_id and sends one request;
     * the outcome arrives later in either the loaded listener or onAdFailedToLoad.
     */
    private void LoadUnifiedNativeAd()
    {
        AdLoader.Builder builder = new AdLoader.Builder(StartActivity.this, RPHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Each load clears native_ad_layout before adding, so only the newest ad view is
                // shown.
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                // Inflated with a null parent so it can be added to the FrameLayout below.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video creatives start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Failure only writes a log; the container keeps what it held, which after onPause
                // is nothing.
                Log.e("Unified Native:","Failed to load native ad!");
            }
        }).build();
        // "npa" = non-personalized ads
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        // With SHOW_NON_PERSONALIZE_ADS true, the extras bundle is attached through AdMobAdapter;
        // otherwise a plain request goes out.
        boolean non_per = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if(non_per)
        {
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        else
        {
            native_ad_request = new AdRequest.Builder().build();
        }
        adLoader.loadAd(native_ad_request);
    }

    /**
     * Binds a loaded ad to the inflated template. Each asset view is registered with the
     * UnifiedNativeAdView and filled from the ad, and optional assets that are null are hidden;
     * setNativeAd runs last, after every view is registered and filled.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        // Stored so onPause and onDestroy can release it.
        this.unified_native_ad = unifiedNativeAd;


        VideoController videoController = unifiedNativeAd.getVideoController();

        // The callback only calls the superclass, so the end of a video has no effect here.
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View appIconView = adView.findViewById(R.id.ad_app_icon);
        View headlineView = adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View ratingView = adView.findViewById(R.id.ad_stars);
        View priceView = adView.findViewById(R.id.ad_price);
        View storeView = adView.findViewById(R.id.ad_store);
        View advertiserView = adView.findViewById(R.id.ad_advertiser);
        View actionView = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(appIconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(ratingView);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(advertiserView);
        adView.setCallToActionView(actionView);

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView imageView = adView.findViewById(R.id.ad_image);

        adView.setMediaView(mediaView);
        // The template's image view is always hidden, and the MediaView carries the main media.
        imageView.setVisibility(View.GONE);

        ((TextView) headlineView).setText(unifiedNativeAd.getHeadline());
        ((TextView) bodyView).setText(unifiedNativeAd.getBody());
        ((Button) actionView).setText(unifiedNativeAd.getCallToAction());

        // A null icon is hidden with GONE, while a null price, store, rating or advertiser uses
        // INVISIBLE, which keeps its space in the layout.
        if (unifiedNativeAd.getIcon() == null) {
            appIconView.setVisibility(View.GONE);
        } else {
            ((ImageView) appIconView).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            appIconView.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            ((TextView) priceView).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            storeView.setVisibility(View.VISIBLE);
            ((TextView) storeView).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            ratingView.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) ratingView).setRating(unifiedNativeAd.getStarRating().floatValue());
            ratingView.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            advertiserView.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) advertiserView).setText(unifiedNativeAd.getAdvertiser());
            advertiserView.setVisibility(View.VISIBLE);
        }

        // These settings override the null checks above: body, store and price always end GONE,
        // and rating and advertiser always end VISIBLE, whatever the ad supplied.
        bodyView.setVisibility(View.GONE);
        ratingView.setVisibility(View.VISIBLE);
        advertiserView.setVisibility(View.VISIBLE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);

        adView.setNativeAd(unifiedNativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPause already destroys the ad and nulls the field, so this runs only when an ad is
        // still held, such as one that finished loading after the last pause.
        if(unified_native_ad != null)
        {
            Log.e("Destroy :","Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releasing here means an ad never outlives a trip away from this screen.
        if(unified_native_ad != null)
        {
            Log.e("Pause :","Native Ad paused...");
            unified_native_ad.destroy();
            // Its view goes with it; onResume loads a new ad.
            unified_native_ad = null;
            ((FrameLayout) findViewById(R.id.native_ad_layout)).removeAllViews();
        }
    }

    /**
     * With ads enabled and the device online, MyExitView.OpenExitScreen receives the stored ad
     * flags and the native unit id. Offline, or with REMOVE_ADS set, RPClass.ExitDialog is shown.
     * super.onBackPressed is never called, so the activity does not finish on its own here.
     */
    @Override
    public void onBackPressed() {

        boolean hide_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        if(!hide_ads)
        {
            if (RPClass.isOnline(StartActivity.this)) {

                // hide_ads is always false on this path, since the branch is taken only when it is
                // false.
                MyExitView.OpenExitScreen(
                        hide_ads,
                        FastSave.getInstance().getBoolean("EEA_USER", false),
                        FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false),
                        FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false),
                        RPHelper.ad_mob_native_ad_id
                );
            }
            else
            {
                RPClass.ExitDialog(StartActivity.this,home_activity);
            }
        }
        else
        {
            RPClass.ExitDialog(StartActivity.this,home_activity);
        }
    }

    /**
     * Schedules a daily RTC_WAKEUP alarm at 10:00 local time that broadcasts to MorningReceiver.
     * Example: a call at 09:30 sets the first alarm for 10:00 today; a call at 10:15 moves it to
     * 10:00 tomorrow, and after that it repeats every INTERVAL_DAY.
     */
    public void MorningTask() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Already past today's time: start tomorrow
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }

        Intent intent = new Intent(StartActivity.this, MorningReceiver.class);
        // Request code 10000 is shared with EveningTask, but the intents name different receiver
        // classes, so the two PendingIntents stay distinct, and each task reuses its own across
        // launches.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(StartActivity.this,10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

    }

    /**
     * Same scheme as MorningTask, at 18:00 and for EveningReceiver; a launch at 19:00 sets the
     * first alarm for 18:00 the next day.
     */
    public void EveningTask() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }

        Intent intent = new Intent(StartActivity.this, EveningReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(StartActivity.this,10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

    }
}
