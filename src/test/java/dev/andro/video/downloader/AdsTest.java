/*
 * Robolectric tests that build the home, search, saves and settings screens under different
 * FastSave flags and check where their ad containers end up, how the consent question is asked and
 * recorded, and what back does with and without a loaded interstitial. Flags go through the same
 * FastSave instance the screens read, so each is set before a screen is built, and within one test
 * earlier flags stay in force for the screens built later.
 */
package dev.andro.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.InterstitialAd;

import dev.andro.video.downloader.activity.MySaveActivity;
import dev.andro.video.downloader.activity.SearchActivity;
import dev.andro.video.downloader.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** AdMobConsent's rules, the consent question and back through the interstitial. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Called before building a screen, since each check below looks at the state right after
     * setup.
     */
    private static void flag(String name, boolean value) {
        FastSave.getInstance().saveBoolean(name, value);
    }

    private static int adLayout(Activity screen) {
        return screen.findViewById(R.id.ad_layout).getVisibility();
    }

    @Test
    public void removedAdsOfflineOrNotPlayUserEachHideTheHomeAds() {
        flag("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        flag("REMOVE_ADS", true);
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // REMOVE_ADS hides both the ad container and the static ad even while the store-only flag
        // allows ads.
        assertEquals(View.GONE, adLayout(home));
        assertEquals(View.GONE, home.findViewById(R.id.rel_staticad).getVisibility());

        // Each following case turns off one condition while the rest allow ads, so the GONE result
        // comes from that one: first the store-only flag, then a null active network.
        flag("REMOVE_ADS", false);
        flag("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        assertEquals(View.GONE, adLayout(Robolectric.buildActivity(StartActivity.class).setup().get()));

        flag("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, adLayout(Robolectric.buildActivity(StartActivity.class).setup().get()));
    }

    @Test
    public void allowedAdsAreTriedAndAFailedLoadLeavesTheContainersAsTheCodeSetThem() {
        flag("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With every condition allowing ads, each screen's containers stay as setup left them:
        // home shows ad_layout with an empty native container, search hides ad_layout holding one
        // child, saves shows an empty ad_layout.
        assertEquals(View.VISIBLE, adLayout(home));
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.native_ad_layout)).getChildCount());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.GONE, adLayout(search));
        assertEquals(1, ((ViewGroup) search.findViewById(R.id.ad_layout)).getChildCount());

        MySaveActivity saves = Robolectric.buildActivity(MySaveActivity.class).setup().get();
        assertEquals(View.VISIBLE, adLayout(saves));
        assertEquals(0, ((ViewGroup) saves.findViewById(R.id.ad_layout)).getChildCount());
    }

    @Test
    public void eeaUserIsAskedOnceAndTheAnswerIsRecorded() {
        flag("EEA_USER", true);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        // Setup alone raises the consent question for an EEA user with no recorded answer, while
        // ad_layout is still visible.
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.consent_question),
                shadowOf(consent).getMessage().toString());
        assertEquals(View.VISIBLE, adLayout(controller.get()));

        // No means non-personalised ads, so both flags become true; the looper is idled because
        // the dialog delivers the click through a queued message.
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));

        // Pausing and resuming makes the screen check ads again: the latest dialog is still the
        // same one, so the question is not asked a second time, and ad_layout is now hidden.
        controller.pause().resume();
        assertEquals(consent, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.GONE, adLayout(controller.get()));
    }

    @Test
    public void backWithNoLoadedInterstitialFinishesEachScreen() {
        flag("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        // Each screen, with no interstitial loaded, must be finishing right after back.
        for (Class<? extends Activity> screen : new Class[]{SearchActivity.class, MySaveActivity.class, SettingActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void backWithALoadedInterstitialShowsItBeforeLeaving() throws Exception {
        flag("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // A one-element array lets the anonymous subclass record the call, since captured locals
        // must be effectively final.
        final boolean[] shown = {false};
        // Depends on the private field name ad_mob_interstitial in SearchActivity; renaming that
        // field makes this throw NoSuchFieldException.
        Field interstitial = SearchActivity.class.getDeclaredField("ad_mob_interstitial");
        interstitial.setAccessible(true);
        interstitial.set(search, new InterstitialAd(search) {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show() {
                shown[0] = true;
            }
        });
        // With a loaded interstitial, back shows it and the screen is not finishing afterwards.
        search.onBackPressed();
        assertTrue(shown[0]);
        assertFalse(search.isFinishing());
    }
}
