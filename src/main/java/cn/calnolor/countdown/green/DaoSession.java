package cn.calnolor.countdown.green;

import cn.calnolor.countdown.model.EventModel;
import cn.calnolor.countdown.model.UserModel;

import java.util.Map;

import n.a.a.c;
import n.a.a.j.a;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends c {

    private final a eventModelDaoConfig;
    private final a userModelDaoConfig;

    private final EventModelDao eventModelDao;
    private final UserModelDao userModelDao;

    public DaoSession(n.a.a.h.a db, IdentityScopeType type, Map<Class<? extends n.a.a.a<?, ?>>, a>
            daoConfigMap) {
        super(db);

        // get returns null for an unregistered DAO class, and clone then throws. d(type) is
        // applied to the cloned config, not to the map entry.
        eventModelDaoConfig = daoConfigMap.get(EventModelDao.class).clone();
        eventModelDaoConfig.d(type);

        userModelDaoConfig = daoConfigMap.get(UserModelDao.class).clone();
        userModelDaoConfig.d(type);

        eventModelDao = new EventModelDao(eventModelDaoConfig, this);
        userModelDao = new UserModelDao(userModelDaoConfig, this);

        // Registered after both DAOs exist. Each entity class maps to exactly one DAO.
        registerDao(EventModel.class, eventModelDao);
        registerDao(UserModel.class, userModelDao);
    }

    public void clear() {
        eventModelDaoConfig.a();
        userModelDaoConfig.a();
    }

    public EventModelDao getEventModelDao() {
        return eventModelDao;
    }

    public UserModelDao getUserModelDao() {
        return userModelDao;
    }

}
