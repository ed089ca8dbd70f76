/*
 * Stand-in for the smartwatch (a device), reached through Robolectric's Bluetooth shadows.
 * It advertises under a name (ShadowBluetoothLeScanner.addScanResult), serves its GATT service
 * with the UUIDs the app set in LeAEDevice at run time, takes the frames the app writes through
 * a BluetoothGattServer (ShadowBluetoothGattServer.notifyOnCharacteristicWriteRequest) and
 * notifies its replies to the client. It parses each frame (0xAB head, length, CRC-8) with its
 * own code and answers in the shape the app's parsers read; settings are kept and read back
 * as last set, history comes from the WatchData the run gives it. A frame it cannot parse, or a
 * command it does not know, gets no reply. Text commands ("$LHBT ...#") it answers in text: the
 * GPS runs it has (X1,GPS1) and their points (X1,GPS2).
 */
package standin.watch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evdeno.tjdmain.devices.btv2.LeAEDevice;
import com.jieli.jl_rcsp.impl.RcspAuth;
import com.jieli.jl_rcsp.tool.RcspLink;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Plays the watch end of a Bluetooth link under Robolectric: the constructor hooks GATT
 * connections to the device, a link made once LeAEDevice has its UUIDs gets the watch services and
 * a GATT server, and a link made while an earlier one is still open gets the firmware update
 * service instead. Forward passes client events on to the app and hands each written value, chosen
 * by characteristic, to onWrite, the RCSP assembler or the update handler. Every answer reaches
 * the app's callback through a Handler on the main looper, most after a fixed delay, so replies
 * appear only once that looper runs.
 */
public class StandInWatch {

    private static final int REPLY_MS = 30;
    private static final int MEASURE_MS = 1000;

    private final Context mContext;
    private final String mName;
    private final String mMac;
    private final WatchData mData;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BluetoothDevice mDevice;
    private BluetoothGattServer mServer;
    private BluetoothGattCharacteristic mServerWrite;
    private BluetoothGatt mClient;
    private BluetoothGattCallback mClientCallback;
    private BluetoothGattCharacteristic mClientNotify;

    /** Settings as last set: command byte -> data after the flag. */
    private final Map<Integer, byte[]> mSettings = new LinkedHashMap<>();
    /** Alarm clocks by id: {id, switch, 1, interval, week, hour, minute}. */
    private final Map<Integer, byte[]> mAlarms = new LinkedHashMap<>();
    /** Everything received: parsed frames (hex) and the texts pushed to it. */
    public final List<String> received = new ArrayList<>();
    public final List<String> texts = new ArrayList<>();
    /** Bytes of the dial / wallpaper / contacts transfers, by announce command. */
    public final Map<Integer, ByteArrayOutputStream> transfers = new LinkedHashMap<>();
    private final ByteArrayOutputStream mText = new ByteArrayOutputStream();
    private final ByteArrayOutputStream mCity = new ByteArrayOutputStream();
    /** The city name of the last weather (command 37). */
    public String city;
    private int mTransfer = -1;
    /** Set by a run: the watch turns down dial / wallpaper / contacts transfers (answers 00; JieLi: file start status 1). */
    public boolean refuseTransfers;

    public StandInWatch(Context context, String name, String mac, WatchData data) {
        mContext = context.getApplicationContext();
        mName = name;
        mMac = mac;
        mData = data;
        BluetoothAdapter adapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        mDevice = adapter.getRemoteDevice(mac);
        ShadowBluetoothDevice sd = Shadow.extract(mDevice);
        sd.setName(name);
        sd.setGattConnectionInterceptor(this::onNewGattConnection);
    }

    public BluetoothDevice device() {
        return mDevice;
    }

    /** Shows up in the scans the app runs (now and later). */
    public void advertise(int rssi) {
        BluetoothAdapter adapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        byte[] name = mName.getBytes(StandardCharsets.UTF_8);
        byte[] adv = new byte[name.length + 2];
        adv[0] = (byte) (name.length + 1);
        adv[1] = 0x09; // complete local name
        System.arraycopy(name, 0, adv, 2, name.length);
        ScanRecord record;
        try {
            Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
            parse.setAccessible(true);
            record = (ScanRecord) parse.invoke(null, (Object) adv);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ScanResult result = new ScanResult(mDevice, record, rssi, System.nanoTime());
        ((ShadowBluetoothLeScanner) Shadow.extract(adapter.getBluetoothLeScanner())).addScanResult(result);
    }

    /** The watch drops the link. */
    public void disconnect() {
        if (mClient != null) {
            ((ShadowBluetoothGatt) Shadow.extract(mClient)).notifyDisconnection(mMac);
        }
    }

    /** The watch sends a frame of its own (camera keys, music keys...): 5A, length, data, CRC. */
    public void press(int... cmdAndData) {
        byte[] b = new byte[cmdAndData.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) cmdAndData[i];
        }
        notifyFrame(b);
    }

