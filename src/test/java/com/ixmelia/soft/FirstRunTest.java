/*
 * Drives the app's first launch with Robolectric through the splash, consent and permission
 * screens to the main screen, and checks the splash timer and main-screen recreation. open builds
 * each screen from the intent the previous screen started, then lets two seconds of main-looper
 * time pass so delayed starts run. next reads the recorded start and skips permission requests, so
 * each step feeds the following one. Bound services must be served before any screen that binds to
 * them.
 */
package com.ixmelia.soft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.ixmelia.soft.page.Act.LocationPermissionActivity;
import com.ixmelia.soft.page.Act.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The app's start: splash, consent, permission screen, main screen; a second start goes straight to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private static Activity open(Intent intent) throws Exception {
        assertNotNull(intent);
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Lets delayed posts of up to two seconds run, such as the splash's hand-off to the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return a;
    }

    private static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Robolectric records requestPermissions as a started intent with this action, so it is
        // skipped to reach the real next screen.
        return i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()) ? next(a) : i;
    }

    @Test
    public void firstRunReachesMainScreenAndSecondStartSkipsTheQuestions() throws Exception {
        AndroidHost.serveBoundServices(RuntimeEnvironment.getApplication());
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Activity privacy = open(next(open(launch)));
        assertEquals(PrivacyActivity.class, privacy.getClass());
        privacy.findViewById(R.id.btn_privacy_agree).performClick();
        Activity perm = open(next(privacy));
        assertEquals(LocationPermissionActivity.class, perm.getClass());
        perm.findViewById(R.id.btn_perm_next).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(perm).getLastRequestedPermission();
        shadowOf(perm.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array holds only zeros, which equals PackageManager.PERMISSION_GRANTED for
        // every permission.
        perm.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        MainActivity main = (MainActivity) open(next(perm));
        int[] tabs = {R.id.Sport_layout, R.id.Trend_layout, R.id.Mine_layout, R.id.Health_layout};
        int[] tags = {R.string.strid_sport_fg, R.string.strid_trend_fg, R.string.strid_mine_fg, R.string.strid_health_fg};
        // Each tab click must switch the shown fragment: curFragmentTag takes the tab's tag, and
        // the fragment with that tag has a view.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String tag = main.getString(tags[i]);
            assertEquals(tag, MainActivity.curFragmentTag);
            assertNotNull(main.getSupportFragmentManager().findFragmentByTag(tag).getView());
        }
        androidx.viewpager.widget.ViewPager pages = main.findViewById(R.id.pager);
        // Moves to every pager page without animation and idles the looper, so each page is shown
        // once.
        for (int p = 0; p < pages.getAdapter().getCount(); p++) {
            pages.setCurrentItem(p, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A second launch, with consent and permissions already stored, goes from the splash
        // straight to MainActivity.
        assertEquals(MainActivity.class.getName(), next(open(launch)).getComponent().getClassName());
    }

    @Test
    public void splashLeftInItsFirstSecondGoesOnOnlyWhenTheUserComesBack() {
        ActivityController<LoadingActivity> c = Robolectric.buildActivity(LoadingActivity.class).setup();
        // Leaving within the first second means the splash timer comes due while the screen is
        // stopped, and it must start nothing then.
        c.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        c.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Coming back starts the consent screen, and only once: the next read finds nothing.
        assertEquals(PrivacyActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void mainScreenRecreatedOnAnotherTabShowsOneTab() throws Exception {
        AndroidHost.serveBoundServices(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.Mine_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation on the Mine tab, the content container must hold exactly one child, not
        // a restored fragment plus a new one.
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.content)).getChildCount());
    }
}
