/*
 * Shows one screen whose button sends a single permission request, built from the base class's
 * template info, through the base class's permission service. Both callback outcomes run toMain,
 * so the user's answer never changes where the app goes next. Only what this screen stores, the
 * launcher flag, decides whether the start flow shows it again.
 */
package com.ixmelia.soft.page.Act;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;
import com.ixmelia.soft.page.base.CheckPermissionActivity;
import com.ixmelia.soft.utils.SharedPreferenceUtil;

import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

/**
 * First-run screen that explains why the app needs location and Bluetooth (finding and linking
 * the watch, recording runs, weather) and asks for them. Whatever the answer, the screen is
 * marked as done and the main screen follows; screens that need a refused permission ask again.
 */
public class LocationPermissionActivity extends CheckPermissionActivity implements View.OnClickListener {

    private SharedPreferenceUtil sharedPreferenceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_permission);
        sharedPreferenceUtil = new SharedPreferenceUtil(this);
        findViewById(R.id.btn_perm_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_perm_next) {
            requestLocationAndBluetooth();
        }
    }

    private void requestLocationAndBluetooth() {
        TJDPermissionInfo information = createPermissionStencilInfo();
        // Android 12 (S) made Bluetooth scanning and connecting runtime permissions, so they join
        // the request only there; older versions get a request for the two location permissions
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            information.setPermissionGroup(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN);
        } else {
            information.setPermissionGroup(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        information.setMessage(getResources().getString(R.string.localtion_permission_for_scan));
        // The info is put on the service before the request, which receives that same service and
        // so asks for this group with this message.
        basePermissionService.setTjdPermissionInfo(information);
        ActivityPermissionManager.requestPermission(basePermissionService, this, new PermissionCallback() {
            @Override
            public void onGetPermissionResult(boolean isGet) {
                // A granted and a refused answer both lead on, so isGet is not looked at.
                toMain();
            }

            @Override
            public void onDisagree() {
                toMain();
            }
        });
    }

    private void toMain() {
        // The flag is stored before leaving; PrivacyActivity reads it and sends later starts
        // straight to MainActivity instead of this screen.
        sharedPreferenceUtil.setPermLaucharActEnable(true);
        startActivityAndFinish(MainActivity.class);
    }
}
