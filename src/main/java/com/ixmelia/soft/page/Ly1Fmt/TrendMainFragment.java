/*
 * Shows a trend page of step, distance, energy, sleep, heart-rate and blood-pressure charts for
 * one date and a chosen period of day, week, month or year. update_View is the single refresh
 * path. It reads the connected device's address, fetches one Watch_Trend data object for the date
 * text in tv_date and the period in rg_chartType, and pushes its series into each chart. It runs
 * on resume, on a period change, on date navigation, on a calendar result and on each device UI
 * callback, the last posted to the UI thread. Each section's arrow button rotation, 0 or 90,
 * doubles as its expanded or collapsed state, which both the click handler and update_View read.
 */
package com.ixmelia.soft.page.Ly1Fmt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalio.smart.AppIC;
import com.selvalio.smart.BaseContents;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_Trend;
import com.selvalio.smart.utils.DatesUtils;
import com.lh.maschart.Charts;
import com.lh.maschart.CircleSector;
import com.lh.maschart.draw.Vw_PieChart;
import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;
import com.ixmelia.soft.fix.ChartType;
import com.ixmelia.soft.fix.Vw_BKLineChar;
import com.ixmelia.soft.fix.Vw_FlagChar;
import com.ixmelia.soft.utils.MobShare;
import com.ixmelia.soft.views.calendar.CalendarView;

import java.util.ArrayList;

/**
 * Nested under HealthMainFragment, as the cast in init_View requires. It keeps no chart data of
 * its own beyond the date text, the period and the arrow rotations, and reloads everything from
 * Watch_Trend on each refresh.
 */
public class TrendMainFragment extends BaseFragment implements View.OnClickListener {
    RelativeLayout rl_trend;
    public MainActivity mMainActivity;
    private HealthMainFragment HlMainFM;
    /**
     * Chart views found once in init_View and reconfigured from scratch on every update_View call.
     */
    private Vw_BKLineChar BKLineChar_step;
    private Vw_BKLineChar BKLineChar_distance;
    private Vw_BKLineChar BKLineChar_energy;
    private Vw_PieChart pieChar_sleep;
    private Vw_BKLineChar BKLineChar_sleep;
    private Vw_FlagChar FlagChart_heart;
    private Vw_FlagChar FlagChart_booldpress;
    private RadioGroup rg;
    TextView tv_date;
    /**
     * Selected period, one of Watch_Trend's TYPE_ values. It is set by the radio group and read in
     * update_View and in the sleep toggle.
     */
    private int rg_chartType = Watch_Trend.TYPE_DAY;
    private static final String TAG = "TrendMainFragment";
    /**
     * Each arrow's rotation is read as its section's state: 90 means collapsed, and any other
     * value is treated as expanded by onClick.
     */
    ImageButton btn_step_tableR, btn_distance_tableR;
    ImageButton btn_energy_tableR, btn_sleep_tableR;
    ImageButton btn_heart_tableR, btn_booldpress_tableR;
    ImageButton btn_right;
    /**
     * Header rows that share the click case of their arrow, so tapping either one toggles the
     * section.
     */
    RelativeLayout rl_step_table, rl_distance_table;
    RelativeLayout rl_energy_table, rl_sleep_table;
    RelativeLayout rl_heart_table, rl_booldpress_table;
    /**
     * Header unit labels for steps, distance and energy, filled from the fetched data object on
     * each load.
     */
    TextView step_tt_unit,mileage_tt_unit,calopie_tt_unit,sleep_tt_unit;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment framework
        // itself.
        View view = inflater.inflate(R.layout.main_frag_trend, container, false);
        // init_View must set tv_date before onResume, which reads its text to load data.
        init_View(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy---->");
        // Switches the device callback off so updates stop calling update_View on a destroyed
        // page.
        un_Receiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume---->");
        // Marks this page as current in MainActivity's static tag, using the page's name string
        // resource.
        MainActivity.curFragmentTag = getString(R.string.strid_trend_fg);
        // Reloads every chart on each resume with whatever date tv_date currently shows, so
        // returning from another screen redraws with fresh data.
        update_View(tv_date.getText().toString(), true);
    }

