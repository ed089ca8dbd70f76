/*
 * Shows one night's sleep for the connected watch: a date bar, hour and minute totals for awake,
 * light and deep sleep, a quality label and a three-slice pie chart. onCreateView calls init_View,
 * which binds the views, sets the date to the day before today and registers a device UI-update
 * callback. onResume, the previous and next buttons, the calendar result and the device callback
 * all reload through update_View, using the date text currently shown in tv_date. update_View
 * reads the stored record for that date through Watch_Sleep and fills every view from it.
 */
package com.ixmelia.soft.page.Ly2Fmt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_Sleep;
import com.selvalio.smart.utils.DatesUtils;
import com.google.gson.Gson;
import com.lh.maschart.Charts;
import com.lh.maschart.CircleSector;
import com.lh.maschart.draw.Vw_PieChart;
import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;
import com.ixmelia.soft.page.Ly1Fmt.HealthMainFragment;
import com.ixmelia.soft.views.calendar.CalendarView;

import java.util.ArrayList;

import libs.tjd_module_base.log.core.TJDLog;

public class FragHealth_Sleep extends Fragment implements View.OnClickListener {

    private static final String TAG = "FragHealth_Sleep";

    public MainActivity mMainActivity;
    private HealthMainFragment HlMainFM;
    private TextView tv_date;
    private TextView tv_circle_Sleep;
    private TextView tv_circle_SleepM;
    private ImageView iv_circle_a;
    private Animation animation_a;
    private TextView tv_circle_sleeplevel;
    private TextView tvId_sleepInfo1;
    private TextView tvId_sleepInfo2;
    private TextView tvId_sleepInfo3;
    private TextView tvId_sleepInfo1m;
    private TextView tvId_sleepInfo2m;
    private TextView tvId_sleepInfo3m;
    /**
     * These public static layouts are overwritten by init_View each time an instance is created,
     * so they always point at the most recently built view tree.
     */
    public static LinearLayout cut_view;//剪切图
    public static LinearLayout ll_date;//日期栏
    public static RelativeLayout rl_sleep;//睡眠信息
    public static LinearLayout rl_sleepData;//数据信息
    public static LinearLayout rl_tu;//饼图信息

    private Vw_PieChart pieChar;
    /**
     * Filled in init_View with the sober, light and deep labels, the same order the pie sectors
     * are added in.
     */
    protected String[] mParties = new String[3];
    /**
     * With the date, these bounds form the time window passed to Watch_Sleep.GetSleep_Data; the
     * end reads earlier on the clock than the start.
     */
    final static String startTime = "22:00:00";
    final static String endTime = "10:00:00";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so layout attributes on the XML root are not applied
        // against any container.
        View VxF_HealthMain = inflater.inflate(R.layout.health_sub_sleep, null);
        init_View(VxF_HealthMain);
        return VxF_HealthMain;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disables the device callback before the views go away, so it no longer reloads this
        // fragment.
        un_Receiver();
        // Clears the statics only while ll_date and tv_date share a root view, meaning they still
        // belong to this instance; if another instance has since replaced them, its views are left
        // in place.
        if (ll_date != null && tv_date != null && ll_date.getRootView() == tv_date.getRootView()) {
            cut_view = null;
            ll_date = null;
            rl_sleep = null;
            rl_sleepData = null;
            rl_tu = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whatever date is displayed, so the page refreshes after returning from the
        // calendar or another screen.
        update_View(tv_date.getText().toString(), true);
    }

