// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu), not served by any registry: what to send where.
package com.realsil.sdk.dfu.model;

public class DfuConfig {
    private String address;
    private String filePath;
    private int otaWorkMode;
    private int protocolType;

    public void setAddress(String address) { this.address = address; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public void setOtaWorkMode(int otaWorkMode) { this.otaWorkMode = otaWorkMode; }
    public void setProtocolType(int protocolType) { this.protocolType = protocolType; }

    public String getAddress() { return address; }
    public String getFilePath() { return filePath; }
    public int getOtaWorkMode() { return otaWorkMode; }
    public int getProtocolType() { return protocolType; }
}
