/*
 * Holds one event record as thirteen mutable fields, with a getter and a setter for each. The
 * record is filled either all at once by the full constructor or field by field after the empty
 * one. No method checks or derives anything, so every value, including the display string and the
 * numeric time, is stored exactly as given.
 */
package cn.calnolor.countdown.model;

public class EventModel {
    private long createTime;
    private String eventName;
    private long eventTime;
    /**
     * Kept apart from eventTime: setEventTime leaves this string unchanged, so callers must update
     * both whenever the two have to agree.
     */
    private String eventTimeDisplay;
    /**
     * A boxed Long, so unlike the primitive fields it can be null, which is its value after the
     * empty constructor.
     */
    private Long id;
    private boolean isComplete;
    private boolean isRepeat;
    private String phone;
    private String repeatType;
    private int sortId;
    private String theme;
    private String typeUnit;
    private String warnType;

    /**
     * Arguments come in an order that differs from the field order: id, isComplete, sortId, phone,
     * warnType, eventName, createTime, eventTime, eventTimeDisplay, typeUnit, theme, isRepeat,
     * repeatType. Several neighbours share a type, so swapped Strings or longs still compile.
     */
    public EventModel(Long id, boolean isComplete, int sortId, String phone, String warnType, String eventName, long createTime, long eventTime, String eventTimeDisplay, String typeUnit, String theme, boolean isRepeat, String repeatType) {
        this.id = id;
        this.isComplete = isComplete;
        this.sortId = sortId;
        this.phone = phone;
        this.warnType = warnType;
        this.eventName = eventName;
        this.createTime = createTime;
        this.eventTime = eventTime;
        this.eventTimeDisplay = eventTimeDisplay;
        this.typeUnit = typeUnit;
        this.theme = theme;
        this.isRepeat = isRepeat;
        this.repeatType = repeatType;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getEventName() {
        return this.eventName;
    }

    public long getEventTime() {
        return this.eventTime;
    }

    public String getEventTimeDisplay() {
        return this.eventTimeDisplay;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getIsComplete() {
        return this.isComplete;
    }

    public boolean getIsRepeat() {
        return this.isRepeat;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getRepeatType() {
        return this.repeatType;
    }

    public int getSortId() {
        return this.sortId;
    }

    public String getTheme() {
        return this.theme;
    }

    public String getTypeUnit() {
        return this.typeUnit;
    }

    public String getWarnType() {
        return this.warnType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setEventTimeDisplay(String eventTimeDisplay) {
        this.eventTimeDisplay = eventTimeDisplay;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public void setIsRepeat(boolean isRepeat) {
        this.isRepeat = isRepeat;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setTypeUnit(String typeUnit) {
        this.typeUnit = typeUnit;
    }

    public void setWarnType(String warnType) {
        this.warnType = warnType;
    }

    /**
     * Leaves every String and id null, createTime, eventTime and sortId at 0, and both flags false
     * until setters run.
     */
    public EventModel() {
    }
}
