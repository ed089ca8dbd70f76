/*
 * Holds the fields of one dial entry as plain strings, plus a local image given either as a file
 * path or as an int resource id. The two static factories each fill only one of those image fields
 * and leave everything else unset. Setters store values as given, with no checks.
 */
package com.ixmelia.soft.page.Act.dial.bean;

public class DialBean {
    /**
     * Sets only the resource id, so the name, URLs and localImagePath all stay null.
     */
    public static DialBean createLocalDianBean(int res){
        DialBean dianBean = new DialBean();
        dianBean.setLocalImageResId(res);
        return dianBean;
    }
    /**
     * Sets only the path, so localImageResId keeps the int default of 0.
     */
    public static DialBean createLocalDianBean(String localImagePath){
        DialBean dianBean = new DialBean();
        dianBean.setLocalImagePath(localImagePath);
        return dianBean;
    }
    private String dialName;
    /**
     * Its setter assigns it directly, because the parameter name differs from the field only in
     * case.
     */
    private String OnState;
    private String dpi_wh;
    private String upDateTime;
    private String prepicUrl;
    private String dwCount;
    private String resSize;
    private String resUrl;
    private String localImagePath;
    private int localImageResId;
    public String getDialName() {
        return dialName;
    }
    public void setDialName(String dialName) {
        this.dialName = dialName;
    }
    public String getOnState() {
        return OnState;
    }
    public void setOnState(String onState) {
        OnState = onState;
    }
    public String getDpi_wh() {
        return dpi_wh;
    }
    public void setDpi_wh(String dpi_wh) {
        this.dpi_wh = dpi_wh;
    }
    public String getUpDateTime() {
        return upDateTime;
    }
    public void setUpDateTime(String upDateTime) {
        this.upDateTime = upDateTime;
    }
    public String getPrepicUrl() {
        return prepicUrl;
    }
    public void setPrepicUrl(String prepicUrl) {
        this.prepicUrl = prepicUrl;
    }
    public String getDwCount() {
        return dwCount;
    }
    public void setDwCount(String dwCount) {
        this.dwCount = dwCount;
    }
    public String getResSize() {
        return resSize;
    }
    public void setResSize(String resSize) {
        this.resSize = resSize;
    }
    public String getResUrl() {
        return resUrl;
    }
    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }
    public String getLocalImagePath() {
        return localImagePath;
    }
    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }
    public int getLocalImageResId() {
        return localImageResId;
    }
    public void setLocalImageResId(int localImageResId) {
        this.localImageResId = localImageResId;
    }

}