    public void init_View(View VxF_HealthMain) {
        this.mMainActivity = (MainActivity) this.getActivity();
        this.HlMainFM = (HealthMainFragment) this.getParentFragment();

        tv_date = VxF_HealthMain.findViewById(R.id.tv_date);
        tv_date.setText(DatesUtils.getDate());
        // getDTStr_iToday shifts a date string by a day offset; -1 here replaces today with
        // yesterday as the default.
        tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
        tv_date.setOnClickListener(this);
        VxF_HealthMain.findViewById(R.id.btn_last).setOnClickListener(this);
        VxF_HealthMain.findViewById(R.id.btn_next).setOnClickListener(this);

        iv_circle_a = (ImageView) VxF_HealthMain.findViewById(R.id.iv_circle_a);
        animation_a = AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
        // Attaches the enlarge animation to the circle image.
        iv_circle_a.setAnimation(animation_a);

        cut_view = VxF_HealthMain.findViewById(R.id.cut_view);
        tv_circle_Sleep = VxF_HealthMain.findViewById(R.id.tv_circle_Sleep);
        tvId_sleepInfo1 = VxF_HealthMain.findViewById(R.id.tvId_sleepInfo1);
        tvId_sleepInfo2 = VxF_HealthMain.findViewById(R.id.tvId_sleepInfo2);
        tvId_sleepInfo3 = VxF_HealthMain.findViewById(R.id.tvId_sleepInfo3);
        tvId_sleepInfo1m = VxF_HealthMain.findViewById(R.id.tvId_sleepInfo1m);
        tvId_sleepInfo2m = VxF_HealthMain.findViewById(R.id.tvId_sleepInfo2m);
        tvId_sleepInfo3m = VxF_HealthMain.findViewById(R.id.tvId_sleepInfo3m);
        tv_circle_SleepM = VxF_HealthMain.findViewById(R.id.tv_circle_SleepM);
        tv_circle_sleeplevel = VxF_HealthMain.findViewById(R.id.tv_circle_sleeplevel);
        ll_date = VxF_HealthMain.findViewById(R.id.ll_date);
        rl_sleep = VxF_HealthMain.findViewById(R.id.rl_sleep);
        rl_sleepData = VxF_HealthMain.findViewById(R.id.rl_sleepData);
        rl_tu = VxF_HealthMain.findViewById(R.id.rl_tu);

        mParties[0] = getResources().getString(R.string.strId_sober);
        mParties[1] = getResources().getString(R.string.strId_light_sleep);
        mParties[2] = getResources().getString(R.string.strId_deep_sleep);
        pieChar = (Vw_PieChart) VxF_HealthMain.findViewById(R.id.pieChar);
        pieChar.setForceHeight(true);
        init_Receiver();
    }

    public void init_Receiver() {
        // Registers the callback under the "Ui_PageData_Sleep" tag, then enables it with flag 1;
        // un_Receiver passes 0 to disable it.
        Dev.SetUpdateUiListener("Ui_PageData_Sleep", myUpDateUiCb);
        Dev.EnUpdateUiListener(myUpDateUiCb, 1);
    }

    public void un_Receiver() {
        Dev.EnUpdateUiListener(myUpDateUiCb, 0);
    }

