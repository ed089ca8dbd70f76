/*
 * Shows a screen that scans for nearby Bluetooth devices, lists them, and connects to the one the
 * user taps. After the runtime permissions are granted and the adapter is on,
 * afterGetPermissionAndEnable starts a filtered scan. The scan callbacks fill ListViewAdapter,
 * while a looping animation and two button blocks show whether a scan is running. Connection
 * labels are re-read from L4M whenever the registered status receiver reports a change. Tapping a
 * row hands that row's device and info string to Dev.Try_Connect; if a connection already exists,
 * a confirmation dialog closes it and reconnects after a short delay, then the screen finishes.
 */
package com.ixmelia.soft.page.Act;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalio.smart.AppIC;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.ixmelia.soft.R;
import com.ixmelia.soft.fix.newV.SyncBleDataHelper;
import com.ixmelia.soft.fix.newV.observers.ObjObserver;
import com.ixmelia.soft.fix.newV.observers.ObjType;
import com.ixmelia.soft.page.base.CheckPermissionActivity;
import com.ixmelia.soft.utils.PermissionUtil;
import com.ixmelia.soft.utils.SharedPreferenceUtil;
import com.ixmelia.soft.views.Vw_Dialog_MakeSure;

import java.util.ArrayList;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;
import libs.tjd_module_base.permission.utils.TJDPermissionUtils;

public class SearchActivity extends CheckPermissionActivity implements View.OnClickListener {

	public static final String TAG="SearchActivity";
	private TextView iv_block_step_on;
	private TextView iv_block_step_off;

	private ImageView iv_block_step_bg;
	private	RelativeLayout rl_block_step_on,rl_block_step_off;
	private ImageView iv_search_anim10;
	private ImageView iv_search_anim11;

	private TextView tv_BtName;
	private TextView tv_BtAddr;
	private TextView tv_BtSt;

	private TextView tv_search_des;
	public Activity mContext;

	private ListView lv_bt_dev;
	private SharedPreferenceUtil sharedPreferenceUtil;
	/**
	 * Captured once in onCreate, so it holds the MAC that was connected when the screen opened,
	 * not the current one.
	 */
	private String lastMac =null;
	private String language;

