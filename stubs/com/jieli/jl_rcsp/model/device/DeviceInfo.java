// Stand-in for the JieLi RCSP SDK (com.jieli.jl_rcsp), not served by any registry: what the watch reported
// about itself after authentication.
package com.jieli.jl_rcsp.model.device;

public class DeviceInfo {
    private String address;
    private int sysStatus;
    private boolean mandatoryUpgrade;
    private int versionCode;

    public DeviceInfo(String address, int sysStatus, boolean mandatoryUpgrade, int versionCode) {
        this.address = address;
        this.sysStatus = sysStatus;
        this.mandatoryUpgrade = mandatoryUpgrade;
        this.versionCode = versionCode;
    }

    public String getAddress() { return address; }
    public int getSysStatus() { return sysStatus; }
    public boolean isMandatoryUpgrade() { return mandatoryUpgrade; }
    public int getVersionCode() { return versionCode; }
}
