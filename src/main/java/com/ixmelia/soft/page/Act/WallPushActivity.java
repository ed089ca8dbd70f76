/*
 * Lets the user design a watch dial and push it over Bluetooth: the background is one of four
 * built-in pictures or an album picture cropped to 80×160, and the time block sits above or below
 * in one of nine colour options. Each chosen image becomes an RGB565 byte array in bytes; a
 * confirm dialog then hands it to WallpaperPushManager, whose callbacks report progress and, on
 * success, update the preview and save the choice through SharedPreferenceUtil. Position and
 * colour changes are saved and sent at once through L4Command.DialInfoSet. The flags
 * mDefaultImage, mOnSuccess, mDefaultBg and mDefaultBgType are shared by the click handlers and
 * the push callbacks and decide which branches run there.
 */
package com.ixmelia.soft.page.Act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WallPaperSet;
import com.selvalio.smart.contrs.WallpaperPushManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.ixmelia.soft.R;
import com.ixmelia.soft.page.base.CheckPermissionActivity;
import com.ixmelia.soft.permissions.PermissionGroup;
import com.ixmelia.soft.photo.UriPathUtils;
import com.ixmelia.soft.utils.SharedPreferenceUtil;
import com.ixmelia.soft.views.VwDialogTimePush;
import com.ixmelia.soft.views.VwDialogWallpaper;
import com.ixmelia.soft.views.Vw_Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

