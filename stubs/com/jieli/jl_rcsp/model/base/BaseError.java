// Stand-in for the JieLi RCSP SDK (com.jieli.jl_rcsp), not served by any registry: an error of an
// operation (code, and the watch's status or a link failure as sub-code, with a message).
package com.jieli.jl_rcsp.model.base;

public class BaseError {
    private int code;
    private int subCode;
    private String message;

    public BaseError(int code, String message) {
        this(code, 0, message);
    }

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
