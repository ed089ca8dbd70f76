// Stand-in for the JieLi Bluetooth OTA SDK (com.jieli.jl_bt_ota), not served by any registry: an error of the upgrade.
package com.jieli.jl_bt_ota.model.base;

public class BaseError {
    private int code;
    private int subCode;
    private String message;

    public BaseError(int code, int subCode, String message) {
        this.code = code;
        this.subCode = subCode;
        this.message = message;
    }

    public int getCode() { return code; }
    public int getSubCode() { return subCode; }
    public String getMessage() { return message; }

    @Override
    public String toString() {
        return "BaseError{code=" + code + ", subCode=" + subCode + ", message='" + message + "'}";
    }
}
