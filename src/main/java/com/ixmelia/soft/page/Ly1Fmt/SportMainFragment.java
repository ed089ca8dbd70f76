/*
 * Drives a sport-tracking screen. A start control checks location permission and shows a dialog,
 * then starts a track in L4M.BTIcc_Sport, starts the bound SportGoogleService map listener and
 * runs a one-second Timer. Each tick reads elapsed time on the timer thread and posts a message to
 * a main-looper Handler, which copies distance, speed, calories, altitude and signal level from
 * L4M.BTIcc_Sport into the views. UiMode switches the layout among idle, exercise, paused and
 * locked states. Stopping either saves and finishes the track or, with no distance, only stops
 * timers and the listener. The service is bound while the view is built and is stopped and unbound
 * in onDestroy.
 */
package com.ixmelia.soft.page.Ly1Fmt;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_FunData;
import com.selvalio.smart.utils.DatesUtils;
import com.lh.maschart.view.Vw_Bar_GpsSignal;
import com.evdeno.tjdmain.icentre.LocationTempRecord;
import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;
import com.ixmelia.soft.page.Act.GoogleMapHisActivity;
import com.ixmelia.soft.page.Act.SportHisActivity;
import com.ixmelia.soft.page.Act.SportSettActivity;
import com.ixmelia.soft.server.SportGoogleService;
import com.ixmelia.soft.utils.MobShare;
import com.ixmelia.soft.utils.Timeutils;
import com.ixmelia.soft.views.Vw_Bar_Lock;
import com.ixmelia.soft.views.Vw_Dialog_MakeSure;
import com.ixmelia.soft.views.Vw_Dialog_trp;
import com.ixmelia.soft.views.Vw_Toast;
import com.ixmelia.soft.views.calendar.CalendarView;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.FragmentPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

