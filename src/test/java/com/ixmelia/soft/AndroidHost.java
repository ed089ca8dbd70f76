package com.ixmelia.soft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import org.robolectric.Robolectric;

/**
 * What Android does for the app and Robolectric leaves to the run: a bindService to one of the app's own
 * services (those the system doesn't bind with a permission) gets that service, created, and its binder.
 */
public final class AndroidHost {

    private AndroidHost() {
    }

    public static void serveBoundServices(Application app) throws Exception {
        ServiceInfo[] services = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : services) {
            if (info.permission != null) {
                continue;
            }
            Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, type), service.onBind(intent));
        }
    }
}
