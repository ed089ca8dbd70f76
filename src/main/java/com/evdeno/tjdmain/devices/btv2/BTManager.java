/*
 * Keeps one process-wide GATT connection and one outgoing write queue, with every GATT callback
 * re-posted onto a main-looper handler so that state changes, queue steps, time-outs and
 * reconnects run on that thread. A callback whose gatt is no longer mGatt is dropped, so events
 * from a closed connection cannot disturb the next one. After discovery, notifications are
 * switched on for the protocol characteristic and then for the optional patch characteristic, and
 * only then are the other-function and device-info requests queued. Incoming bytes go either to
 * JLPatchHelper or through OnFrame, which caches device data, releases the waiting queue item and
 * fans the frame out to the sync worker, helpers, callbacks and listeners. An unexpected loss
 * closes everything and schedules a reconnect to the saved address, which a manual close prevents.
 */
package com.evdeno.tjdmain.devices.btv2;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.evdeno.nordic.BleUtil;
import com.evdeno.nordic.JLPatchHelper;
import com.evdeno.tjdmain.devices.DevicePara;
import com.evdeno.tjdmain.devices.btv1.BTPP_WKR;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.fix.PatchCommandListenHelper;
import com.evdeno.tjdmain.icentre.ICC_Contents;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The single BLE link to the watch.
 * <p>
 * connect(mac) opens GATT, finds the watch's service (LeAEDevice), switches notifications on and
 * asks for the device info; the link counts as connected (ToUi "BT_BLE_Connected") once that
 * has been answered or has timed out. Frames go out one at a time from a send queue: a frame
 * sent with a time-out waits for the watch's reply with the same command byte before the next
 * one goes; without a reply in time the listeners get "TimerOut". Between writes the queue
 * waits the gap that SetSendQueueTime gives, and a refused write is tried again once after its
 * retry time.
 * <p>
 * Send results: 0 queued, -1 not connected, -2 a sync task is running, -3 the watch's service
 * is missing, -4 nothing to send.
 */
public class BTManager {

    private static final String TAG = "BTManager";

    /**
     * onIOFailure receives the reason ("WriteFail" or "TimerOut"), not the item's tag, and the
     * boolean returned by onIOData is ignored.
     */
    public interface BTMIOCallback {
        /** A frame was written; tag is the caller's tag or "Write". */
        void onIOSuccess(String tag);

        /** A frame could not be written, or its reply did not come ("TimerOut"). */
        void onIOFailure(String tag);

        /** Every frame the watch notifies, tagged "Notify". */
        boolean onIOData(String tag, byte[] data);
    }

    /**
     * OnFrame ignores both return values; onRecieve also sees text replies and refused bytes,
     * while onNotify only sees accepted 5A frames.
     */
    public interface BTMDataNotifyCallback {
        /** Every notification as received, whole or not. */
        boolean onRecieve(byte[] value);

        /** Every whole frame (length and checksum right). */
        boolean onNotify(byte[] value);
    }

    /**
     * Called from ready() with the watch address and String.valueOf of the service UUID, which is
     * "null" when LeAEDevice.Srv1() is null.
     */
    public interface DeviceConnectCB {
        void ConnectResult(String mac, String uuid);
    }

    public static final String ST_Connecting = "Connecting";
    public static final String ST_Connected = "BT_BLE_Connected";
    public static final String ST_Disconnected = "BT_BLE_close";

    /**
     * How long the device-info request waits for its "00" reply; when it expires, the link is made
     * ready anyway.
     */
    private static final int DEVINFO_TIMEOUT = 2000;
    /**
     * Delay before reconnecting to the saved address after a loss that the user did not ask for.
     */
    private static final int RECONNECT_MS = 5000;

    /**
     * Created eagerly; the static save and read helpers use its prefs, so nothing persists until
     * Init has run.
     */
    private static final BTManager instance = new BTManager();

    public static BTManager getInstance() {
        return instance;
    }