    // ---- GATT

    private static BluetoothGattService service(UUID srv, UUID write, UUID notify) {
        BluetoothGattService s = new BluetoothGattService(srv, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        s.addCharacteristic(new BluetoothGattCharacteristic(write,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(notify, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        n.addDescriptor(new BluetoothGattDescriptor(LeAEDevice.CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(n);
        return s;
    }

    private void onNewGattConnection(BluetoothGatt gatt) {
        if (mClient != null && mClient != gatt && !((ShadowBluetoothGatt) Shadow.extract(mClient)).isClosed()) {
            dfuConnection(gatt); // a second link while the app's link is up: the Realtek DFU transport
            return;
        }
        if (LeAEDevice.Srv1() == null) {
            return; // the app has not set its UUIDs: nothing to serve
        }
        mClient = gatt;
        ShadowBluetoothGatt sg = Shadow.extract(gatt);
        mClientCallback = sg.getGattCallback();
        BluetoothGattService cs = service(LeAEDevice.Srv1(), LeAEDevice.Write1(), LeAEDevice.Notify1());
        mClientNotify = cs.getCharacteristic(LeAEDevice.Notify1());
        sg.addDiscoverableService(cs);
        sg.allowCharacteristicNotification(mClientNotify);
        if (LeAEDevice.SrvFix() != null) {
            BluetoothGattService fs = service(LeAEDevice.SrvFix(), LeAEDevice.WriteFix(), LeAEDevice.NotifyFix());
            sg.addDiscoverableService(fs);
            mFixNotify = fs.getCharacteristic(LeAEDevice.NotifyFix());
            sg.allowCharacteristicNotification(mFixNotify);
        }
        // The server side: the app's writes reach it as write requests.
        BluetoothManager bm = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mServer = bm.openGattServer(mContext, new BluetoothGattServerCallback() {
            @Override
            public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic c,
                                                     boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
                onWrite(value);
            }
        });
        BluetoothGattService ss = service(LeAEDevice.Srv1(), LeAEDevice.Write1(), LeAEDevice.Notify1());
        mServer.addService(ss);
        mServerWrite = ss.getCharacteristic(LeAEDevice.Write1());
        // Writes on the client reach the server; everything else goes to the app's callback.
        final BluetoothGattCallback app = mClientCallback;
        sg.setGattCallback(new Forward(app) {
            @Override
            void written(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
                if (c.getUuid().equals(LeAEDevice.Write1())) {
                    ShadowBluetoothGattServer ss = Shadow.extract(mServer);
                    ss.notifyOnCharacteristicWriteRequest(mDevice, 0, mServerWrite, false, false, 0, value);
                } else if (c.getUuid().equals(LeAEDevice.WriteFix()) && isJieLi()) {
                    jieli(value);
                }
            }
        });
        ((ShadowBluetoothGattServer) Shadow.extract(mServer)).notifyConnection(mDevice);
        mHandler.post(() -> sg.notifyConnection(mMac));
    }

    /** Hands the client's events on to the app's callback; each write also reaches written() with its bytes. */
    private abstract static class Forward extends BluetoothGattCallback {
        final BluetoothGattCallback app;

        Forward(BluetoothGattCallback app) {
            this.app = app;
        }

        abstract void written(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value);

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            app.onCharacteristicWrite(g, c, status);
            written(g, c, value);
        }
    }

    /** Bytes of the last Realtek DFU image; failDfu makes the watch reject the image (Realtek or JieLi) at its end. */
    public final ByteArrayOutputStream dfu = new ByteArrayOutputStream();
    public boolean failDfu;

    /** The Realtek DFU service (stand-in SDK's own): control 01 size crc -> 01 00, data offset|bytes, 02 -> 02 status. */
    private void dfuConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt sg = Shadow.extract(gatt);
        final BluetoothGattCallback app = sg.getGattCallback();
        BluetoothGattService s = new BluetoothGattService(GattDfuAdapter.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic control = new BluetoothGattCharacteristic(GattDfuAdapter.CONTROL_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        control.addDescriptor(new BluetoothGattDescriptor(LeAEDevice.CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(control);
        s.addCharacteristic(new BluetoothGattCharacteristic(GattDfuAdapter.DATA_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        sg.addDiscoverableService(s);
        sg.allowCharacteristicNotification(control);
        sg.setGattCallback(new Forward(app) {
            @Override
            void written(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] v) {
                if (GattDfuAdapter.DATA_UUID.equals(c.getUuid()) && v.length > 4) {
                    dfu.write(v, 4, v.length - 4);
                } else if (GattDfuAdapter.CONTROL_UUID.equals(c.getUuid()) && v.length > 0) {
                    if (v[0] == 0x01) dfu.reset();
                    final byte[] answer = {v[0], (byte) (v[0] == 0x02 && failDfu ? 1 : 0)};
                    mHandler.postDelayed(() -> {
                        control.setValue(answer);
                        app.onCharacteristicChanged(g, control);
                    }, REPLY_MS);
                }
            }
        });
        mHandler.post(() -> sg.notifyConnection(mMac));
    }

    // ---- JieLi watches (type code with 4131 / 4132): the RCSP frames of the stand-in JieLi SDK
    // (com.jieli.jl_rcsp.tool.RcspLink) on the patch channel, answered on its notify characteristic.

    private BluetoothGattCharacteristic mFixNotify;
    private final ByteArrayOutputStream mJlIn = new ByteArrayOutputStream();
    private ByteArrayOutputStream mJlFile;
    private String mJlName;
    private int mJlCrc;
    /** Files on the JieLi watch by name, the current dial, the custom background and the last firmware received whole. */
    public final Map<String, byte[]> jlFiles = new LinkedHashMap<>();
    public String jlCurrent, jlBackground;
    public byte[] jlFirmware;

    private boolean isJieLi() {
        return mData.type.contains("4131") || mData.type.contains("4132");
    }

    private void jieli(byte[] v) {
        mJlIn.write(v, 0, v.length);
        byte[] b = mJlIn.toByteArray();
        if (b.length < 9 || (b[0] & 0xFF) != 0xFE) {
            if (b.length >= 3 && (b[0] & 0xFF) != 0xFE) mJlIn.reset();
            return;
        }
        int len = ((b[6] & 0xFF) << 8) | (b[7] & 0xFF);
        if (b.length < 9 + len) return;
        mJlIn.reset();
        mJlIn.write(b, 9 + len, b.length - 9 - len);
        if (b[3] == RcspLink.TYPE_COMMAND) jlCommand(b[4] & 0xFF, b[5] & 0xFF, java.util.Arrays.copyOfRange(b, 8, 8 + len));
    }

    private void jlCommand(int op, int sn, byte[] p) {
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        String path = new String(p, StandardCharsets.UTF_8).replaceFirst("^/", "");
        int status = 0;
        switch (op) {
            case RcspLink.OP_AUTH_CHALLENGE:
                r.write(RcspAuth.answerFor(p), 0, 16);
                break;
            case RcspLink.OP_SYS_INFO:
                int sw = mData.sw.isEmpty() ? 0 : Integer.parseInt(mData.sw, 16);
                r.write(new byte[]{0, 0, (byte) (sw >> 8), (byte) sw}, 0, 4);
                break;
            case RcspLink.OP_LIST_FILES:
                for (Map.Entry<String, byte[]> e : jlFiles.entrySet()) {
                    byte[] n = e.getKey().getBytes(StandardCharsets.UTF_8);
                    byte[] size = new byte[4];
                    RcspLink.putInt(size, 0, e.getValue().length);
                    r.write(n.length);
                    r.write(n, 0, n.length);
                    r.write(size, 0, 4);
                }
                break;
            case RcspLink.OP_DELETE_FILE:
                status = jlFiles.remove(path) != null ? 0 : 1;
                break;
            case RcspLink.OP_FILE_START: case RcspLink.OP_OTA_START:
                status = refuseTransfers ? 1 : 0;
                mJlFile = status == 0 ? new ByteArrayOutputStream() : null;
                mJlCrc = RcspLink.getInt(p, 4);
                mJlName = new String(p, 10, p[9] & 0xFF, StandardCharsets.UTF_8).replaceFirst("^/", "");
                break;
            case RcspLink.OP_FILE_DATA: case RcspLink.OP_OTA_DATA:
                if (mJlFile == null || RcspLink.getInt(p, 0) != mJlFile.size()) {
                    status = 2;
                    break;
                }
                mJlFile.write(p, 4, p.length - 4);
                byte[] got = new byte[4];
                RcspLink.putInt(got, 0, mJlFile.size());
                r.write(got, 0, 4);
                break;
            case RcspLink.OP_FILE_END: case RcspLink.OP_OTA_END:
                java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                byte[] file = mJlFile == null ? new byte[0] : mJlFile.toByteArray();
                crc.update(file);
                status = mJlFile == null || (int) crc.getValue() != mJlCrc || (op == RcspLink.OP_OTA_END && failDfu) ? 3 : 0;
                if (status == 0 && op == RcspLink.OP_OTA_END) jlFirmware = file;
                else if (status == 0) jlFiles.put(mJlName, file);
                mJlFile = null;
                break;
            case RcspLink.OP_SET_CURRENT_WATCH: case RcspLink.OP_ENABLE_CUSTOM_BG:
                status = jlFiles.containsKey(path) ? 0 : 1;
                if (status == 0 && op == RcspLink.OP_SET_CURRENT_WATCH) jlCurrent = path;
                else if (status == 0) jlBackground = path;
                break;
            case RcspLink.OP_RESTORE_SYSTEM:
                break;
            default:
                return;
        }
        byte[] data = r.toByteArray();
        byte[] payload = new byte[data.length + 1];
        payload[0] = (byte) status;
        System.arraycopy(data, 0, payload, 1, data.length);
        final byte[] f = RcspLink.buildFrame(RcspLink.TYPE_REPLY, op, sn, payload);
        final BluetoothGatt g = mClient;
        final BluetoothGattCallback cb = mClientCallback;
        if (g != null && cb != null && mFixNotify != null) {
            mHandler.postDelayed(() -> cb.onCharacteristicChanged(g, mFixNotify, f), REPLY_MS);
        }
    }

    private void notifyFrame(byte[] body) {
        byte[] f = new byte[body.length + 3];
        f[0] = 0x5A;
        f[1] = (byte) f.length;
        System.arraycopy(body, 0, f, 2, body.length);
        f[f.length - 1] = crc8(f);
        final BluetoothGatt g = mClient;
        final BluetoothGattCallback cb = mClientCallback;
        if (g == null || cb == null) {
            return;
        }
        mHandler.postDelayed(() -> cb.onCharacteristicChanged(g, mClientNotify, f), REPLY_MS);
    }

    /** CRC-8, polynomial 0x07, over every byte but the last. */
    static byte crc8(byte[] f) {
        int crc = 0;
        for (int i = 0; i < f.length - 1; i++) {
            crc ^= f[i] & 0xFF;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
            }
        }
        return (byte) crc;
    }

    private void reply(int... body) {
        byte[] b = new byte[body.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) body[i];
        }
        notifyFrame(b);
    }

    private static int[] cat(int[] a, byte[] b) {
        int[] out = new int[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        for (int i = 0; i < b.length; i++) {
            out[a.length + i] = b[i] & 0xFF;
        }
        return out;
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    // ---- the protocol

    private void onWrite(byte[] v) {
        if (v != null && v.length > 0 && v[0] == '$') {
            textCommand(new String(v, StandardCharsets.UTF_8));
            return;
        }
        if (v == null || v.length < 2 || (v[0] & 0xFF) != 0xAB) {
            return;
        }
        int cmd = v[1] & 0xFF;
        // Transfer chunks: AB cmd idx16 data[16], no length or checksum.
        if (v.length == 20 && mTransfer >= 0 && (cmd == 0x29 || cmd == 0x2C || cmd == 0x30)) {
            transfers.get(mTransfer).write(v, 4, 16);
            return;
        }
        if (v.length < 4 || (v[1] & 0xFF) != v.length || crc8(v) != v[v.length - 1]) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : v) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        received.add(sb.toString());
        cmd = v[2] & 0xFF;
        byte[] d = new byte[v.length - 4];
        System.arraycopy(v, 3, d, 0, d.length);
        int flag = d.length > 0 ? d[0] & 0xFF : -1;
        byte[] after = d.length > 0 ? java.util.Arrays.copyOfRange(d, 1, d.length) : new byte[0];
        WatchData w = mData;
        switch (cmd) {
            case 0x00:
                if (w.type.isEmpty()) return;
                reply(cat(new int[]{0x00}, hex(w.vendor + w.type + w.reserve + w.hw + w.sw + w.support)));
                break;
            case 0x51:
                reply(cat(new int[]{0x51, w.other1, w.other2}, new byte[14]));
                break;
            case 0x02:
                mSettings.put(cmd, d);
                reply(0x02, 0x01);
                break;
            case 0x03:
                if (w.battery < 0) return;
                reply(0x03, w.battery);
                break;
            case 0x04: case 0x05: case 0x06: case 0x08: case 0x09: case 0x0B:
                setting(cmd, flag, after);
                break;
            case 0x07:
                alarms(flag, after);
                break;
            case 0x37: // weather: flag 1 the numbers, flag 0 count index chunk of the city name
                if (flag == 0x00 && d.length >= 3) {
                    mCity.write(d, 3, d.length - 3);
                    if ((d[2] & 0xFF) < (d[1] & 0xFF)) break;
                    city = new String(mCity.toByteArray(), StandardCharsets.UTF_8);
                    mCity.reset();
                } else {
                    mSettings.put(cmd, d);
                }
                reply(cmd, 0x01);
                break;
            case 0x0C: case 0x22: case 0x21: case 0x2A: case 0x2D: case 0x46:
                mSettings.put(cmd, d);
                reply(cmd, 0x01);
                break;
            case 0x0D:
                mSettings.put(cmd, d);
                reply(0x0D, flag);
                break;
            case 0x0E:
                mSettings.put(cmd, d); // the app's answer to the shutter: nothing to reply
                break;
            case 0x39:
                if (flag == 0x00 && w.screen != null) {
                    int[] c = w.screen;
                    reply(0x39, c[0], c[1] >> 8, c[1] & 0xFF, c[2] >> 8, c[2] & 0xFF, c[3] >> 8, c[3] & 0xFF);
                }
                break;
            case 0x2E:
                if (flag == 0x00) { // layout as last set, all zero at first
                    reply(cat(new int[]{0x2E, 0x00}, mSettings.getOrDefault(cmd, new byte[6])));
                } else if (flag == 0x01) {
                    mSettings.put(cmd, after);
                    reply(0x2E, 0x01, 0x01);
                }
                break;
            case 0x20:
                mSettings.put(cmd, d);
                reply(0x20, 0x00);
                break;
            case 0x25:
                if (flag == 0x01) {
                    mSettings.put(cmd, d);
                    reply(0x25, 0x01);
                } else if (mSettings.containsKey(cmd)) {
                    reply(cat(new int[]{0x25, 0x00}, java.util.Arrays.copyOfRange(mSettings.get(cmd), 1, mSettings.get(cmd).length)));
                }
                break;
            case 0x31:
                if (v.length == 5 && flag == 0x01) {
                    reply(cat(new int[]{0x31}, hex(mMac.replace(":", ""))));
                }
                break;
            case 0x16:
                text(d);
                break;
            case 0x17:
                reply(0x17, 0x01);
                break;
            case 0x28: case 0x2B: case 0x2F:
                if (refuseTransfers) {
                    reply(cmd, 0x00);
                    break;
                }
                mTransfer = cmd;
                transfers.put(cmd, new ByteArrayOutputStream());
                reply(cmd, 0x01);
                break;
            case 0x0F:
                measure(flag);
                break;
            case 0x12:
                pedoTotal(flag < 0 ? 0 : flag);
                break;
            case 0x13:
                pedoPart(flag, after.length > 0 ? after[0] & 0xFF : 0);
                break;
            case 0x15:
                sleepPart(flag, after.length > 0 ? after[0] & 0xFF : 0);
                break;
            case 0x18:
                history(0x18, 1, flag < 0 ? 0 : flag);
                break;
            case 0x19:
                history(0x19, 2, flag < 0 ? 0 : flag);
                break;
            case 0x11:
                if (flag == 0x04) history(0x11, 4, after.length > 0 ? after[0] & 0xFF : 0);
                break;
            case 0x40:
                temperatureNow();
                break;
            default:
                // unknown command: no reply
        }
    }

    /** Text protocol: "X1,GPS1" lists the GPS runs, "X1,GPS2,id" the points of one; records split by ';', fields by '|'. */
    private void textCommand(String t) {
        StringBuilder sb = new StringBuilder();
        String id = t.contains(" X1,GPS2,") ? t.substring(t.indexOf("GPS2,") + 5, t.length() - 1) : null;
        if (!t.contains(" X1,GPS1#") && id == null) return;
        for (Object[] r : id == null ? mData.gpsRuns : mData.gpsPoints) {
            if (id != null && !id.equals(r[0])) continue;
            if (sb.length() > 0) sb.append(';');
            for (int i = 0; i < r.length; i++) sb.append(i > 0 ? "|" : "").append(r[i]);
            if (id != null) sb.append("|0|0|0|0"); // speed, height, angle, stars
        }
        byte[] f = ("$LHBT TJD_Dev TJD_APP 0 23 X1," + (id == null ? "GPS1" : "GPS2") + (sb.length() > 0 ? "," + sb : "") + "#").getBytes(StandardCharsets.UTF_8);
        final BluetoothGatt g = mClient;
        final BluetoothGattCallback cb = mClientCallback;
        mHandler.postDelayed(() -> cb.onCharacteristicChanged(g, mClientNotify, f), REPLY_MS);
    }

    private void setting(int cmd, int flag, byte[] value) {
        if (flag == 0x01) {
            mSettings.put(cmd, value);
            reply(cmd, 0x01);
        } else if (flag == 0x00 && mSettings.containsKey(cmd)) {
            byte[] s = mSettings.get(cmd);
            if (cmd == 0x0B) {
                // read back as two decimal digits a byte
                byte[] bcd = new byte[s.length];
                for (int i = 0; i < s.length; i++) {
                    int x = s[i] & 0xFF;
                    bcd[i] = (byte) (((x / 10) << 4) | (x % 10));
                }
                s = bcd;
            }
            reply(cat(new int[]{cmd, 0x00}, s));
        }
    }

    private void alarms(int flag, byte[] value) {
        if (flag == 0x01 && value.length >= 7) {
            mAlarms.put(value[0] & 0xFF, value);
            reply(0x07, 0x01);
        } else if (flag == 0x00) {
            if (mAlarms.isEmpty()) {
                reply(0x07, 0x00, 0xF7, 0, 0, 0, 0, 0, 0);
            }
            for (byte[] a : mAlarms.values()) {
                reply(cat(new int[]{0x07, 0x00}, java.util.Arrays.copyOf(a, 7)));
            }
        }
    }

    /** Push text frames: flag [sub] count index chunk. */
    private void text(byte[] d) {
        if (d.length < 3) return;
        int count = d[d.length >= 4 && isSub(d) ? 2 : 1] & 0xFF;
        int at = isSub(d) ? 3 : 2;
        int index = d[at] & 0xFF;
        mText.write(d, at + 1, d.length - at - 1);
        if (index >= count) {
            texts.add(new String(mText.toByteArray(), StandardCharsets.UTF_8));
            mText.reset();
            reply(0x16, 0x01);
        }
    }

    /** A sub-type byte follows the flag when the flag has the fifth position set (other apps). */
    private static boolean isSub(byte[] d) {
        return (d[0] & 0x10) != 0;
    }

    private void measure(int kind) {
        final int[] v = mData.now.get(kind);
        reply(0x0F, kind, v == null ? 0 : 1);
        if (v == null || v[0] < 0) return; // negative: it starts but never reports
        mHandler.postDelayed(() -> {
            if (kind == 2) reply(0x10, kind, v[0], v[1]);
            else reply(0x10, kind, v[0]);
        }, MEASURE_MS);
    }

    private static String dayString(int back) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -back);
        return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private static int[] ymd(String date) {
        return new int[]{Integer.parseInt(date.substring(2, 4)), Integer.parseInt(date.substring(5, 7)), Integer.parseInt(date.substring(8, 10))};
    }

    private void pedoTotal(int back) {
        String date = dayString(back);
        int s = 0, m = 0, k = 0;
        Map<Integer, int[]> day = mData.hours.get(date);
        if (day != null) {
            for (int[] h : day.values()) {
                s += h[0];
                m += h[1];
                k += h[2];
            }
        }
        int[] t = ymd(date);
        reply(0x12, 0x00, t[0], t[1], t[2], s >>> 24, (s >> 16) & 0xFF, (s >> 8) & 0xFF, s & 0xFF,
                m >>> 24, (m >> 16) & 0xFF, (m >> 8) & 0xFF, m & 0xFF, (k >> 8) & 0xFF, k & 0xFF);
    }

    private void pedoPart(int part, int back) {
        if (part < 0 || part > 2) return;
        String date = dayString(back);
        Map<Integer, int[]> day = mData.hours.get(date);
        List<Integer> hrs = new ArrayList<>();
        if (day != null) {
            for (int h : day.keySet()) {
                if (h / 8 == part) hrs.add(h);
            }
        }
        if (hrs.isEmpty()) {
            reply(0x13, part, 0, 0);
            return;
        }
        int[] t = ymd(date);
        for (int i = 0; i < hrs.size(); i++) {
            int[] h = day.get(hrs.get(i));
            reply(0x13, part, hrs.size(), i + 1, t[0], t[1], t[2], hrs.get(i),
                    h[0] >>> 24, (h[0] >> 16) & 0xFF, (h[0] >> 8) & 0xFF, h[0] & 0xFF,
                    (h[1] >> 8) & 0xFF, h[1] & 0xFF, (h[2] >> 8) & 0xFF, h[2] & 0xFF);
        }
    }

    /** Night of day `back`: part 0 = 18:00-24:00 the day before, 1 = 00:00-06:00, 2 = 06:00-18:00. */
    private void sleepPart(int part, int back) {
        if (part < 0 || part > 2) return;
        String day = dayString(back), before = dayString(back + 1);
        List<Object[]> in = new ArrayList<>();
        for (Object[] s : mData.sleep) {
            String at = (String) s[0];
            int hour = Integer.parseInt(at.substring(11, 13));
            boolean hit = part == 0 ? at.startsWith(before) && hour >= 18
                    : at.startsWith(day) && (part == 1 ? hour < 6 : hour >= 6 && hour < 18);
            if (hit) in.add(s);
        }
        if (in.isEmpty()) {
            reply(0x15, part, 0, 0, 0, 0);
            return;
        }
        for (int i = 0; i < in.size(); i++) {
            String at = (String) in.get(i)[0];
            int[] t = ymd(at);
            reply(0x15, part, 0, in.size(), 0, i + 1, t[0], t[1], t[2],
                    Integer.parseInt(at.substring(11, 13)), Integer.parseInt(at.substring(14, 16)), (Integer) in.get(i)[1]);
        }
    }

    private void history(int cmd, int kind, int back) {
        String day = dayString(back);
        List<Object[]> in = new ArrayList<>();
        for (Object[] r : mData.readings) {
            if ((Integer) r[0] == kind && ((String) r[1]).startsWith(day)) in.add(r);
        }
        if (in.isEmpty()) {
            reply(cmd, 0x00);
            return;
        }
        for (int i = 0; i < in.size(); i++) {
            Object[] r = in.get(i);
            String at = (String) r[1];
            int[] t = ymd(at);
            int[] head = {cmd, kind, in.size(), i + 1, t[0], t[1], t[2], Integer.parseInt(at.substring(11, 13)),
                    Integer.parseInt(at.substring(14, 16)), Integer.parseInt(at.substring(17, 19)), (Integer) r[2]};
            if (kind == 2) {
                int[] bp = java.util.Arrays.copyOf(head, head.length + 1);
                bp[head.length] = (Integer) r[3];
                reply(bp);
            } else {
                reply(head);
            }
        }
    }

    private void temperatureNow() {
        Object[] last = null;
        for (Object[] r : mData.readings) {
            if ((Integer) r[0] == 5) last = r;
        }
        if (last == null) return;
        String at = (String) last[1];
        int[] t = ymd(at);
        int body = (Integer) last[2], wrist = (Integer) last[3];
        reply(0x34, 0x01, t[0], t[1], t[2], Integer.parseInt(at.substring(11, 13)), Integer.parseInt(at.substring(14, 16)),
                Integer.parseInt(at.substring(17, 19)), body >> 8, body & 0xFF, wrist >> 8, wrist & 0xFF);
    }
}
