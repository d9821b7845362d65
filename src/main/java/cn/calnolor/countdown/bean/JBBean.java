/*
 * Holds a phone String, the int counters today_step, add_step and last_system_step, a long
 * last_time, two money ints and a list of DataBean entries, all as plain fields behind getters and
 * setters that check nothing, so any value, negative ones included, is stored as given.
 */
package cn.calnolor.countdown.bean;

import java.io.Serializable;
import java.util.List;

public class JBBean implements Serializable {

    private String phone;
    private int today_step;
    private int add_step;
    private int last_system_step;
    /**
     * The only long field, while the int counters around it top out at 2,147,483,647.
     */
    private long last_time;
    private int today_reduce_money;
    private int today_display_money;
    /**
     * Stays null until setData is called; getData returns the same reference that was stored, not
     * a copy.
     */
    private List<DataBean> data;

    public int getAdd_step() {
        return add_step;
    }

    public List<DataBean> getData() {
        return data;
    }

    public int getLast_system_step() {
        return last_system_step;
    }

    public long getLast_time() {
        return last_time;
    }

    public String getPhone() {
        return phone;
    }

    public int getToday_display_money() {
        return today_display_money;
    }

    public int getToday_reduce_money() {
        return today_reduce_money;
    }

    public int getToday_step() {
        return today_step;
    }

    public void setAdd_step(int add_step) {
        this.add_step = add_step;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setLast_system_step(int last_system_step) {
        this.last_system_step = last_system_step;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToday_display_money(int today_display_money) {
        this.today_display_money = today_display_money;
    }

    public void setToday_reduce_money(int today_reduce_money) {
        this.today_reduce_money = today_reduce_money;
    }

    public void setToday_step(int today_step) {
        this.today_step = today_step;
    }

    /**
     * Repeats the int fields of FraMoneyBean (id, left, top, money, sta) and adds reduce_money;
     * the two are separate types, so values must be copied field by field to move from one to the
     * other.
     */
    public static class DataBean {

        private int id;
        private int left;
        private int top;
        private int money;
        /**
         * Stored beside money, and no relation between the two is enforced here.
         */
        private int reduce_money;
        private int sta;

        public int getId() {
            return id;
        }

        public int getLeft() {
            return left;
        }

        public int getMoney() {
            return money;
        }

        public int getReduce_money() {
            return reduce_money;
        }

        public int getSta() {
            return sta;
        }

        public int getTop() {
            return top;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public void setReduce_money(int reduce_money) {
            this.reduce_money = reduce_money;
        }

        public void setSta(int sta) {
            this.sta = sta;
        }

        public void setTop(int top) {
            this.top = top;
        }
    }
}
