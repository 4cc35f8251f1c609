package com.jalrator.yjstar.base;

/**
 * 接口返回的公共部分 {code, msg}；code 200 表示成功。Subclasses add their own data field.
 */
public class BaseResponse {

    private int code;
    private String msg;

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
