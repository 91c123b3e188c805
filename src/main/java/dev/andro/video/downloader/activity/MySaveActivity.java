/*
 * Lists the files saved in the video_downloader folder on external storage, lets the user delete
 * them all at once, and shows ads around that list. onCreate checks the folder and, if it has
 * entries, starts FetchInformation, which runs updateVideos off the main thread; updateVideos
 * posts VideoInfo entries to data_handler, which fills videos and attaches the RecyclerView
 * adapter on the main thread. The delete-all dialog empties the same folder and the same videos
 * list through that adapter. Each onResume runs AdMobConsent, which uses FastSave flags and
 * connectivity to decide whether to load a native banner and an interstitial. A back press shows a
 * loaded interstitial, and closing that interstitial finishes the activity.
 */
package dev.andro.video.downloader.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.muddzdev.styleabletoastlibrary.StyleableToast;

import dev.andro.video.downloader.HiddenListVideosAdapter;
import dev.andro.video.downloader.R;
import dev.andro.video.downloader.RPClass;
import dev.andro.video.downloader.RPHelper;
import dev.andro.video.downloader.VideoInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MySaveActivity extends Activity
{

    /**
     * Folder path ending in a separator, set in onCreate; updateVideos appends bare file names to
     * it and the delete-all handler lists it, so both rely on onCreate having run first.
     */
    public static String path;
    String[] fileList = null;

    LayoutInflater fb_inflater;
    private LinearLayout mAdView;
    private RelativeLayout fb_ad_layout;
    private boolean isAdViewAdded;

    @Nullable
    private NativeBannerAd fb_banner_ad;
    @Nullable
    private AdChoicesView mAdChoicesView;
    private RelativeLayout mAdChoicesContainer;
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    FetchInformation fetch_Information_task;
    /**
     * Current instance, set in onCreate and again in onResume, cleared in onDestroy only if it
     * still points at this instance, and passed to RPClass.DoConsentProcess.
     */
    public  static Activity save_activity;
    ArrayList<VideoInfo> videos;
    HiddenListVideosAdapter listAdapter;
    RecyclerView list_video;
    Button btn_deleteall;
    /**
     * Formats modification times as abbreviated month, day, 12-hour time and AM/PM marker for the
     * list entries.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd hh:mm aaa");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_save);

        save_activity = this;
        // Installs a VM policy built with no checks enabled, replacing whatever VM policy was
        // active for the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        videos = new ArrayList<VideoInfo>();
        list_video=findViewById(R.id.list_video);
        final ArrayList<String> arrayList = new ArrayList<String>();
        // The trailing slash lets updateVideos build each file path as path + name without adding
        // a separator.
        path = Environment.getExternalStorageDirectory()+ File.separator+ "video_downloader/";
        Log.e("pathdata",path+"");
        try {
            File f = new File(path);
            File[] files = f.listFiles();

            // If the folder does not exist, listFiles returns null and this length check throws,
            // so that case ends in the catch below and its toast instead of the empty-folder
            // toast.
            if(files.length==0){
                new StyleableToast.Builder(MySaveActivity.this).text("No downloaded video found").textColor(Color.WHITE)
                        .backgroundColor(getResources().getColor(R.color.colorPrimaryDark)).show();
            }else {

                for (int i = 0; i < files.length; i++) {
                    String name = files[i].getName();
                    Log.e("file_name",name+"");
                    arrayList.add(name);
                }
                // The listing is done again inside updateVideos on a background thread; the names
                // gathered above are only logged here.
                fetch_Information_task = new FetchInformation();
                fetch_Information_task.execute();
            }

        }catch (Exception e){

            Toast.makeText(MySaveActivity.this,"No recording found",Toast.LENGTH_SHORT).show();
        }

        btn_deleteall=findViewById(R.id.btn_deleteall);

        btn_deleteall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // videos is only non-empty after data_handler has created listAdapter, so the yes
                // handler below can notify it without a null check.
                if (videos.size() == 0) {
                    Toast.makeText(getApplicationContext(), "No videos to delete.", Toast.LENGTH_LONG).show();
                } else if (videos.size() > 0) {
                    final Dialog dialog = new Dialog(MySaveActivity.this);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialog_delete_all);
                    final TextView message_text = dialog.findViewById(R.id.textView1);

                    final Button yes_btn = dialog.findViewById(R.id.button_yes);
                    final Button no_btn = dialog.findViewById(R.id.button_no);

                    yes_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            File dir = new File(path);
                            if (dir.isDirectory()) {
                                File[] children = dir.listFiles();
                                // Each direct child of the folder is deleted; the return value of
                                // delete is not checked, so videos is cleared even if some file
                                // stayed on disk.
                                for (File child : children) {
                                    child.delete();
                                }
                            }
                            videos.clear();
                            listAdapter.notifyDataSetChanged();
                        }
                    });

                    no_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }

            }
        });
    }

    /**
     * Created during field initialization on the main thread, so its messages are handled on the
     * main thread even when sent from FetchInformation's worker thread.
     */
    private Handler data_handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The scan's entries join videos here, on the main thread, together with the
                    // adapter. It is only created when at least one video was found; an empty
                    // result just hides the list.
                    videos.addAll((ArrayList<VideoInfo>) msg.obj);
                    if(videos.size()==0){
                        list_video.setVisibility(View.GONE);
                    }else {
                        list_video.setVisibility(View.VISIBLE);
                        listAdapter = new HiddenListVideosAdapter(MySaveActivity.this, videos);
                        LinearLayoutManager linearLayoutmanage = new LinearLayoutManager(getApplicationContext());
                        list_video.setLayoutManager(linearLayoutmanage);
                        list_video.setItemAnimator(new DefaultItemAnimator());
                        list_video.setAdapter(listAdapter);
                    }
                    break;
            }
        }
    };

    /**
     * Runs from FetchInformation.doInBackground. It always sends one message with what 0 carrying
     * the found list, which is empty when the folder has no entries, so data_handler decides
     * visibility from the combined size.
     */
    public void updateVideos() {
        try {
            ArrayList<VideoInfo> found = new ArrayList<VideoInfo>();
            File f = new File(path);
            if (f.isDirectory()) {
                fileList = f.list();
            }

            // fileList stays null when path is not a directory and this method has never filled
            // it; an empty folder falls through silently with nothing added.
            if (fileList == null) {
                Toast.makeText(MySaveActivity.this,"There is no file",Toast.LENGTH_SHORT).show();
            } else if (fileList.length == 0) {

            } else {
                // Collects the entries for data_handler to append to videos; each entry pairs the
                // name with the modification time formatted by sdf and a size from getFileSize.
                for (int i = 0; i < fileList.length; ++i) {
                    File temp_file = new File(path + fileList[i]);
                    Date lastModDate = new Date(temp_file.lastModified());
                    String file_name=fileList[i];
                    String last_modf_date= sdf.format(lastModDate);
                    String file_size=getFileSize(temp_file);
                    VideoInfo vInfo = new VideoInfo(file_name,last_modf_date,file_size);
                    found.add(vInfo);
                }
            }
            // Handing the list to data_handler keeps every change to videos and the adapter on the
            // main thread.
            data_handler.sendMessage(data_handler.obtainMessage(0, found));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a size with two decimals at most, in bytes below 1024, kilobytes below 1024 * 1024,
     * megabytes otherwise, or "Unknown" for anything that is not a regular file.
     */
    public static String getFileSize(File file) {
        String size = null;
        if (file.isFile()) {
            double result = file.length();

            // result is a double, so 500 bytes becomes "500.0B".
            if (result < 1024) {
                size = String.valueOf(result).concat("B");

            } else {
                if (result >= 1024 && result < 1024 * 1024) {
                    // Multiplying by 100 before rounding and dividing by 100 afterwards keeps two
                    // decimals: 1536 bytes gives 1.5 * 100 = 150, then 1.5, so "1.5KB".
                    result = Math.round(((result / 1024) * 100));
                    size = String.valueOf(result / 100).concat("KB");
                } else {
                    // For example, 5,000,000 bytes is about 4.768 MB, times 100 rounds to 477,
                    // giving "4.77MB".
                    result = Math.round(((result / (1024 * 1024)) * 100));
                    size = String.valueOf(result / 100).concat("MB");
                }
            }
        } else {
            size = "Unknown";
        }
        return size;
    }

    /**
     * Moves the folder scan off the main thread; results go through data_handler, so onPreExecute
     * and onPostExecute have nothing to do and the String result stays null.
     */
    public class FetchInformation extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        public String doInBackground(String... params) {
            updateVideos();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Restores the static reference in case another instance cleared or replaced it.
            save_activity = this;

            AdMobConsent();

        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Ads load only when REMOVE_ADS is false, the device is online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true; EEA users also need ADS_CONSENT_SET, otherwise the
     * consent process runs and nothing is loaded here. All other outcomes hide ad_layout. Runs on
     * every resume, so each visible period starts a fresh banner and interstitial.
     */
    private void AdMobConsent() {

        if(!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {
            if (RPClass.isOnline(MySaveActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {

                            LoadFBNativeBannerAd();

                            LoadAd();
                        } else {
                            fb_ad_layout = findViewById(R.id.ad_layout);
                            fb_ad_layout.setVisibility(View.GONE);
                        }

                    } else {
                        RPClass.DoConsentProcess(MySaveActivity.this, save_activity);
                    }
                } else {

                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {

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
        }else {
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadFBNativeBannerAd()
    {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.VISIBLE);
        // The unit of an earlier resume goes; this resume's unit is attached in onAdLoaded.
        fb_ad_layout.removeAllViews();
        isAdViewAdded = false;

        fb_inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);

        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);

        // Destroying the previous banner before replacing it means callbacks still pending from it
        // fail the identity check in onAdLoaded.
        if (fb_banner_ad != null) {
            fb_banner_ad.destroy();
        }
        fb_banner_ad = new NativeBannerAd(MySaveActivity.this, RPHelper.fb_native_banner_id);

        fb_banner_ad.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a load result that belongs to a banner other than the current
                // fb_banner_ad.
                if (fb_banner_ad == null || fb_banner_ad != ad) {
                    return;
                }

                // Guards against adding mAdView to fb_ad_layout twice if onAdLoaded fires more
                // than once for the same banner.
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.addView(mAdView);
                }

                // Drops any earlier view registration before NativeBannerInflateAd registers
                // mAdView again.
                fb_banner_ad.unregisterView();

                if (mAdChoicesView == null){
                    mAdChoicesView = new AdChoicesView(MySaveActivity.this, fb_banner_ad, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }

                // The AdChoices container is hidden right after the AdChoices view is placed in
                // it.
                mAdChoicesContainer.setVisibility(View.GONE);
                NativeBannerInflateAd(fb_banner_ad, mAdView, MySaveActivity.this);

                // Returning false leaves the touch unconsumed, so the ad's own click handling
                // still receives it.
                fb_banner_ad.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.getId();
                                break;
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        fb_banner_ad.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Fills the inflated unit's title, social context and sponsored label from the loaded ad, then
     * registers the view so the ad handles interaction.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context context) {

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);



        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());

        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // Only the call-to-action button is listed as clickable; the icon view is passed so the ad
        // can draw its icon into it.
        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);
    }

    /**
     * Builds a new interstitial each time it is called, replacing ad_mob_interstitial;
     * ShowInterstitialAd reads whichever instance is current.
     */
    private void LoadAd()
    {
        try
        {
            Bundle extras = new Bundle();
            // The "npa" = "1" extra is attached to the request only when SHOW_NON_PERSONALIZE_ADS
            // is true; otherwise a plain request is sent.
            extras.putString("npa","1");
            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false))
            {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }
            else
            {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            ad_mob_interstitial = new InterstitialAd(MySaveActivity.this);
            ad_mob_interstitial.setAdUnitId(RPHelper.ad_mob_interstitial_id);

            ad_mob_interstitial.loadAd(interstitial_adRequest);

            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                // Closing the interstitial is what finishes the activity after a back press that
                // showed it.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        }
        catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * With ads allowed, leaving goes through the interstitial, which finishes the activity when
     * closed or immediately when no ad is ready.
     */
    @Override
    public void onBackPressed()
    {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS",false)){
            ShowInterstitialAd();
        }else {
            BackScreen();
        }
    }

    /**
     * A null interstitial, for example when AdMobConsent hid the ads, or one still loading means
     * the back press finishes the activity at once.
     */
    private void ShowInterstitialAd()
    {
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            }else {
                BackScreen();
            }
        }else {
            BackScreen();
        }
    }

    private void BackScreen() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Comparing with this keeps a newer instance that already replaced save_activity from
        // having its reference cleared.
        if (save_activity == this) {
            save_activity = null;
        }
        super.onDestroy();
    }
}
