package com.ixmelia.soft.fix.newV.observers;

import java.util.HashSet;

public class ObjObserver {
    private static final ObjObserver ourInstance = new ObjObserver();
    private HashSet<ObjCallback> objCallbacks;

    public static ObjObserver getInstance() {
        return ourInstance;
    }

    private ObjObserver() {
        objCallbacks = new HashSet<>();
    }

    public void registerCallback(ObjCallback obj) {
        if (!objCallbacks.contains(obj)) {
            objCallbacks.add(obj);
        }
    }

    public void unRegisterCallback(ObjCallback obj) {
        if (objCallbacks.contains(obj)) {
            objCallbacks.remove(obj);
        }
    }

    /**
     * Iterates a copy of the HashSet in no fixed order, so a callback may register or unregister
     * during this loop, but any exception stops the remaining callbacks.
     */
    public void notifyObj(ObjType objType, Object obj) {
        for (ObjCallback objCallback : new HashSet<>(objCallbacks)) {
            objCallback.onObserver(objType, obj);
        }
    }

    /**
     * Sends a null payload and only logs exceptions, so callers never see a callback failure.
     */
    public void notifyObj(ObjType objType) {
        try {
            notifyObj(objType, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ObjCallback {
        void onObserver(ObjType objType, Object obj);
    }
}