	/**
	 * Posts UpdateUi_BtConInfo to the UI thread 11 times (i = 0..10), sleeping 1000 ms after each
	 * of the first ten; the break at i == 10 skips the last sleep. An interrupt is printed and the
	 * loop goes on with the next i.
	 */
	private Thread UpdateUi_BtConInfoRun = new Thread() {
		public void run() {

			for (int i = 0; i <= 10; i++) {
				try {

					runOnUiThread(new Runnable() {
						public void run() {
							UpdateUi_BtConInfo();
						}
					});
					if (i >= 10)
						break;
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	};


	Animation animation ;

	/**
	 * Static, so the value is shared by every instance of this activity; ReStartAnimationListener
	 * reads it to decide whether to loop again.
	 */
	static int ani_flg = 0;
	private Handler handler = new Handler();
	private 	ListViewAdapter mLVdapter = null;

	private Runnable stopScanRun = new Runnable() {
		@Override
		public void run() {
			Dev.StopScan();
			Log.i(TAG, "Bt_scanLeDevice off ");
		}

	};
		/**
		 * Counts scan callbacks, not unique devices: a repeated device still increments it even
		 * though addDevice ignores it. It is reset to 0 when a scan starts and when the limit is
		 * hit.
		 */
		int deviceConnect = 0;

	private Runnable refreshRun = new Runnable() {
		@Override
		public void run() {
			mLVdapter.notifyDataSetChanged();
		}

	};

	private Dev.BTScanCB mLeBTModScanCB = new Dev.BTScanCB() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, final byte[] scanRecord, final String DevStr) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.i(TAG,"DevStr="+DevStr);
					// Stop scanning once 20 scan results have been received
					deviceConnect++;
					// Example: callbacks 1 to 19 go to the adapter, and the 20th stops the scan
					// instead of adding its device, so at most 19 rows come from one scan.
					if(deviceConnect>=20){
						Dev.StopScan();
						deviceConnect=0;
					}else{
						mLVdapter.addDevice(device, DevStr);
					}
					mLVdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void onStartedScan() {
			// Clearing here empties both adapter lists at the start of every scan, so rows never
			// mix results from two scans.
			mLVdapter.clear();
			mLVdapter.notifyDataSetChanged();
		}

		@Override
		public void onStoppedScan() {
			Log.i(TAG, "ModCB StoppedScan ");
			// Resets the buttons and animation to the idle state whether the scan ended by
			// timeout, by the 20-result limit or by an explicit stop.
			Btn_Atcion(0);
		}


		@Override
		public void onScanErr(int ErrCode) {

		}
	};

	private    ServiceConnection bt_conn_toService = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Unbinds as soon as the connection arrives, so the binding is held only for the
			// length of this callback.
			SearchActivity.this.unbindService(bt_conn_toService);
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {

		@Override
		public void OnRec(String InfType, String Info) {
			// A null Info is ignored. Any message containing one of the three substrings refreshes
			// the labels, and all other messages are dropped.
			if(Info==null)return;
			try {
				if (Info.contains("Connecting")) {
					UpdateUi_BtConInfo();
				} else if (Info.contains("BT_BLE_Connected")) {
					UpdateUi_BtConInfo();
				} else if (Info.contains("close")) {
					UpdateUi_BtConInfo();
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	static class ViewHolder {
		TextView tv_name;
		TextView tv_address;
	}


	/**
	 * Keeps two parallel lists in which index i of mLeDevInfo is the info string that came with
	 * device i. getView shows only the device name and address.
	 */
	private class ListViewAdapter extends BaseAdapter {
		Integer mSelectPosition = 0;
		private ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();
		private ArrayList<String> mLeDevInfo = new ArrayList<String>();

		public ListViewAdapter() {
			super();

		}

		/**
		 * Appends only to mLeDevices, so after this call mLeDevInfo no longer lines up index for
		 * index with it.
		 */
		public void addDevice(BluetoothDevice device) {
			if (!mLeDevices.contains(device)) {
				mLeDevices.add(device);
			}
		}

		/**
		 * A device already in the list is skipped together with its new info string, so the first
		 * info seen for a device is the one kept.
		 */
		public void addDevice(BluetoothDevice device, String inDevInfo) {
			if (!mLeDevices.contains(device)) {
				mLeDevices.add(device);
				mLeDevInfo.add(inDevInfo);
			}
		}


		public void setSelectPosition(Integer position) {
			mSelectPosition = position;
		}

		/**
		 * mSelectPosition starts at 0. Unlike getDevice, this method does not catch the list's
		 * out-of-range exception, so it throws while the list is empty.
		 */
		public BluetoothDevice getSelectDevice() {
			if (mSelectPosition == null) {
				return null;
			} else {
				return mLeDevices.get(mSelectPosition);
			}
		}

		/**
		 * Returns null instead of throwing for an index outside the list, for example when the
		 * list was cleared after a row was tapped.
		 */
		public BluetoothDevice getDevice(int idx) {
			try {
				return mLeDevices.get(idx);
			} catch (Exception e) {
				return null;
			}

		}

		public String getDeviceInfo(int idx) {
			try {
				return mLeDevInfo.get(idx);
			} catch (Exception e) {
				return "";
			}
		}

		public void clear() {
			mLeDevices.clear();
			mLeDevInfo.clear();
		}

		@Override
		public int getCount() {
			return mLeDevices.size();

		}

		@Override
		public Object getItem(int i) {

			return mLeDevices.get(i);

		}

		@Override
		public long getItemId(int i) {

			return i;

		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.vw_search_ble_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_address = (TextView) view
						.findViewById(R.id.tv_address);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			BluetoothDevice device = mLeDevices.get(i);
			final String deviceName = device.getName();
			if (deviceName != null && deviceName.length() > 0)
				holder.tv_name.setText(deviceName);
			else
				holder.tv_name.setText("");
			holder.tv_address.setText(device.getAddress());



			return view;
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		findViewById(R.id.btn_left).setOnClickListener(v -> finish());

		sharedPreferenceUtil  = new SharedPreferenceUtil(this);

		// Read before the adapter check, so it is set even when onCreate returns early.
		lastMac = L4M.GetConnectedMAC();

		// An early return here skips view setup, receiver registration and the permission request,
		// leaving the screen without a scan.
		if (Dev.FastCheckAdapter(this) == null ){
			return;
		}

		init_View();
		initReceiver();
		TJDPermissionInfo information = createPermissionStencilInfo();

		information.setPermissionGroup(
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN
		);
		information.setMessage(getResources().getString(R.string.localtion_permission_for_scan));
		basePermissionService.setTjdPermissionInfo(information);
		// If permission is refused or declined, the screen closes. Otherwise scanning can begin
		// through afterGetPermissionAndEnable.
		ActivityPermissionManager.requestPermission(basePermissionService, this, new PermissionCallback() {
			@Override
			public void onGetPermissionResult(boolean isGet) {
				if (!isGet) {
					finish();
				} else {
					afterGetPermissionAndEnable();
				}
			}

			@Override
			public void onDisagree() {
				finish();
			}
		});



	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops any running scan so scan callbacks no longer reach the adapter once the activity
		// is gone. unconfigure_view then unregisters the status receiver.
		Dev.StopScan();
		unconfigure_view();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on back press and still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
		super . onActivityResult ( requestCode , resultCode , data ) ;
		TJDLog . log ( "onActivityResult：" + requestCode + "//" + resultCode ) ;

		// For request code 6699, only fine location is checked: without it the screen closes, and
		// with it the start-up continues.
		if (requestCode == 6699) {

			if (
					(!TJDPermissionUtils.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)))
			{
				finish();
			}else{

				afterGetPermissionAndEnable();
			}
		}

		// The return makes sure nothing else runs after finish.
		if ( requestCode == Dev.REQUEST_ENABLE && resultCode == Activity.RESULT_CANCELED ) {
			finish();
			return;
		}
		// A granted enable request re-enters afterGetPermissionAndEnable, which now takes its
		// scanning branch if the adapter reports enabled.
		if ( requestCode == Dev.REQUEST_ENABLE && resultCode == (Activity.RESULT_OK) ) {

			afterGetPermissionAndEnable();
		}
	}


	public void init_View() {
		// Must be set before the adapter's getView runs, because rows are inflated from mContext.
		mContext = this;

		iv_block_step_bg	= (ImageView) findViewById(R.id.iv_block_step_bg);


		iv_block_step_on = (TextView) findViewById(R.id.iv_block_step_on);
		iv_block_step_on.setOnClickListener(this);
		iv_block_step_off = (TextView) findViewById(R.id.iv_block_step_off);
		iv_block_step_off.setOnClickListener(this);

		rl_block_step_on = (RelativeLayout)  findViewById(R.id.rl_block_step_on);
		rl_block_step_off = (RelativeLayout)  findViewById(R.id.rl_block_step_off);


		iv_search_anim10 = (ImageView) findViewById(R.id.iv_search_anim10);
		iv_search_anim11 = (ImageView) findViewById(R.id.iv_search_anim11);


		tv_BtName = (TextView) findViewById(R.id.tv_BtName);
		tv_BtAddr = (TextView) findViewById(R.id.tv_BtAddr);
		tv_BtSt = (TextView) findViewById(R.id.tv_BtSt);
		tv_search_des = (TextView) findViewById(R.id.tv_search_des);
		tv_BtSt.setOnClickListener(this);

		lv_bt_dev = (ListView) findViewById(R.id.lv_bt_dev);
		mLVdapter = new ListViewAdapter();
		lv_bt_dev.setAdapter(mLVdapter);
		lv_bt_dev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The callback reads the device again by the captured position, so it relies on
				// the list not being cleared in between.
				Dev.Try_Connect( mLVdapter.getDevice(position),  mLVdapter.getDeviceInfo(position),
						new Dev.ConnectReslutCB() {
							@Override
							public void OnConnectReslut(boolean CntExists, BluetoothDevice inBluetoothDevice) {

								TJDLog.log("CntExists = " + CntExists + ",inBluetoothDevice = " + inBluetoothDevice.getAddress());
								BluetoothDevice inDev = mLVdapter.getDevice(position);
								// Connecting to a device whose address differs, ignoring case,
								// from the one connected at screen open clears the stored dial
								// image path and resets the stored device width and height to 0.
								if (inDev != null && !TextUtils.isEmpty(inDev.getAddress())
										&& !inDev.getAddress().equalsIgnoreCase(lastMac)) {
									sharedPreferenceUtil.setDialImagePath(null);
									sharedPreferenceUtil.setDeviceWidth(0);
									sharedPreferenceUtil.setDeviceHeight(0);
								}

								Btn_Atcion(0);
								ScanLeDevice(false);
								// When a connection already exists, nothing more happens until the
								// user confirms the dialog. Without confirmation the screen stays
								// open with scanning stopped.
								if(CntExists) {
									 Vw_Dialog_MakeSure dialog_make_sure = new Vw_Dialog_MakeSure(mContext,R.string.Str_NUll,R.string.first_disconnect_device);
									dialog_make_sure.setOnOKClickListener(new Vw_Dialog_MakeSure.OnOKClickListener() {
										@Override
										public void click() {
											Btn_Atcion(0);
											ScanLeDevice(false);
											UpdateUi_BtConInfo();
											tv_BtSt.setText(getResources().getString(R.string.disconnecting));
											try {
												Dev.RemoteDev_CloseManual();
												// Removing every pending callback first means
												// repeated confirmations leave only the latest
												// delayed connect queued.
												handler.removeCallbacksAndMessages(null);
												// After 300 the same row's device and info are
												// passed to Cache_Connect, observers get
												// REFRESH_DEVICE, and the screen closes. If the list
												// changed meanwhile, getDevice and getDeviceInfo
												// give null and "".
												handler.postDelayed(new Runnable() {
													@Override
													public void run() {

														Dev.Cache_Connect(mLVdapter.getDevice(position),  mLVdapter.getDeviceInfo(position));
														ObjObserver.getInstance().notifyObj(ObjType.REFRESH_DEVICE);
														finish();
													}
												},300);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
									dialog_make_sure.show();


								}
							}

							@Override
							public void OnNewDev(String KeyEventName, String inEventCfg) {
								// Sent for a new device: observers are told to refresh and the
								// screen closes without waiting for anything else.
								ObjObserver.getInstance().notifyObj(ObjType.REFRESH_DEVICE);
								finish();
							}
						}


				);


			}
		});
		language  =  getResources().getConfiguration().locale.getLanguage();

		configure_view();
	}

	public void configure_view() {
		animation = AnimationUtils.loadAnimation(this,  R.anim.anim_set_ab0);
		// A repeat count of -1 is Animation.INFINITE. ReStartAnimationListener also restarts the
		// animation on its end while ani_flg is 1.
		animation.setRepeatCount(-1);

	}

	public void unconfigure_view() {
		unReceiver();
	}

	/**
	 * Requires configure_view to have loaded the animation first, which init_View does.
	 */
	public void ui_start_ani() {
		iv_block_step_bg.startAnimation(animation);
		// The listener is attached after startAnimation, so the first end event still reaches it.
		animation.setAnimationListener(new ReStartAnimationListener());
		ani_flg = 1;
	}

	public void ui_stop_ani() {
		animation.cancel();
		ani_flg = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_block_step_off:
				// Both buttons only act when PermissionUtil.isOPen returns true. Otherwise they
				// call OPenGps and leave the scan state unchanged.
				if(PermissionUtil.isOPen(mContext)) {
					Btn_Atcion(1);
				}else{
					PermissionUtil.OPenGps(mContext);
				}
				break;
			case R.id.iv_block_step_on:
				if(PermissionUtil.isOPen(mContext)) {
					Btn_Atcion(0);
				}else{
					PermissionUtil.OPenGps(mContext);
				}
				break;
			case R.id.tv_BtSt:
				// Only connect flag 2 opens the disconnect dialog; taps in any other state do
				// nothing.
				if (L4M.Get_Connect_flag() == 2)
				{
					Vw_Dialog_MakeSure dialog_make_sure = new Vw_Dialog_MakeSure(mContext,R.string.Str_NUll,R.string.sure_disconnect_device);
					dialog_make_sure.setOnOKClickListener(new Vw_Dialog_MakeSure.OnOKClickListener() {
						@Override
						public void click() {

							// Stores the connected MAC under "TempAddr" before closing, because
							// after the close GetConnectedMAC may no longer return it.
							AppIC.SData().setStringData("TempAddr",L4M.GetConnectedMAC());
							// Starts a fresh scan right away, so the list refills while the old
							// connection is being closed.
							Btn_Atcion(1);
							try {
								Dev.RemoteDev_CloseManual();
							} catch (Exception e) {
								e.printStackTrace();
							}
							UpdateUi_BtConInfo();
						}
					});
					dialog_make_sure.show();
				}
				break;
		}
	}


	/**
	 * 0 stops the animation and the scan and shows the off block; any other value starts both and
	 * shows the on block. The two blocks are always set opposite each other.
	 */
	private void Btn_Atcion(int onoff) {
		if (onoff == 0) {
			ui_stop_ani();
			ScanLeDevice(false);
			rl_block_step_on.setVisibility(View.GONE);
			rl_block_step_off.setVisibility(View.VISIBLE);

		} else {

			ui_start_ani();
			ScanLeDevice(true);
			rl_block_step_on.setVisibility(View.VISIBLE);
			rl_block_step_off.setVisibility(View.GONE);

		}
	}


	/**
	 * Reads the flag up to four times, so a change between reads can pick a branch that differs
	 * from the returned value. For a flag outside 0 to 2 the labels are left as they were.
	 */
	private int UpdateUi_BtConInfo( ) {

		if(L4M.Get_Connect_flag() == 0) {
			tv_BtName.setText(L4M.GetConnecteddName());
			tv_BtAddr.setText(L4M.GetConnectedMAC());
			tv_BtSt.setText(getResources().getString(R.string.strId_wu_conn));
		}else if(L4M.Get_Connect_flag() == 1){
			tv_BtName.setText(L4M.GetConnecteddName());
			tv_BtAddr.setText(L4M.GetConnectedMAC());
			tv_BtSt.setText(getResources().getString(R.string.strId_is_conn));
		}else if(L4M.Get_Connect_flag() == 2){
			tv_BtName.setText(L4M.GetConnecteddName());
			tv_BtAddr.setText(L4M.GetConnectedMAC());
			tv_BtSt.setText(getResources().getString(R.string.strId_bnormal));
		}
		return L4M.Get_Connect_flag();
	}


	private class ReStartAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			// Once ui_stop_ani sets the flag to 0, the next end event stops the loop instead of
			// restarting it.
			if (ani_flg == 0) {
				return;
			} else {
				animation.reset();
				animation.setAnimationListener(new ReStartAnimationListener());
				animation.start();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}


	private void ScanLeDevice(final boolean enable) {
		if (enable) {
			mLVdapter.clear();
			mLVdapter.notifyDataSetChanged();
			deviceConnect = 0;
			// Filter slot 0 gets a list of name strings and slot 1 a single string. The strings
			// are passed through unchanged.
			Dev.SetScanFilterLi(0, new String[]{"Lefun", "F1","F1S","F2","F3","F3S","F4","F6","F6S","F7","F7S","F9","F9S","F10","F11","F12","F13","F15","F16","F18","M3","W3",
					"PPlusOTA","LIME2"} );

			Dev.SetScanFilter(1, "TJDR");
			// The 10000 bounds the scan. On its end onStoppedScan puts the buttons back into the
			// idle state.
			Dev.StartScan(this, mLeBTModScanCB, 10000);
			Log.i(TAG, "Bt_scanLeDevice On ");
		} else {
			Dev.StopScan();
			Log.i(TAG, "Bt_scanLeDevice off ");
		}
		// Asks the platform to rebuild the options menu after each start or stop.
		invalidateOptionsMenu();
	}



	private void initReceiver () {
		L4M.registerBTStReceiver(this, DataReceiver );

	}
	private void unReceiver ( ) {

		L4M.unregisterBTStReceiver(this, DataReceiver );
	}

	private void afterGetPermissionAndEnable() {
		// With the adapter off, this only asks to enable it, and onActivityResult re-enters once
		// the user answers. The labels are refreshed in both branches.
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			Dev.BTCheckOn_AskResult(this);
		}else{

			// Shows the scanning block directly, because ScanLeDevice does not switch the blocks
			// itself.
			rl_block_step_on.setVisibility(View.VISIBLE);
			rl_block_step_off.setVisibility(View.GONE);


			SyncBleDataHelper.getInstance().requestWeather();

			ScanLeDevice(true);
			ui_start_ani();
		}

		UpdateUi_BtConInfo();
	}


}
