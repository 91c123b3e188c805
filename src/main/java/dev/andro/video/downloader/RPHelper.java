package dev.andro.video.downloader;

/**
 * Ad unit ids: the AdMob ids are Google's published test ids, the Audience Network ids are
 * placeholders.
 */
public class RPHelper {

    public static String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";
    public static String ad_mob_interstitial_id = "ca-app-pub-3940256099942544/1033173712";
    public static String fb_native_id = "fb_native_placement_id";
    public static String fb_native_banner_id = "fb_native_banner_placement_id";
}
