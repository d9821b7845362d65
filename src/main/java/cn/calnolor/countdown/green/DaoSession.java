/*
 * Builds one session's DAOs by cloning each registered DaoConfig from the map that DaoMaster
 * passes in, applying the requested identity scope to each copy, constructing the two DAOs from
 * those copies and registering them by entity class.
 */
package cn.calnolor.countdown.green;

import cn.calnolor.countdown.model.EventModel;
import cn.calnolor.countdown.model.UserModel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies, so scoping or clearing them leaves the configs of other sessions
     * untouched.
     */
    private final DaoConfig eventModelDaoConfig;
    private final DaoConfig userModelDaoConfig;

    private final EventModelDao eventModelDao;
    private final UserModelDao userModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for an unregistered DAO class, and clone then throws. initIdentityScope(type) is
        // applied to the cloned config, not to the map entry.
        eventModelDaoConfig = daoConfigMap.get(EventModelDao.class).clone();
        eventModelDaoConfig.initIdentityScope(type);

        userModelDaoConfig = daoConfigMap.get(UserModelDao.class).clone();
        userModelDaoConfig.initIdentityScope(type);

        eventModelDao = new EventModelDao(eventModelDaoConfig, this);
        userModelDao = new UserModelDao(userModelDaoConfig, this);

        // Lets the generic AbstractDaoSession methods find the right DAO from an entity's class.
        registerDao(EventModel.class, eventModelDao);
        registerDao(UserModel.class, userModelDao);
    }

    /**
     * Empties only the cached entities in both identity scopes; database rows are unchanged, and
     * later loads read them again from the database.
     */
    public void clear() {
        eventModelDaoConfig.clearIdentityScope();
        userModelDaoConfig.clearIdentityScope();
    }

    public EventModelDao getEventModelDao() {
        return eventModelDao;
    }

    public UserModelDao getUserModelDao() {
        return userModelDao;
    }

}
