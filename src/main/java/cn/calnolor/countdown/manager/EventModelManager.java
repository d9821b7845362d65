/*
 * Reads and writes EventModel rows through the EventModelDao taken from the application's
 * DaoSession. The list queries all filter by phone, and most also filter by completion flag or
 * theme and sort by SortId. insert gives a new event a sortId one past the number of that phone's
 * completed-flag events. Because both deletes run on their own threads, a query made straight
 * after one may still return the row.
 */
package cn.calnolor.countdown.manager;

import cn.calnolor.countdown.app.MyApp;
import cn.calnolor.countdown.green.EventModelDao;
import cn.calnolor.countdown.model.EventModel;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Reads, insert and update run on the caller's thread. Both deletes start a new thread and
 * return before the write is done.
 */
public class EventModelManager {

    /**
     * Taken from the application-wide DaoSession in the constructor and used by every method.
     */
    private EventModelDao mInfoDao;

    public EventModelManager(){
        if (mInfoDao==null){
            mInfoDao = MyApp.Companion.getInstance().getDaoSession().getEventModelDao();
        }
    }

    /**
     * The lookup by id and the delete both run on the new thread. The row is deleted only if it
     * still exists when the thread runs.
     */
    public void delete(final EventModel eventModel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventModel result = query(eventModel.getId());
                if (result!=null) mInfoDao.deleteByKey(result.getId());
            }
        }).start();
    }

    /**
     * The write is done before this returns, so a re-sort right after it finds the new row.
     */
    public void insert(final EventModel eventModel) {
        // For a new event the sortId is the number of this phone's events with IsComplete true,
        // plus one. For example, three such rows give sortId 4. It counts rows and does not look
        // at the highest existing sortId.
        if (eventModel.getId() == null) {
            List<EventModel> eventModelList = queryAll_iscomplete_true(eventModel.getPhone());
            int sortId = 1;
            if (eventModelList!=null) sortId = eventModelList.size()+1;
            eventModel.setSortId(sortId);
            mInfoDao.insert(eventModel);
        }else {
            // When the id is given, the event is inserted only if no row has that id. An existing
            // row is left unchanged, and nothing is updated.
            EventModel result = query(eventModel.getId());
            if (result == null) {
                List<EventModel> eventModelList = queryAll_iscomplete_true(eventModel.getPhone());
                int sortId = 1;
                if (eventModelList!=null) sortId = eventModelList.size()+1;
                eventModel.setSortId(sortId);
                mInfoDao.insert(eventModel);
            }
        }
    }

    public EventModel query(Long id) {
        QueryBuilder<EventModel> builder = mInfoDao.queryBuilder();
        builder.where(EventModelDao.Properties.Id.eq(id));
        // The id is the primary key, so at most one row matches; the result is null when there is
        // none.
        EventModel result = builder.build().unique();
        return result;
    }

    // 查询  创建日期排序（升序）
    public List<EventModel> queryAll_CreateTime(String phone) {
        WhereCondition phoneCondition = EventModelDao.Properties.Phone.eq(phone);
        QueryBuilder<EventModel> builder = mInfoDao.queryBuilder();
        builder.where(phoneCondition);
        // There is no completion filter, so both complete and incomplete events are returned,
        // oldest CreateTime first.
        builder.orderAsc(EventModelDao.Properties.CreateTime);
        List<EventModel> eventModel=builder.build().list();
        return eventModel;
    }

    // 查询  倒计时时间（事件时间）排序（升序）
    public List<EventModel> queryAll_EventTime(String phone) {
        WhereCondition phoneCondition = EventModelDao.Properties.Phone.eq(phone);
        QueryBuilder<EventModel> builder = mInfoDao.queryBuilder();
        builder.where(phoneCondition);
        // Again there is no completion filter; the earliest EventTime comes first.
        builder.orderAsc(EventModelDao.Properties.EventTime);
        List<EventModel> eventModel=builder.build().list();
        return eventModel;
    }

    /**
     * Both where calls are ANDed, so only rows matching the phone and the given flag are returned,
     * in SortId order.
     */
    public List<EventModel> queryAll_iscomplete(String phone, boolean isComplete) {
        WhereCondition phoneCondition = EventModelDao.Properties.Phone.eq(phone);
        WhereCondition completeCondition = EventModelDao.Properties.IsComplete.eq(isComplete);
        QueryBuilder<EventModel> builder = mInfoDao.queryBuilder();
        builder.where(phoneCondition);
        builder.where(completeCondition);
        builder.orderAsc(EventModelDao.Properties.SortId);
        List<EventModel> eventModel=builder.build().list();
        return eventModel;
    }

    /**
     * Same as queryAll_iscomplete(phone, true). insert uses the size of this list to pick the next
     * sortId.
     */
    public List<EventModel> queryAll_iscomplete_true(String phone) {
        WhereCondition phoneCondition = EventModelDao.Properties.Phone.eq(phone);
        WhereCondition completeCondition = EventModelDao.Properties.IsComplete.eq(true);
        QueryBuilder<EventModel> builder = mInfoDao.queryBuilder();
        builder.where(phoneCondition);
        builder.where(completeCondition);
        builder.orderAsc(EventModelDao.Properties.SortId);
        List<EventModel> eventModel=builder.build().list();
        return eventModel;
    }

    /**
     * Returns every event for the phone whatever its completion flag, ordered by SortId.
     */
    public List<EventModel> queryAll_phone(String phone) {
        WhereCondition phoneCondition = EventModelDao.Properties.Phone.eq(phone);
        QueryBuilder<EventModel> builder = mInfoDao.queryBuilder();
        builder.where(phoneCondition);
        builder.orderAsc(EventModelDao.Properties.SortId);
        List<EventModel> eventModel=builder.build().list();
        return eventModel;
    }

    public List<EventModel> queryAll_theme(String phone,String theme) {
        // The literal "全部" skips the theme filter and returns the same list as
        // queryAll_iscomplete_true. theme must not be null, since equals is called on it.
        if (theme.equals("全部")){
            return queryAll_iscomplete_true(phone);
        }else {
            WhereCondition phoneCondition = EventModelDao.Properties.Phone.eq(phone);
            WhereCondition themeCondition = EventModelDao.Properties.Theme.eq(theme);
            WhereCondition completeCondition = EventModelDao.Properties.IsComplete.eq(true);
            QueryBuilder<EventModel> builder = mInfoDao.queryBuilder();
            builder.where(phoneCondition);
            builder.where(themeCondition);
            builder.where(completeCondition);
            builder.orderAsc(EventModelDao.Properties.SortId);
            List<EventModel> eventModel = builder.build().list();
            return eventModel;
        }
    }

    /**
     * Locks on this manager instance. The update runs only if a row with the entity's id exists,
     * so an entity that was never inserted is skipped. All columns are written from eventModel.
     */
    public synchronized void update(final EventModel eventModel) {
        EventModel result = query(eventModel.getId());
        if (result!=null) {
            mInfoDao.update(eventModel);
        }
    }

    /**
     * Like the entity overload, the delete runs on a new thread and is skipped if no row has this
     * id by then.
     */
    public void delete(final Long id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventModel result = query(id);
                if (result!=null) mInfoDao.deleteByKey(result.getId());
            }
        }).start();
    }

}
