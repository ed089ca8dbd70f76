/*
 * Shows one day's health summary for the connected device: three progress rings driven by the step
 * count against a stored step target, plus text tiles for steps, distance, energy, sleep, heart
 * rate, blood pressure and blood oxygen. onCreateView builds the views and registers two refresh
 * sources, a device update listener and a broadcast receiver; onDestroy removes both. Every
 * refresh goes through update_View with the date string held in tv_date, so tv_date is the shared
 * state that the date buttons, the calendar result and all callbacks read. Tapping a tile switches
 * the parent fragment's pager to a matching page.
 */
package com.ixmelia.soft.page.Ly2Fmt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvalio.smart.BaseContents;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_BldoxyGen;
import com.selvalio.smart.controller.Watch_TodayPedo;
import com.selvalio.smart.utils.DatesUtils;
import com.lh.maschart.draw.Vw_CircleProgressDR;
import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;
import com.ixmelia.soft.page.Ly1Fmt.HealthMainFragment;
import com.ixmelia.soft.utils.SharedPreferenceUtil;
import com.ixmelia.soft.views.calendar.CalendarView;

public class FragHealth_TodaySt extends Fragment implements View.OnClickListener
{
	private static final String TAG = FragHealth_TodaySt.class.getSimpleName();
	
	/**
	 * Public and set in init_View; the calendar result listener, the receiver registration and the
	 * data loads all go through this activity reference.
	 */
	public MainActivity mMainActivity;
	/**
	 * Parent fragment that owns the pager; onClick switches its pages, so this fragment must be
	 * hosted inside a HealthMainFragment for the cast in init_View to succeed.
	 */
	private HealthMainFragment HlMainFM;
	private SharedPreferenceUtil sp;
	private TextView tv_date;

	/**
	 * The three rings share one target and one progress value, set together in update_View; they
	 * differ only in colours and stroke sizes.
	 */
	private Vw_CircleProgressDR vw_circle_a;
	private Vw_CircleProgressDR vw_circle_b;
	private Vw_CircleProgressDR vw_circle_c;
	private TextView tv_circle_stepcnt;
	private TextView tv_circle_distance;
	private TextView tv_circle_energy;
	private TextView tv_circle_distance_uint;
	
	/**
	 * Detail tiles mirror the ring values and add the sleep, heart rate, blood pressure and blood
	 * oxygen text.
	 */
	private TextView tvId_SetpCount;
	private TextView tvId_sleep;
	private TextView tvId_distance;
	private TextView tvId_heartrate;
	private TextView tvId_energy;
	private TextView tvId_bloodpress;
	private TextView tvId_boxy;
	private TextView tvId_distance_uint;
	private TextView tvId_yeaterday;
	
	/**
	 * Clickable tile containers; ReCheckPage may hide the heart rate, blood pressure and blood
	 * oxygen ones.
	 */
	private RelativeLayout rl_block_step;
	private RelativeLayout rl_block_sleep;
	private RelativeLayout rl_block_distance;
	private RelativeLayout rl_block_heartrate;
	private RelativeLayout rl_block_energy;
	private RelativeLayout rl_block_bloodpress;
	private RelativeLayout rl_block_boxy;
	
	private Animation animation_a;
	private Animation animation_b;
	private Animation animation_c;
	
