/*
 * Shows one day's blood pressure readings from the connected watch and runs new measurements. The
 * date text in tv_date is the key for every reload: update_View reads that day's stored data for
 * the connected MAC, shows the summary value and fills the history list, leaving out
 * near-duplicate records. The last and next buttons and a calendar activity change the date, and a
 * listener registered with Dev reloads the view when updates arrive. Starting a measurement passes
 * a result listener to Watch_HeartBldPrs. While the measurement opens, a Timer sends one-second
 * ticks to a Handler that counts them on the start button. Once it is open, a 50-second progress
 * dialog runs until a result arrives.
 */
package com.ixmelia.soft.page.Ly2Fmt;

import android.content.Intent;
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

import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_HeartBldPrs;
import com.selvalio.smart.utils.DatesUtils;
import com.evdeno.comm.utils.CDownTimer;
import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;
import com.ixmelia.soft.page.Ly1Fmt.HealthMainFragment;
import com.ixmelia.soft.views.BldPrsAdapter;
import com.ixmelia.soft.views.Vw_Dialog_Progress;
import com.ixmelia.soft.views.Vw_Toast;
import com.ixmelia.soft.views.calendar.CalendarView;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class FragHealth_Bldprs extends Fragment implements View.OnClickListener{
	@SuppressWarnings("unused")
	private static final String TAG = "FragHealth_Bldprs";
	public MainActivity mMainActivity;
	private HealthMainFragment HlMainFM;
	private TextView tv_date;//日期
	private ListView listView;// 历史数据
	private TextView tv_circle_bloodpress;//血压
	private ImageView iv_circle_a;

	/**
	 * Replaced by a new Timer on each "OpenStart", because a cancelled Timer cannot schedule
	 * again; the cancel calls in this class act on whichever instance is current.
	 */
	Timer TestTimer = new Timer();
	private Animation animation_a;
	private Button btn_bloodpress_start;// 开始测试
	private List<BldPrsAdapter.ContentData> mdata = null;// 综合数据集合
	private BldPrsAdapter madapter = null;// 适配者
	Watch_HeartBldPrs.BloodPrsData mBldPrsData;
	/**
	 * Seconds counted since "OpenStart", raised only by mHandlerUi and set back to 0 on open,
	 * close, end, result, failure or timeout.
	 */
	int timeCount = 0;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.health_sub_bloodpress, null);
		init_View(view);
		return view;
	}
	
	/**
	 * Disables the Dev listener, stops the ticking and drops queued tick messages, so mHandlerUi
	 * no longer writes to the start button after the fragment is destroyed.
	 */
	public void onDestroy(){
		super.onDestroy();
		un_Receiver();
		TestTimer.cancel();
		mHandlerUi.removeMessages(1);
		
	}
	
	@SuppressWarnings("deprecation")
	public void onResume(){
		super.onResume();
		// Reloads the shown date each time the fragment resumes, so readings stored while it was
		// hidden appear.
		update_View(tv_date.getText().toString(),true);
	}
	
	/**
	 * Must run before update_View, because it creates tv_date, the adapter and the list that
	 * update_View uses; the date starts at DatesUtils.getDate().
	 */
	public void init_View(View view) {
		mMainActivity = (MainActivity) getActivity();
		HlMainFM = (HealthMainFragment) getParentFragment();
		
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_date.setText(DatesUtils.getDate());
		tv_date.setOnClickListener(this);
		
		view.findViewById(R.id.btn_last).setOnClickListener(this);
		view.findViewById(R.id.btn_next).setOnClickListener(this);
		
		tv_circle_bloodpress = (TextView)view.findViewById(R.id.tv_circle_bloodpress);
		btn_bloodpress_start = (Button)view.findViewById(R.id.btn_bloodpress_start);
		btn_bloodpress_start.setOnClickListener(this);
		// 历史数据
		listView = (ListView) view.findViewById(R.id.tv_heartrate_history);
		// A LinkedList, because the cast on the next line relies on it when passing the list to
		// the BldPrsAdapter constructor.
		mdata = new LinkedList<BldPrsAdapter.ContentData>();
		this.madapter = new BldPrsAdapter((LinkedList<BldPrsAdapter.ContentData>) mdata, this.getActivity());
		listView.setAdapter(madapter);
		
		iv_circle_a = (ImageView)view.findViewById(R.id.iv_circle_a);
		animation_a = AnimationUtils.loadAnimation(mMainActivity,R.anim.anim_image_enlarge);
		iv_circle_a.startAnimation(animation_a);
		
		init_Receiver();
		
		Watch_HeartBldPrs.InitBPData();
	}
	
	public void init_Receiver() {
		// Registers the callback under a name and then enables it with 1; un_Receiver only
		// switches it off with 0.
		Dev.SetUpdateUiListener("Ui_PageData_Bloodpress", myUpDateUiCb);
		Dev.EnUpdateUiListener(myUpDateUiCb, 1);

	}
	
	public void un_Receiver() {
		Dev.EnUpdateUiListener(myUpDateUiCb, 0);
	}
	
	/**
	 * If LoadDB is false or no device is connected, mBldPrsDiz stays null and the summary and list
	 * keep whatever they already showed.
	 */
	public void update_View(String date, boolean LoadDB){
		List<Watch_HeartBldPrs.BldPrsDiz> mBldPrsDiz = null;
		
		String MAC;
		if(LoadDB == true && (MAC = L4M.GetConnectedMAC()) != null) {
			mBldPrsData = Watch_HeartBldPrs.GetBloodPrs_Data(MAC,date);
			tv_circle_bloodpress.setText(mBldPrsData.BloodPrs);
			mBldPrsDiz = mBldPrsData.mBldPrsDiz;
		}

		if(mBldPrsDiz != null) {
			madapter.clear();
			// 已显示记录前3秒内的时间点，用于去重
			Set<String> tmpset = new HashSet<String>();
			// Pattern used to parse mMsrTime and to format the three seconds before it, so that
			// those strings match the stored time strings.
			SimpleDateFormat sft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	         for(int i = 0; i < mBldPrsDiz.size(); i++){
	        	 Watch_HeartBldPrs.BldPrsDiz tmpdiz = mBldPrsDiz.get(i);
	        	 // A record is kept only if its year string sorts after "2017", its first ten
	        	 // characters equal the shown date in normalized form, neither pressure is "0",
	        	 // and its time is not among the marked seconds.
	        	 if( (tmpdiz.mMsrTime.substring(0, 4).compareTo("2017")>0 && tmpdiz.mMsrTime.substring(0, 10).equals(DatesUtils.getDate_1to01(tv_date.getText().toString()))) &&
		        			 (tmpdiz.mHPress.equals("0")==false && tmpdiz.mLPress.equals("0") == false) &&
		        			 (tmpset.contains(tmpdiz.mMsrTime) == false)) {
	        		         madapter.add(new BldPrsAdapter.ContentData(tmpdiz.mMsrTime,tmpdiz.mHPress+"/"+tmpdiz.mLPress,getResources().getString(R.string.strId_mmhg)));				
		        			 try{ 
		        		        	// For a record at 10:00:05, seconds 10:00:02, 10:00:03 and
		        		        	// 10:00:04 are marked, so a later record at one of those times
		        		        	// is skipped; the record's own second is not marked. If
		        		        	// parsing fails, the record is still shown but nothing is
		        		        	// marked.
		        		        	long liItem = sft.parse(tmpdiz.mMsrTime).getTime() / 1000;
		        		    	    for(int k = -3;k < 0;k++) {
		        		    	       tmpset.add(sft.format(Long.valueOf((k + liItem) * 1000L)));
		        		    	    }
		        		        }catch(Exception e){
		        		            e.printStackTrace();
		        		        }
	        	 }
             }			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_date:
			// Stores the fragment name and onFmtRslt on MainActivity so the calendar's result is
			// passed back here; request code 0 matches the case in onFmtRslt.
			mMainActivity.SubfragmentName = "FragHealth_Bldprs";
			mMainActivity.subfragmentResult = onFmtRslt;
			
			Intent calendar=new Intent(mMainActivity, CalendarView.class);
			String selTime=tv_date.getText().toString();
			
			calendar.putExtra("date", selTime);
			mMainActivity.startActivityForResult(calendar,0);
			break;
		case R.id.btn_last:
			tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
			update_View(tv_date.getText().toString(),true);
			break;
		case R.id.btn_next:
			// Moves forward only while the shown date sorts before today, so the view cannot
			// advance past today.
			if(DatesUtils.getDate_1to01(tv_date.getText().toString()).compareTo(DatesUtils.getDate_1to01(DatesUtils.getDate())) < 0){
				tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
				update_View(tv_date.getText().toString(),true);
			}
			break;
		case R.id.btn_bloodpress_start:
			Get_Bloodpress_Data();
			break;
		default:
			break;
		}
	}
	MainActivity.OnFragmentResultListener onFmtRslt = new MainActivity.OnFragmentResultListener() {
		@Override
		public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
			switch (requestCode) {
			case 0:
				// Only request code 0 with RESULT_OK is handled; the new date is read from the
				// "Date" extra and the list is reloaded for it.
				if (resultCode == mMainActivity.RESULT_OK) {
					String date = data.getStringExtra("Date");
					tv_date.setText(date);
					update_View(tv_date.getText().toString(),true);
				}
			}
		}
	};

    Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(int ParaA, String StrData) {
            // The callback can arrive off the main thread, so the reload is posted to the UI
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	update_View(tv_date.getText().toString(),true);
                }
            });
        }
    };
    
    /**
     * Each what==1 message is one tick from MyTimerTask. Ticks arrive at 0.01 s, 1.01 s and so on,
     * so the 21st tick, at about 20 s, makes timeCount exceed 20 and ends the measurement with a
     * toast.
     */
    private Handler mHandlerUi = new Handler() {
		@Override
	    public void handleMessage(Message msg) {
	        if(msg.what==1){
	        	timeCount++;
	        	btn_bloodpress_start.setText(timeCount+"");
	        	if(timeCount>20){
	        		Watch_HeartBldPrs.ForceEnd_BldPrsMeasure();
	        		TestTimer.cancel();
	        		timeCount=0;
	    			btn_bloodpress_start.setText(getResources().getString(R.string.strId_start_survey));
	    			Vw_Toast.makeText(getResources().getString(R.string.strId_ce_bloodpress)).show();
	        	}
	           }
	    }
	};
	
	/**
	 * The listener receives events as strings: "OpenStart" starts the count, "OpenOK" stops it and
	 * shows the dialog, "ResultData" reloads the list, and "Close" and "End" reset the button.
	 */
	private void Get_Bloodpress_Data(){
		Watch_HeartBldPrs.Get_BldPrsMeasureResult(new Watch_HeartBldPrs.BldPrsResultListener() {
			@Override
			public void OnErr(String EventStr, String ErrInfo) {
				switch (EventStr) {
				case "Start":
					switch (ErrInfo) {
					case "NotSuppport":
						Vw_Toast.makeText(getResources().getString(R.string.strId_watch_bloodpress)).show();
						break;
					}
					break;
				case "Connect":
					switch (ErrInfo) {
					case "AreSynchronized":
						Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
						break;
					// No message is shown for this case.
					case "ConnectLater":
						break;
					case "WrongConnection":
						Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
						break;
					}
					break;
				}
			}

			@Override
			public void OnOpen(String EventStr) {
				switch (EventStr) {
				case "OpenStart":
					TestTimer = new Timer();
					// First tick after 10 ms, then one every 1000 ms.
					TestTimer.schedule(new MyTimerTask(), 10, 1000);
					break;
				case "OpenOK":
					TestTimer.cancel();
					timeCount=0;
					btn_bloodpress_start.setText(getResources().getString(R.string.strId_start_survey));
					Vw_Dialog_Progress.Start(
						getActivity(),
						getResources().getString(R.string.strid_meas),
						50*1000, new CDownTimer.OnFinishListener() {
							@Override
							public void OnEnd() {
								// The dialog can finish after the fragment has left its activity;
								// in that case it returns without a toast or a force-close.
								if (getActivity() == null || btn_bloodpress_start == null)
									return;
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Vw_Toast.makeText(
												getResources().getString(R.string.strId_ce_bloodpress))
												.show();
									}
								});
								// Runs when 50 seconds pass with no result or failure stopping the
								// dialog first.
								Watch_HeartBldPrs.ForceClose_BldPrsMeasure();
							}
						});
					break;
				}
			}

			@Override
			public void OnClose(String EventStr) {
				switch (EventStr) {
				case "Close":
					TestTimer.cancel();
					timeCount=0;
					btn_bloodpress_start.setText(getResources().getString(R.string.strId_start_survey));
					
					break;
				case"End":
					TestTimer.cancel();
					timeCount=0;
					btn_bloodpress_start.setText(getResources().getString(R.string.strId_start_survey));
					break;
				}
			}

			@Override
			public void OnData(String EventStr, String DataInfo) {
				switch (EventStr) {
				case "ResultData":
					// Reloads from storage so the new reading appears, then closes the 50-second
					// dialog.
					update_View(tv_date.getText().toString(),true);
					Vw_Dialog_Progress.Stop(getActivity(), null);
					timeCount=0;
					break;
				case "Fail":
					Vw_Dialog_Progress.Stop(getActivity(), null);
					timeCount=0;
					break;
				}
			}
		});
	}
	
	/**
	 * Runs on the Timer's own thread, so it sends a message instead of touching views; mHandlerUi
	 * handles it on the thread that created the fragment.
	 */
	public class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Message m = new Message();
			m.what=1;
			mHandlerUi.sendMessage(m);
		}
	}

}
