/*
 * Shows one day's blood oxygen readings from the connected watch and lets the user start a new
 * measurement. init_View builds the list, starts the circle animation and registers a broadcast
 * receiver. update_View reloads the day's readings through Health_BldoxyGen when the date changes,
 * when the page resumes, when a "Ui_PageData_BldOxyGen" broadcast arrives or when a result comes
 * in. A measurement is driven by Watch_BldoxyGen callbacks, while a Timer sends one tick per
 * second to mHandlerUi, which counts on the start button until the watch confirms opening or the
 * count passes 20. The date moves a day at a time, never beyond today, or is picked in
 * CalendarView, whose result comes back through MainActivity to onFmtRslt.
 */
package com.ixmelia.soft.page.Ly2Fmt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.fragment.app.Fragment;

import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Health_BldoxyGen;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.Watch_BldoxyGen;
import com.selvalio.smart.utils.DatesUtils;
import com.selvalio.smart.utils.L4DateUtils;
import com.evdeno.comm.utils.CDownTimer;
import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;
import com.ixmelia.soft.page.Ly1Fmt.HealthMainFragment;
import com.ixmelia.soft.views.BOxyAdapter;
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

public class FragHealth_Boxy extends Fragment implements  View.OnClickListener {
    private static final String TAG="FragHealth_Boxy";
    public MainActivity mMainActivity;
    private HealthMainFragment HlMainFM;
    private  ImageView iv_circle_a;
    private  TextView tv_circle_bldoxy;
    private Button btn_bldoxy_start;

    private  TextView tv_date;
    private Animation animation_a;
    private ListView listView;
    private List<BOxyAdapter.ContentData> mdata=null;
    private BOxyAdapter madapter=null;

