/*
 * Runs the app under Robolectric as a scripted user. start keeps a stack of activity controllers
 * and builds each screen that gets started. It calls settle to let the screen run and grant
 * permissions, show to print and save it, and nextStarted to find the following screen. When no
 * screen comes next, it taps the next listed text, and if the screen has finished it resumes the
 * one below. top decides whether a dialog or the activity window is current, and click, find and
 * show work on that root. The fields shot and answered carry the picture number and the last
 * granted request across calls.
 */
package com.ixmelia.soft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import standin.watch.StandInWatch;
import standin.watch.WatchData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: the start command (README). Android's part only: it starts the manifest's Application and
 * launcher activity (or -Dstart.activity=Name), lets the app's handlers run, follows each activity the
 * app starts, answers the system's permission dialogs with "allow", and taps the views whose texts
 * -Dstart.click lists (comma separated, in order) when a screen waits for the user. For each screen it
 * prints the visible texts and saves target/screens/NN-Name.png. A click text may also be a view's content
 * description (image buttons) or a list row's text (the row is tapped). When a screen finishes, the one
 * under it comes back. The stand-in watch "TJDR-W1" is in range, with a little of today's data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Picture counter, incremented before use, so files are numbered 01, 02 and so on in the order
     * screens are shown.
     */
    private int shot;
    /**
     * The request last granted. settle runs after every tap, and this field stops the same request
     * from being answered twice.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(pkg);
        String name = System.getProperty("start.activity", "");
        // A short name gets the package prefix: start.activity=MainActivity becomes the package
        // name plus ".MainActivity". A name that already begins with the package is kept as it is.
        if (!name.isEmpty()) {
            intent = new Intent().setClassName(pkg, name.startsWith(pkg + ".") ? name : pkg + "." + name);
        }
        Deque<String> clicks = new ArrayDeque<>();
        // An unset property splits into one empty string, which is dropped along with any other
        // blank entries; the rest keep their order.
        for (String c : System.getProperty("start.click", "").split(",")) {
            if (!c.trim().isEmpty()) {
                clicks.add(c.trim());
            }
        }
        // Services and the gallery provider are served before the first activity, which may bind
        // or save pictures at once.
        AndroidHost.serveBoundServices(app);
        AndroidHost.serveGallery();
        // Today's date in the yyyy-MM-dd form the watch data uses, so the seeded steps and run
        // fall on the day the app shows.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        new StandInWatch(app, "TJDR-W1", "C0:11:22:33:44:55", new WatchData()
                .device("544A4450", "50313232", "0100", "0001", "0003", "C00C").battery(87).screen(1, 240, 280, 169)
                .steps(today, 8, 1500, 1100, 60).steps(today, 12, 2300, 1700, 90)
                .gpsRun("1", today + " 07:00:00", 900000, "0.24", "15.0", "0.27").gpsPoint("1", today + " 07:00:00", 22.54, 114.05)
                .gpsPoint("1", today + " 07:07:00", 22.5412, 114.051).gpsPoint("1", today + " 07:15:00", 22.5421, 114.0502)).advertise(-55);
        // The answer folders default to the test resources and can be changed with start.weather
        // and start.vendor.
        standin.server.WeatherServer.start(new File(System.getProperty("start.weather", "src/test/resources/standin/weather"))).pointAppHere();
        standin.server.VendorServer.start(new File(System.getProperty("start.vendor", "src/test/resources/standin/vendor"))).pointAppHere();
        new File("target/screens").mkdirs();
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        // At most 12 screens are built, which ends a run where screens keep starting one another.
        for (int screens = 0; intent != null && screens < 12; screens++) {
            // An intent without a component, or for another package, cannot be built here, so the
            // run stops at it.
            if (intent.getComponent() == null || !pkg.equals(intent.getComponent().getPackageName())) {
                System.out.println("Android opens a screen outside the app: " + intent);
                break;
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                // The screen underneath is paused and stopped before the new one is created, the
                // order Android uses.
                stack.peek().pause().stop();
            }
            stack.push(Robolectric.buildActivity(type, intent).setup());
            Activity activity = stack.peek().get();
            settle(activity);
            show(activity);
            intent = nextStarted(activity);
            // Taps go on only while the screen starts nothing. poll consumes the text even when
            // the tap fails, and a failed tap ends this loop with intent still null, which ends
            // the run.
            while (intent == null && !clicks.isEmpty() && click(activity, clicks.poll())) {
                settle(activity);
                intent = nextStarted(activity);
                // A finished screen is destroyed, and the one beneath it is restarted and resumed;
                // this repeats while that one also finishes. The bottom screen is never popped.
                while (intent == null && activity.isFinishing() && stack.size() > 1) {
                    stack.pop().pause().stop().destroy();
                    activity = stack.peek().restart().resume().get();
                    settle(activity);
                    intent = nextStarted(activity);
                }
                // A newly started screen is shown by the outer loop, so only a screen that stayed
                // is shown again here.
                if (intent == null) {
                    show(activity);
                }
            }
        }
    }

    /** The next activity the app started; the system's permission dialog is answered by settle(). */
    private static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric records a permission request as a started intent with this action, and
        // skipping those leaves only real screens.
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** A person waits two seconds, and up to a minute while a dialog with nothing to tap (a progress) shows. */
    private void settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 10; i++) { // answers from the servers come on threads of their own, in real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        // Then, while a dialog is on top and offers nothing clickable, one second of looper time
        // passes per step, for at most 60 steps.
        for (int s = 0; s < 60 && top(activity) != activity.getWindow().getDecorView() && !hasClickable(top(activity)); s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Permissions come last, so requests made during the waits above are granted before the
        // next tap.
        answerPermissions(activity);
    }

    private static boolean hasClickable(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Only a clickable leaf counts: a clickable layout, such as a dialog's root, does not by
        // itself make the dialog tappable. An invisible subtree counts as nothing.
        if (view.isClickable() && !(view instanceof ViewGroup)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasClickable(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Requests are compared by identity, so a request object already answered is skipped on
        // later calls.
        if (request != null && request != answered) {
            answered = request;
            System.out.println("Allow " + Arrays.toString(request.requestedPermissions));
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View top(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.content.Context owner = dialog == null ? null : dialog.getContext();
        // A dialog's context may be a wrapper such as a themed context, and unwrapping it to the
        // Activity shows whose dialog it is.
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        // The latest dialog counts only if it is still showing and belongs to this activity;
        // otherwise the activity window is the root.
        if (dialog != null && dialog.isShowing() && owner == activity) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    private boolean click(Activity activity, String text) {
        View view = find(top(activity), text);
        if (view == null) {
            // Falls back to the activity's window when the text is not in the top root.
            view = find(activity.getWindow().getDecorView(), text);
        }
        System.out.println("Tap \"" + text + "\"" + (view == null ? ": not on this screen" : ""));
        // A list row is tapped through its AdapterView with its position and item id, so the
        // list's item listener runs.
        if (view != null && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int at = list.getPositionForView(view);
            return list.performItemClick(view, at, list.getItemIdAtPosition(at));
        }
        return view != null && view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A match is a TextView whose text equals this one exactly, or any view whose content
        // description does.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) {
            View v = view;
            // Climbs to the nearest clickable ancestor, but stops at a list row (a direct child of
            // an AdapterView) or at the root. A label inside a clickable layout therefore taps the
            // layout.
            while (!v.isClickable() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        View root = top(activity);
        // The title gets "-dialog" when a dialog is on top, so a dialog on MainActivity shown
        // third is saved as 03-MainActivity-dialog.png.
        String title = activity.getClass().getSimpleName() + (root == activity.getWindow().getDecorView() ? "" : "-dialog");
        System.out.println("Screen " + title + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        if (root.getWidth() > 0 && root.getHeight() > 0) { // the frame Android lays out before showing the screen
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
        }
        printTexts(root, "  ");
        // A root that has not been laid out has zero size: its texts are still printed, but no
        // picture is saved and the counter does not advance.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(String.format("target/screens/%02d-%s.png", ++shot, title));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  saved " + png.getPath());
        }
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and every level is printed with the same indent.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
