/*
 * Robolectric tests of the home screen: its title and cards, the storage permission gate in front
 * of the cards, the info icon, the exit dialog on back, and the two daily alarms home schedules.
 * Started activities are checked by resolving each intent's component class name back to a Class.
 * The alarm test fires each scheduled broadcast by hand and then checks the notifications the
 * receivers post.
 */
package dev.andro.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.gun0912.tedpermission.TedPermissionActivity;

import dev.andro.video.downloader.activity.MySaveActivity;
import dev.andro.video.downloader.activity.SearchActivity;
import dev.andro.video.downloader.activity.StartActivity;
import dev.andro.video.downloader.firebase.EveningReceiver;
import dev.andro.video.downloader.firebase.MorningReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;

/** The home screen, its cards, the info screen, leaving, and the daily reminders. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Both storage permissions, granted or denied together so the cards' gate sees one state.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    private StartActivity home() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Returns null when nothing was started, which the denied round of the permission test
     * expects.
     */
    private static Class<?> started(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    /**
     * Turns a bad class name into a test failure instead of a checked exception.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void homeShowsTitleInItsFontAndThreeCards() {
        StartActivity home = home();
        TextView title = home.findViewById(R.id.txt_title);
        assertEquals("Video Downloader", title.getText().toString());
        assertNotNull(title.getTypeface());
        assertNotNull(home.findViewById(R.id.card_search));
        assertNotNull(home.findViewById(R.id.card_save));
        assertNotNull(home.findViewById(R.id.card_setting));
    }

    @Test
    public void cardsOpenTheirScreensOnceStorageIsGranted() {
        // Granted before home is built, so each card opens its screen directly without the
        // permission activity.
        shadowOf(app).grantPermissions(STORAGE);
        StartActivity home = home();
        home.findViewById(R.id.card_search).performClick();
        assertEquals(SearchActivity.class, started(home));
        home.findViewById(R.id.card_save).performClick();
        assertEquals(MySaveActivity.class, started(home));
        home.findViewById(R.id.card_setting).performClick();
        assertEquals(SettingActivity.class, started(home));
    }

    @Test
    public void cardAsksForStorageAndOpensOnlyWhenTheUserGrantsIt() {
        StartActivity home = home();
        // Round false denies storage and expects nothing started; round true grants it and expects
        // SearchActivity. Each round clicks the card without permission, so home first starts the
        // library's permission activity.
        for (boolean grant : new boolean[]{false, true}) {
            home.findViewById(R.id.card_search).performClick();
            Intent ask = shadowOf(home).getNextStartedActivity();
            assertEquals(TedPermissionActivity.class, classOf(ask));
            TedPermissionActivity asking = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
            // Building the permission activity makes it ask the system, and that request intent is
            // the next one read from home's shadow.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
            if (grant) {
                shadowOf(app).grantPermissions(STORAGE);
            } else {
                shadowOf(app).denyPermissions(STORAGE);
            }
            // Delivers the result with empty arrays; between rounds only the app's granted state
            // set just above differs, and the asking activity finishes either way.
            asking.onRequestPermissionsResult(1, new String[0], new int[0]);
            assertTrue(asking.isFinishing());
            assertEquals(grant ? SearchActivity.class : null, started(home));
        }
    }

    @Test
    public void infoIconOpensInfoScreenWithoutAskingPermission() {
        StartActivity home = home();
        // No permission was granted in this test, so the info screen opening shows it is not
        // behind the storage gate.
        home.findViewById(R.id.img_info).performClick();
        assertEquals(InfoActivity.class, started(home));
    }

    @Test
    public void backOnlineShowsExitScreenAndYesCloses() {
        StartActivity home = home();
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // Online back shows this literal text, while the offline test below compares with the
        // exit_question resource.
        assertEquals("Thanks for using the app. Exit now?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOfflineShowsExitDialogAndNoStays() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline for the screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StartActivity home = home();
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.exit_question), shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
    }

    /**
     * Epoch millis of the next hour:00:00.000 from now: at 14:30, next(10) is tomorrow 10:00 and
     * next(18) is today 18:00; exactly on the hour stays today, since after is false.
     */
    private static long next(int hour) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        if (Calendar.getInstance().after(at)) {
            at.add(Calendar.DATE, 1);
        }
        return at.getTimeInMillis();
    }

    @Test
    public void homeSchedulesDailyRemindersThatPostNotificationsOpeningTheApp() {
        home();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // One alarm for each receiver, each repeating daily from its next 10:00 or 18:00.
        assertEquals(2, scheduled.size());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            Class<?> receiver = classOf(fired);
            assertEquals(receiver == MorningReceiver.class ? next(10) : next(18), alarm.getTriggerAtMs());
            assertTrue(receiver == MorningReceiver.class || receiver == EveningReceiver.class);
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

            // Sends the alarm's intent by hand; idling the looper runs the receiver so that it
            // posts its notification.
            app.sendBroadcast(fired);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Ids 1 and 2 differ, so both notifications remain, and each one's tap intent targets
        // StartActivity.
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            assertEquals(StartActivity.class, classOf(shadowOf(notification.contentIntent).getSavedIntent()));
        }
    }

    @Test
    public void removedAdsScheduleNoReminders() {
        // REMOVE_ADS also stops home from scheduling the reminders, so no alarm is pending.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        home();
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }
}