    /**
     * Ticks since the open request started. The handler increments it, and the listener callbacks
     * reset it to zero on open, close, end, result or failure.
     */
    int    timeCount=0;
    /**
     * Replaced by a fresh Timer on each "OpenStart", because a cancelled java.util.Timer cannot
     * schedule again. This first instance is never scheduled, so cancelling it is a no-op.
     */
    Timer TestTimerBldOxy = new Timer();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * ticks posted from the Timer thread reach the button on that thread.
     */
    private Handler mHandlerUi = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if(msg.what == 1)
            {
                timeCount++;
                btn_bldoxy_start.setText(timeCount+"");

                // Ticks 1 to 20 are shown on the button. The 21st, about 21 seconds after
                // "OpenStart" with its 10 ms delay and 1000 ms period, force-ends the measurement,
                // stops the timer, restores the label and shows a toast.
                if(timeCount > 20) {
                    Watch_BldoxyGen.ForceEnd_BldOxyGenMeasure();
                    TestTimerBldOxy.cancel();
                    timeCount = 0;
                    btn_bldoxy_start.setText(getResources().getString(R.string.strId_start_survey) );
                    Vw_Toast.makeText(getResources().getString(R.string.strId_ce_bloodpress)).show();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view= inflater.inflate(R.layout.health_sub_bldoxygen, null);
        init_View(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer and drops queued ticks so the handler cannot touch the button after
        // destroy. Then the receiver is removed.
        TestTimerBldOxy.cancel();
        mHandlerUi.removeMessages(1);
        unReceiver();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads using the date already in tv_date, so a date chosen earlier survives a pause and
        // resume.
        update_View(tv_date.getText().toString(),true);
    }

    public void init_View(View superView) {
        // Both casts assume the host is MainActivity and the parent is HealthMainFragment. Any
        // other host throws ClassCastException.
        mMainActivity=(MainActivity)getActivity();
        HlMainFM=(HealthMainFragment) getParentFragment();

        tv_date=superView.findViewById(R.id.tv_date);
        tv_date.setText(DatesUtils.getDate());
        tv_date.setOnClickListener(this);

        superView.findViewById(R.id.btn_last).setOnClickListener(this);
        superView.findViewById(R.id.btn_next).setOnClickListener(this);

        iv_circle_a=superView.findViewById(R.id.iv_circle_a);
        tv_circle_bldoxy=superView.findViewById(R.id.tv_circle_bldoxy);

        btn_bldoxy_start=superView.findViewById(R.id.btn_bldoxy_start);
        btn_bldoxy_start.setOnClickListener(this);
        listView=superView.findViewById(R.id.lv_bldoxy_history);
        mdata = new LinkedList<>();
        // The cast holds because mdata was just created as a LinkedList. The adapter works on that
        // same list.
        madapter = new BOxyAdapter((LinkedList<BOxyAdapter.ContentData>) mdata, getActivity());
        listView.setAdapter(madapter);

        animation_a = AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
        iv_circle_a.startAnimation(animation_a);

        initReceiver();
        Watch_BldoxyGen.InitData();
    }

    /**
     * Does nothing when LoadDB is false. Otherwise it clears the list first, so with no connected
     * MAC the list stays empty and the circle text keeps its last value. Date is passed to the
     * query, but entries are filtered against tv_date's text.
     */
    public void update_View(String Date,boolean LoadDB){
        if(LoadDB) {
            madapter.clear();
            // Holds the three seconds before each listed reading. A later entry whose time matches
            // one of them is skipped. For example, a reading at 08:00:05 adds 08:00:02, 08:00:03
            // and 08:00:04, so a following entry at 08:00:03 is dropped while one at 08:00:06 is
            // kept. Only entries after an added one are checked, so the result depends on list
            // order.
            HashSet<String> ToDel = new HashSet<>();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String mConnectedMac=L4M.GetConnectedMAC();
            if(mConnectedMac != null) {
                Health_BldoxyGen.BldOxyGenPageData  mData=Health_BldoxyGen.GetBodOxyGenPageData(mMainActivity,mConnectedMac,Date);
                List<Health_BldoxyGen.BldOxyGenDiz> mBldOxyGenDiz = mData.mBldOxyGenDiz;

                // The circle shows the page summary even when no entry passes the date filter.
                tv_circle_bldoxy.setText(mData.BldOxyGen);

                if (mBldOxyGenDiz != null && mBldOxyGenDiz.size() > 0) {

                    for(int nIndex=0; nIndex<mBldOxyGenDiz.size();nIndex++){
                        Health_BldoxyGen.BldOxyGenDiz mdiz = mBldOxyGenDiz.get(nIndex);
                        // This unbraced if controls the whole inner if block. An entry is listed
                        // only when its mDate equals tv_date's text after getDate_1to01
                        // normalisation.
                        if( mdiz.mDate.equals(L4DateUtils.getDate_1to01(tv_date.getText().toString())) )
                        if (!ToDel.contains(mdiz.mMsrTime))//没当前时间该有的数据
                        {
                            madapter.add(new BOxyAdapter.ContentData(mdiz.mMsrTime, "", mdiz.mBldOxyGen ));
                            try {
                                // Converts to whole seconds. If parsing fails, the entry stays
                                // listed but adds no window to ToDel.
                                long timeLong = format.parse(mdiz.mMsrTime).getTime() / 1000;
                                // j runs -3, -2, -1, covering the three seconds before the reading
                                // but not the reading itself.
                                for (int j = -3; j < 0; j++) {
                                    long tempTime = timeLong + j;
                                    ToDel.add(format.format(tempTime * 1000));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_bldoxy_start:
                Get_BldOxyGen_Data();
                break;
            case  R.id.btn_last:
                tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(),-1));
                update_View(tv_date.getText().toString(),true);
                break;

            case  R.id.btn_next:
                // Advances only while the shown date compares lower than today. Both sides go
                // through the same normalisation, so the string comparison follows date order.
                // Once today is shown, the button has no effect.
                if(DatesUtils.getDate_1to01(tv_date.getText().toString()).compareTo(DatesUtils.getDate_1to01(DatesUtils.getDate())) < 0 )
                {
                    tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(),1));
                    update_View(tv_date.getText().toString(),true);
                }
                break;
            case R.id.tv_date:
                // Stores the name and listener on the activity before launching, so MainActivity
                // can send the calendar result to onFmtRslt. Request code 0 matches the case that
                // onFmtRslt handles.
                mMainActivity.SubfragmentName="FragHealth_Boxy";
                mMainActivity.subfragmentResult=onFmtRslt;
                Intent intent = new Intent(mMainActivity, CalendarView.class);
                intent.putExtra("date", tv_date.getText().toString());
                mMainActivity.startActivityForResult(intent, 0);
                break;
            default:
                break;

        }
    }


    private void Get_BldOxyGen_Data()
    {
        Watch_BldoxyGen.Get_BldOxyGenMeasureResult(new Watch_BldoxyGen.BldOxyGenListener() {
            @Override
            public void OnErr(String EventStr, String ErrInfo) {
                // Only the listed error strings show a toast. "ConnectLater" and any unlisted
                // string are ignored.
                if(EventStr.equals("Start") ){
                    switch (ErrInfo){
                        case  "NotSuppport":
                            Vw_Toast.makeText(getResources().getString(R.string.strId_watch_hear)).show();
                            break;
                    }
                }else if(EventStr.equals("Connect") ){
                    switch (ErrInfo){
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
            public void OnOpen(String EventStr)
            {
                if(EventStr.equals("OpenStart") )
                {
                    // First tick after 10 ms, then one every 1000 ms, until "OpenOK", close, end
                    // or the 21-tick timeout cancels it.
                    TestTimerBldOxy = new Timer();
                    TestTimerBldOxy.schedule(new MyTimerTask(), 10, 1000);
                }
                else if(EventStr.equals("OpenOK") )
                {
                    // Once opening is confirmed, the tick counter stops and the wait moves to the
                    // progress dialog, started with 50000 as its duration argument.
                    TestTimerBldOxy.cancel();
                    timeCount=0;
                    btn_bldoxy_start.setText(getResources().getString(R.string.strId_start_survey));
                    Vw_Dialog_Progress.Start(getActivity(), getResources().getString(R.string.strid_meas), 50000, new CDownTimer.OnFinishListener() {
                        @Override
                        public void OnEnd() {
                            // OnEnd can fire after the fragment is detached, so it acts only while
                            // an activity is attached. The toast is posted to the UI thread before
                            // the measurement is force-closed.
                            if(getActivity() != null && btn_bldoxy_start != null){
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Vw_Toast.makeText( getResources().getString(R.string.strId_ce_bloodpress)).show();
                                    }
                                });
                                Watch_BldoxyGen.ForceClose_BldOxyGenMeasure();
                            }
                        }
                    });
                }
            }
            @Override
            public void OnClose(String EventStr)
            {
                // "Close" and "End" both reset the counter and the button label in the same way.
                if(EventStr.equals("Close") ){
                    TestTimerBldOxy.cancel();
                    timeCount=0;
                    btn_bldoxy_start.setText(getResources().getString(R.string.strId_start_survey));
                }else if(EventStr.equals("End")){

                    TestTimerBldOxy.cancel();
                    timeCount = 0;
                    btn_bldoxy_start.setText(getResources().getString(R.string.strId_start_survey));
                }
            }

            @Override
            public void OnData(String EventStr, String DataInfo)
            {
                if(EventStr.equals("ResultData") ){
                    // Sends GetBldOxyGen, then reloads the list at once and dismisses the progress
                    // dialog.
                    L4Command.GetBldOxyGen();
                    update_View(tv_date.getText().toString(),true);
                    Vw_Dialog_Progress.Stop(getActivity(),null);
                    timeCount=0;
                }
                else if(EventStr.equals("Fail")) {
                    Vw_Dialog_Progress.Stop(getActivity(),null);
                    timeCount=0;
                }
            }
        });
    }

    /**
     * Runs on the Timer's own thread and only posts message 1, leaving all view changes to
     * mHandlerUi.
     */
    public    class MyTimerTask extends TimerTask
    {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            mHandlerUi.sendMessage(message);
        }
    };

    MainActivity.OnFragmentResultListener onFmtRslt=new MainActivity.OnFragmentResultListener() {
        @Override
        public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                case 0:
                    switch (resultCode) {
                        // A cancelled calendar leaves the date unchanged.
                        case MainActivity.RESULT_OK:
                            // Reads the "Date" extra, writes it to tv_date and reloads from there.
                            String DateSelect = data.getStringExtra("Date");
                            tv_date.setText(DateSelect);
                            update_View(tv_date.getText().toString(),true);
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Reloads the shown day whenever the watch layer broadcasts new blood oxygen page data. Any
     * exception is printed rather than rethrown.
     */
    private      BroadcastReceiver DataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                if(intent.getAction().equals("Ui_PageData_BldOxyGen")) {
                    update_View(tv_date.getText().toString(),true);
                }
            }catch (ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }};

    private void initReceiver() {
        final IntentFilter InFt = new IntentFilter();
        InFt.addAction("Ui_PageData_BldOxyGen");
        // Registered on the activity, not the fragment, so it must be unregistered on that same
        // activity in unReceiver.
        mMainActivity.registerReceiver(DataReceiver, InFt);
    }

    private void unReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Every exception here is swallowed.
        try {
            mMainActivity.unregisterReceiver(DataReceiver);
        } catch (Exception e) {

        }
    }
}