    public void update_View(String date, boolean loadDB) {

        // Every caller in this class passes true; with false nothing changes.
        if (loadDB) {
            String mac = L4M.GetConnectedMAC();
            // With no connected watch the views keep whatever they last showed.
            if (mac != null) {

                Watch_Sleep.HealthSleepData sleepData = Watch_Sleep.GetSleep_Data(mac, date, startTime, endTime);
                TJDLog.log("sleepData = " + new Gson().toJson(sleepData));

                tvId_sleepInfo1.setText(sleepData.awakeHour);
                tvId_sleepInfo1m.setText(sleepData.awakeMinute);
                tvId_sleepInfo2.setText(sleepData.lightHour);
                tvId_sleepInfo2m.setText(sleepData.lightMinute);
                tvId_sleepInfo3.setText(sleepData.deepHour);
                tvId_sleepInfo3m.setText(sleepData.deepMinute);
                tv_circle_Sleep.setText(sleepData.sumHour);
                tv_circle_SleepM.setText(sleepData.sumMinute);

                // Only levels "0" to "3" set the label; any other value leaves the previous label
                // in place.
                if (sleepData.sleelLevel.equals("0"))//差
                {
                    tv_circle_sleeplevel.setText(getResources().getString(R.string.strId_cha));
                } else if (sleepData.sleelLevel.equals("1"))//良
                {
                    tv_circle_sleeplevel.setText(getResources().getString(R.string.strId_liang));
                } else if (sleepData.sleelLevel.equals("2"))//优
                {
                    tv_circle_sleeplevel.setText(getResources().getString(R.string.strId_you));
                } else if (sleepData.sleelLevel.equals("3"))//无
                {
                    tv_circle_sleeplevel.setText(getResources().getString(R.string.strId_wu));
                }

                ArrayList<CircleSector> SectorLi = new ArrayList<>();//扇形数据
                // With no deep and no light sleep, the awake text is forced to "0" and all three
                // slices are zero, so an empty night shows no awake time on its own.
                if (sleepData.Deep == 0 && sleepData.Light == 0) {
                    tvId_sleepInfo1.setText("0");
                    tvId_sleepInfo1m.setText("0");
                    SectorLi.add(new CircleSector(0.0F, getResources().getString(R.string.strId_sober), Charts.Color(R.color.cl_theme_blue_a0)));
                    SectorLi.add(new CircleSector(0.0F, getResources().getString(R.string.strId_light_sleep), Color.parseColor("#FC6303")));
                    SectorLi.add(new CircleSector(0.0F, getResources().getString(R.string.strId_deep_sleep), Color.parseColor("#4B3D9F")));
                } else {
                    // The int casts drop fractions, so a Sober value of 95.7 becomes a 95 slice.
                    SectorLi.add(new CircleSector((int) sleepData.Sober, getResources().getString(R.string.strId_sober), Charts.Color(R.color.cl_theme_blue_a0)));
                    SectorLi.add(new CircleSector((int) sleepData.Light, getResources().getString(R.string.strId_light_sleep), Color.parseColor("#FC6303")));
                    SectorLi.add(new CircleSector((int) sleepData.Deep, getResources().getString(R.string.strId_deep_sleep), Color.parseColor("#4B3D9F")));
                }
                TJDLog.log("SectorLi = " + new Gson().toJson(SectorLi));
                // The sectors are drawn against sleepData.sum as the total; invalidate forces a
                // redraw after the data and background change.
                pieChar.setReports(SectorLi, sleepData.sum, 45);
                pieChar.setChartBgColor(R.color.cl_bigcircle_bg);
                pieChar.invalidate();
            }
        }
    }

    /**
     * Handles the CalendarView launched from onClick with request code 0; on RESULT_OK it shows
     * the "Date" extra and reloads for it.
     */
    MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {

        @Override
        public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == 0) {
                if (resultCode == mMainActivity.RESULT_OK) {
                    String date = data.getStringExtra("Date");
                    tv_date.setText(date);
                    update_View(tv_date.getText().toString(), true);
                }
            }
        }
    };
    /**
     * Notifications may arrive off the main thread, so the reload is posted with runOnUiThread
     * before any view is touched. Pos and ValTag are ignored, and every notification reloads the
     * shown date.
     */
    Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(int Pos, String ValTag) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update_View(tv_date.getText().toString(), true);
                }
            });
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_last:
                // Going back has no lower limit; each press moves one day earlier and reloads.
                tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
                update_View(tv_date.getText().toString(), true);
                break;
            case R.id.btn_next:
                // Both dates are normalised by getDate_1to01 and compared as strings; the shown
                // date advances only while it is before today, so the page never moves past today.
                if (DatesUtils.getDate_1to01(tv_date.getText().toString()).compareTo(DatesUtils.getDate_1to01(DatesUtils.getDate())) < 0) {
                    tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
                    update_View(tv_date.getText().toString(), true);
                }
                break;
            case R.id.tv_date:
                // Stores this fragment's name and result listener on the activity before launching
                // the calendar with the current date, so the result can come back to onFmtRslt.
                mMainActivity.SubfragmentName = "FragHealth_Sleep";
                mMainActivity.subfragmentResult = onFmtRslt;
                Intent intent = new Intent(mMainActivity, CalendarView.class);
                intent.putExtra("date", tv_date.getText().toString());
                mMainActivity.startActivityForResult(intent, 0);
                break;
        }

    }

}