public class WallPushActivity extends CheckPermissionActivity
		implements View.OnClickListener {

	/**
	 * Set to this in initView before the receiver is registered, because initReceiver passes it to
	 * L4M.
	 */
	private Activity mActivity;
	private static final String TAG = "WallpaperEditActivity";
	private DecimalFormat decimalFormat;
	/**
	 * Last push progress as a percentage from 0 to 100, computed in OnProgress and reset to 0
	 * after a custom picture succeeds.
	 */
	private float mProgress = 0.0f;
	/**
	 * 0 places the time block at the top of the preview and 1 at the bottom; other values leave
	 * the layout unchanged in selectPosition.
	 */
	private int timePosition = 0;
	/**
	 * Colour option index 0 to 8, matching rbtn_push0 to rbtn_push8 and the drawable sets chosen
	 * in selectTopDate.
	 */
	private int  textColor = 0;
	/**
	 * True once album access is granted; DialInfoGet only opens the push dialog while it is set,
	 * and a successful custom push or a default reset clears it.
	 */
	private boolean mDefaultBg = false;
	/**
	 * While true, OnProgress returns early and the dialog gets no progress; btn_default sets it
	 * and a granted album permission clears it.
	 */
	private boolean mDefaultBgType = false;
	/**
	 * Set on confirming a push when mDefaultImage is 0, selecting the custom-picture branch of
	 * OnSucc and OnProgress.
	 */
	private boolean mOnSuccess = false;
	/**
	 * 0 means the pending push is the cropped album picture; 1 to 4 name the built-in background
	 * chosen by iv_one to iv_four.
	 */
	private int mDefaultImage = 0;
	/**
	 * RGB565 payload for the next push, two bytes per pixel, filled by WallOneSet to WallFourSet
	 * or onGetResultBitmap.
	 */
	private byte[] bytes = null;


	private Button btn_right, btn_select, btn_default;
	private ImageView iv_one, iv_two, iv_three, iv_four,iv_time_hour,iv_time_minute, iv_date, iv_week;
	private RelativeLayout rl_time_position,rl_dial_time, rl_dial_edit;
	private TextView tv_time_position;
	private RadioGroup radioGroup;
	private RadioButton rbtn_push0, rbtn_push1, rbtn_push2, rbtn_push3, rbtn_push4,rbtn_push5,rbtn_push6,rbtn_push7,rbtn_push8;
	private SharedPreferenceUtil sharedPreferenceUtil;



	private static final int NONE = 0;
	/**
	 * Request codes passed to startActivityForResult; only PHOTOZOOM, used for the album picker,
	 * is checked in onActivityResult.
	 */
	private static final int PHOTOGRAPH = 1; // 拍照
	private static final int PHOTOZOOM = 2; // 缩放
	private static final int PHOTORESOULT = 3; // 结果
	private static final String IMAGE_UNSPECIFIED = "image/*";

	/***
	 * 使用系统当前日期加以调整作为照片的名称
	 */
	public static String imageName;
	/**
	 * 最终裁剪后的图片
	 */
	private Bitmap bitmap;
	private String path;

	public static final int PICTURE_WIDTH = 80;     //打底
	public static final int PICTURE_HEIGHT = 160;    //打底


	private VwDialogWallpaper mVwDialogWallpaper;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wall_push);
		initView();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unReceiver();
	}


	/**
	 * Rebuilds the preview from saved preferences, and does nothing unless LoadDB is true and L4M
	 * reports a connected MAC. When the saved dial-default flag is true the background is chosen
	 * by the stored index 1 to 4; otherwise the saved custom bitmap is used if one exists.
	 */
	private void update_View(String dateStr, boolean LoadDB) {
		if (!LoadDB) {
			return;
		} else {
			if (L4M.GetConnectedMAC() == null) {
				return;
			}
			timePosition = sharedPreferenceUtil.getTimePosition();
			textColor = sharedPreferenceUtil.getContentColor() ;
			if(timePosition == 0){
				tv_time_position.setText(getResources().getString(R.string.strId_above));
			}else if(timePosition == 1){
				tv_time_position.setText(getResources().getString(R.string.strId_below));
			}
			boolean mDialBg = sharedPreferenceUtil.getDialDefault();
			TJDLog.log("mDialBg = " + mDialBg);
			if (mDialBg) {
				int localWall = sharedPreferenceUtil.getWallperDefault();
				if (localWall == 1) {
					rl_dial_edit.setBackground(getResources().getDrawable(R.drawable.icon_dial_push_yun));
				} else if (localWall == 2) {
					rl_dial_edit.setBackground(getResources().getDrawable(R.drawable.icon_dial_push_verude));
				} else if (localWall == 3) {
					rl_dial_edit.setBackground(getResources().getDrawable(R.drawable.icon_dial_push_blue));
				}else if (localWall == 4) {
					rl_dial_edit.setBackground(getResources().getDrawable(R.drawable.icon_dial_push_bw));
				}
			} else {
				Bitmap dialBgImage = sharedPreferenceUtil.getDialBgImage();
				if (dialBgImage != null) {
					BitmapDrawable drawable = new BitmapDrawable(dialBgImage);
					rl_dial_edit.setBackground(drawable);
				}
			}
			// Applied after the fields are read from preferences, because both helpers read
			// timePosition and textColor.
			selectPosition();
			selectTopDate();
		}
	}

	/**
	 * Views must be looked up before update_View runs at the end, since selectTopDate touches the
	 * radio buttons and image views.
	 */
	private void initView() {
		mActivity = this;
		initReceiver();
		decimalFormat = new DecimalFormat("0.00");
		sharedPreferenceUtil = new SharedPreferenceUtil(mActivity);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_select = (Button) findViewById(R.id.btn_select);
		btn_default = (Button) findViewById(R.id.btn_default);
		iv_one = (ImageView) findViewById(R.id.iv_one);
		iv_two = (ImageView) findViewById(R.id.iv_two);
		iv_three = (ImageView) findViewById(R.id.iv_three);
		iv_four = (ImageView) findViewById(R.id.iv_four);
		radioGroup = (RadioGroup) findViewById(R.id.rg_content);
		rl_time_position = (RelativeLayout) findViewById(R.id.rl_time_position);
		tv_time_position = (TextView) findViewById(R.id.tv_time_position);
		iv_time_hour = (ImageView) findViewById(R.id.iv_time_hour);
		iv_time_minute = (ImageView) findViewById(R.id.iv_time_minute);
		iv_date = (ImageView) findViewById(R.id.iv_date);
		iv_week = (ImageView) findViewById(R.id.iv_week);
		rl_dial_edit = (RelativeLayout) findViewById(R.id.rl_dial_edit);
		rl_dial_time = (RelativeLayout) findViewById(R.id.rl_dial_time);

		rl_time_position.setOnClickListener(this);

		rl_time_position.setOnClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_select.setOnClickListener(this);
		btn_default.setOnClickListener(this);
		iv_one.setOnClickListener(this);
		iv_two.setOnClickListener(this);
		iv_three.setOnClickListener(this);
		iv_four.setOnClickListener(this);
		// Every case stores the chosen index, redraws the colour previews, saves it and sends it
		// to the watch. The selectTopDate call inside re-checks the button that is already
		// checked, which raises no new event.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rbtn_push0:
						textColor = 0;
						selectTopDate();
						sharedPreferenceUtil.setContentColor(textColor);
						DialInfoSet();
						break;
					case R.id.rbtn_push1:
						textColor = 1;
						selectTopDate();
						sharedPreferenceUtil.setContentColor(textColor);
						DialInfoSet();
						break;
					case R.id.rbtn_push2:
						textColor = 2;
						selectTopDate();
						sharedPreferenceUtil.setContentColor(textColor);
						DialInfoSet();
						break;
					case R.id.rbtn_push3:
						textColor = 3;
						selectTopDate();
						sharedPreferenceUtil.setContentColor(textColor);
						DialInfoSet();
						break;
					case R.id.rbtn_push4:
						textColor = 4;
						selectTopDate();
						sharedPreferenceUtil.setContentColor(textColor);
						DialInfoSet();
						break;
					case R.id.rbtn_push5:
						textColor = 5;
						selectTopDate();
						sharedPreferenceUtil.setContentColor(textColor);
						DialInfoSet();
						break;

					case R.id.rbtn_push6:
						textColor = 6;
						selectTopDate();
						sharedPreferenceUtil.setContentColor(textColor);
						DialInfoSet();
						break;
					case R.id.rbtn_push7:
						textColor = 7;
						selectTopDate();
						sharedPreferenceUtil.setContentColor(textColor);
						DialInfoSet();
						break;
					case R.id.rbtn_push8:
						textColor = 8;
						selectTopDate();
						sharedPreferenceUtil.setContentColor(textColor);
						DialInfoSet();
						break;
				}
			}
		});
		// Assigned before update_View below, which calls selectTopDate; its setChecked call fires
		// the listener above, so opening the page also sends the saved colour to the watch.
		rbtn_push0 = (RadioButton) findViewById(R.id.rbtn_push0);
		rbtn_push1 = (RadioButton) findViewById(R.id.rbtn_push1);
		rbtn_push2 = (RadioButton) findViewById(R.id.rbtn_push2);
		rbtn_push3 = (RadioButton) findViewById(R.id.rbtn_push3);
		rbtn_push4 = (RadioButton) findViewById(R.id.rbtn_push4);
		rbtn_push5 = (RadioButton) findViewById(R.id.rbtn_push5);
		rbtn_push6 = (RadioButton) findViewById(R.id.rbtn_push6);
		rbtn_push7 = (RadioButton) findViewById(R.id.rbtn_push7);
		rbtn_push8 = (RadioButton) findViewById(R.id.rbtn_push8);
		update_View(null, true);
	}

	/**
	 * Each dial-changing action first needs L4M.Get_Connect_flag to return 2; otherwise the
	 * strId_not_conn message is shown and nothing is sent.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_right:
			case R.id.btn_left:
				finish();
				break;
			case R.id.btn_default:
				// Set before the default is sent so that a later push reports no progress to the
				// dialog.
				mDefaultBgType = true;
				DialInfoDefaultSet();
				break;
			case R.id.btn_select:


				if (L4M.Get_Connect_flag() == 2) {
					// 创建存储权限请求信息
					TJDPermissionInfo info = createPermissionStencilInfo();
					info.setMessage(getResources().getString(R.string.storage_permision_for_wall));
					info.setPermissionGroup(PermissionGroup.FILE_PERMISSIONS);

					basePermissionService.setTjdPermissionInfo(info);
					/* ---------------------------------- 开始请求存储授权 ---------------------------------- */
					ActivityPermissionManager.requestPermission(basePermissionService, this, new PermissionCallback() {
						@Override
						public void onGetPermissionResult(boolean hasPermission) {

							if (hasPermission) {
								// 有权限
								mDefaultBg = true;
								mDefaultBgType = false;
								selectPictureFromAlbum();
							}
						}

						@Override
						public void onDisagree() {
						}
					});
				} else {
					String Tmp = mActivity.getResources().getString(R.string.strId_not_conn);
					Vw_Toast.makeText(Tmp).show();
				}
				break;

			case R.id.iv_one:
				if (L4M.Get_Connect_flag() == 2) {
					mDefaultImage = 1;
					WallOneSet();
				} else {
					String Tmp = mActivity.getResources().getString(R.string.strId_not_conn);
					Vw_Toast.makeText(Tmp).show();
				}
				break;
			case R.id.iv_two:
				if (L4M.Get_Connect_flag() == 2) {
					mDefaultImage = 2;
					WallTwoSet();
				} else {
					String AppInfo = mActivity.getResources().getString(R.string.strId_not_conn);
					Vw_Toast.makeText(AppInfo).show();
				}
				break;
			case R.id.iv_three:
				if (L4M.Get_Connect_flag() == 2) {
					mDefaultImage = 3;
					WallThreeSet();
				} else {
					String AppInfo = mActivity.getResources().getString(R.string.strId_not_conn);
					Vw_Toast.makeText(AppInfo).show();
				}
				break;
			case R.id.iv_four:
				if (L4M.Get_Connect_flag() == 2) {
					mDefaultImage = 4;
					WallFourSet();
				} else {
					String AppInfo = mActivity.getResources().getString(R.string.strId_not_conn);
					Vw_Toast.makeText(AppInfo).show();
				}
				break;
			case R.id.rl_time_position:
				timePosition();
				break;
			default:
				break;
		}
	}
	//默认表盘数据打底
	private void WallOneSet() {
		// Each built-in background is decoded, converted to RGB565 and then confirmed in the push
		// dialog; mDefaultImage is set by the caller beforehand so OnSucc knows which background
		// to save.
		bytes = getPicturePixels(decodeRawResource(R.drawable.icon_dial_push_yun));
		DialogPush();
	}

	private void WallTwoSet() {
		bytes = getPicturePixels(decodeRawResource(R.drawable.icon_dial_push_verude));
		DialogPush();
	}

	private void WallThreeSet() {
		bytes = getPicturePixels(decodeRawResource(R.drawable.icon_dial_push_blue));
		DialogPush();
	}

	private void WallFourSet() {
		bytes = getPicturePixels(decodeRawResource(R.drawable.icon_dial_push_bw));
		DialogPush();
	}

	/**
	 * Reads the drawable's raw bytes, so the bitmap keeps the image file's own pixel size without
	 * the density scaling decodeResource would apply. The stream is closed in finally even when
	 * decoding throws.
	 */
	private Bitmap decodeRawResource(int resId) {
		InputStream in = getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	//发送当前的时间位置和颜色设置
	private void DialInfoSet() {
		// Sends the current position and colour with DefaultBg 1, which the comment in
		// DialInfoDefaultSet marks as a custom dial. The result string is only logged, so a failed
		// send leaves the saved preferences already changed.
		WallPaperSet.WallPaperSetData local = new WallPaperSet.WallPaperSetData();
		local.timePosition = timePosition;
		local.timeTop = 0;
		local.timeBottom = 0;
		local.ContentColor = textColor;
		local.DialSelect = 3;
		local.DefaultBg = 1;
		String strTmp = L4Command.DialInfoSet(local);
		Log.e(TAG, "DialInfoSet--->" + strTmp);
	}

	/**
	 * The IO callback is reset before sending, and the dial info is read back only when the send
	 * returns "OK".
	 */
	private void SelectDialInfoSet() {
		WallPaperSet.WallPaperSetData local = new WallPaperSet.WallPaperSetData();
		local.timePosition = timePosition;
		local.timeTop = 0;
		local.timeBottom = 0;
		local.ContentColor = textColor;
		local.DialSelect = 3;
		local.DefaultBg = 1;
		BTManager.getInstance().SetOnIOCallback(0, null, null);
		String strTmp = L4Command.DialInfoSet(local);
		if (strTmp.equals("OK")) {
			DialInfoGet();
		}
	}

	//默认数据
	private void DialInfoDefaultSet() {
		// Restores the built-in dial on the watch, and only on an "OK" reply mirrors it locally:
		// flags cleared, time block moved to the top, blue background shown and index 3 saved,
		// colour and position reset to 0.
		WallPaperSet.WallPaperSetData local = new WallPaperSet.WallPaperSetData();
		local.timePosition = 0;
		local.ContentColor = 0;
		local.DialSelect = 3;
		local.DefaultBg = 0;   //0: 内部表盘；1：自定义表盘
		String strTmp = L4Command.DialInfoSet(local);
		Log.e(TAG, "DialInfoDefaultSet--->" + strTmp);
		if ((strTmp.equals("OK"))) {
			mDefaultBg = false;
			mDefaultImage = 0;
			mOnSuccess = false;

			RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) rl_dial_time.getLayoutParams();
			// Same margins and rules as selectPosition uses for position 0.
			localParams.setMargins(100, 15, 10, 200);       // left, top, right and bottom
			localParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			localParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rl_dial_time.setLayoutParams(localParams);

			rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_blue);
			sharedPreferenceUtil.setDialDefault(true);
			sharedPreferenceUtil.setWallperDefault(3);
			sharedPreferenceUtil.setContentColor(0);
			sharedPreferenceUtil.setTimePosition(0);
			textColor = 0;
			timePosition = 0;
			tv_time_position.setText(getResources().getString(R.string.strId_above));
		}
	}
	//获取表盘设置
	private void DialInfoGet() {
		// A timeout error is dropped; otherwise the reply is handled on the UI thread, and an "OK"
		// to SetDialInfo opens the push dialog only if the activity is still alive and an album
		// picture is pending.
		L4Command.DialInfoGet(new L4M.BTResultListenr() {
			@Override
			public void On_Result(final String tTypeInfo, final String TempStr, Object DataObj) {
				Log.e(TAG, "inTempStr:" + TempStr);
				if ((tTypeInfo.equals("ERROR")) && (TempStr.equals("TIMEOUT"))) {
					return;
				}
				runOnUiThread(new Runnable() {
					public void run() {
						if ((tTypeInfo.equals("SetDialInfo")) && (TempStr.equals("OK"))) {
							L4Command.DialInfoGet(null);
							if ((mActivity != null) && (!mActivity.isFinishing())) {
								if (mDefaultBg) {
									DialogPush();
								}
							}
						}
					}
				});
			}
		});
	}

	//设置时间位置
	private void timePosition() {
		// The dialog starts on the current position; its callback saves the new value, moves the
		// preview and sends the dial info.
		VwDialogTimePush mTimePush = new VwDialogTimePush(mActivity,timePosition);
		mTimePush.setOnOKClickListener(new VwDialogTimePush.OnOKClickListener() {
			@Override
			public void click(int timePosition, String position) {
				// Qualified because the callback parameter has the same name as the field.
				WallPushActivity.this.timePosition = timePosition;
				tv_time_position.setText(position);
				sharedPreferenceUtil.setTimePosition(timePosition);
				selectPosition();
				DialInfoSet();
			}
		});
		mTimePush.show();
	}

	//时间显示位置选择 top ,bottom
	private void selectPosition() {
		// The opposite alignment rule is removed with 0 first, since a RelativeLayout child
		// aligned to both parent top and parent bottom is stretched between them. Margins are in
		// pixels: position 0 sits at the top with 15 above, position 1 at the bottom with 5 below.
		RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) rl_dial_time.getLayoutParams();
		if (timePosition == 0) {
			localParams.setMargins(100, 15, 10, 200);       // left, top, right and bottom
			localParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			localParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else if (timePosition == 1) {
			localParams.setMargins(100, 210, 10, 5);       // left, top, right and bottom
			localParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			localParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		rl_dial_time.setLayoutParams(localParams);
	}

	//时间颜色选择
	private void selectTopDate() {
		// Each colour index checks its radio button and swaps the hour, minute, date and week
		// images to the matching drawable set; an index outside 0 to 8 changes nothing.
		if (textColor == 0) {
			rbtn_push0.setChecked(true);

			iv_time_hour.setImageResource(R.drawable.icon_dial_time_hour_white);
			iv_time_minute.setImageResource(R.drawable.icon_dial_time_minute_white);
			iv_date.setImageResource(R.drawable.icon_wall_date_white);
			iv_week.setImageResource(R.drawable.icon_dial_week_white);

		} else if (textColor == 1) {
			rbtn_push1.setChecked(true);
			iv_time_hour.setImageResource(R.drawable.icon_dial_time_hour_black);
			iv_time_minute.setImageResource(R.drawable.icon_dial_time_minute_black);
			iv_date.setImageResource(R.drawable.icon_wall_date_black);
			iv_week.setImageResource(R.drawable.icon_dial_week_black);

		} else if (textColor == 2) {
			rbtn_push2.setChecked(true);
			iv_time_hour.setImageResource(R.drawable.icon_dial_time_hour_yellow);
			iv_time_minute.setImageResource(R.drawable.icon_dial_time_minute_yellow);
			iv_date.setImageResource(R.drawable.icon_wall_date_yellow);
			iv_week.setImageResource(R.drawable.icon_dial_week_yellow);

		} else if (textColor == 3) {
			rbtn_push3.setChecked(true);
			iv_time_hour.setImageResource(R.drawable.icon_dial_time_hour_orange);
			iv_time_minute.setImageResource(R.drawable.icon_dial_time_minute_orange);
			iv_date.setImageResource(R.drawable.icon_wall_date_orange);
			iv_week.setImageResource(R.drawable.icon_dial_week_orange);

		}else if (textColor == 4) {
			rbtn_push4.setChecked(true);
			iv_time_hour.setImageResource(R.drawable.icon_dial_time_hour_pink);
			iv_time_minute.setImageResource(R.drawable.icon_dial_time_minute_pink);
			iv_date.setImageResource(R.drawable.icon_wall_date_pink);
			iv_week.setImageResource(R.drawable.icon_dial_week_pink);

		} else if (textColor == 5) {
			rbtn_push5.setChecked(true);
			iv_time_hour.setImageResource(R.drawable.icon_dial_time_hour_purple);
			iv_time_minute.setImageResource(R.drawable.icon_dial_time_minute_purple);
			iv_date.setImageResource(R.drawable.icon_wall_date_purple);
			iv_week.setImageResource(R.drawable.icon_dial_week_purple);

		} else if (textColor == 6) {
			rbtn_push6.setChecked(true);
			iv_time_hour.setImageResource(R.drawable.icon_dial_time_hour_blue);
			iv_time_minute.setImageResource(R.drawable.icon_dial_time_minute_blue);
			iv_date.setImageResource(R.drawable.icon_wall_date_blue);
			iv_week.setImageResource(R.drawable.icon_dial_week_blue);

		} else if (textColor == 7) {
			rbtn_push7.setChecked(true);
			iv_time_hour.setImageResource(R.drawable.icon_dial_time_hour_cyanblue);
			iv_time_minute.setImageResource(R.drawable.icon_dial_time_minute_cyanblue);
			iv_date.setImageResource(R.drawable.icon_wall_date_cyanblue);
			iv_week.setImageResource(R.drawable.icon_dial_week_cyanblue);

		} else if (textColor == 8) {
			rbtn_push8.setChecked(true);
			iv_time_hour.setImageResource(R.drawable.icon_dial_time_hour_green);
			iv_time_minute.setImageResource(R.drawable.icon_dial_time_minute_green);
			iv_date.setImageResource(R.drawable.icon_wall_date_green);
			iv_week.setImageResource(R.drawable.icon_dial_week_green);

		}
	}



	/**
	 * 拍照实现方法
	 */
	private void photograph() {
		// The name is a timestamp plus ".jpg"; the photo is written to the external storage root
		// when it is mounted, otherwise to the app's files directory.
		imageName = File.separator + getStringToday() + ".jpg";
		final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), imageName)));

		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(getFilesDir(), imageName)));
		}
		startActivityForResult(intent, PHOTOGRAPH);
	}

	// 从相册选图
	private void selectPictureFromAlbum() {
		// The result comes back to onActivityResult under PHOTOZOOM and is passed to
		// albumSelectionResult.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		startActivityForResult(intent, PHOTOZOOM);
	}

	/**
	 * 获取系统时间
	 *
	 * @return
	 */
	private String getStringToday() {
		Date date = new Date();
		// Fourteen digits from year to second, using the default locale.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String date1 = sDateFormat.format(date);
		return date1;
	}

	// 以下是切割工具初始化
	private void startPhotoZoom(Uri uri) {
		// The cropper forces a 1:2 frame and resizes the output to exactly 80×160, matching
		// PICTURE_WIDTH and PICTURE_HEIGHT, so the pushed payload is 80×160×2 = 25600 bytes.
		CropImage.activity(uri)
				.setGuidelines(CropImageView.Guidelines.ON)
				.setRequestedSize(80,160,CropImageView.RequestSizeOptions.RESIZE_EXACT)
				.setMinCropResultSize(80,160)
				.setAspectRatio(80, 160)
				.start(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		TJDLog.log("onActivityResult()...");
		TJDLog.log("resultCode = " + resultCode + ",requestCode = " + requestCode);

		// On RESULT_CANCELED, from either the album picker or the cropper, nothing is pushed.
		if (resultCode== RESULT_CANCELED) {
			Log.e("jdoe", "裁剪失败了...");
			return;
		}

		// PHOTOZOOM is the album picker request started in selectPictureFromAlbum.
		if (requestCode == PHOTOZOOM) {
			albumSelectionResult(data);
		} else if (CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
			Log.e("jdoe", "onActivityResult()...收到图片裁剪的回调了");

			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			if (result == null) {
				return;
			}
			Uri resultUri = result.getUri();
			Log.i("sss", "自定义裁剪工具  result=" + result + ",resultUri=" + resultUri);
			if (resultUri == null) {
				return;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bm = BitmapFactory.decodeFile(resultUri.getPath(), options);
			Log.i("sss", "自定义裁剪工具  bm.getWidth()=" + bm.getWidth() + "*" + bm.getHeight());
			// 在回调函数中获取到bitmap
			onGetResultBitmap(bm);

		}
	}

	/**
	 * 循环获取每个像素点的RGB888值，转换成RGB565，每个像素用两个字节表示，
	 * 低8位在前，高8位在后，丢掉rgb888各分量的低位。
	 *
	 * @param bitmap
	 * @return
	 */
	public byte[] getPicturePixels(Bitmap bitmap) {
		// Example: pixel 0xFFFF8040 gives red 255, green 128, blue 64; the top 5, 6 and 5 bits
		// pack into 0xF800 | 0x400 | 0x08 = 0xFC08, stored as 0x08 then 0xFC. Alpha is dropped,
		// and the output is always twice the pixel count.
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		int[] pix = new int[width * height];
		bitmap.getPixels(pix, 0, width, 0, 0, width, height);
		byte[] pixtoByte = new byte[width * height * 2];

		int count = 0;

		for (int i = 0; i < width * height; i++) {
			int rgb888 = pix[i];

			int red = (rgb888 >> 16) & 0xff;
			int green = (rgb888 >> 8) & 0xff;
			int blue = rgb888 & 0xff;

			int rgb565Tmp = 0;
			// Shifting red left by 8 and masking 0xF800 keeps its top five bits in bits 11 to 15;
			// green's top six bits land in bits 5 to 10.
			rgb565Tmp |= ((red << 8) & 0xF800);
			rgb565Tmp |= ((green << 3) & 0x7E0);
			rgb565Tmp |= blue >> 3;
			pixtoByte[count * 2 + 0] = (byte) (rgb565Tmp & 0xff);
			pixtoByte[count * 2 + 1] = (byte) ((rgb565Tmp >> 8) & 0xff);
			count++;
		}
		return pixtoByte;
	}

	/**
	 * A new non-cancelable dialog is built on each call; confirming does nothing while bytes is
	 * null. It is closed by the StartNo branch or by update_View when the connection drops.
	 */
	private void DialogPush() {
		mVwDialogWallpaper = new VwDialogWallpaper(mActivity);
		mVwDialogWallpaper.setOnOKClickListener(new VwDialogWallpaper.OnOKClickListener() {
			@Override
			public void click() {
				if (bytes != null) {
					// Decided when OK is pressed rather than earlier, so a built-in picture chosen
					// after cropping still takes the default path in OnSucc.
					mOnSuccess = (mDefaultImage == 0);
					WallpaperPushManager.pushType = 0;
					BrltWallpaperPush(bytes);

				}
			}
		});
		mVwDialogWallpaper.setCancelable(false);
		mVwDialogWallpaper.show();
	}

	void BrltWallpaperPush(byte[] mBltPushByte) {
		WallpaperPushManager mWallpushManager = new WallpaperPushManager(mActivity);
		mWallpushManager.startWallpaperPush(mBltPushByte, new WallpaperPushManager.OnWallpaperPushListener() {

			@Override
			public void OnErr(String EventStr, String ErrInfo) {
				// Only connection errors give feedback: "ConnectLater" is silent, while
				// "WrongConnection" and "AreSynchronized" show their messages.
				if (EventStr.equals("Connect")) {
					switch (ErrInfo) {
						case "ConnectLater":
							break;
						case "WrongConnection":
							Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
							break;
						case "AreSynchronized":
							Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
							break;
						default:
							break;
					}
				}
			}

			@Override
			public void OnStart(String EventStr) {
				if (EventStr.equals("StartCan")) {
					Log.w(TAG, "WallpaperPush Can--->");

				} else if (EventStr.equals("StartNo")) {
					// A refused start shows strId_no_wallpaper_push and closes the dialog on the
					// UI thread.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Vw_Toast.makeText(getResources().getString(R.string.strId_no_wallpaper_push)).show();
							if ((mVwDialogWallpaper != null) && (mVwDialogWallpaper.isShowing())) {
								mVwDialogWallpaper.dismiss();
							}
						}
					});
				}
			}

			@Override
			public void OnProgress(int MaximumValue, int CurrentValue) {
				if (mDefaultBgType) {
					return;
				}
				// The float ratio avoids integer division; for example 50 of 200 gives 25.0. The
				// text is formatted, any comma turned into a dot and parsed back into mProgress.
				String strTmp = String.format(Locale.getDefault(), "%s",
						((float) CurrentValue * 1.0f / MaximumValue) * 100.0f);
				mProgress = Float.parseFloat(strTmp.replace(",", "."));
				// The dialog advances for a custom picture or a built-in one; with mOnSuccess
				// false and mDefaultImage 0 nothing is shown.
				if (mOnSuccess) {
					if ((mVwDialogWallpaper != null) && (mVwDialogWallpaper.isShowing())) {
						mVwDialogWallpaper.setProgress(mProgress);
					}
				}else{
					if(mDefaultImage > 0){
						if ((mVwDialogWallpaper != null) && (mVwDialogWallpaper.isShowing())) {
							mVwDialogWallpaper.setProgress(mProgress);
						}
					}

				}

			}

			@Override
			public void OnFail(String EventStr) {
				Log.w(TAG, "WallpaperPushFail--->");

			}

			@Override
			public void OnSucc(String EventStr) {
				// Custom-picture success: the cropped bitmap becomes the preview and is saved as
				// Base64 PNG (PNG ignores the quality hint) so update_View can restore it; the
				// dial-default flag is set false.
				if (mOnSuccess) {
					Log.w(TAG, "WallpaperPushSuccess--->");
					// Cleared first so a repeated success callback does not save the picture
					// again.
					mOnSuccess = false;
					sharedPreferenceUtil.setDialDefault(false);
					if (bitmap != null && !bitmap.isRecycled()) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								BitmapDrawable drawable = new BitmapDrawable(bitmap);
								rl_dial_edit.setBackground(drawable);
							}
						});
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
						byte[] appicon = baos.toByteArray();
						String img = new String(Base64.encodeToString(appicon, 0));
						sharedPreferenceUtil.setDialBgImage(img);
						sharedPreferenceUtil.setDialDefault(false);
						mDefaultBg = false;
						mProgress = 0.0f;
					}
				}else{
					// Built-in success: DefaultImage shows and saves the index, and the
					// dial-default flag is set true so update_View uses the stored index.
					if(mDefaultImage > 0){
						DefaultImage();
						sharedPreferenceUtil.setDialDefault(true);
					}
				}
			}
		});
	}

	/**
	 * Indexes 1 to 4 use the same drawables as update_View. The background change is posted to the
	 * UI thread because this runs from the push callback, and mDefaultImage returns to 0 after
	 * saving.
	 */
	private void DefaultImage() {
		if (mDefaultImage == 1) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_yun);
				}
			});
			sharedPreferenceUtil.setWallperDefault(mDefaultImage);
			mDefaultImage = 0;
		} else if (mDefaultImage == 2) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_verude);
				}
			});
			sharedPreferenceUtil.setWallperDefault(mDefaultImage);
			mDefaultImage = 0;
		} else if (mDefaultImage == 3) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_blue);
				}
			});
			sharedPreferenceUtil.setWallperDefault(mDefaultImage);
			mDefaultImage = 0;
		} else if (mDefaultImage == 4) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_bw);
				}
			});
			sharedPreferenceUtil.setWallperDefault(mDefaultImage);
			mDefaultImage = 0;
		}
	}

	private void initReceiver() {
		L4M.registerBTStReceiver(mActivity, DataReceiver);
	}

	private void unReceiver() {
		L4M.unregisterBTStReceiver(mActivity, DataReceiver);
	}

	/**
	 * Any Bluetooth state message with non-null Info triggers the no-argument update_View; InfType
	 * is not checked.
	 */
	private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {

		@Override
		public void OnRec(String InfType, String Info) {

			if (Info == null) {
				return;
			}
			update_View();
		}

	};

	/**
	 * For any connection flag other than 2 (the first branch takes 1, the second every other
	 * value) an open push dialog has its progress bar reset and is dismissed.
	 */
	public void update_View() {
		if (L4M.Get_Connect_flag() == 1) {

			if ((mVwDialogWallpaper != null) && (mVwDialogWallpaper.isShowing())) {
				mVwDialogWallpaper.customProgressBarDefault();
				mVwDialogWallpaper.dismiss();
			}

		} else if (L4M.Get_Connect_flag() != 2) {


			if ((mVwDialogWallpaper != null) && (mVwDialogWallpaper.isShowing())) {
				mVwDialogWallpaper.customProgressBarDefault();
				mVwDialogWallpaper.dismiss();
			}
		}
	}

	protected boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The picked URI is resolved to a file path, then wrapped as a file URI below API 24 or a
	 * content URI from 24 on. Cropping starts only when external storage is mounted; any exception
	 * is printed and swallowed.
	 */
	public void albumSelectionResult(Intent data) {
		try {
			if (data != null && data.getData() != null) {
				Log.e("jdoe","------albumSelectionResult------" + data.getData());
				Uri localUri ;
				if (Build.VERSION.SDK_INT < 24) {
					localUri = Uri.fromFile(new File(UriPathUtils.getRealFilePath(this, data.getData())));
				} else {
					localUri = UriPathUtils.getImageContentUri(this, new File(UriPathUtils.getRealFilePath(this, data.getData())));
				}

				if (hasSdcard()) {
					startPhotoZoom(localUri);
				}
			} else {
				Toast.makeText(this, "图片无效，请重试", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 将裁剪后的图片显示为表盘背景预览
	 *
	 * @param bitmap
	 */
	private void showPreviewImage(final Bitmap bitmap) {
		// Posted to the UI thread so the preview can be set from any caller.
		runOnUiThread(new Runnable() {
			public void run() {
				TJDLog.log("显示预览图！！！");
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				rl_dial_edit.setBackground(drawable);
			}
		});
	}

	// 如果选择结果成功，返回的bitmap
	protected void onGetResultBitmap(Bitmap resultBitmap) {
		// Kept in the field because OnSucc later saves this bitmap; mDefaultImage is reset to 0 so
		// the confirmed push counts as a custom picture.
		bitmap = resultBitmap;
		showPreviewImage(bitmap);

		mDefaultImage = 0;
		bytes = getPicturePixels(resultBitmap);
		DialogPush();
	}

}