    private Context mContext;
    /**
     * The handler on which all GATT callbacks, queue steps, time-outs and reconnects are run.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BluetoothGatt mGatt;
    private LeAEDevice mRemote;
    private BluetoothGattCharacteristic mWriteChar, mNotifyChar, mWriteFix, mNotifyFix;
    /**
     * 0 none, 1 connecting, 2 connected; notifyOn sets 1 without a broadcast, and only setState
     * broadcasts.
     */
    private int mConnectFlag = 0;
    private int mConnectSt = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Set by close_Client_Manual and cleared by connect; while set, lost() and mReconnect do not
     * reconnect.
     */
    private boolean mManualClose = false;
    /**
     * Set once per GATT when the info requests are queued, so the two descriptor completions
     * cannot queue them twice; closeGatt resets it.
     */
    private boolean mInfoAsked = false;
    private int mRemoteVer = 0;

    private BtPP_CH.BTPP_Listener mPPListener, mPPListener2;
    private BTMIOCallback mIOCallback;
    private BTMDataNotifyCallback mNotifyCallback;
    private static DeviceConnectCB mNewDeviceCB;

    /**
     * mQueueGap is the pause after each finished write or reply, and mRetryMs is the pause before
     * the single retry of a refused write.
     */
    private int mQueueGap = 20;
    private int mRetryMs = 200;

    /**
     * In-memory copies, read only while prefs() is null, that is, before Init.
     */
    private static String sAddr, sName, sCode;

    // ---- setup and state

    public void Init(Application app) {
        // The application context is kept for prefs, broadcasts and connectGatt.
        mContext = app.getApplicationContext() != null ? app.getApplicationContext() : app;
    }

    private SharedPreferences prefs() {
        return mContext == null ? null : mContext.getSharedPreferences("BTManager", Context.MODE_PRIVATE);
    }

    /**
     * Opens toClass from iAc when no watch is connected (iAbstract 1 also when one is) and
     * returns the connect flag.
     */
    public int LookIn(Activity iAc, Class<?> toClass, int iAbstract) {
        int flag = Get_Connect_flag();
        // Opens when the flag is 0 or 1, or when iAbstract is 1; with flag 2 and iAbstract 0
        // nothing starts.
        if (iAc != null && toClass != null && (flag != 2 || iAbstract == 1)) {
            iAc.startActivity(new Intent(iAc, toClass));
        }
        return flag;
    }

    public void SetPPListener(BtPP_CH.BTPP_Listener l) {
        mPPListener = l;
    }

    public void SetPPListener2(BtPP_CH.BTPP_Listener l) {
        mPPListener2 = l;
    }

    /** Syncs today's data and the settings, as after connecting. */
    public void SysnALLData() {
        // Mode 2 starts a sync task; the day byte "00" means today, and the call returns -2 while
        // another task is running.
        OCmder(2, 0, BTPP_WKR.TASK_TODAY, "00", 2000);
    }

    /** 0 until the watch's device info has arrived, then its software version (at least 1). */
    public int GetRemoteVer() {
        return mRemoteVer;
    }

    /** 1: the watch speaks the hex protocol. */
    public int GetRemoteType() {
        return 1;
    }

    /** 0 none, 1 connecting, 2 connected. */
    public int Get_Connect_flag() {
        return mConnectFlag;
    }

    public LeAEDevice getmRemoteLeAEDev() {
        return mRemote;
    }

    public boolean isConnected() {
        return mConnectFlag == 2;
    }

    public int GetConnectSt() {
        return mConnectSt;
    }

    public void SetSendQueueTime(int gapMs, int retryMs) {
        // Negative values are clamped to 0, which makes the next step post with no delay.
        mQueueGap = Math.max(0, gapMs);
        mRetryMs = Math.max(0, retryMs);
    }

    /**
     * id and tag are ignored; only one callback is kept, and each call replaces the last.
     */
    public void SetOnIOCallback(int id, String tag, BTMIOCallback cb) {
        mIOCallback = cb;
    }