	/**
	 * Receives the calendar result that MainActivity forwards after onClick stores this listener
	 * in subfragmentResult; request code 0 matches the startActivityForResult call there.
	 */
	MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener(){
		@Override
		public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
			switch (requestCode) {
			case 0:
				if (resultCode == mMainActivity.RESULT_OK) {
					// The chosen date becomes the new tv_date text and is reloaded at once, so
					// later arrow taps step from it.
					String strd = data.getStringExtra("Date");
					tv_date.setText(strd);
					update_View(tv_date.getText().toString(), true);
				}
				break;

			default:
				break;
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

		// The layout is inflated without a parent, so it is attached only when the fragment
		// manager adds the returned view.
		View curView = inflater.inflate(R.layout.health_sub_todayst, null);
		
		init_View(curView);
		
		return curView;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Listeners registered in init_View are removed only here, so they keep refreshing the
		// views while the fragment is not resumed.
		un_Receiver();
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Visibility is refreshed before the data reload so tiles for unsupported functions are
		// hidden on every return to the page.
		ReCheckPage();
		
		update_View(tv_date.getText().toString(), true);
	}
	public void init_View(View paraView)
	{
		// Must run before any refresh, because update_View and the receivers use mMainActivity, sp
		// and the view fields assigned here.
		mMainActivity = (MainActivity)this.getActivity();
		sp = new SharedPreferenceUtil(getActivity());
		HlMainFM = (HealthMainFragment) this.getParentFragment();
		
		rl_block_step = (RelativeLayout) paraView.findViewById(R.id.rl_block_step);
		rl_block_sleep = (RelativeLayout) paraView.findViewById(R.id.rl_block_sleep);
		rl_block_distance = (RelativeLayout) paraView.findViewById(R.id.rl_block_distance);
		rl_block_heartrate = (RelativeLayout) paraView.findViewById(R.id.rl_block_heartrate);
		rl_block_energy = (RelativeLayout) paraView.findViewById(R.id.rl_block_energy);
		rl_block_bloodpress = (RelativeLayout) paraView.findViewById(R.id.rl_block_bloodpress);
		rl_block_boxy = (RelativeLayout) paraView.findViewById(R.id.rl_block_boxy);
		
		rl_block_step.setOnClickListener(this);
		rl_block_sleep.setOnClickListener(this);
		rl_block_distance.setOnClickListener(this);
		rl_block_heartrate.setOnClickListener(this);
		rl_block_energy.setOnClickListener(this);
		rl_block_bloodpress.setOnClickListener(this);
		rl_block_boxy.setOnClickListener(this);
		
		vw_circle_a = (Vw_CircleProgressDR) paraView.findViewById(R.id.vw_circle_a);
		vw_circle_b = (Vw_CircleProgressDR) paraView.findViewById(R.id.vw_circle_b);
		vw_circle_c = (Vw_CircleProgressDR) paraView.findViewById(R.id.vw_circle_c);
		// Each ring gets its own Animation instance loaded from the same resource, so the three
		// run independently.
		animation_a = AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
		animation_b = AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
		animation_c = AnimationUtils.loadAnimation(mMainActivity, R.anim.anim_image_enlarge);
		vw_circle_a.startAnimation(animation_a);
		vw_circle_b.startAnimation(animation_b);
		vw_circle_c.startAnimation(animation_c);
		
		vw_circle_a.SetColorSweepGradient( new int[]{
				Color.parseColor("#01A9F5"),
				Color.parseColor("#0187F7"),
				Color.parseColor("#0274F8"),
				Color.parseColor("#0268F9"),
				Color.parseColor("#0261F9"),
				Color.parseColor("#0264F9")
		});
		vw_circle_a.SetMainCircleborder(2.5f);
		vw_circle_a.SetInnerCircleborder(1.2f);
		vw_circle_a.SetSpaceWidth(8f);
		vw_circle_a.SetIndicatorRadius(4);
		vw_circle_a.SetMainCircleBGColor("#BBBBBB");
		vw_circle_a.SetInnerCircleColor(false, "#444444");
		
		vw_circle_b.SetColorSweepGradient( new int[]{
				Color.parseColor("#FED200"),
				Color.parseColor("#FFA700"),
				Color.parseColor("#FE5C4B"),
				Color.parseColor("#FF4945"),
				Color.parseColor("#FD413C"),
				Color.parseColor("#F90054")
		});
		vw_circle_b.SetMainCircleborder(2f);
		vw_circle_b.SetInnerCircleborder(1f);
		vw_circle_b.SetSpaceWidth(5f);
		vw_circle_b.SetMainCircleBGColor("#BBBBBB");
		vw_circle_b.SetInnerCircleColor(false, "#444444");
		
		vw_circle_c.SetColorSweepGradient( new int[]{
				Color.parseColor("#C582F2"),
				Color.parseColor("#C481F3"),
				Color.parseColor("#B565F4"),
				Color.parseColor("#AB54F5"),
				Color.parseColor("#9936F7"),
				Color.parseColor("#8A1AF8")
		});
		vw_circle_c.SetMainCircleborder(2f);
		vw_circle_c.SetInnerCircleborder(1f);
		vw_circle_c.SetSpaceWidth(5f);
		vw_circle_c.SetMainCircleBGColor("#BBBBBB");
		vw_circle_c.SetInnerCircleColor(false, "#444444");
		
		tv_circle_stepcnt = (TextView) paraView.findViewById(R.id.tv_circle_stepcnt);
		tv_circle_distance = (TextView) paraView.findViewById(R.id.tv_circle_distance);
		tv_circle_energy = (TextView) paraView.findViewById(R.id.tv_circle_energy);
		tvId_SetpCount = (TextView) paraView.findViewById(R.id.tvId_SetpCount);
		tvId_sleep = (TextView) paraView.findViewById(R.id.tvId_sleep);
		tvId_distance = (TextView) paraView.findViewById(R.id.tvId_distance);
		tvId_heartrate = (TextView) paraView.findViewById(R.id.tvId_heartrate);
		tvId_energy = (TextView) paraView.findViewById(R.id.tvId_energy);
		tvId_bloodpress = (TextView) paraView.findViewById(R.id.tvId_bloodpress);
		tvId_boxy = (TextView) paraView.findViewById(R.id.tvId_boxy);
		
		tv_circle_distance_uint = (TextView) paraView.findViewById(R.id.tv_circle_distance_uint);
		tvId_distance_uint = (TextView) paraView.findViewById(R.id.tvId_distance_uint);
		tvId_yeaterday = (TextView) paraView.findViewById(R.id.tvId_yeaterday);
		
		tv_date = (TextView) paraView.findViewById(R.id.tv_date);
		// The starting date is the string from DatesUtils.getDate(), the same value btn_next uses
		// as its upper limit.
		tv_date.setText(DatesUtils.getDate());
		tv_date.setOnClickListener(this);
		paraView.findViewById(R.id.btn_last).setOnClickListener(this);
		paraView.findViewById(R.id.btn_next).setOnClickListener(this);
		
		// Registered last, after every view field is assigned, since either callback may call
		// update_View as soon as it is registered.
		init_Receiver();
	}
	public void init_Receiver()
	{
		// The listener is registered under a name and then enabled with 1; un_Receiver disables it
		// with 0.
		Dev.SetUpdateUiListener("Ui_PageData_Today", myUpDateUiCb);
		Dev.EnUpdateUiListener(myUpDateUiCb, 1);//设置开启监听
		//注册广播
		IntentFilter myfilter = new IntentFilter();
		myfilter.addAction("Ui_PageData_BldOxyGen");
		// From API 33 the overload taking a flag is used and the receiver is marked exported;
		// earlier versions use the plain call.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU )
		{
			mMainActivity.registerReceiver(DataReceiver, myfilter, Context.RECEIVER_EXPORTED);
		}
		else{
			mMainActivity.registerReceiver(DataReceiver, myfilter);
		}
	}
	public void un_Receiver()
	{
		Dev.EnUpdateUiListener(myUpDateUiCb, 0);//设置取消监听
		// unregisterReceiver throws if the receiver is not registered; the exception is swallowed
		// so a repeated call does nothing.
		try{
			mMainActivity.unregisterReceiver(DataReceiver);
		}catch (Exception e) {
		}
	}
	private BroadcastReceiver DataReceiver=new BroadcastReceiver(){  
		@Override  
		public void onReceive(Context context, Intent intent){
			try{
				// Only the blood oxygen action is in the filter, and it triggers a full reload of
				// the shown date, not just the oxygen tile.
				if (intent.getAction().equals("Ui_PageData_BldOxyGen")){
					update_View(tv_date.getText().toString(), true);
				}
			}catch (ArrayIndexOutOfBoundsException e){
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl(){
		@Override
		public void UpdateUi(int ParaA, String StrData) {
			// The device callback may arrive off the main thread, so the view update is posted to
			// the UI thread; ParaA and StrData are ignored and the whole page reloads.
			getActivity().runOnUiThread(new Runnable() { 
				@Override
				public void run() {
					update_View(tv_date.getText().toString(), true);
				}
			});
		}
	};
	
	private void ReCheckPage()
	{
		// When IsSynInfo is false, no visibility is changed and the tiles keep their layout
		// default or their last setting.
		if( Dev.IsSynInfo() )
		{
			if( Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_HeartRate) ){
				rl_block_heartrate.setVisibility(View.VISIBLE);
			}
			else{
				rl_block_heartrate.setVisibility(View.GONE);
			}
			if( Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_BP) ){
				rl_block_bloodpress.setVisibility(View.VISIBLE);
			}
			else{
				rl_block_bloodpress.setVisibility(View.GONE);
			}
			if( Dev.IsFunction(1) ){
				rl_block_boxy.setVisibility(View.VISIBLE);
			}
			else{
				rl_block_boxy.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * With IsReLoadData false, or when no MAC is returned, the text fields keep their current
	 * values and only the rings are recomputed from tv_circle_stepcnt.
	 */
	public void update_View(String strDate, boolean IsReLoadData)
	{
		if( IsReLoadData )
		{
			String MAC = L4M.GetConnectedMAC();
			if( MAC != null ){
				// Step, distance, energy, sleep, heart rate and blood pressure come from one
				// record for this MAC and date; blood oxygen is read separately below.
				Watch_TodayPedo.TodayStepPageData bean = Watch_TodayPedo.GetHealth_Data(MAC, strDate);
				tv_circle_stepcnt.setText(bean.step);
				tv_circle_distance.setText(bean.distance);
				tv_circle_energy.setText(bean.energy);
				tvId_SetpCount.setText(bean.step);
				tvId_distance.setText(bean.distance);
				tvId_energy.setText(bean.energy);
				tvId_sleep.setText(bean.sleep);
				tvId_heartrate.setText(bean.heart);
				tvId_bloodpress.setText(bean.bloodPrs);
				
				// Unit codes map as 0 to strid_mi, 1 to strid_km, 2 to strId_FT and 3 to
				// strId_Mile; any other code leaves the previous unit text, which the detail tile
				// then copies.
				if( bean.distanceUnit.equals("0") ){
					tv_circle_distance_uint.setText(getResources().getString(R.string.strid_mi));//mi
				}
				else if( bean.distanceUnit.equals("1") ){
					tv_circle_distance_uint.setText(getResources().getString(R.string.strid_km));//km
				}
				else if( bean.distanceUnit.equals("2") ){
					tv_circle_distance_uint.setText(getResources().getString(R.string.strId_FT));//ft
				}
				else if( bean.distanceUnit.equals("3") ){
					tv_circle_distance_uint.setText(getResources().getString(R.string.strId_Mile));//mile
				}
				tvId_distance_uint.setText(tv_circle_distance_uint.getText());
				
				
				
				// A day value of "0" shows the today label and "1" the yesterday label; any other
				// value leaves the label unchanged.
				if( bean.day.equals("0") ){
					tvId_yeaterday.setText(getResources().getString(R.string.strId_today));
				}
				else if( bean.day.equals("1") ){
					tvId_yeaterday.setText(getResources().getString(R.string.strId_yesterday));
				}
				
				
				Watch_BldoxyGen.BldOxyGenPageData boxy_bean = Watch_BldoxyGen.GetBodOxyGenPageData(mMainActivity, MAC, strDate);
				tvId_boxy.setText(boxy_bean.BldOxyGen);
			}
		}
		
		// The stored target and the ring step text must be plain integer strings, as
		// Integer.parseInt throws NumberFormatException otherwise.
		if( !TextUtils.isEmpty(sp.getTargetStep()) )
		{
			int iTarget = Integer.parseInt(sp.getTargetStep());
			int iStep = Integer.parseInt(tv_circle_stepcnt.getText().toString());
			// Progress is capped at the target so the rings stop at full: with a target of 8000
			// and 9500 steps, all three rings get 8000 of 8000.
			if( iStep > iTarget ){
				iStep = iTarget;
			}
			vw_circle_a.SetTarget(iTarget);
			vw_circle_b.SetTarget(iTarget);
			vw_circle_c.SetTarget(iTarget);
			
			vw_circle_a.SetPro(iStep);
			vw_circle_b.SetPro(iStep);
			vw_circle_c.SetPro(iStep);
		}else{
			// With no stored target the rings get a target of 30000 and zero progress, whatever
			// step count is shown.
			vw_circle_a.SetTarget(30000);
			vw_circle_b.SetTarget(30000);
			vw_circle_c.SetTarget(30000);
			
			vw_circle_a.SetPro(0);
			vw_circle_b.SetPro(0);
			vw_circle_c.SetPro(0);
		}
	}

	@Override
	public void onClick(View view) {
		// Step, distance and energy tiles all open pager page 1; sleep, heart rate, blood pressure
		// and blood oxygen open pages 2 to 5.
		switch (view.getId()) {
		case R.id.rl_block_step:
			HlMainFM.myViewPager.setCurrentItem(1);
			break;
		case R.id.rl_block_sleep:
			HlMainFM.myViewPager.setCurrentItem(2);
			break;
		case R.id.rl_block_distance:
			HlMainFM.myViewPager.setCurrentItem(1);
			break;
		case R.id.rl_block_heartrate:
			HlMainFM.myViewPager.setCurrentItem(3);
			break;
		case R.id.rl_block_energy:
			HlMainFM.myViewPager.setCurrentItem(1);
			break;
		case R.id.rl_block_bloodpress:
			HlMainFM.myViewPager.setCurrentItem(4);
			break;
		case R.id.rl_block_boxy:
			HlMainFM.myViewPager.setCurrentItem(5);
			break;
		case R.id.tv_date:
			// The name and listener are stored in MainActivity before the calendar starts, so the
			// result for request code 0 can be routed back to onFmtRslt.
			mMainActivity.SubfragmentName = "FragHealth_TodaySt";
			mMainActivity.subfragmentResult = onFmtRslt;
			Intent i_c = new Intent(mMainActivity, CalendarView.class);
			i_c.putExtra("date", tv_date.getText().toString());
			mMainActivity.startActivityForResult(i_c, 0);
			break;
		case R.id.btn_last:
			// Moves back one day through DatesUtils.getDTStr_iToday with -1; this direction has no
			// lower limit.
			tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
			update_View(tv_date.getText().toString(), true);
			break;
		case R.id.btn_next:
			String strTime1 = DatesUtils.getDate_1to01(tv_date.getText().toString());
			String strTime2 = DatesUtils.getDate_1to01(DatesUtils.getDate());
			// Both dates pass through DatesUtils.getDate_1to01 and are compared with
			// String.compareTo, so the step forward happens only while the shown date sorts before
			// DatesUtils.getDate(); at that date the tap does nothing.
			if( strTime1.compareTo(strTime2) < 0 ){
				tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
				update_View(tv_date.getText().toString(), true);
			}
			break;
		default:
			break;
		}
	}


}
