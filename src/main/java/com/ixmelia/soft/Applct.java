package com.ixmelia.soft;

import android.app.Activity;
import android.app.Application;

import com.selvalio.smart.L4M;
import com.selvalio.smart.utils.FileUtils;
import com.ixmelia.soft.ctrl.IMain_Ctr;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. onCreate sets up what no screen sets up itself: the two chart packages' context,
 * the watch SDK (link layer, data centre, database), the file helper and the service controller.
 * It also keeps the list of live screens, so services can reach the one on top.
 */
public class Applct extends Application {

    private static Applct mInstance;

    /**
     * UI state shared by the screens. UiInitFlg is 0 until the health tab has built its views once.
     */
    public static class UiManager {
        public int UiInitFlg = 0;
    }

    public UiManager UiMgr = new UiManager();

    /**
     * Screens in the order they were created; the last one is on top.
     */
    private final List<Activity> mActivityList = new ArrayList<>();

    /**
     * True while one of the screens is in the foreground.
     */
    private boolean isShow = false;

    public static Applct getInstance() {
        return mInstance;
    }

    public static Applct getMe() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // The chart views read colours through these contexts.
        com.lh.maschart.Charts.init(this);
        com.ixmelia.soft.fix.Charts.init(this);

        FileUtils.init(this);

        // Must come before MainActivity calls IMainService_Init, which binds through it.
        IMain_Ctr.getMe().SetApplication(this);

        // Link layer, data centre and database of the watch SDK.
        L4M.InitData(this);
    }

    /**
     * A screen that is already in the list is not added twice.
     */
    public void addActivity(Activity activity) {
        if (activity != null && !mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /**
     * The most recently created screen that is not finishing, or null when none is left.
     */
    public Activity getTopActivity() {
        for (int i = mActivityList.size() - 1; i >= 0; i--) {
            Activity activity = mActivityList.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
