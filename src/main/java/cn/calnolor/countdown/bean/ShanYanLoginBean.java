/*
 * A login reply that adds token and phone to the shared status and msg.
 */
package cn.calnolor.countdown.bean;

/**
 * The reply of every login call. phone stays empty after a WeChat login until a phone is bound.
 */
public class ShanYanLoginBean extends Bean {

    private String token;
    private String phone;

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }
}
