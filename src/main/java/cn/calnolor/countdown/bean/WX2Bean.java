/*
 * A reply with eight fields mapped by Gson from keys of the same names. A missing string key
 * leaves its getter returning null.
 */
package cn.calnolor.countdown.bean;

public class WX2Bean extends Bean {

    private String openid;
    private String nickname;
    /**
     * sex is read as an int, so a missing key gives 0.
     */
    private int sex;
    private String headimgurl;
    private String country;
    private String province;
    private String city;
    private String unionid;

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getProvince() {
        return province;
    }

    public int getSex() {
        return sex;
    }

    public String getUnionid() {
        return unionid;
    }
}
