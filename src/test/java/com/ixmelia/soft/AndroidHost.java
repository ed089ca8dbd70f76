/*
 * Gives Robolectric tests two things the system would otherwise supply: binders for the app's own
 * services, and a content provider registered under the MediaStore authority. serveBoundServices
 * must run before any activity binds, and serveGallery before anything inserts into MediaStore.
 * Gallery keeps its pictures under the app's files directory, where tests read them back.
 */
package com.ixmelia.soft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * What Android does for the app and Robolectric leaves to the run: a bindService to one of the app's own
 * services (those the system doesn't bind with a permission) gets that service, created, and its binder.
 */
public final class AndroidHost {

    private AndroidHost() {
    }

    /**
     * Reads the services from the package manifest, creates each unprotected one and registers its
     * onBind result for an explicit intent to its class. A later bindService with such an intent
     * then connects to that instance.
     */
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

    /** The phone's gallery (MediaStore): insert gives content://media/.../N, whose picture is the file N in gallery(context). */
    public static class Gallery extends ContentProvider {
        /**
         * Holds the last id handed out; ids start at 1 and rise with each insert on this provider
         * instance.
         */
        private int count;

        public static File gallery(Context context) {
            return new File(context.getFilesDir(), "gallery");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, ++count);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File dir = gallery(getContext());
            dir.mkdirs();
            // The file name is the URI's last segment, so the id N returned by insert maps to
            // gallery/N. Mode strings such as "w" or "r" are turned into open flags.
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Returns 1 only when the file for that id existed and was removed.
            return new File(gallery(getContext()), uri.getLastPathSegment()).delete() ? 1 : 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }
    }

    public static void serveGallery() {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }
}
