/*
 * Base of the server reply types. Gson fills both fields by name from the "msg" and "status" keys.
 */
package cn.calnolor.countdown.bean;

/**
 * The status and msg every server reply carries. Subclasses read both as fields, so they stay
 * protected.
 */
public class Bean {

    protected String msg;
    protected int status;

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }
}