    public void SetOnDataNotifyCallback(int id, String tag, BTMDataNotifyCallback cb) {
        mNotifyCallback = cb;
    }

    // ---- saved watch

    public static String GetConnectedAddr() {
        return saved("addr", sAddr);
    }

    public static String GetConnecteddName() {
        return saved("name", sName);
    }

    public static String GetConnecteddCode() {
        return saved("code", sCode);
    }

    public static void SaveConnectedAddr(String v) {
        sAddr = v == null ? "" : v;
        save("addr", sAddr);
    }

    public static void SaveConnectedName(String v) {
        sName = v == null ? "" : v;
        save("name", sName);
    }

    public static void SaveConnectedCode(String v) {
        sCode = v == null ? "" : v;
        save("code", sCode);
    }

    /** The saved value (the kept one before Init), null when none. */
    private static String saved(String key, String mem) {
        SharedPreferences p = instance.prefs();
        // Once Init has run, prefs win over the memory copy; an empty string reads back as null,
        // so saving null or "" clears the value.
        String v = p != null ? p.getString(key, null) : mem;
        return TextUtils.isEmpty(v) ? null : v;
    }

    private static void save(String key, String v) {
        SharedPreferences p = instance.prefs();
        if (p != null) {
            p.edit().putString(key, v).apply();
        }
    }

    public static void SetNewDeviceConnectCB(DeviceConnectCB cb) {
        mNewDeviceCB = cb;
    }

    // ---- connection

    public void connect(String mac) {
        // An invalid or empty MAC, or a missing Init, returns silently with no state change.
        if (mContext == null || TextUtils.isEmpty(mac) || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return;
        }
        BluetoothAdapter adapter = LeBTMod.adapter(mContext);
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        // Cancels a pending reconnect so it cannot start a second attempt during this one.
        mHandler.removeCallbacks(mReconnect);
        // Closes any previous GATT, which also clears the queue and resets the version and the
        // info flag.
        closeGatt();
        // Cached device data is kept only when reconnecting to the same address.
        if (mRemote == null || !mac.equals(mRemote.getAddress())) {
            DevicePara.Clear();
        }
        mManualClose = false;
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        mRemote = new LeAEDevice(device);
        // Connecting is broadcast before connectGatt; autoConnect false makes a direct attempt.
        setState(1, BluetoothProfile.STATE_CONNECTING);
        try {
            mGatt = device.connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        } catch (SecurityException e) {
            Log.w(TAG, "connect refused: " + e);
            mGatt = null;
        }
        // A null GATT or a SecurityException counts as a loss, so a reconnect is scheduled if an
        // address is saved.
        if (mGatt == null) {
            lost();
        }
    }

