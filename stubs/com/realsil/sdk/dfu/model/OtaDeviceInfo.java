// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu), not served by any registry: the device being updated.
package com.realsil.sdk.dfu.model;

public class OtaDeviceInfo {
    private final String address;
    private final int mtu;

    public OtaDeviceInfo(String address, int mtu) {
        this.address = address;
        this.mtu = mtu;
    }

    public String getAddress() { return address; }
    public int getMtu() { return mtu; }
}
