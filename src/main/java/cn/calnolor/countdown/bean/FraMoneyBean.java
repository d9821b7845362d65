/*
 * Holds five int values, id, left, top, money and sta, behind plain getters and setters, and any
 * field never set stays 0.
 */
package cn.calnolor.countdown.bean;

import java.io.Serializable;

/**
 * Unlike the Bean subclasses, this class extends nothing and implements Serializable directly, so
 * instances can go through Java object serialization.
 */
public class FraMoneyBean implements Serializable {

    private int id;
    private int left;
    private int top;
    private int money;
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

    public void setSta(int sta) {
        this.sta = sta;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