    /** The user's disconnect: no reconnect follows. */
    public void close_Client_Manual() {
        // Set before closing so that mReconnect, if it is already posted, does nothing.
        mManualClose = true;
        mHandler.removeCallbacks(mReconnect);
        BTPP_WKR.Stop();
        // Closed is broadcast only when a connection or attempt existed.
        boolean was = mConnectFlag != 0;
        closeGatt();
        mRemote = null;
        if (was) {
            setState(0, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    public void requestMtu(int mtu) {
        BluetoothGatt g = mGatt;
        // Only allowed once the link is fully connected.
        if (g != null && mConnectFlag == 2) {
            try {
                g.requestMtu(mtu);
            } catch (SecurityException e) {
                Log.w(TAG, "requestMtu: " + e);
            }
        }
    }

    public void requestLowPower() {
        BluetoothGatt g = mGatt;
        if (g != null && mConnectFlag == 2) {
            try {
                g.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER);
            } catch (SecurityException e) {
                Log.w(TAG, "requestLowPower: " + e);
            }
        }
    }

    private void closeGatt() {
        // The queue is cleared first so that pending mNext and mTimeout tasks cannot act on the
        // old link, and mGatt is nulled before disconnect so the old gatt's callbacks fail the
        // identity check.
        clearQueue();
        BluetoothGatt g = mGatt;
        mGatt = null;
        mWriteChar = mNotifyChar = mWriteFix = mNotifyFix = null;
        mRemoteVer = 0;
        mInfoAsked = false;
        if (g != null) {
            try {
                g.disconnect();
                g.close();
            } catch (SecurityException e) {
                Log.w(TAG, "close: " + e);
            }
        }
    }

    private void setState(int flag, int st) {
        mConnectFlag = flag;
        mConnectSt = st;
        // Maps the flag to the ToUi status string; the broadcast is limited to this app's package.
        String d0 = flag == 1 ? ST_Connecting : flag == 2 ? ST_Connected : ST_Disconnected;
        if (mContext != null) {
            Intent intent = new Intent(ICC_Contents.ToUi);
            intent.setPackage(mContext.getPackageName());
            intent.putExtra(ICC_Contents.ToUi_D0, d0);
            mContext.sendBroadcast(intent);
        }
    }

    private void lost() {
        BTPP_WKR.Stop();
        closeGatt();
        setState(0, BluetoothProfile.STATE_DISCONNECTED);
        // Reconnect uses the saved address, not mRemote, and is skipped after a manual close or
        // when nothing is saved.
        if (!mManualClose && !TextUtils.isEmpty(GetConnectedAddr())) {
            mHandler.postDelayed(mReconnect, RECONNECT_MS);
        }
    }

    private final Runnable mReconnect = new Runnable() {
        @Override
        public void run() {
            // Re-checks the state because the user may have connected or closed during the delay.
            if (mConnectFlag == 0 && !mManualClose) {
                connect(GetConnectedAddr());
            }
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mGatt) {
                        return;
                    }
                    // Success only starts discovery; the flag stays 1 until the device info
                    // arrives or times out.
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        mConnectSt = BluetoothProfile.STATE_CONNECTED;
                        try {
                            gatt.discoverServices();
                        } catch (SecurityException e) {
                            lost();
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                        lost();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == mGatt) {
                        servicesFound(gatt, status);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == mGatt) {
                        // Each completed descriptor write advances the notification chain in
                        // notifyOn.
                        notifyOn(descriptor.getCharacteristic());
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic ch, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == mGatt) {
                        written(status == BluetoothGatt.GATT_SUCCESS);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
            // Both onCharacteristicChanged overloads feed received, which copies the bytes before
            // posting.
            received(gatt, ch.getUuid(), ch.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch, byte[] value) {
            received(gatt, ch.getUuid(), value);
        }

        @Override
        public void onMtuChanged(final BluetoothGatt gatt, final int mtu, int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == mGatt && mRemote != null) {
                        // The new MTU is passed only to the patch helper.
                        JLPatchHelper.getInstance().OnMtu(mRemote.getDevice(), mtu);
                    }
                }
            });
        }
    };

    private void servicesFound(BluetoothGatt gatt, int status) {
        // When LeAEDevice.Srv1() is null, the service is treated as missing.
        BluetoothGattService srv = LeAEDevice.Srv1() == null ? null : gatt.getService(LeAEDevice.Srv1());
        if (status != BluetoothGatt.GATT_SUCCESS || srv == null) {
            Log.w(TAG, "watch service not found");
            lost();
            return;
        }
        mWriteChar = srv.getCharacteristic(LeAEDevice.Write1());
        mNotifyChar = srv.getCharacteristic(LeAEDevice.Notify1());
        // The patch service is optional; without it mWriteFix and mNotifyFix stay null.
        BluetoothGattService fix = LeAEDevice.SrvFix() == null ? null : gatt.getService(LeAEDevice.SrvFix());
        if (fix != null) {
            mWriteFix = fix.getCharacteristic(LeAEDevice.WriteFix());
            mNotifyFix = fix.getCharacteristic(LeAEDevice.NotifyFix());
        }
        // Missing protocol characteristics or a failed notification setup drop the link.
        if (mWriteChar == null || mNotifyChar == null || !enableNotify(gatt, mNotifyChar)) {
            lost();
        }
    }

    private boolean enableNotify(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
        try {
            if (!gatt.setCharacteristicNotification(ch, true)) {
                return false;
            }
            // Without a CCCD descriptor the characteristic is treated as enabled at once;
            // otherwise onDescriptorWrite continues the chain.
            BluetoothGattDescriptor d = ch.getDescriptor(LeAEDevice.CCCD);
            if (d == null) {
                notifyOn(ch);
                return true;
            }
            d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            return gatt.writeDescriptor(d);
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Notifications are on for ch: then the patch channel's, then the device info. */
    private void notifyOn(BluetoothGattCharacteristic ch) {
        // After the protocol characteristic, the patch characteristic is enabled and the chain
        // waits for its callback, which calls notifyOn again and falls through; if enabling it
        // fails, the chain goes on without it.
        if (ch == mNotifyChar && mNotifyFix != null && mGatt != null) {
            if (enableNotify(mGatt, mNotifyFix)) {
                return;
            }
        }
        if (mInfoAsked || mGatt == null) {
            return;
        }
        // From here canSend lets callers queue frames, which line up behind these two requests.
        mInfoAsked = true;
        mConnectFlag = 1;
        // OtherFunc waits for no reply, while DevInfo holds the queue until a "00" reply or
        // DEVINFO_TIMEOUT.
        enqueue(hexFrame(BtPP_CH.CMD_Brlt_OtherFunc), 0, 0, null);
        enqueue(hexFrame(BtPP_CH.CMD_Brlt_DevInfo), DEVINFO_TIMEOUT, 0, null);
    }

    private static byte[] hexFrame(String cmdConst) {
        // A frame from the app with empty data, for example head AB, the length, the command byte
        // and the checksum.
        return BleUtil.hexStr2Byte(BtPP_CH.O_PP_Brlt(cmdConst, "")[0]);
    }

    /** The device info is in (or did not come): the link is ready. */
    private void ready() {
        // Runs at most once per connection, and never after close has nulled mRemote.
        if (mConnectFlag == 2 || mRemote == null) {
            return;
        }
        String sw = DevicePara.GetDev_SWVerCode();
        // The hex version string is parsed, for example "1A" gives 26; empty gives 0, clamped to
        // 1, so a timed-out info still yields version 1.
        mRemoteVer = Math.max(1, sw.isEmpty() ? 0 : Integer.parseInt(sw, 16));
        setState(2, BluetoothProfile.STATE_CONNECTED);
        DeviceConnectCB cb = mNewDeviceCB;
        if (cb != null) {
            cb.ConnectResult(mRemote.getAddress(), String.valueOf(LeAEDevice.Srv1()));
        }
    }

    private void received(final BluetoothGatt gatt, final UUID uuid, byte[] value) {
        // Copied on the callback thread so the posted task sees this notification's bytes even if
        // the characteristic's value changes first.
        final byte[] data = value == null ? new byte[0] : value.clone();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gatt != mGatt) {
                    return;
                }
                // Patch notifications go to JLPatchHelper unless both characteristics share one
                // UUID, in which case OnFrame handles them.
                if (mNotifyFix != null && uuid.equals(mNotifyFix.getUuid()) && !uuid.equals(mNotifyChar.getUuid())) {
                    JLPatchHelper.getInstance().OnReceive(mRemote.getDevice(), data);
                    return;
                }
                OnFrame(data);
            }
        });
    }

    /** A notification from the watch's protocol characteristic. */
    void OnFrame(byte[] data) {
        BTMDataNotifyCallback ncb = mNotifyCallback;
        if (ncb != null) {
            ncb.onRecieve(data);
        }
        // Text replies release only a waiting item whose replyCmd is null, which is the case for
        // text frames.
        if (data.length > 0 && data[0] == '$') { // a reply of the text protocol
            replyCame(null);
            BTPP_WKR.OnText(new String(data, StandardCharsets.UTF_8));
            return;
        }
        String hex = BleUtil.byte2HexStr(data);
        // Only whole 5A frames go further; refused bytes have already reached onRecieve.
        if (!BtPP_CH.IsFrame(hex) || data[0] != BtPP_CH.HEAD_DEV) {
            Log.w(TAG, "refused: " + hex);
            return;
        }
        String cmd = BtPP_CH.CmdOf(hex);
        // Info and other-function data are cached before replyCame and ready, so ready can read
        // the software version.
        if (cmd.equals("00")) {
            DevicePara.SetDevInfo(hex);
        } else if (cmd.equals("51")) {
            DevicePara.SetOtherFunction(hex);
        }
        // Releasing the DevInfo item before ready() lets queued frames continue as the link turns
        // connected.
        replyCame(cmd);
        if (cmd.equals("00")) {
            ready();
        }
        BTPP_WKR.OnFrame(hex);
        PatchCommandListenHelper.getInstance().OnFrame(hex);
        // Ck_PP_Brlt gives "0C@02" for the watch's find-phone request.
        if (BtPP_CH.Ck_PP_Brlt(1, "", hex).equals(BtPP_CH.CMD_Brlt_FindPhone)) {
            ICC_Contents.Send_ToUi(null, "FindPhone_Ring");
        }
        if (ncb != null) {
            ncb.onNotify(data);
        }
        BTMIOCallback io = mIOCallback;
        if (io != null) {
            io.onIOData("Notify", data);
        }
        // Listeners get iFlag 1 with the frame as hex, after every other consumer.
        ToListeners(1, 0, hex);
    }

    /** Hands iStrDat to both result listeners. */
    public void ToListeners(int iFlag, int iPro, String iStrDat) {
        BtPP_CH.BTPP_Listener l1 = mPPListener, l2 = mPPListener2;
        if (l1 != null) {
            l1.Pro(iFlag, iPro, iStrDat);
        }
        // Skips the second slot when it holds the same listener, so it is not called twice.
        if (l2 != null && l2 != l1) {
            l2.Pro(iFlag, iPro, iStrDat);
        }
    }

    // ---- sending

    private static class Item {
        /**
         * An entry of the send queue; it does not change after it is built, except for tries.
         */
        final byte[] data;
        final int timeout;
        final int channel;
        final String tag;
        final String replyCmd;
        int tries = 0;

        Item(byte[] data, int timeout, int channel, String tag) {
            this.data = data;
            this.timeout = timeout;
            this.channel = channel;
            this.tag = tag;
            // The command byte of an app frame, for example AB 05 03 … gives "03"; text and other
            // bytes get null, and then any reply releases the item.
            this.replyCmd = data.length > 2 && data[0] == BtPP_CH.HEAD_APP ? BleUtil.byte2HexStr(new byte[]{data[2]}) : null;
        }
    }

    private final ArrayDeque<Item> mQueue = new ArrayDeque<>();
    /**
     * mWriting is the item handed to GATT that awaits onCharacteristicWrite, and mWaiting the
     * written item that awaits its reply; at most one of them is set.
     */
    private Item mWriting, mWaiting;
    /**
     * True while mNext is posted with a delay, so no second step is scheduled.
     */
    private boolean mGapPending = false;

    private int canSend(boolean task) {
        // Before discovery mWriteChar is null, so a send during an early connect returns -3; after
        // discovery and before the info request it returns -1.
        if (mGatt == null || mConnectFlag == 0) {
            return -1;
        }
        if (mWriteChar == null) {
            return -3;
        }
        if (mConnectFlag == 1 && !mInfoAsked) {
            return -1;
        }
        // While a sync task runs, only OCmd_Task and OCmder mode 2 callers (task true) are let
        // through.
        if (!task && BTPP_WKR.Now_TW != null) {
            return -2;
        }
        return 0;
    }

    /**
     * Queues hex frames (or text, sent as UTF-8). The last frame waits up to ms for its reply.
     * cbId is not used.
     */
    public int OCmd(int cbId, String tag, String[] frames, int ms) {
        int st = canSend(false);
        if (st != 0) {
            return st;
        }
        return queueFrames(tag, frames, ms);
    }

    /** As OCmd, for the sync tasks (not refused while a task runs). */
    public int OCmd_Task(String[] frames, int ms) {
        int st = canSend(true);
        return st != 0 ? st : queueFrames("", frames, ms);
    }

    private int queueFrames(String tag, String[] frames, int ms) {
        // Every entry is checked before any is queued, so one empty string rejects the whole batch
        // with -4.
        if (frames == null || frames.length == 0) {
            return -4;
        }
        List<byte[]> out = new ArrayList<>();
        for (String f : frames) {
            if (TextUtils.isEmpty(f)) {
                return -4;
            }
            // Strings that pass isHexStr are decoded to bytes; others are sent as UTF-8 text.
            out.add(BleUtil.isHexStr(f) ? BleUtil.hexStr2Byte(f) : f.getBytes(StandardCharsets.UTF_8));
        }
        for (int i = 0; i < out.size(); i++) {
            // Only the last frame gets ms, so a multi-frame message waits once, for the reply to
            // its final frame.
            enqueue(out.get(i), i == out.size() - 1 ? ms : 0, 0, TextUtils.isEmpty(tag) ? null : tag);
        }
        return 0;
    }

    /**
     * a 2: runs the sync task named cmd (data: the day, 0 = today). Otherwise cmd is a "CC@FF"
     * constant sent with data, or a text command of the text protocol.
     */
    public int OCmder(int a, int b, String cmd, String dataHex, int ms) {
        if (a == 2) {
            int st = canSend(false);
            if (st != 0) {
                return st;
            }
            // The day is the first hex byte, so "01" gives 1; non-hex data gives 0, today, and
            // BTPP_WKR.Start returning false gives -4.
            int day = BleUtil.isHexStr(dataHex) ? Integer.parseInt(dataHex.substring(0, 2), 16) : 0;
            return BTPP_WKR.Start(cmd, day) ? 0 : -4;
        }
        if (cmd != null && cmd.contains("@")) {
            // O_PP_Brlt always returns one AB frame.
            return OCmd(0, "", BtPP_CH.O_PP_Brlt(cmd, dataHex == null ? "" : dataHex), ms);
        }
        // For example cmd "ABC" with data "1" gives "$LHBT TJD_APP TJD_Dev 0 23 ABC,1#".
        String text = "$LHBT TJD_APP TJD_Dev 0 23 " + cmd + (TextUtils.isEmpty(dataHex) ? "" : "," + dataHex) + "#";
        return OCmd(0, "", new String[]{text}, ms);
    }

    /** One raw frame, no reply awaited. */
    public int SendData_direct(byte[] data) {
        int st = canSend(false);
        if (st != 0) {
            return st;
        }
        if (data == null || data.length == 0) {
            return -4;
        }
        // Cloned so that a caller reusing its array does not change the queued bytes.
        enqueue(data.clone(), 0, 0, null);
        return 0;
    }

    /** Raw bytes on the patch channel. */
    public int SendData_direct_JIELI(byte[] data) {
        // The patch channel needs a fully connected link and is not held back by a running sync
        // task.
        if (mGatt == null || mConnectFlag != 2) {
            return -1;
        }
        if (mWriteFix == null) {
            return -3;
        }
        if (data == null || data.length == 0) {
            return -4;
        }
        enqueue(data.clone(), 0, 1, null);
        return 0;
    }

    private void enqueue(byte[] data, int timeout, int channel, String tag) {
        mQueue.add(new Item(data, timeout, channel, tag));
        // Kicks the queue only when it is idle; otherwise the running chain picks the item up.
        if (!mGapPending && mWriting == null && mWaiting == null) {
            mHandler.post(mNext);
        }
    }

    private void clearQueue() {
        mQueue.clear();
        mWriting = null;
        mWaiting = null;
        mGapPending = false;
        mHandler.removeCallbacks(mNext);
        mHandler.removeCallbacks(mTimeout);
    }

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            mGapPending = false;
            // Re-checked because the state may have changed between posting and running.
            if (mWriting != null || mWaiting != null || mQueue.isEmpty() || mGatt == null) {
                return;
            }
            write(mQueue.poll());
        }
    };

    private void write(Item it) {
        // Channel 1 is the patch characteristic, and 0 the protocol one.
        BluetoothGattCharacteristic ch = it.channel == 1 ? mWriteFix : mWriteChar;
        mWriting = it;
        boolean ok;
        try {
            ch.setValue(it.data);
            ok = mGatt.writeCharacteristic(ch);
        } catch (RuntimeException e) {
            ok = false;
        }
        if (!ok) {
            mWriting = null;
            // The first refusal (tries 0 → 1) puts the item back at the front to keep the order
            // and retries after mRetryMs; the second refusal reports WriteFail and moves on.
            if (it.tries++ < 1) {
                mQueue.addFirst(it);
                later(mRetryMs);
            } else {
                ioFailure(it, "WriteFail");
                later(mQueueGap);
            }
        }
    }

    private void later(int ms) {
        // While a step is pending, a new request keeps the earlier delay; for example, a pending
        // 200 ms retry is not replaced by a 20 ms gap.
        if (!mGapPending) {
            mGapPending = true;
            mHandler.postDelayed(mNext, ms);
        }
    }

    private void written(boolean ok) {
        Item it = mWriting;
        // A completion with no item in flight, for example after clearQueue, is ignored.
        if (it == null) {
            return;
        }
        mWriting = null;
        if (!ok) {
            ioFailure(it, "WriteFail");
            later(mQueueGap);
            return;
        }
        if (it.channel == 1) {
            // Patch writes are reported to the helper only after GATT confirms them.
            JLPatchHelper.getInstance().OnSend(mRemote.getDevice(), it.data);
        }
        // A time-out holds the queue until replyCame or mTimeout; without one, the next item goes
        // after the gap.
        if (it.timeout > 0) {
            mWaiting = it;
            mHandler.postDelayed(mTimeout, it.timeout);
        } else {
            later(mQueueGap);
        }
        BTMIOCallback io = mIOCallback;
        if (io != null) {
            // Success is reported when the write completes, before any reply.
            io.onIOSuccess(it.tag != null ? it.tag : "Write");
        }
    }

    private void replyCame(String cmd) {
        Item w = mWaiting;
        // For example, an item waiting for "00" is not released by a "51" frame but is by the "00"
        // reply.
        if (w != null && (w.replyCmd == null || w.replyCmd.equals(cmd))) {
            mWaiting = null;
            mHandler.removeCallbacks(mTimeout);
            later(mQueueGap);
        }
    }

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            Item w = mWaiting;
            if (w == null) {
                return;
            }
            mWaiting = null;
            ioFailure(w, "TimerOut");
            // A device-info request that timed out still makes the link ready, with version 1.
            if ("00".equals(w.replyCmd) && mInfoAsked) {
                ready();
            }
            // Listeners get iFlag 2 in addition to the IO callback's failure.
            ToListeners(2, 0, "TimerOut");
            later(mQueueGap);
        }
    };

    private void ioFailure(Item it, String why) {
        BTMIOCallback io = mIOCallback;
        if (io != null) {
            // The callback is given the reason, not the item's tag.
            io.onIOFailure(why);
        }
    }
}
