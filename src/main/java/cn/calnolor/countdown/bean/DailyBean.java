/*
 * Carries two int values, days and isSign, through plain getters and setters on top of the Bean
 * superclass, and both stay 0 until set.
 */
package cn.calnolor.countdown.bean;

public class DailyBean extends Bean {

    private int days;
    private int isSign;

    public int getDays() {
        return days;
    }

    public int getIsSign() {
        return isSign;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }
}
