/*
 * Drives ActivityPermissionManager from a test activity built on TjdCheckPermissionOldActivity.
 * Each ask sets the inherited basePermissionService's info to one permission with dialog texts and
 * then requests it. The tests answer the explaining dialog's buttons. They feed
 * onRequestPermissionsResult by hand, using the request the shadow activity recorded, and check
 * the callback events recorded in order.
 */
package libs.tjd_module_base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import libs.tjd_module_base.activity.TjdCheckPermissionOldActivity;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /**
     * ask replaces the service's permission info on every call before requesting.
     */
    static class Host extends TjdCheckPermissionOldActivity {
        void ask(PermissionCallback callback) {
            TJDPermissionInfo info = new TJDPermissionInfo();
            info.setTitle("t");
            info.setAgreeText("yes");
            info.setDisAgreeText("no");
            // Only this one permission is in the group, so the system request checked below holds
            // just this permission.
            info.setPermissionGroup(Manifest.permission.ACCESS_FINE_LOCATION);
            basePermissionService.setTjdPermissionInfo(info);
            ActivityPermissionManager.requestPermission(basePermissionService, this, callback);
        }
    }

    private final List<String> heard = new ArrayList<>();
    /**
     * Each callback is recorded as text so that a test can compare the whole sequence at once.
     */
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGetPermissionResult(boolean isSuccess) {
            heard.add("result " + isSuccess);
        }

        @Override
        public void onDisagree() {
            heard.add("disagree");
        }
    };

    private void answer(int which) {
        // The explaining dialog is taken as the latest one shown. Idling the main looper
        // afterwards runs any work the click posted.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void agreeAsksTheSystemAndItsAnswerComesBack() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.ask(callback);
        answer(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // The first answer is a denial, which gives "result false". Then the permission is granted
        // in the shadow app and a grant answer is fed, which gives "result true".
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf((Application) host.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // This ask has no dialog answer, yet it still adds "result true", because the permission
        // is already granted by then.
        host.ask(callback);
        assertEquals(List.of("result false", "result true", "result true"), heard);
    }

    @Test
    public void anInterruptedRequestIsNoGrant() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.ask(callback);
        answer(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        // An empty result array, as from a request the system interrupted, must count as not
        // granted.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        assertEquals(List.of("result false"), heard);
    }

    @Test
    public void disagreeNeverAsksTheSystem() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.ask(callback);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("disagree"), heard);
        // A null last request shows that the system was never asked.
        assertEquals(null, shadowOf(host).getLastRequestedPermission());
    }
}
