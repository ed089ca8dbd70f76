/*
 * Displays one day's step activity for the connected device: daily totals in three text fields,
 * three circular progress views, an hourly curve chart and a per-entry list. Every refresh goes
 * through update_View, which reads the date from tv_date; that text is the shared state for which
 * day is shown. onResume, the previous/next buttons, the calendar result listener and the device
 * UI callback all call update_View. init_View must run first, because it creates the views,
 * adapter and preferences that update_View uses, and it registers the device callback that
 * onDestroy disables.
 */
package com.ixmelia.soft.page.Ly2Fmt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_TodayPedo;
import com.selvalio.smart.contrs.DisEnergy;
import com.selvalio.smart.utils.DatesUtils;
import com.lh.maschart.ChartType;
import com.lh.maschart.draw.Vw_BKLineChar;
import com.lh.maschart.draw.Vw_CircleProgressDR;
import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;
import com.ixmelia.soft.page.Ly1Fmt.HealthMainFragment;
import com.ixmelia.soft.utils.SharedPreferenceUtil;
import com.ixmelia.soft.views.StepAdapter;
import com.ixmelia.soft.views.StepListView;
import com.ixmelia.soft.views.calendar.CalendarView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FragHealth_StepCnt extends Fragment implements View.OnClickListener {
	private static final String TAG = "FragHealth_StepCnt";
	/**
	 * 界面Controls
	 */
	private ImageButton btn_step_tableR;
	private RelativeLayout rl_step_table;
	private TextView tv_circle_stepcnt,tv_circle_distance_uint,tv_circle_energy,tv_circle_distance;
	private TextView tv_date;
	private Animation animation_a,animation_b,animation_c;
	private Vw_CircleProgressDR vw_circle_a,vw_circle_b,vw_circle_c;
	/**
	 * These four are static so other code can reach the chart, list and layouts without an
	 * instance; onDestroy clears them only while they still belong to this instance's view tree.
	 */
	public static LinearLayout ll_a;
	public static RelativeLayout rl_stepCnt;
	public static Vw_BKLineChar BKLineChar_step;
	public static StepListView step_listView;
	/**
	 * 其它变量
	 */
	private List<StepAdapter.ContentData> mdata =null;
	private StepAdapter madapter =null;
	public MainActivity mMainActivity;
	private HealthMainFragment HlMainFM;
	private SharedPreferenceUtil sp;
	/**
	 * Hold the strings of the entry being processed in update_View's loop; they are overwritten on
	 * each iteration.
	 */
	private String mTime="",mStep="",mDistance="",mCalorie="";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent; the fragment framework attaches the returned view to its
		// container.
		View view = inflater.inflate(R.layout.health_sub_stepcnt, null);
		init_View(view);
		return view;
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		un_Receiver();
		// A newer instance may have replaced the static views, so they are nulled only when ll_a
		// shares a root view with this instance's own rl_step_table.
		if (ll_a != null && rl_step_table != null && ll_a.getRootView() == rl_step_table.getRootView()) {
			ll_a = null;
			rl_stepCnt = null;
			BKLineChar_step = null;
			step_listView = null;
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the shown date from the database each time the page becomes visible again.
		update_View(tv_date.getText().toString(),true);
	}

	public void init_View(View view) {
		// The casts require the host to be a MainActivity and the parent fragment to be a
		// HealthMainFragment; otherwise a ClassCastException is thrown here.
		mMainActivity = (MainActivity)getActivity();
		sp =new SharedPreferenceUtil(getActivity());
		HlMainFM =(HealthMainFragment)getParentFragment();
		tv_circle_stepcnt =(TextView)view.findViewById(R.id.tv_circle_stepcnt);
		tv_circle_distance =(TextView)view.findViewById(R.id.tv_circle_distance);
		tv_circle_energy =(TextView)view.findViewById(R.id.tv_circle_energy);
		tv_circle_distance_uint =(TextView)view.findViewById(R.id.tv_circle_distance_uint);
		
		tv_date = (TextView) view.findViewById(R.id.tv_dates);
		// Starts on today's date; every later load reads its date back from this text.
		tv_date.setText(DatesUtils.getDate());
		tv_date.setOnClickListener(this);
		view.findViewById(R.id.btn_last).setOnClickListener(this);
		view.findViewById(R.id.btn_next).setOnClickListener(this);
		
		init_Receiver();
		
		BKLineChar_step = (Vw_BKLineChar) view.findViewById(R.id.BKLineChar_step);
		btn_step_tableR = (ImageButton) view.findViewById(R.id.btn_step_tableR);
		btn_step_tableR.setOnClickListener(this);
		ll_a = (LinearLayout) view.findViewById(R.id.ll_a);
		rl_step_table = (RelativeLayout) view.findViewById(R.id.rl_step_table);
		rl_step_table.setOnClickListener(this);
		rl_stepCnt = (RelativeLayout) view.findViewById(R.id.rl_stepCnt);
		
		vw_circle_a =(Vw_CircleProgressDR)view.findViewById(R.id.vw_circle_a);
		vw_circle_b =(Vw_CircleProgressDR)view.findViewById(R.id.vw_circle_b);
		vw_circle_c =(Vw_CircleProgressDR)view.findViewById(R.id.vw_circle_c);
		
		animation_a = AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
		animation_b = AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);;
		animation_c = AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);;
		
		vw_circle_a.startAnimation(animation_a);
		vw_circle_b.startAnimation(animation_b);
		vw_circle_c.startAnimation(animation_c);
		
		vw_circle_a.SetColorSweepGradient(new int[]{Color.parseColor("#01A9F5"),
				Color.parseColor("#0187F7"),Color.parseColor("#0274F8"),Color.parseColor("#0268F9"),Color.parseColor("#0261F9"),Color.parseColor("#0264F9")});
		vw_circle_a.SetMainCircleborder(2.5f);
		vw_circle_a.SetInnerCircleborder(1.2f);
		vw_circle_a.SetSpaceWidth(8f);					//设置两圆间的距离
		vw_circle_a.SetIndicatorRadius(4f);				//设置尖角的半径
		vw_circle_a.SetMainCircleBGColor("#BBBBBB");    //设置背景圆的颜色
		vw_circle_a.SetInnerCircleColor(false,"#444444");//设置内圆的颜色
		
		vw_circle_b.SetColorSweepGradient(new int[]{Color.parseColor("#FED200"),
				Color.parseColor("#FFA700"),Color.parseColor("#FE5C4B"),Color.parseColor("#FF4945"),Color.parseColor("#FD413C"),Color.parseColor("#F90054")});
		
		vw_circle_b.SetMainCircleborder(2f);
		vw_circle_b.SetInnerCircleborder(1f);
		vw_circle_b.SetSpaceWidth(5f);
		vw_circle_b.SetMainCircleBGColor("#BBBBBB");    //设置背景圆的颜色
		vw_circle_b.SetInnerCircleColor(false,"#444444");//设置内圆的颜色
		
		vw_circle_c.SetColorSweepGradient(new int[]{Color.parseColor("#C582F2"),
				Color.parseColor("#C481F3"),Color.parseColor("#B565F4"),Color.parseColor("#AB54F5"),Color.parseColor("#9936F7"),Color.parseColor("#8A1AF8")});
		
		vw_circle_c.SetMainCircleborder(2f);
		vw_circle_c.SetInnerCircleborder(1f);
		vw_circle_c.SetSpaceWidth(5f);
		vw_circle_c.SetMainCircleBGColor("#BBBBBB");    //设置背景圆的颜色
		vw_circle_c.SetInnerCircleColor(false,"#444444");//设置内圆的颜色
		
		// The cast to LinkedList holds because mdata was just created as one; the adapter and this
		// field refer to the same list.
		step_listView = (StepListView) view.findViewById(R.id.tv_health_step);
		mdata = new LinkedList<StepAdapter.ContentData>();
		madapter = new StepAdapter((LinkedList<StepAdapter.ContentData>) mdata, getActivity());
		step_listView.setAdapter(madapter);
	}
	
	public void init_Receiver() {
		// Registers the callback under the "Ui_PageData_Pedo" key and then enables it with 1;
		// un_Receiver passes 0 for the same callback.
		Dev.SetUpdateUiListener("Ui_PageData_Pedo", myUpDateUiCb);
		Dev.EnUpdateUiListener(myUpDateUiCb, 1);
	}
	
	public void un_Receiver() {
		Dev.EnUpdateUiListener(myUpDateUiCb, 0);
	}
	
	/**
	 * Loaddb 是否从数据库Load数据
	 */
	public void update_View(String ds,boolean Loaddb) {
		Watch_TodayPedo.StepDiz[] dizS =null;
		if(Loaddb){
			// With no connected MAC the totals show "0" and dizS stays null, which leads to the
			// empty chart below.
			String MAC= L4M.GetConnectedMAC();
			if(MAC !=null){
				Watch_TodayPedo.TodayStepPageData Data =Watch_TodayPedo.GetHealth_Data(MAC, ds);
				tv_circle_stepcnt.setText(Data.step);
				tv_circle_distance.setText(Data.distance);
				tv_circle_energy.setText(Data.energy);
				// Unit codes "0", "1", "2" and "3" select the strid_mi, strid_km, strId_FT and
				// strId_Mile strings; any other code leaves the previous unit label in place.
				if((Data.distanceUnit).equals("0")){
					tv_circle_distance_uint.setText(getResources().getString(R.string.strid_mi));
				}else if((Data.distanceUnit).equals("1")){
					tv_circle_distance_uint.setText(getResources().getString(R.string.strid_km));
				}else if((Data.distanceUnit).equals("2")){
					tv_circle_distance_uint.setText(getResources().getString(R.string.strId_FT));
				}else if((Data.distanceUnit).equals("3")){
					tv_circle_distance_uint.setText(getResources().getString(R.string.strId_Mile));
				}
				dizS =Data.stepDIZ;
			}else{
				tv_circle_stepcnt.setText("0");
				tv_circle_distance.setText("0");
				tv_circle_energy.setText("0");
			}
		}
		ArrayList<String> stephour_Listx = new ArrayList<String>();
		ArrayList<Integer> stephour_Listy = new ArrayList<Integer>();
		ArrayList<Integer> disthour_Listy = new ArrayList<Integer>();
		ArrayList<Integer> calohour_Listy = new ArrayList<Integer>();
		
		int maxStep=0,maxdistance=0,maxcalorie=0;
		
		// With no entries, 24 placeholder points with empty labels and zero values are added so
		// the chart still has a full axis.
		if((dizS==null)||(dizS.length<=0)){
			for (int i = 0; i < 24; i++) {
				stephour_Listx.add("");
				stephour_Listy.add(0);
				disthour_Listy.add(0);
				calohour_Listy.add(0);
				madapter.clear();
				madapter.notifyDataSetChanged();
			}
		}else{
			madapter.clear();
			for (int i = 0; i < dizS.length; i++) {
				mTime =L4M.getCrtValStr(dizS[i].mTime, "0");
				mStep =L4M.getCrtValStr(dizS[i].mStep, "0");
				mDistance=L4M.getCrtValStr(dizS[i].mDistance, "0");
				mCalorie =L4M.getCrtValStr(dizS[i].mCalorie, "0");
				// A list row is added only when the time is neither "00" nor "0" and the step
				// count isn't "0"; the chart below still receives every entry, including zero
				// ones.
				if( (!mTime.equals("00")) && (!mTime.equals("0")) && (!mStep.equals("0")) ){
					// A return of 1 labels the distance with strid_mi and a return of 0 labels it
					// with strId_FT; any other return adds no row for this entry.
					if(DisEnergy.Calculate_Distance_energy(mStep) ==1){
						String mdis = DisEnergy.get_Calc_Distance();
						String menergy=DisEnergy.get_Calc_energy_kcal();
						StepAdapter.ContentData cd =new StepAdapter.ContentData(mTime, getResources().getString(R.string.strId_steps), getResources().getString(R.string.strId_energy), getResources().getString(R.string.strId_distance),mStep,menergy,mdis);
						cd.Set_Uint(getResources().getString(R.string.strId_step), getResources().getString(R.string.strid_kcal), getResources().getString(R.string.strid_mi));
						madapter.add(cd);
					}else if(DisEnergy.Calculate_Distance_energy(mStep) ==0){
						String mdis = DisEnergy.get_Calc_Distance();
						String menergy=DisEnergy.get_Calc_energy_kcal();
						StepAdapter.ContentData cd =new StepAdapter.ContentData(mTime, getResources().getString(R.string.strId_steps), getResources().getString(R.string.strId_energy), getResources().getString(R.string.strId_distance),mStep,menergy,mdis);
						cd.Set_Uint(getResources().getString(R.string.strId_step), getResources().getString(R.string.strid_kcal), getResources().getString(R.string.strId_FT));
						madapter.add(cd);
					}
				}
				stephour_Listx.add(L4M.getCrtValStr(dizS[i].mTime, ""));
							
				stephour_Listy.add(L4M.getCrtValInt(dizS[i].mStep));
				if (L4M.getCrtValInt(dizS[i].mStep) > maxStep) {
					maxStep =L4M.getCrtValInt(dizS[i].mStep);
	            }
				
				// Distance is scaled down by integer division, so a raw value of 125 becomes 12
				// and anything below 10 becomes 0.
				disthour_Listy.add(L4M.getCrtValInt(dizS[i].mDistance)/10);
				if((L4M.getCrtValInt(dizS[i].mDistance)/10) > maxdistance){
					maxdistance =L4M.getCrtValInt(dizS[i].mDistance)/10;
				}
				
				calohour_Listy.add(L4M.getCrtValInt(dizS[i].mCalorie));
				if(L4M.getCrtValInt(dizS[i].mCalorie) > maxcalorie){
					maxcalorie =L4M.getCrtValInt(dizS[i].mCalorie);
				}
			}
		}
			
		// With all hours at zero the y-axis upper bound would be 0; raising it to 10 gives
		// setYAxis a non-empty range.
		if(maxStep ==0){
			maxStep =10;
		}
		
		BKLineChar_step.mConstant.margin_bottom=50;
		BKLineChar_step.mConstant.margin_top=50;
		BKLineChar_step.setChartBgColor(R.color.cl_theme_btn_bg);
		BKLineChar_step.setPointColor(R.color.cl_Chart_line,R.color.cl_Chart_Dot);
		BKLineChar_step.setXAxis(2, 50, 0, 1);
		BKLineChar_step.setYAxis(0, maxStep, 0, 4);
		
		BKLineChar_step.setReports(stephour_Listx, stephour_Listy);
		BKLineChar_step.setChartStyle(ChartType.AxisType.VALUE);
		BKLineChar_step.setLineType(ChartType.BKLineType.Curvedline);
		
		BKLineChar_step.invalidate();
		// The three circles share the stored target and the day's step total, clamped to the
		// target: with target 8000 and 9500 steps shown, each circle gets progress 8000. The total
		// is parsed from tv_circle_stepcnt, so it must hold a plain integer at this point.
		if (!TextUtils.isEmpty(sp.getTargetStep())) {
			int max = Integer.parseInt(sp.getTargetStep());
			int step = Integer.parseInt(tv_circle_stepcnt.getText().toString());
			if (step > max) {
				step = max;
			}
			vw_circle_a.SetTarget(max);
			vw_circle_b.SetTarget(max);
			vw_circle_c.SetTarget(max);
			vw_circle_a.SetPro(step);
			vw_circle_b.SetPro(step);
			vw_circle_c.SetPro(step);
		}else {
			// Without a stored target, the circles use a 20000 maximum and show zero progress
			// whatever the day's total is.
			vw_circle_a.SetTarget(20000f);// 最大值
			vw_circle_b.SetTarget(20000f);// 最大值
			vw_circle_c.SetTarget(20000f);// 最大值
			vw_circle_a.SetPro(0f);// 当前值
			vw_circle_b.SetPro(0f);// 当前值
			vw_circle_c.SetPro(0f);// 当前值
		}
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_dates: {
			
			// Registering the name and listener on the activity routes the calendar's result to
			// onFmtRslt; request code 0 matches the case that listener handles.
			mMainActivity.SubfragmentName = "FragHealth_StepCnt";
			mMainActivity.subfragmentResult = onFmtRslt;
			Intent intnt = new Intent(mMainActivity, CalendarView.class);
			intnt.putExtra("date",  tv_date.getText().toString());
			mMainActivity.startActivityForResult(intnt, 0);
			break;
		}
		case R.id.btn_last: {
			// Steps back one day. The adapter is cleared and given a null placeholder row, and
			// update_View clears the adapter again before it fills in the new day's entries.
			tv_date.setText(DatesUtils.getDTStr_iToday( tv_date.getText().toString(), -1));
			if (madapter != null) {
				madapter.clear();
				madapter.add((StepAdapter.ContentData) null);
			}
			update_View(tv_date.getText().toString(),true);
			break;
		}
		case R.id.btn_next: {
			// only move forward while the shown date is before today
			if (DatesUtils.getDate_1to01(tv_date.getText().toString())
					.compareTo(DatesUtils.getDate_1to01(DatesUtils.getDate())) < 0) {
				tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
				if (madapter != null) {
					madapter.clear();
					madapter.add((StepAdapter.ContentData) null);
				}
				update_View(tv_date.getText().toString(),true);
			}
			break;
		}
		// The arrow button and the table row share one toggle, so tapping either one flips the
		// chart and list together.
		case R.id.btn_step_tableR:
		case R.id.rl_step_table:
			// A rotation of 90 marks the collapsed state: the arrow returns to 0 and the chart and
			// list are shown; otherwise the arrow turns to 90 and both are hidden.
			if (btn_step_tableR.getRotation() == 90) {
				btn_step_tableR.setRotation(0f);
				BKLineChar_step.setVisibility(View.VISIBLE);
				step_listView.setVisibility(View.VISIBLE);
			}else {
				btn_step_tableR.setRotation(90f);
				BKLineChar_step.setVisibility(View.GONE);
				step_listView.setVisibility(View.GONE);
			}
			
			break;
		}
	}
	
	/**
	 * Receives the calendar result that MainActivity forwards. Only request code 0 with RESULT_OK
	 * is handled: the chosen date, sent back under "Date" rather than the "date" key used in the
	 * request, replaces tv_date and the page reloads.
	 */
	MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {
		@Override
		public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
			switch (requestCode) {
			case 0: {
				if (resultCode == MainActivity.RESULT_OK) {
					String time = data.getStringExtra("Date");
					tv_date.setText(time);
					update_View(tv_date.getText().toString(),true);
				}
				break;
			}
			}
		}
	};
	
	/**
	 * The device may deliver this callback off the main thread, so the reload is posted to the UI
	 * thread. ParaA and StrData are ignored, and the page reloads whatever date is currently
	 * shown.
	 */
	Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
		@Override
		public void UpdateUi(int ParaA, String StrData){
			FragHealth_StepCnt.this.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					update_View(tv_date.getText().toString(),true);
				}
			});
		}
	};
}