    public void init_View(View view) {
        // The casts require a MainActivity host and a HealthMainFragment parent; any other type
        // throws ClassCastException.
        mMainActivity = (MainActivity) getActivity();
        HlMainFM = (HealthMainFragment) getParentFragment();
        //------------------------data--------------------
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        // Starts on today's date as DatesUtils formats it. All later loads parse this text back,
        // so tv_date is the only store of the selected date.
        tv_date.setText(DatesUtils.getDate());
        tv_date.setOnClickListener(this);
        view.findViewById(R.id.btn_last).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        rg = (RadioGroup) view.findViewById(R.id.rg);
        // Each radio choice stores its period and reloads at once with the same date. An unknown
        // checked id leaves both unchanged.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rbtn_day:
                        rg_chartType = Watch_Trend.TYPE_DAY;
                        update_View(tv_date.getText().toString(), true);
                        break;
                    case R.id.rbtn_week:
                        rg_chartType = Watch_Trend.TYPE_WEEK;
                        update_View(tv_date.getText().toString(), true);
                        break;
                    case R.id.rbtn_month:
                        rg_chartType = Watch_Trend.TYPE_MONTH;
                        update_View(tv_date.getText().toString(), true);
                        break;
                    case R.id.rbtn_year:
                        rg_chartType = Watch_Trend.TYPE_YEAR;
                        update_View(tv_date.getText().toString(), true);
                        break;
                }
            }
        });
        //步数
        BKLineChar_step = (Vw_BKLineChar) view.findViewById(R.id.BKLineChar_step);
        //距离
        BKLineChar_distance = (Vw_BKLineChar) view.findViewById(R.id.BKLineChar_distance);
        //能量
        BKLineChar_energy = (Vw_BKLineChar) view.findViewById(R.id.BKLineChar_energy);
        //睡眠
        pieChar_sleep = (Vw_PieChart) view.findViewById(R.id.pieChar_sleep);
        BKLineChar_sleep = (Vw_BKLineChar) view.findViewById(R.id.BKLineChar_sleep);
        //心率,血压
        FlagChart_heart = (Vw_FlagChar) view.findViewById(R.id.FlagChart_heart);
        FlagChart_booldpress = (Vw_FlagChar) view.findViewById(R.id.FlagChart_booldpress);
        // The heart and blood-pressure charts are themselves clickable; onClick sends them to the
        // health tab.
        FlagChart_heart.setOnClickListener(this);
        FlagChart_booldpress.setOnClickListener(this);
        btn_right = (ImageButton) view.findViewById(R.id.btn_right);
        btn_step_tableR = (ImageButton) view.findViewById(R.id.btn_step_tableR);
        btn_distance_tableR = (ImageButton) view.findViewById(R.id.btn_distance_tableR);
        btn_energy_tableR = (ImageButton) view.findViewById(R.id.btn_energy_tableR);
        btn_sleep_tableR = (ImageButton) view.findViewById(R.id.btn_sleep_tableR);
        btn_heart_tableR = (ImageButton) view.findViewById(R.id.btn_heart_tableR);
        btn_booldpress_tableR = (ImageButton) view.findViewById(R.id.btn_booldpress_tableR);
        btn_step_tableR.setOnClickListener(this);
        btn_distance_tableR.setOnClickListener(this);
        btn_energy_tableR.setOnClickListener(this);
        btn_sleep_tableR.setOnClickListener(this);
        btn_heart_tableR.setOnClickListener(this);
        btn_booldpress_tableR.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        //---------------
        rl_step_table = (RelativeLayout) view.findViewById(R.id.rl_step_table);
        rl_distance_table = (RelativeLayout) view.findViewById(R.id.rl_distance_table);
        rl_energy_table = (RelativeLayout) view.findViewById(R.id.rl_energy_table);
        rl_sleep_table = (RelativeLayout) view.findViewById(R.id.rl_sleep_table);
        rl_heart_table = (RelativeLayout) view.findViewById(R.id.rl_heart_table);
        rl_booldpress_table = (RelativeLayout) view.findViewById(R.id.rl_booldpress_table);
        rl_step_table.setOnClickListener(this);
        rl_distance_table.setOnClickListener(this);
        rl_energy_table.setOnClickListener(this);
        rl_sleep_table.setOnClickListener(this);
        rl_heart_table.setOnClickListener(this);
        rl_booldpress_table.setOnClickListener(this);
        //---------------
        rl_trend = (RelativeLayout) view.findViewById(R.id.rl_trend);
        step_tt_unit=view.findViewById(R.id.step_tt_unit);
        mileage_tt_unit=view.findViewById(R.id.mileage_tt_unit);
        calopie_tt_unit=view.findViewById(R.id.calopie_tt_unit);
        sleep_tt_unit=view.findViewById(R.id.sleep_tt_unit);
        //-----------------
        init_Receiver();
    }

    /**
     * Called once at the end of init_View. It registers myUpDateUiCb under the "Ui_PageData_Today"
     * key and then enables it with 1.
     */
    public void init_Receiver() {

        Dev.SetUpdateUiListener("Ui_PageData_Today", myUpDateUiCb);
        Dev.EnUpdateUiListener(myUpDateUiCb, 1);
    }

    public void un_Receiver() {
        // Uses the same enable flag as init_Receiver, with 0 to switch the callback off; it is
        // called from onDestroy.
        Dev.EnUpdateUiListener(myUpDateUiCb, 0);
    }

    //刷新界面
    public void update_View(String dateStr, boolean LoadDB) {
        // Stays null unless a load happens. The null check below then skips all drawing, so a call
        // with LoadDB false draws nothing.
        Watch_Trend.Health_TrendPageData tmpOBJ = null;
        if (LoadDB) {
            //是否显示设备支持心率血压功能
           isDevBldPrs_Hrt();
            //刷新数据
            String mac = L4M.GetConnectedMAC();
            // With no connected device the address is null, no data is fetched, and the charts
            // keep whatever they last drew.
            if (mac != null) {
                //取数据
                tmpOBJ = Watch_Trend.GetTrendData(mac, dateStr, rg_chartType);
                // Header units come from the same fetched object, so they follow each reload
                // alongside the charts.
                step_tt_unit.setText(tmpOBJ.stepUnit);
                calopie_tt_unit.setText(tmpOBJ.calopieUnit);
                mileage_tt_unit.setText(tmpOBJ.mileageUnit);
            }
        }
        // no data loaded (no device connected): nothing to draw
        if (tmpOBJ == null) {
            return;
        }
        //获取日期模式
        int pageType = 0;
        // Maps the selected period to the chart axis style. Any other value leaves pageType at 0.
        if (rg_chartType == Watch_Trend.TYPE_DAY) {
            // Example: the week radio sets TYPE_WEEK, so every line and flag chart below gets
            // ChartType.AxisType.WEEK through setChartStyle.
            pageType = ChartType.AxisType.VALUE;
        } else if (rg_chartType == Watch_Trend.TYPE_WEEK) {
            pageType = ChartType.AxisType.WEEK;
        } else if (rg_chartType == Watch_Trend.TYPE_MONTH) {
            pageType = ChartType.AxisType.MONTH;
        } else if (rg_chartType == Watch_Trend.TYPE_YEAR) {
            pageType = ChartType.AxisType.YEAR;
        }
        //--------------------------------------
        //步数
        BKLineChar_step.mConstant.margin_bottom = 50f;
        // Each line chart is set up the same way on every refresh. It gets 50f top and bottom
        // margins, the header background, line and dot colours and the same setXAxis arguments.
        // Its Y axis runs from 0 to that series' max with 4 as the last argument, followed by
        // data, style and curved line.
        BKLineChar_step.mConstant.margin_top = 50f;
        BKLineChar_step.setChartBgColor(R.color.cl_theme_bg_header);
        BKLineChar_step.setPointColor(R.color.cl_Chart_line, R.color.cl_Chart_Dot);
        BKLineChar_step.setXAxis(2, 50, 0, 1);
        BKLineChar_step.setYAxis(0, tmpOBJ.maxSetp, 0, 4);
        // X labels and Y values are passed as a pair; the step x labels are reused for distance
        // and energy below.
        BKLineChar_step.setReports(tmpOBJ.xData_step, tmpOBJ.YValue_step);
        BKLineChar_step.setChartStyle(pageType);
        BKLineChar_step.setLineType(ChartType.BKLineType.Curvedline);
        // Only flag 1 gives the step axis the 0.1 factor and the one-decimal "0.0" pattern; other
        // flag values leave SetYK uncalled here.
        if(tmpOBJ.YValue_step_unit_flg==1){
            BKLineChar_step.SetYK(0.1f,"0.0");
        }
        // invalidate schedules a redraw so the new settings appear; without it the view keeps its
        // previous drawing.
        BKLineChar_step.invalidate();

        //距离
        BKLineChar_distance.mConstant.margin_bottom = 50f;
        BKLineChar_distance.mConstant.margin_top = 50f;
        BKLineChar_distance.setChartBgColor(R.color.cl_theme_bg_header);
        BKLineChar_distance.setPointColor(R.color.cl_Chart_line, R.color.cl_Chart_Dot);
        BKLineChar_distance.setXAxis(2, 50, 0, 1);
        BKLineChar_distance.setYAxis(0, tmpOBJ.maxDistance, 0, 4);
        // Distance shares xData_step, so its points line up under the same x labels as steps.
        BKLineChar_distance.setReports(tmpOBJ.xData_step, tmpOBJ.YValue_Distance);
        BKLineChar_distance.setChartStyle(pageType);
        BKLineChar_distance.setLineType(ChartType.BKLineType.Curvedline);
        // Flag 1 and flag 2 both take the 0.1 factor and the "0.0" pattern; flag 0 or any other
        // value does not.
        if(tmpOBJ.YValue_Distance_unit_flg==1||tmpOBJ.YValue_Distance_unit_flg==2){
            BKLineChar_distance.SetYK(0.1f,"0.0");
        }
        BKLineChar_distance.invalidate();
        //能量
        BKLineChar_energy.mConstant.margin_bottom = 50f;
        BKLineChar_energy.mConstant.margin_top = 50f;
        BKLineChar_energy.setChartBgColor(R.color.cl_theme_bg_header);
        BKLineChar_energy.setPointColor(R.color.cl_Chart_line, R.color.cl_Chart_Dot);
        BKLineChar_energy.setXAxis(2, 50, 0, 1);
        BKLineChar_energy.setYAxis(0, tmpOBJ.maxenergy, 0, 4);
        BKLineChar_energy.setReports(tmpOBJ.xData_step, tmpOBJ.YValue_energy);
        BKLineChar_energy.setChartStyle(pageType);
        BKLineChar_energy.setLineType(ChartType.BKLineType.Curvedline);
        // Energy always gets the 0.1 factor, unlike step and distance, whose calls depend on a
        // unit flag.
        BKLineChar_energy.SetYK(0.1f,"0.0");
        BKLineChar_energy.invalidate();
        //睡眠 和深睡眠
        ArrayList<String> list2 = new ArrayList<>();
        // Sectors are built in a fixed order: sober, light, deep. Each has its label and colour;
        // light and deep use fixed hex colours, and sober uses a theme colour.
        ArrayList<CircleSector> chartDatas2 = new ArrayList<>();
        // With no deep and no light sleep, three zero sectors are passed instead, so any Sober
        // value is dropped. For example, Sober 5, Light 0, Deep 0 draws as all zeros.
        if (tmpOBJ.Deep==0&&tmpOBJ.Light==0){
            chartDatas2.add(new CircleSector(0f, getResources().getString(R.string.strId_sober), Charts.Color(R.color.cl_theme_blue_a0)));
            chartDatas2.add(new CircleSector(0f, getResources().getString(R.string.strId_light_sleep), Color.parseColor("#FC6303")));
            chartDatas2.add(new CircleSector(0f, getResources().getString(R.string.strId_deep_sleep), Color.parseColor("#4B3D9F")));
        }else {
            // Any fraction is kept, so 7.9 reaches the sector as 7.9.
            chartDatas2.add(new CircleSector(tmpOBJ.Sober, getResources().getString(R.string.strId_sober), Charts.Color(R.color.cl_theme_blue_a0)));
            chartDatas2.add(new CircleSector(tmpOBJ.Light, getResources().getString(R.string.strId_light_sleep), Color.parseColor("#FC6303")));
            chartDatas2.add(new CircleSector(tmpOBJ.Deep, getResources().getString(R.string.strId_deep_sleep), Color.parseColor("#4B3D9F")));
        }
        // The sectors go in with tmpOBJ.sum as the total and 45 as the third argument, whichever
        // branch built them.
        pieChar_sleep.setReports(chartDatas2, tmpOBJ.sum, 45);
        pieChar_sleep.setChartBgColor(R.color.cl_theme_bg_header);
        pieChar_sleep.invalidate();
        BKLineChar_sleep.mConstant.margin_bottom = 50f;
        BKLineChar_sleep.mConstant.margin_top = 50f;
        BKLineChar_sleep.setChartBgColor(R.color.cl_theme_bg_header);
        BKLineChar_sleep.setPointColor(R.color.cl_Chart_line, R.color.cl_Chart_Dot);
        BKLineChar_sleep.setXAxis(2, 50, 0, 1);
        BKLineChar_sleep.setYAxis(0, tmpOBJ.maxSleep, 0, 4);
        // Sleep uses its own x labels, xData_sleep, and its own Y max, maxSleep, instead of the
        // step labels.
        BKLineChar_sleep.setReports(tmpOBJ.xData_sleep, tmpOBJ.YValue_sleep);
        BKLineChar_sleep.setChartStyle(pageType);
        BKLineChar_sleep.setLineType(ChartType.BKLineType.Curvedline);
        BKLineChar_sleep.SetYK(0.1f,"0.0");
        BKLineChar_sleep.invalidate();

        //是否显示


        if (rg_chartType == Watch_Trend.TYPE_DAY) {
            // Day view shows only the pie, and other periods show only the line chart. A 90-degree
            // sleep arrow then hides the chosen chart, so a refresh keeps a collapsed section
            // collapsed. Example: month with rotation 90 leaves both sleep charts gone.
            BKLineChar_sleep.setVisibility(View.GONE);
            pieChar_sleep.setVisibility(View.VISIBLE);
            if(btn_sleep_tableR.getRotation()==90){
                pieChar_sleep.setVisibility(View.GONE);
            }else {
                pieChar_sleep.setVisibility(View.VISIBLE);
            }
        } else {
            pieChar_sleep.setVisibility(View.GONE);
            BKLineChar_sleep.setVisibility(View.VISIBLE);
            if(btn_sleep_tableR.getRotation()==90){
                BKLineChar_sleep.setVisibility(View.GONE);
            }else {
                BKLineChar_sleep.setVisibility(View.VISIBLE);
            }
        }
        //心率
        FlagChart_heart.mConstant.margin_bottom = 50f;
        // Heart and blood pressure use flag charts fed from their own x labels and values, with
        // the same margins, colours and axis setup as the line charts.
        FlagChart_heart.mConstant.margin_top = 50f;
        FlagChart_heart.setChartBgColor(R.color.cl_theme_bg_header);
        FlagChart_heart.setPointColor(R.color.cl_Chart_line, R.color.cl_Chart_Dot);
        FlagChart_heart.setXAxis(2, 50, 0, 1);
        FlagChart_heart.setYAxis(0, tmpOBJ.maxHeart, 0, 4);
        FlagChart_heart.setReports(tmpOBJ.xData_heart, tmpOBJ.YValue_heart);
        FlagChart_heart.setChartStyle(pageType);
        FlagChart_heart.setLineType(ChartType.BKLineType.Curvedline);
        FlagChart_heart.invalidate();
        //血压
        FlagChart_booldpress.mConstant.margin_bottom = 50f;
        FlagChart_booldpress.mConstant.margin_top = 50f;
        FlagChart_booldpress.setChartBgColor(R.color.cl_theme_bg_header);
        FlagChart_booldpress.setPointColor(R.color.cl_Chart_line, R.color.cl_Chart_Dot);
        FlagChart_booldpress.setXAxis(2, 50, 0, 1);
        FlagChart_booldpress.setYAxis(0, tmpOBJ.maxbloodpress, 0, 4);
        FlagChart_booldpress.setReports(tmpOBJ.xData_bloodpress, tmpOBJ.YValue_bloodpress);
        FlagChart_booldpress.setChartStyle(pageType);
        FlagChart_booldpress.setLineType(ChartType.BKLineType.Curvedline);
        FlagChart_booldpress.invalidate();


    }
    //是否显示心率血压功能
    private void isDevBldPrs_Hrt(){
        // Runs only once Dev reports its info synced; before that the heart and blood-pressure
        // rows keep their current visibility.
        if (Dev.IsSynInfo()) {
            // If the device supports heart rate, the row stays visible and the chart follows the
            // arrow: shown at rotation 0, hidden otherwise, with any other rotation forced to 90.
            // If not, both row and chart are hidden.
            if (Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_HeartRate)) {
                if (btn_heart_tableR.getRotation()==0){
                    btn_heart_tableR.setRotation(0);
                    FlagChart_heart.setVisibility(View.VISIBLE);
                    rl_heart_table.setVisibility(View.VISIBLE);
                }else {
                    // Example: rotation 90 from an earlier collapse keeps the heart chart gone
                    // while its row still shows.
                    btn_heart_tableR.setRotation(90);
                    FlagChart_heart.setVisibility(View.GONE);
                    rl_heart_table.setVisibility(View.VISIBLE);
                }
            } else {
                rl_heart_table.setVisibility(View.GONE);
                FlagChart_heart.setVisibility(View.GONE);
            }
            // The heart-rate rule is applied again to the blood-pressure row, chart and arrow.
            if (Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_BP)) {
               if (btn_booldpress_tableR.getRotation()==0){
                   btn_booldpress_tableR.setRotation(0);
                   rl_booldpress_table.setVisibility(View.VISIBLE);
                   FlagChart_booldpress.setVisibility(View.VISIBLE);
               }else {
                   btn_booldpress_tableR.setRotation(90);
                   FlagChart_booldpress.setVisibility(View.GONE);
                   rl_booldpress_table.setVisibility(View.VISIBLE);
               }
            } else {
                rl_booldpress_table.setVisibility(View.GONE);
                FlagChart_booldpress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // One handler serves every clickable view registered in init_View, dispatched by view id.
        switch (view.getId()) {
            case R.id.tv_date:
                //start activity for result
                mMainActivity.SubfragmentName = "TrendMainFragment";
                mMainActivity.subfragmentResult = onFmtRslt;
                //------------------------
                Intent intent = new Intent(mMainActivity, CalendarView.class);
                // Sends the shown date under "date"; onFmtRslt reads the result back under "Date".
                intent.putExtra("date", tv_date.getText().toString());
                mMainActivity.startActivityForResult(intent, 0);

                break;
            case R.id.btn_last:
                // Steps one day back from the shown date, with no lower bound.
                tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
                update_View(tv_date.getText().toString(), true);
                break;
            case R.id.btn_next:
                // Forward moves only while the shown date is before today.
                String tmpDate1 = "";

                // Convert String into Date with --1/01
               tmpDate1 = DatesUtils.getDate_1to01(tv_date.getText().toString());
                String tmpDate2 = "";

                // Convert String into Date with --1/01
                tmpDate2 = DatesUtils.getDate_1to01(DatesUtils.getDate());

                // compareTo is a lexicographic String comparison, so both dates are first brought
                // to the same form. When the shown date is today, both strings match, compareTo
                // gives 0, and nothing changes.
                if (tmpDate1.compareTo(tmpDate2) < 0) {
                    tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
                    update_View(tv_date.getText().toString(), true);
                }
                break;
            case R.id.btn_step_tableR:
            case R.id.rl_step_table:
                // At rotation 90 the section expands: the arrow turns to 0 and the chart shows.
                // Any other rotation collapses it to 90 and hides the chart. Distance, energy,
                // heart and blood pressure follow the same toggle.
                if(btn_step_tableR.getRotation()==90){
                    btn_step_tableR.setRotation(0);
                    BKLineChar_step.setVisibility(View.VISIBLE);
                }else {
                    btn_step_tableR.setRotation(90);
                    BKLineChar_step.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_distance_tableR:
            case R.id.rl_distance_table:
                if(btn_distance_tableR.getRotation()==90){
                    btn_distance_tableR.setRotation(0);
                    BKLineChar_distance.setVisibility(View.VISIBLE);
                }else {
                    btn_distance_tableR.setRotation(90);
                    BKLineChar_distance.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_energy_tableR:
            case R.id.rl_energy_table:
                if(btn_energy_tableR.getRotation()==90){
                    btn_energy_tableR.setRotation(0);
                    BKLineChar_energy.setVisibility(View.VISIBLE);
                }else {
                    btn_energy_tableR.setRotation(90);
                    BKLineChar_energy.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_sleep_tableR:
            case R.id.rl_sleep_table:
                // Sleep has two charts, so the toggle first picks the pie for day view or the line
                // chart otherwise. It hides the other chart, then applies the same 90-or-0 toggle
                // to the chosen one.
                if (rg_chartType == Watch_Trend.TYPE_DAY) {
                    BKLineChar_sleep.setVisibility(View.GONE);
                    pieChar_sleep.setVisibility(View.VISIBLE);
                    if(btn_sleep_tableR.getRotation()==90){
                        btn_sleep_tableR.setRotation(0);
                        pieChar_sleep.setVisibility(View.VISIBLE);
                    }else {
                        btn_sleep_tableR.setRotation(90);
                        pieChar_sleep.setVisibility(View.GONE);
                    }

                }else {
                    pieChar_sleep.setVisibility(View.GONE);
                    BKLineChar_sleep.setVisibility(View.VISIBLE);
                    if(btn_sleep_tableR.getRotation()==90){
                        btn_sleep_tableR.setRotation(0);
                        BKLineChar_sleep.setVisibility(View.VISIBLE);
                    }else {
                        btn_sleep_tableR.setRotation(90);
                        BKLineChar_sleep.setVisibility(View.GONE);
                    }

                }
                break;
            case R.id.btn_heart_tableR:
            case R.id.rl_heart_table:
                if(btn_heart_tableR.getRotation()==90){
                    btn_heart_tableR.setRotation(0);
                    FlagChart_heart.setVisibility(View.VISIBLE);
                }else {
                    btn_heart_tableR.setRotation(90);
                    FlagChart_heart.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_booldpress_tableR:
            case R.id.rl_booldpress_table:
                if(btn_booldpress_tableR.getRotation()==90){
                    btn_booldpress_tableR.setRotation(0);
                    FlagChart_booldpress.setVisibility(View.VISIBLE);
                }else {
                    btn_booldpress_tableR.setRotation(90);
                    FlagChart_booldpress.setVisibility(View.GONE);
                }
                break;
            // Share gets the root layout plus the step, distance and energy rows and charts;
            // sleep, heart and blood pressure are not passed.
            case R.id.btn_right:
                //分享程序
                MobShare.showShare(getActivity(),rl_trend,rl_step_table,BKLineChar_step,rl_distance_table,
                        BKLineChar_distance,rl_energy_table,BKLineChar_energy);
                break;
            // Tapping the heart chart switches to the health tab and stores "3" under
            // "HlMainFM_sub"; blood pressure below stores "4".
            case R.id.FlagChart_heart:
                mMainActivity.setTabSelection(getString(R.string.strid_health_fg));
                // 设置内容区域和tab区域的选中项
                AppIC.SData().setStringData("HlMainFM_sub", "3");
                break;
            case R.id.FlagChart_booldpress:
                mMainActivity.setTabSelection(getString(R.string.strid_health_fg));
                // 设置内容区域和tab区域的选中项
                AppIC.SData().setStringData("HlMainFM_sub", "4");
                break;

        }
    }

    //按照MainActivity.OnFragmentResultListener定义方法
    MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {
        @Override
        public void OnFragmentResult(int mRequestCode, int mResultCode, Intent parData) {
            // Only request code 0 with RESULT_OK takes effect, so a cancelled calendar leaves the
            // date and charts unchanged.
            if (mRequestCode == 0) {
                if (mResultCode == Activity.RESULT_OK) {
                    // The returned text becomes the page's date, both for this reload and for
                    // later prev and next steps.
                    String tmpStr = parData.getStringExtra("Date");
                    tv_date.setText(tmpStr);
                    update_View(tv_date.getText().toString(), true);
                }
            }
        }
    };

    /**
     * Device callback registered by init_Receiver. ParaA and StrData are ignored, and every call
     * triggers a full reload.
     */
    Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(final int ParaA, final String StrData) {
            // The reload touches views, so it is posted to the activity's UI thread rather than
            // run on the calling thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // tv_date is read when the Runnable runs, so a date change made in between is
                    // the one loaded.
                    update_View(tv_date.getText().toString(), true);
                }
            });
        }
    };
}
