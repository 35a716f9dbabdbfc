// Stand-in for the host SDK's JS bridge result codes.
package com.alibaba.alibcprotocol.base;

/**
 * A result code and message; both may be changed by their users.
 */
public enum AlibcJsEnum {
    SUCCESS(0, "success"),
    PARAM_ERR(1, "param error"),
    FAIL(2, "fail");

    private int code;
    private String msg;

    AlibcJsEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
