/*
 * Holds one user's settings as nine mutable fields, with a getter and a setter for each. The
 * settings are set either through the full constructor or one by one after the empty constructor.
 * Nothing is validated or computed, and the two lists are kept by reference.
 */
package cn.calnolor.countdown.model;

import java.util.List;

public class UserModel {
    private List<String> bgList;
    private String displayBg;
    private Long id;
    private boolean isWarn;
    private String noDisplayBg;
    private String phone;
    private String sortType;
    private List<String> themeList;
    private String warnType;

    /**
     * Stores themeList and bgList as the very objects passed in, so later changes the caller makes
     * to those lists show through getThemeList and getBgList.
     */
    public UserModel(Long id, String phone, List<String> themeList, String displayBg, String noDisplayBg, boolean isWarn, String warnType, String sortType, List<String> bgList) {
        this.id = id;
        this.phone = phone;
        this.themeList = themeList;
        this.displayBg = displayBg;
        this.noDisplayBg = noDisplayBg;
        this.isWarn = isWarn;
        this.warnType = warnType;
        this.sortType = sortType;
        this.bgList = bgList;
    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes this model's
     * list.
     */
    public List<String> getBgList() {
        return this.bgList;
    }

    public String getDisplayBg() {
        return this.displayBg;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getIsWarn() {
        return this.isWarn;
    }

    public String getNoDisplayBg() {
        return this.noDisplayBg;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getSortType() {
        return this.sortType;
    }

    public List<String> getThemeList() {
        return this.themeList;
    }

    public String getWarnType() {
        return this.warnType;
    }

    public void setBgList(List<String> bgList) {
        this.bgList = bgList;
    }

    public void setDisplayBg(String displayBg) {
        this.displayBg = displayBg;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsWarn(boolean isWarn) {
        this.isWarn = isWarn;
    }

    public void setNoDisplayBg(String noDisplayBg) {
        this.noDisplayBg = noDisplayBg;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public void setThemeList(List<String> themeList) {
        this.themeList = themeList;
    }

    public void setWarnType(String warnType) {
        this.warnType = warnType;
    }

    /**
     * Leaves both lists, all Strings and id null, and isWarn false, until setters run.
     */
    public UserModel() {
    }
}
