package com.ixmelia.soft.fix.newV.observers;

/**
 * Event kinds passed through ObjObserver. The enum does not fix the payload for each kind, and the
 * one-argument notifyObj delivers null, so handlers must check for null before using the payload.
 */
public enum ObjType {
  //图片裁剪
  GET_CROP_IMAGE,
  //显示loading框
  SHOW_LOADING,
  //隐藏loading框
  HIDE_LOADING,
  //电量变化
  GET_BATTERY,
  //正在连接中
  BLE_CONNING,
  //已连接
  BLE_CONNECTED,
  //断开连接
  BLE_DISCONNECT,
  //开始同步数据了
  START_SYNC_DATA,
  //同步数据中
  SYNC_PROGRESS,
  //同步数据结束
  END_SYNC_DATA,
  //天气同步成功
  SUCCESS_SYNC_WEATHER,
  //获取天气数据
  GET_WEATHER,
  //【硬件】获取设备容量
  GET_DEVICE_SIZE,
  //【硬件】获取历史心率结果
  GET_HR_DATA,
  //【硬件】获取历史睡眠结果
  GET_SLEEP_DATA,
  //【硬件】获取历史运动数据
  GET_STEP_DATA,
  //【硬件】获取体温
  GET_TEMP_DATA,
  //【硬件】获取血氧
  GET_BO_DATA,
  //【硬件】获取血压
  GET_BP_DATA,
  //定位到城市了，更新ui
  GET_LOCATION_CITY,
  //更新步数数据
  UPDATE_STEP_DATA,
  //更新单位
  UPDATE_UNIT,
  //心率、血氧、血压刷新结束
  HR_BO_BP_REFRESH_END,
  //体温刷新结束
  TEMP_REFRESH_END,
  //通知开始寻找手机
  START_FIND_PHONE,
  //通知结束寻找手机
  END_FIND_PHONE,
  //展示隐私协议
  SHOW_PRIVACY,
  //相机失败
  CAMERA_FAILURE,
  //运动结束
  END_SPORT,
  //网络连接失败
  NOT_NET_CONN,
  //服务异常
  REMOTE_SERVER_EXCEPTION,
  //刷新目标
  REFRESH_TARGET,
  //ble换了一台设备
  DEVICE_CHANGE,
  //获取网络表盘
  GET_NET_DIAL,
  /** 测量失败 */
  MEASURE_FAILURE,
  /** 刷新连接着的设备的数据显示 */
  REFRESH_DEVICE,
  /** 找到新固件后通知 */
  FIND_NEW_FIRMWARE,
  /** OTA成功通知 */
  OTA_SUCCESS,
}
