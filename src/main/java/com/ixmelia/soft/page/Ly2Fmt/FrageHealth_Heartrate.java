/*
 * Shows the heart-rate readings stored for one day on the connected watch and lets the user start
 * a live measurement. The date label drives update_View, which loads that day's data for the
 * connected device and refills the list. The same reload runs on resume, on a device UI update, on
 * a calendar result and after a measurement result. A measurement runs in two phases: a one-second
 * counter on the button while the watch opens the sensor, then a 50-second progress dialog. The
 * counter state is timeCount, TestTimer and mHandlerUi, all shared between the measurement
 * callbacks, the timer task and onDestroy.
 */
package com.ixmelia.soft.page.Ly2Fmt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_HeartBldPrs;
import com.selvalio.smart.utils.DatesUtils;
import com.evdeno.comm.utils.CDownTimer;
import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;
import com.ixmelia.soft.page.Ly1Fmt.HealthMainFragment;
import com.ixmelia.soft.views.HeartRateAdapter;
import com.ixmelia.soft.views.Vw_Dialog_Progress;
import com.ixmelia.soft.views.Vw_Toast;
import com.ixmelia.soft.views.calendar.CalendarView;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FrageHealth_Heartrate extends Fragment implements View.OnClickListener {
    private static final String TAG = "FrageHealth_Heartrate";

    private TextView tv_date;
    private Animation Anim_Enlarge;
    private ImageView iv_circle_a;
    private TextView tv_circle_heartrate;
    private Button btn_heartrate_start;
    private ListView listView;
    /**
     * The last data loaded; it is only replaced when a device MAC is available.
     */
    Watch_HeartBldPrs.HeartPageData mHeartData;

    public MainActivity mMainActivity;
    private HealthMainFragment HlMainFM;
    private List<HeartRateAdapter.ContentData> mdata = null;
    private HeartRateAdapter madapter = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the layout's root layout_ attributes are not resolved
        // against container.
        View view = inflater.inflate(R.layout.health_sub_heatrate, null);
        init_View(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        un_Receiver();
        // Cancelling stops future ticks, and removing message 1 drops ticks already queued, so the
        // handler does not touch the button after the fragment is destroyed.
        TestTimer.cancel();
        mHandlerUi.removeMessages(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so readings stored while the page was hidden appear.
        update_View(tv_date.getText().toString(), true);
    }

    public void init_View(View view) {
        mMainActivity = (MainActivity) getActivity();
        HlMainFM = (HealthMainFragment) getParentFragment();

        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_date.setText(DatesUtils.getDate());
        tv_date.setOnClickListener(this);
        view.findViewById(R.id.btn_last).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        this.iv_circle_a = (ImageView) view.findViewById(R.id.iv_circle_a);
        this.tv_circle_heartrate = (TextView) view.findViewById(R.id.tv_circle_heartrate);

        this.btn_heartrate_start = (Button) view.findViewById(R.id.btn_heartrate_start);
        this.btn_heartrate_start.setOnClickListener(this);

        this.listView = (ListView) view.findViewById(R.id.tv_heartrate_history);
        this.mdata = new LinkedList<>();
        this.madapter = new HeartRateAdapter((LinkedList<HeartRateAdapter.ContentData>) mdata, this.getActivity());
        this.listView.setAdapter(this.madapter);

        Anim_Enlarge = AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
        iv_circle_a.startAnimation(Anim_Enlarge);

        // The device listener stays enabled from here until onDestroy calls un_Receiver.
        init_Receiver();
        Watch_HeartBldPrs.InitData();
    }

    public void init_Receiver() {
        Dev.SetUpdateUiListener("Ui_PageData_Heartrate", myUpDateUiCb);
        // Flag 1 enables the listener; un_Receiver passes 0 to disable it.
        Dev.EnUpdateUiListener(myUpDateUiCb, 1);
    }

    public void un_Receiver() {
        Dev.EnUpdateUiListener(myUpDateUiCb, 0);
    }

    Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(int ParaA, String StrData) {
            // ParaA and StrData are ignored: any update just reloads the shown day from storage.
            // The reload is posted to the UI thread because it touches views.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update_View(tv_date.getText().toString(), true);
                }
            });

        }
    };


    /**
     * With LoadDB false or no connected MAC, mHrtDiz stays null and the method returns before
     * clearing the adapter, so the old rows stay on screen.
     */
    public void update_View(String date_1, boolean LoadDB) {
        List<Watch_HeartBldPrs.HrtDiz> mHrtDiz = null;
        if (LoadDB) {
            String MacStr = L4M.GetConnectedMAC();
            if (MacStr != null) {
                mHeartData = Watch_HeartBldPrs.GetHeart_Data(MacStr, date_1);
                this.tv_circle_heartrate.setText(mHeartData.HeartRate);
                mHrtDiz = mHeartData.mHrtDiz;
            }
        }

        if (mHrtDiz == null)
            return;
        madapter.clear();

        // Removes near-duplicates. Each accepted reading marks the timestamps from 5 seconds
        // before to 4 seconds after it. A later record is skipped only if its exact timestamp
        // string is marked. For example, a reading at 12:00:00 marks 11:59:55 through 12:00:04. An
        // entry at 12:00:03 on the same day is dropped, but one at 12:00:05 is kept.
        HashSet<String> mhSet = new HashSet<String>();
        // Locale.US keeps the formatted digits in the same form as the stored mMsrTime strings, so
        // set lookups match.
        SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (int iz = 0; iz < mHrtDiz.size(); iz++) {
            Watch_HeartBldPrs.HrtDiz mdiz = mHrtDiz.get(iz);
            // Skips records whose four-character year prefix sorts at or before the cutoff string.
            if (mdiz.mMsrTime.substring(0, 4).compareTo("2017") <= 0)
                continue;
            // Only records whose first ten characters equal the shown label, as converted by
            // DatesUtils.getDate_1to01, are listed.
            if (mdiz.mMsrTime.substring(0, 10).equals(DatesUtils.getDate_1to01(tv_date.getText().toString()))) {
                // Rates of "0" or "00" count as no measurement and are not listed.
                if (!(mdiz.mHrtRate.equals("0") || mdiz.mHrtRate.equals("00"))) {
                    if (mhSet.contains(mdiz.mMsrTime)) {
                        continue;
                    }
                    madapter.add(new HeartRateAdapter.ContentData(mdiz.mMsrTime, "", mdiz.mHrtRate));
                    try {
                        // If parsing fails, the row has already been added but no window is
                        // marked, so later duplicates of it are not suppressed.
                        Long times = sDate.parse(mdiz.mMsrTime).getTime() / 1000;
                        for (int itms = -5; itms < 5; itms++) {
                            mhSet.add(sDate.format((times + itms) * 1000));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Receives the calendar result. Request code 0 matches the startActivityForResult call in
     * onClick. Only RESULT_OK changes the date, which is taken from the "Date" extra.
     */
    MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {

        @Override
        public void OnFragmentResult(int RequestCode, int resultCode, Intent data) {
            ///刷新
            if (RequestCode == 0) {
                if (resultCode == mMainActivity.RESULT_OK) {
                    String DT = data.getStringExtra("Date");
                    tv_date.setText(DT);
                    update_View(tv_date.getText().toString(), true);
                }
            }
        }
    };

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_date:
                // The name and the listener are stored on the activity before the calendar is
                // launched.
                mMainActivity.SubfragmentName = "FrageHealth_Heartrate";
                mMainActivity.subfragmentResult = onFmtRslt;
                Intent intent = new Intent(mMainActivity, CalendarView.class);
                intent.putExtra("date", tv_date.getText().toString());
                mMainActivity.startActivityForResult(intent, 0);
                break;
            case R.id.btn_last:
                tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
                update_View(tv_date.getText().toString(), true);
                break;
            case R.id.btn_next:
                // Next advances only while the shown day sorts before today's, so the page never
                // moves past today.
                if (DatesUtils.getDate_1to01(tv_date.getText().toString()).compareTo(DatesUtils.getDate_1to01(DatesUtils.getDate())) < 0) {
                    tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
                    update_View(tv_date.getText().toString(), true);
                }
                break;
            case R.id.btn_heartrate_start:
                Get_heartrate_Data();
                break;
        }
    }
    /**
     * Starts a measurement and handles its events by name. In OnErr, only "NotSuppport" on Start
     * and two Connect types show a toast; "ConnectLater" and unknown types stay silent.
     */
    private void Get_heartrate_Data() {
        ///启动测试
        Watch_HeartBldPrs.Get_HeartrateMeasureResult(new Watch_HeartBldPrs.HeartResultListener() {
            @Override
            public void OnErr(String EvName, String ErrType) {
                if (EvName.equals("Start")) {
                    if (ErrType.equals("NotSuppport")) {
                        Vw_Toast.makeText(getResources().getString(R.string.strId_watch_hear)).show();
                    }
                } else if (EvName.equals("Connect")) {
                    switch (ErrType) {
                        case "WrongConnection":
                            Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                            break;
                        case "AreSynchronized":
                            Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                            break;
                        case "ConnectLater":
                            break;
                    }
                }

            }

            @Override
            public void OnOpen(String EvName) {
                if (EvName.equals("OpenStart")) {
                    ///开启心率测量请等待
                    TestTimer = new Timer();
                    TestTimer.schedule(new MyTimerTask(), 10, 1000);
                } else if (EvName.equals("OpenOK")) {
                    // The watch has opened the sensor, so the count stops and the button label is
                    // restored. After that the progress dialog covers the wait.
                    TestTimer.cancel();
                    timeCount = 0;
                    btn_heartrate_start.setText(getResources().getString(R.string.strId_start_survey));
                    //开启成功请等待弹框
                    Vw_Dialog_Progress.Start(getActivity(), getResources().getString(R.string.strid_meas), 50000, new CDownTimer.OnFinishListener() {
                        @Override
                        public void OnEnd() {
                            // The dialog can finish after the fragment is detached; without this
                            // check getResources and getActivity would fail.
                            if (getActivity() == null || btn_heartrate_start == null)
                                return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Vw_Toast.makeText(getResources().getString(R.string.strId_ce_bloodpress)).show();
                                }
                            });
                            // Runs when the 50 seconds pass with no result: a toast, then the
                            // measurement is force-closed.
                            Watch_HeartBldPrs.ForceClose_HeartrateMeasure();
                        }
                    });
                }
            }

            @Override
            public void OnClose(String EvName) {
                // "Close" and "End" reset the counter and the button in the same way.
                if (EvName.equals("Close")) {
                    TestTimer.cancel();
                    timeCount = 0;
                    btn_heartrate_start.setText(getResources().getString(R.string.strId_start_survey));
                } else if (EvName.equals("End")) {
                    TestTimer.cancel();
                    timeCount = 0;
                    btn_heartrate_start.setText(getResources().getString(R.string.strId_start_survey));
                    ///结束测量
                }

            }

            @Override
            public void OnData(String EvName, String dData) {
                // A result is written to storage, so reloading the shown day lists the new reading
                // and updates the circle before the dialog closes. "Fail" only closes the dialog.
                if (EvName.equals("ResultData")) {
                    update_View(tv_date.getText().toString(), true);
                    Vw_Dialog_Progress.Stop(getActivity(), null);
                    timeCount = 0;
                } else if (EvName.equals("Fail")) {
                    Vw_Dialog_Progress.Stop(getActivity(), null);
                    timeCount = 0;
                }
            }
        });
    }

    int timeCount = 0;
    /**
     * Created up front so that onDestroy always has a Timer to cancel, even if no measurement was
     * started.
     */
    Timer TestTimer = new Timer();

    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread, so it only posts message 1 to the main-looper
            // handler, which updates the button.
            Message message = new Message();
            message.what = 1;
            mHandlerUi.sendMessage(message);
        }
    }

    /**
     * Counts ticks on the main thread and shows the count on the button.
     */
    private final Handler mHandlerUi = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    timeCount++;
                    btn_heartrate_start.setText(timeCount + "");
                    // Tick n arrives about 10 + (n − 1) × 1000 ms after the start. The 21st tick,
                    // about 20 s in, makes timeCount 21, which forces the measurement to end,
                    // stops the timer and restores the button.
                    if (timeCount > 20) {
                        Watch_HeartBldPrs.ForceEnd_HeartrateMeasure();
                        TestTimer.cancel();
                        timeCount = 0;
                        btn_heartrate_start.setText(getResources().getString(R.string.strId_start_survey));
                        Vw_Toast.makeText(getResources().getString(R.string.strId_ce_bloodpress)).show();
                    }
                    break;
            }
        }
    };
}
