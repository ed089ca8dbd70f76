package com.evdeno.tjdmain.devices.fix;

import com.evdeno.tjdmain.devices.btv1.BtPP_CH;

/**
 * Camera commands from the watch: 1 = open the camera, 2 = take the photo. BTManager hands it
 * every frame; the listener hears them while listening is enabled.
 */
public class PatchCommandListenHelper {

    public interface CommandControlListener {
        void onControlCommand(int command);
    }

    private static final PatchCommandListenHelper instance = new PatchCommandListenHelper();
    private boolean mEnable = false;
    private CommandControlListener mListener;

    public static PatchCommandListenHelper getInstance() {
        return instance;
    }

    public void setEnableListen(boolean enable) {
        mEnable = enable;
    }

    public void setListener(CommandControlListener listener) {
        mListener = listener;
    }

    public void OnFrame(String frame) {
        CommandControlListener l = mListener;
        if (!mEnable || l == null) {
            return;
        }
        String cmd = BtPP_CH.Ck_PP_Brlt(1, "", frame);
        if (cmd.equals(BtPP_CH.CMD_Brlt_TakeCap_Open)) {
            l.onControlCommand(1);
        } else if (cmd.equals(BtPP_CH.CMD_Brlt_TakeCap_r)) {
            l.onControlCommand(2);
        }
    }
}
