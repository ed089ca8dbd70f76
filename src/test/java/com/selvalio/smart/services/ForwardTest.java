package com.selvalio.smart.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.ixmelia.soft.AndroidHost;
import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;
import com.ixmelia.soft.page.Act.MessageActivity;
import com.selvalio.smart.AppIC;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.watch.StandInWatch;
import standin.watch.WatchData;

/** Notifications, calls and SMS forwarded to the stand-in watch, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

    private static final String MAC = "C0:11:22:33:44:66";
    private Application app;
    private StandInWatch watch;
    private NotiLService noti;

    /** The phone's contacts: one known number. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * The number being looked up is the URI's last path segment. Only 5550101 returns a row
         * ("Anna"); any other number gives an empty cursor.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            if ("5550101".equals(u.getLastPathSegment())) c.addRow(new Object[]{"Anna"});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The phone's SMS store: one unread message. */
    public static class Sms extends Contacts {
        /**
         * Sms inherits the no-op insert, delete and update from Contacts. Its query ignores the
         * URI and selection and always returns the same single row, with a null person.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"address", "person", "body"});
            c.addRow(new Object[]{"5550101", null, "call me"});
            return c;
        }
    }

    /**
     * This advances the main looper's simulated clock; it does not wait in real time.
     */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Registers NotiLService as an enabled notification listener in secure settings.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotiLService.class).flattenToString());
        // Lookups under the contacts authority and under "sms" are answered by the two providers
        // above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Sms.class, "sms");
        AndroidHost.serveBoundServices(app);
        watch = new StandInWatch(app, "TJDR-W1", MAC,
                new WatchData().device("544A4450", "50313232", "0100", "0001", "0003", "C00C").battery(80));
        // MainActivity binds IMainService, which starts the listener (Android binds it for notification access).
        Robolectric.buildActivity(MainActivity.class).setup();
        // The test expects the next started service to be NotiLService. The same intent is reused
        // to build the service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotiLService.class.getName(), started.getComponent().getClassName());
        // Only create() is called, so the service gets onCreate and no start command.
        noti = Robolectric.buildService(NotiLService.class, started).create().get();
        BTManager.getInstance().connect(MAC);
        // The link to the watch gets 1 s of looper time to come up.
        run(1000);
        // Texts left over from linking are cleared so each test can read its own from index 0.
        watch.texts.clear();
    }

    @After
    public void tearDown() {
        // Closes the link opened in setUp.
        BTManager.getInstance().close_Client_Manual();
    }

    private void post(String pkg, String title, String text) {
        Notification n = new Notification.Builder(app, "c").setContentTitle(title).setContentText(text).build();
        // The notification is handed straight to the listener as Android would. The next 3 s of
        // looper time let any forwarding frames reach the watch.
        noti.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, n, Process.myUserHandle(), 0));
        run(3000);
    }

    @Test
    public void notificationOfSwitchedOnAppReachesWatch() {
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Ticking this box on the message settings screen is the only switch set here. The watch
        // is then expected to show the title and text joined by ":".
        screen.findViewById(R.id.cb_Wx).performClick();
        post("com.tencent.mm", "Tom", "see you at six");
        assertEquals("Tom:see you at six", watch.texts.get(0));
    }

    @Test
    public void switchedOffAppSendsNothingAndLongTextIsSplitAndCut() {
        AppIC.SData().setIntData("Message_QQ", 0);
        post("com.tencent.mobileqq", "Tom", "hello");
        // Checks that no frame beginning "AB" has "16" or "17" as its hex characters 4 to 6.
        assertTrue(watch.received.stream().noneMatch(f -> f.startsWith("AB", 0) && (f.substring(4, 6).equals("16") || f.substring(4, 6).equals("17"))));
        AppIC.SData().setIntData("Message_WhatsApp", 1);
        // The text is 62 characters long. The watch is expected to show only the first 45 followed
        // by "...".
        String text = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        post("com.whatsapp", "", text);
        assertEquals(text.substring(0, 45) + "...", watch.texts.get(0));
        // More than one frame with "16" at characters 4 to 6 means the text went out split over
        // several frames.
        assertTrue(watch.received.stream().filter(f -> f.substring(4, 6).equals("16")).count() > 1);
    }

    @Test
    public void incomingCallSendsContactNameOrNumber() {
        AppIC.SData().setIntData("Message_Call", 1);
        // The telephony shadow is set to ringing before each PHONE_STATE broadcast. 5550101
        // resolves to "Anna" through the Contacts provider. 5550199 has no contact, so its number
        // is sent as it is.
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        for (String number : new String[]{"5550101", "5550199"}) {
            app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("state", "RINGING").putExtra("incoming_number", number));
            run(3000);
        }
        assertEquals("Anna", watch.texts.get(0));
        assertEquals("5550199", watch.texts.get(1));
    }

    @Test
    public void smsSendsItsSenderAndText() {
        AppIC.SData().setIntData("Message_Sms", 1);
        // The broadcast carries no extras, so the sender and text can only come from the Sms
        // provider's single row.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        run(3000);
        assertEquals(1, watch.texts.size());
        // "Anna" comes from looking up the row's address, 5550101, in Contacts.
        assertTrue(watch.texts.get(0).contains("Anna") && watch.texts.get(0).contains("call me"));
    }
}
