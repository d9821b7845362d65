/*
 * Reads and writes UserModel rows through the UserModelDao taken from the application's
 * DaoSession. Users are found either by id or by phone. insert first checks that the phone is not
 * already stored, because the table's unique PHONE index rejects duplicates. insert and both
 * deletes run on new threads and return before the write is done, so a query made straight after
 * them may not see the change yet. update and the queries run on the caller's thread.
 */
package cn.calnolor.countdown.manager;

import cn.calnolor.countdown.app.MyApp;
import cn.calnolor.countdown.green.UserModelDao;
import cn.calnolor.countdown.model.UserModel;

import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class UserModelManager {

    private UserModelDao mInfoDao;

    public UserModelManager(){
        if (mInfoDao==null){
            mInfoDao = MyApp.Companion.getInstance().getDaoSession().getUserModelDao();
        }
    }

    public void delete(final UserModel userModel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserModel result = query(userModel.getId());
                if (result!=null) mInfoDao.deleteByKey(result.getId());
            }
        }).start();
    }

    /**
     * Both the phone lookup and the insert happen on the new thread. A user whose phone already
     * has a row is silently not inserted.
     */
    public void insert(final UserModel userModel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserModel result = query(userModel.getPhone());
                if (result == null) {
                    mInfoDao.insert(userModel);
                }
            }
        }).start();
    }

    public UserModel query(Long id) {
        QueryBuilder<UserModel> builder = mInfoDao.queryBuilder();
        builder.where(UserModelDao.Properties.Id.eq(id));
        UserModel result = builder.build().unique();
        return result;
    }

    public List<UserModel> queryAll() {
        QueryBuilder<UserModel> builder = mInfoDao.queryBuilder();
        Property idProperty = UserModelDao.Properties.Id;
        // The id is the AUTOINCREMENT primary key. Ordering it descending puts the highest id
        // first.
        builder.where(idProperty.isNotNull());
        builder.orderDesc(idProperty);
        List<UserModel> userModels=builder.build().list();
        return userModels;
    }

    /**
     * Only rows that already exist are updated; an unknown or null id leaves the table unchanged.
     */
    public void update(UserModel userModel) {
        UserModel result = query(userModel.getId());
        if (result != null) {
            userModel.setId(result.getId());
            mInfoDao.update(userModel);
        }
    }

    public void delete(final Long id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserModel result = query(id);
                if (result!=null) mInfoDao.deleteByKey(result.getId());
            }
        }).start();
    }

    /**
     * The unique index on PHONE means at most one row can match; null is returned when none does.
     */
    public UserModel query(String phone) {
        QueryBuilder<UserModel> builder = mInfoDao.queryBuilder();
        WhereCondition phoneCondition = UserModelDao.Properties.Phone.eq(phone);
        builder.where(phoneCondition);
        UserModel result = builder.build().unique();
        return result;
    }

}
