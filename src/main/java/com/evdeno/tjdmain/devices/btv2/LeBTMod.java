package com.evdeno.tjdmain.devices.btv2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.evdeno.nordic.BleUtil;
import com.selvalio.smart.Dev;

import java.util.ArrayList;
import java.util.List;

/**
 * BLE scan with name filters: a device is reported when its advertised name starts with one of
 * the filters (every device when there are none). The scan stops by itself after the given time.
 */
public class LeBTMod {

    private static final String TAG = "LeBTMod";

    public interface LeBTModScanCB {
        /** devStr: the advertised manufacturer data as hex (company id first), "" when none. */
        void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord, String devStr);

        void onStartedScan();

        void onStoppedScan();

        void onScanErr(int errCode);
    }

    /** onScanErr codes; a platform scan failure is reported as its own code negated. */
    public static final int ERR_NO_ADAPTER = 1;
    public static final int ERR_BT_OFF = 2;

    private static final LeBTMod instance = new LeBTMod();

    private final List<String> mFilters = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothLeScanner mScanner;
    private LeBTModScanCB mScanCB;
    private boolean mScanning = false;

    public static LeBTMod Me() {
        return instance;
    }

    /**
     * 1 when Bluetooth is on, 0 when it is off (the system's request to switch it on is shown,
     * answered to iAc with request code Dev.REQUEST_ENABLE), -1 when the phone has none or the request cannot be shown.
     */
    public int ModCheckOn_AskResult(Activity iAc) {
        BluetoothAdapter adapter = adapter(iAc);
        if (adapter == null) {
            return -1;
        }
        if (adapter.isEnabled()) {
            return 1;
        }
        try {
            iAc.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), Dev.REQUEST_ENABLE);
        } catch (SecurityException e) {
            Log.w(TAG, "enable request refused: " + e);
            return -1;
        }
        return 0;
    }

    /** The phone's adapter, on or off; null when the phone has no Bluetooth. */
    public BluetoothAdapter get_Adapter_fastCheck(Context context) {
        return adapter(context);
    }

    static BluetoothAdapter adapter(Context context) {
        BluetoothManager bm = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        return bm != null ? bm.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    /** clearTag 0 drops the filters set before. */
    public synchronized void SetScanFilterLi(int clearTag, String[] filters) {
        if (clearTag == 0) {
            mFilters.clear();
        }
        if (filters != null) {
            for (String f : filters) {
                if (f != null && !f.isEmpty()) {
                    mFilters.add(f);
                }
            }
        }
    }

    public void SetScanFilter(int clearTag, String filter) {
        SetScanFilterLi(clearTag, new String[]{filter});
    }

    synchronized boolean Passes(String name) {
        if (mFilters.isEmpty()) {
            return true;
        }
        if (name == null) {
            return false;
        }
        for (String f : mFilters) {
            if (name.startsWith(f)) {
                return true;
            }
        }
        return false;
    }

    /** Starts a scan that stops after timeOutMs; false (and onScanErr) when it cannot start. */
    public boolean PostScan_AutoStop(Context context, LeBTModScanCB cb, int timeOutMs) {
        stopScan();
        BluetoothAdapter adapter = adapter(context);
        if (adapter == null) {
            if (cb != null) cb.onScanErr(ERR_NO_ADAPTER);
            return false;
        }
        BluetoothLeScanner scanner = adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            if (cb != null) cb.onScanErr(ERR_BT_OFF);
            return false;
        }
        mScanCB = cb;
        mScanner = scanner;
        mScanning = true;
        if (cb != null) {
            cb.onStartedScan();
        }
        try {
            scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), mCallback);
        } catch (SecurityException e) {
            mScanning = false;
            mScanCB = null;
            if (cb != null) cb.onScanErr(ERR_BT_OFF);
            return false;
        }
        mHandler.postDelayed(mAutoStop, timeOutMs);
        return true;
    }

    private final Runnable mAutoStop = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    /** Stops the scan; calling it again does nothing. */
    public void stopScan() {
        mHandler.removeCallbacks(mAutoStop);
        if (!mScanning) {
            return;
        }
        mScanning = false;
        LeBTModScanCB cb = mScanCB;
        mScanCB = null;
        try {
            if (mScanner != null) {
                mScanner.stopScan(mCallback);
            }
        } catch (Exception e) {
            Log.w(TAG, "stopScan: " + e);
        }
        if (cb != null) {
            cb.onStoppedScan();
        }
    }

    private final ScanCallback mCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            LeBTModScanCB cb = mScanCB;
            if (cb == null || result == null) {
                return;
            }
            BluetoothDevice device = result.getDevice();
            ScanRecord record = result.getScanRecord();
            String name = record != null && record.getDeviceName() != null ? record.getDeviceName() : null;
            if (name == null) {
                try {
                    name = device.getName();
                } catch (SecurityException e) {
                    name = null;
                }
            }
            if (!Passes(name)) {
                return;
            }
            String devStr = "";
            if (record != null) {
                SparseArray<byte[]> md = record.getManufacturerSpecificData();
                if (md != null && md.size() > 0) {
                    int id = md.keyAt(0);
                    devStr = BleUtil.byte2HexStr(new byte[]{(byte) (id & 0xFF), (byte) (id >> 8)}) + BleUtil.byte2HexStr(md.valueAt(0));
                }
            }
            cb.onLeScan(device, result.getRssi(), record != null ? record.getBytes() : new byte[0], devStr);
        }

        @Override
        public void onScanFailed(int errorCode) {
            LeBTModScanCB cb = mScanCB;
            stopScan();
            if (cb != null) {
                cb.onScanErr(-errorCode);
            }
        }
    };
}
