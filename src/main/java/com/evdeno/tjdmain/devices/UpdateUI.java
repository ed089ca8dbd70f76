package com.evdeno.tjdmain.devices;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages register a listener under a key ("Ui_PageData_Today", "Ui_PageData_Sleep", ...) and
 * switch it on and off with their life cycle; the link layer calls UpdateUiDo on the enabled
 * listeners of a key when new data for that page has been stored (code 200: sync progress).
 * Calls are posted to the main thread, and dropped for a listener switched off before they run.
 */
public class UpdateUI {

    public abstract static class UpdateUiListener {
        public abstract void UpdateUiDo(int updateKey, String strKeyParam1);
    }

    private static final Map<UpdateUiListener, String> mKeys = new WeakHashMap<>();
    private static final Map<UpdateUiListener, Boolean> mOn = new WeakHashMap<>();
    private static Handler mHandler;

    public static synchronized void SetUpdateUiListener(String key, UpdateUiListener listener) {
        if (listener != null) {
            mKeys.put(listener, key);
        }
    }

    /** on: 1 = receive updates, 0 = stop. */
    public static synchronized void EnUpdateUiListener(UpdateUiListener listener, int on) {
        if (listener != null) {
            mOn.put(listener, on == 1);
        }
    }

    /** Tells the enabled listeners of key (all of them when key is null). */
    public static void Notify(String key, final int code, final String param) {
        final List<UpdateUiListener> targets = new ArrayList<>();
        synchronized (UpdateUI.class) {
            for (Map.Entry<UpdateUiListener, String> e : mKeys.entrySet()) {
                if ((key == null || key.equals(e.getValue())) && Boolean.TRUE.equals(mOn.get(e.getKey()))) {
                    targets.add(e.getKey());
                }
            }
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
        }
        for (final UpdateUiListener l : targets) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (UpdateUI.class) {
                        if (!Boolean.TRUE.equals(mOn.get(l))) return;
                    }
                    l.UpdateUiDo(code, param);
                }
            });
        }
    }
}