public class SportMainFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "SportMainFragment";
    private MainActivity mMainActivity;
    private RelativeLayout mRl_func_b1, mRl_func_b2, mRl_title_a1, mRl_title_a2, rl_sport_run, rl_sport_his, rl_sport_Action, rl_sport_map, rl_sport_set;
    private RelativeLayout rl_func_b3;
    private ImageView mIv_sport_start, mIv_sport_setrun, mIv_sport_setstop;
    private RelativeLayout rl_sport_lock;
    private Vw_Bar_Lock rl_sport_lockmove;
    private ImageButton btn_right;
    private TextView tv_sport_set;
    private TextView tvId_TickCount, tvId_Speed, tvId_energy, tvId_height, tv_circle_distance, tv_circle_distanceName;
    /**
     * Elapsed seconds of the current run, written by MyTimerTask on the Timer thread and read by
     * the Handler on the main thread.
     */
    private int TCount = 0;
    private int Distance = 0;
    private int speedDis = 0;
    /**
     * mLon, mLat and inTrackID hold what the last update_View load found, and are passed on to the
     * map screen.
     */
    private String mLon;
    private String mLat;
    private String inTrackID;
    /**
     * Created in configure_view on the main looper, so its handleMessage can touch views even
     * though the messages come from the Timer thread.
     */
    private Handler mHandler = null;
    private TextView tv_date;
    /**
     * Created anew by each startSport and bound to tvId_TickCount.
     */
    Timeutils timeutils;
    private Vw_Bar_GpsSignal vw_GpsSignal;
    private Vw_Dialog_trp vw_dlg_trp;
    private String language;
    private SportGoogleService mSportService;
    /**
     * A java.util.Timer cannot be rescheduled after cancel, so startSport builds a new one for
     * every run.
     */
    private Timer sportTimer;
    List<Watch_FunData.TrackInfoHisDiz> AE_His_Diz = null;
    private Watch_FunData.TrackInfoHisDiz mUsrTrackHis_Diz = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.main_frag_sports, container, false);
        init_View(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sportTimer != null) {
            sportTimer.cancel();
        }
        if (timeutils != null) {
            timeutils.stopTimer();
        }
        unconfigure_View();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen as current in a static field on MainActivity, then reloads track
        // data for the shown date; this also picks up a date that onFmtRslt wrote when the
        // calendar returned.
        MainActivity.curFragmentTag = getString(R.string.strid_sport_fg);
        update_View(tv_date.getText().toString(), true);
    }


    public void init_View(View view) {
        // The host is cast to MainActivity; UiMode and the calendar flow call its methods.
        mMainActivity = (MainActivity) getActivity();
        mFragmentManager = getActivity().getSupportFragmentManager();
        // Sets the process-wide default Locale to US, which affects every later call that uses the
        // default, not only this fragment.
        Locale.setDefault(Locale.US);

        mRl_title_a1 = (RelativeLayout) view.findViewById(R.id.rl_title_a1);
        mRl_func_b1 = (RelativeLayout) view.findViewById(R.id.rl_func_b1);
        rl_sport_his = (RelativeLayout) view.findViewById(R.id.rl_sport_his);

        mRl_title_a2 = (RelativeLayout) view.findViewById(R.id.rl_title_a2);
        mRl_func_b2 = (RelativeLayout) view.findViewById(R.id.rl_func_b2);
        mIv_sport_start = (ImageView) view.findViewById(R.id.iv_sport_start);//start button

        mIv_sport_setrun = (ImageView) view.findViewById(R.id.iv_sport_setrun);
        mIv_sport_setstop = (ImageView) view.findViewById(R.id.iv_sport_setstop);
        rl_sport_map = (RelativeLayout) view.findViewById(R.id.rl_sport_map);
        rl_sport_lock = (RelativeLayout) view.findViewById(R.id.rl_sport_lock);
        rl_func_b3 = (RelativeLayout) view.findViewById(R.id.rl_func_b3);


        rl_sport_run = (RelativeLayout) view.findViewById(R.id.rl_sport_run);//In the mode section, the left part of the time run pause
        rl_sport_Action = (RelativeLayout) view.findViewById(R.id.rl_sport_Action);
        rl_sport_set = (RelativeLayout) view.findViewById(R.id.rl_sport_set);  //In the mode section, the right part of the time setting
        rl_sport_lockmove = (Vw_Bar_Lock) view.findViewById(R.id.rl_sport_lockmove);//lock
        btn_right = view.findViewById(R.id.btn_right1);


        mIv_sport_start.setOnClickListener(this);
        mIv_sport_setrun.setOnClickListener(this);
        mIv_sport_setstop.setOnClickListener(this);
        rl_sport_map.setOnClickListener(this);
        rl_sport_lock.setOnClickListener(this);
        rl_sport_his.setOnClickListener(this);
        rl_sport_set.setOnClickListener(this);
        rl_func_b3.setOnClickListener(this);
        rl_sport_run.setOnClickListener(this);
        rl_sport_Action.setOnClickListener(this);

        btn_right.setOnClickListener(this);

        tv_date = (TextView) view.findViewById(R.id.tv_date);//date
        tv_date.setText(DatesUtils.getDate());
        tv_date.setOnClickListener(this);
        view.findViewById(R.id.btn_last).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);



        // BIND_AUTO_CREATE creates the service if needed; the binder arrives later through conn,
        // so mSportService may still be null when the user starts a run.
        Intent intent = new Intent(getActivity(), SportGoogleService.class);
        getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);


        tv_circle_distanceName = (TextView) view.findViewById(R.id.tv_circle_distanceName);//distance
        tv_circle_distance = (TextView) view.findViewById(R.id.tv_circle_distance);//distance
        tvId_TickCount = (TextView) view.findViewById(R.id.tvId_TickCount);//time
        tvId_Speed = (TextView) view.findViewById(R.id.tvId_Speed);//Speed
        tvId_energy = (TextView) view.findViewById(R.id.tvId_energy);//calories
        tvId_height = (TextView) view.findViewById(R.id.tvId_height);//Altitude
        vw_GpsSignal = (Vw_Bar_GpsSignal) view.findViewById(R.id.vw_GpsSignal); //Satellite Logo
        vw_GpsSignal.SetBarName("GPS");

        tv_sport_set = (TextView) view.findViewById(R.id.tv_sport_set);
        tv_sport_set.setOnClickListener(this);

        // Must run after the views above are found, since it attaches a listener to
        // rl_sport_lockmove.
        configure_view();
        language = getResources().getConfiguration().locale.getLanguage();
    }

    public void configure_view() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only what == 1 is handled, and MyTimerTask is the sender. Hour and Minute split
                // TCount, e.g. 3725 s gives Hour 1 and Minute 2.
                if (msg.what == 1) {
                    int Hour = TCount / 3600;
                    int Minute = (TCount - (Hour * 3600)) / 60;
                    int ECount = TCount;
                    // Nothing is shown until a track exists. The speed string may use a comma
                    // decimal, so "3,5" becomes "3.5" before Float.parseFloat, and
                    // SpeedToKMSpeepT's result is what is displayed.
                    if (L4M.BTIcc_Sport.mTrackInfo != null) {
                        tv_circle_distance.setText(L4M.BTIcc_Sport.mTrackInfo.mSumDist); //distance
                        String mSpeed = L4M.BTIcc_Sport.mUsrTrackHis.mSpeed;
                        float speed = Float.parseFloat(mSpeed.replace(",", "."));
                        tvId_Speed.setText(L4M.BTIcc_Sport.SpeedToKMSpeepT(speed)); //Speed
                        tvId_energy.setText(L4M.BTIcc_Sport.mTrackInfo.mSumEnergy); //calorie
                        tvId_height.setText(L4M.BTIcc_Sport.mUsrTrackHis.mHeight); //altitude

                        vw_GpsSignal.SetValue(L4M.BTIcc_Sport.mSignelLevl, 2); //Satellite Logo
                    }

                }
            }
        };
        rl_sport_lockmove.setOnLockOpenListener(new Vw_Bar_Lock.OnLockOpenListener() {
            @Override
            public void OnLockOpen(int i) {
                if (Timeutils.timeIsPause) {
                    UiMode(2);
                } else {
                    UiMode(1);
                }
            }
        });
    }

    public void unconfigure_View() {
        // Called from onDestroy; stops the service and then unbinds the connection made in
        // init_View.
        getActivity().stopService(new Intent(getActivity(), SportGoogleService.class));
        getActivity().unbindService(conn);
    }

    public void update_View(String date, boolean update_fr_db) {
        // With update_fr_db true, data is reloaded only when a device MAC is connected and
        // L4M.InTrack returns an id; otherwise the previous AE_His_Diz list is kept.
        if (update_fr_db) {
            if (L4M.GetConnectedMAC() != null) {
                inTrackID = L4M.InTrack();
                if (inTrackID != null) {
                    AE_His_Diz = Watch_FunData.inList(inTrackID);
                }
            }

        }
        if (AE_His_Diz != null) {
            // Each pass overwrites mLon and mLat, so they end with the last entry's coordinates; a
            // null or empty list leaves the old values.
            for (int i = 0; i < AE_His_Diz.size(); i++) {
                mUsrTrackHis_Diz = AE_His_Diz.get(i);
                mLon = mUsrTrackHis_Diz.mLon;
                mLat = mUsrTrackHis_Diz.mLat;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // One Intent is built up front and filled only by the cases that open an activity.
        Intent intent = new Intent();
        switch (view.getId()) {

            case R.id.iv_sport_start:
                startRun();
                break;
            case R.id.btn_last:
                tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
                update_View(tv_date.getText().toString(), true);
                break;
            case R.id.btn_next:
                // Both dates go through getDate_1to01 before compareTo, and the date moves forward
                // only when the shown one sorts before today, so the screen never passes today;
                // btn_last has no such bound.
                if (DatesUtils.getDate_1to01(tv_date.getText().toString()).compareTo(DatesUtils.getDate_1to01(DatesUtils.getDate())) < 0) {
                    tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
                    update_View(tv_date.getText().toString(), true);
                }
                break;
            case R.id.btn_right1:
                MobShare.showShare(getActivity());
                break;
            case R.id.tv_date:
                // Storing the tag and onFmtRslt on MainActivity lets the activity route the
                // calendar result back here; request code 0 matches case 0 in onFmtRslt.
                mMainActivity.SubfragmentName = SportMainFragment.TAG;
                mMainActivity.subfragmentResult = onFmtRslt;
                Intent intent1 = new Intent(mMainActivity, CalendarView.class);
                intent1.putExtra("date", tv_date.getText().toString());
                mMainActivity.startActivityForResult(intent1, 0);
                break;
            case R.id.rl_sport_his:
                intent.setClass(mMainActivity, SportHisActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_sport_setstop:
                AskStopOrNot();
                break;
            case R.id.iv_sport_setrun:
                // Both the run and pause controls call puseTimer on the Timeutils made by
                // startSport; they differ only in the layout mode, 1 for exercise and 2 for
                // paused.
                UiMode(1);
                timeutils.puseTimer();
                break;
            case R.id.rl_sport_run:
                UiMode(2);
                timeutils.puseTimer();
                break;
            case R.id.rl_sport_map:
                intent.setClass(mMainActivity, GoogleMapHisActivity.class);
                // The map screen gets the coordinates and track id from the latest update_View,
                // which are null if nothing was ever loaded.
                intent.putExtra("HisGMap", "GM");
                intent.putExtra("mLon", mLon);
                intent.putExtra("mLat", mLat);
                intent.putExtra("inTrackID", inTrackID);
                startActivity(intent);
                break;
            case R.id.rl_sport_lock:
                UiMode(3);
                break;
            case R.id.rl_sport_set:
                intent.setClass(mMainActivity, SportSettActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_sport_set:
                intent.setClass(mMainActivity, SportSettActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * start running
     */
    private void startRun() {
        // Returns early when detached, since the permission check and the dialog both need an
        // Activity.
        if (getActivity() == null) return;

        // With fine location granted the start dialog shows at once; otherwise fine and coarse
        // location are requested together and the dialog shows only on a grant.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startDownDialogShow();
        } else {
            TJDPermissionInfo tjdPermissionInfo = createPermissionStencilInfo();
            tjdPermissionInfo.setPermissionGroup(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            tjdPermissionInfo.setMessage(getResources().getString(R.string.strId_location_permission));
            basePermissionService.setTjdPermissionInfo(tjdPermissionInfo);
            FragmentPermissionManager.requestPermission(basePermissionService, this, new PermissionCallback() {
                @Override
                public void onGetPermissionResult(boolean isGet) {
                    if (isGet) {
                        startDownDialogShow();
                    }
                }

                @Override
                public void onDisagree() {

                }
            });
        }
    }

    private void startDownDialogShow() {
        vw_dlg_trp = new Vw_Dialog_trp(getActivity());
        vw_dlg_trp.show();
        // The run starts only when the dialog calls back; its int argument is ignored.
        vw_dlg_trp.set_EndCB(new Vw_Dialog_trp.Itf_EndCB() {
            @Override
            public void endcbFunc(int inpara) {
                startSport();//start running
            }
        });
    }

    private void startSport() {
        // mTrackInfo.mTrackID is read only after Reset and StartTrack, and the stored location
        // records are cleared before the map listener is started.
        UiMode(1);
        L4M.BTIcc_Sport.Reset();
        L4M.BTIcc_Sport.StartTrack(null);
        L4M.BTSetLockPage(getString(R.string.strid_sport_fg));

        LocationTempRecord.getInstance().clearData();

        // If the service has not connected yet, the map listener is not started for this run.
        if (mSportService != null) {
            mSportService.setmTrackID(L4M.BTIcc_Sport.mTrackInfo.mTrackID);
            mSportService.startGoogleMapListener();
        }

        timeutils = new Timeutils(tvId_TickCount);
        sportTimer = new Timer();
        // First tick after 10 ms, then every 1000 ms on the Timer's own thread; the Timeutils
        // counter on tvId_TickCount starts alongside it.
        sportTimer.schedule(new MyTimerTask(), 10, 1000);
        timeutils.startTimer();
    }

    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // The value from Update() is divided by 1000 and truncated, e.g. 65432 becomes 65; the
            // views are then refreshed on the main thread through mHandler.
            TCount = (int) (L4M.BTIcc_Sport.mVtUpMTick.Update() / 1000);
            Message msg = Message.obtain();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {
        @Override
        public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                case 0:
                    // Sets the date only on RESULT_OK, from the "Date" extra; the reload for that
                    // date happens in onResume, not here.
                    if (resultCode == mMainActivity.RESULT_OK) {
                        String str = data.getStringExtra("Date");
                        tv_date.setText(str);
                    }

                    break;


                default:
                    break;
            }

        }
    };

    public void AskStopOrNot() {
        // The value comes from the distance text, not the speed; a comma decimal becomes a dot
        // first, so "1,25" parses as 1.25.
        String CSpeed = tv_circle_distance.getText().toString().replace(",", ".");
        float speedCS = Float.parseFloat(CSpeed);
        // Only a run with a distance above zero gets the confirmation dialog and reaches
        // stopSport. With zero distance the timers, the lock page and the map listener stop, and
        // no track is updated, saved or finished.
        if (speedCS > 0) {
            Vw_Dialog_MakeSure vw_dlg_del = new Vw_Dialog_MakeSure(mMainActivity, R.string.Str_NUll, getResources().getString(R.string.strId_end_run));
            vw_dlg_del.setOnOKClickListener(new Vw_Dialog_MakeSure.OnOKClickListener() {
                @Override
                public void click() {
                    stopSport();
                }
            });
            vw_dlg_del.show();
        } else {
            Vw_Toast.makeText(getResources().getString(R.string.strId_no_dis)).show();
            UiMode(0);
            stopTimer();
            L4M.BTClearLockPage();
            if (mSportService != null) {
                mSportService.stopGoogleMapListener();
            }
        }

    }

    public void stopTimer() {
        // Cancels the tick Timer if one was made, then stops the Timeutils counter; the
        // zero-distance branch of AskStopOrNot uses this.
        if (sportTimer != null) {
            sportTimer.cancel();
        }
        timeutils.stopTimer();
    }

    public void stopSport() {
        // The layout goes idle and both timers stop before the track is updated, saved and
        // finished in that order, and the lock page is cleared afterward.
        UiMode(0);
        if (sportTimer != null) {
            sportTimer.cancel();
        }

        timeutils.stopTimer();

        L4M.BTIcc_Sport.UpdateTrackInfo();
        L4M.BTIcc_Sport.SaveTrackInfo();
        L4M.BTIcc_Sport.FinishTrack();
        L4M.BTClearLockPage();
        if (mSportService != null) {
            mSportService.stopGoogleMapListener();
        }
    }

    private void UiMode(int type) {
        // Mode 0 is the only one that passes 1 to Hide_BtmNavBar; modes 1 to 3 pass 0. Modes 1 and
        // 2 differ only in showing rl_sport_run or rl_sport_Action, and mode 3 hides mRl_func_b2
        // and shows rl_func_b3. Any other value changes nothing.
        if (type == 0) { //idle
            mRl_title_a1.setVisibility(View.VISIBLE);
            mRl_func_b1.setVisibility(View.VISIBLE);
            mRl_title_a2.setVisibility(View.GONE);
            mRl_func_b2.setVisibility(View.GONE);
            rl_sport_run.setVisibility(View.GONE);
            rl_sport_Action.setVisibility(View.GONE);
            rl_func_b3.setVisibility(View.GONE);
            mMainActivity.Hide_BtmNavBar(1);
        } else if (type == 1) { //exercise
            mRl_title_a1.setVisibility(View.GONE);
            mRl_func_b1.setVisibility(View.GONE);
            mRl_title_a2.setVisibility(View.VISIBLE);
            mRl_func_b2.setVisibility(View.VISIBLE);
            rl_sport_run.setVisibility(View.VISIBLE);
            rl_sport_Action.setVisibility(View.GONE);
            rl_func_b3.setVisibility(View.GONE);
            mMainActivity.Hide_BtmNavBar(0);
        } else if (type == 2) { //paused
            mRl_title_a1.setVisibility(View.GONE);
            mRl_func_b1.setVisibility(View.GONE);
            mRl_title_a2.setVisibility(View.VISIBLE);
            mRl_func_b2.setVisibility(View.VISIBLE);
            rl_sport_run.setVisibility(View.GONE);
            rl_sport_Action.setVisibility(View.VISIBLE);
            rl_func_b3.setVisibility(View.GONE);
            mMainActivity.Hide_BtmNavBar(0);
        } else if (type == 3) { //lock screen
            mRl_title_a1.setVisibility(View.GONE);
            mRl_func_b1.setVisibility(View.GONE);
            mRl_title_a2.setVisibility(View.VISIBLE);
            mRl_func_b2.setVisibility(View.GONE);
            rl_sport_run.setVisibility(View.GONE);
            rl_sport_Action.setVisibility(View.GONE);
            rl_func_b3.setVisibility(View.VISIBLE);
            mMainActivity.Hide_BtmNavBar(0);
        }
    }

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to SportGoogleService.MyBinder, so the connection expects the
            // service to return that type.
            SportGoogleService.MyBinder binder = (SportGoogleService.MyBinder) service;
            mSportService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
