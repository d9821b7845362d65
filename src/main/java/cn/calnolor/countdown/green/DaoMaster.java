/*
 * Sets up the greenDAO database at schema version 1 by registering the EventModel and UserModel
 * DAOs and creating or dropping both tables together. A caller opens a database through an
 * OpenHelper subclass, wraps it in a DaoMaster and then calls newSession, and newDevSession does
 * all three in one call with DevOpenHelper. Every session shares this master's database and DAO
 * config map.
 */
package cn.calnolor.countdown.green;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to every OpenHelper, so raising it makes the database run onUpgrade, which in
     * DevOpenHelper deletes all stored rows.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * EventModel's table is created first, then UserModel's; with ifNotExists false, an existing
     * table makes execSQL fail.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        EventModelDao.createTable(db, ifNotExists);
        UserModelDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        EventModelDao.dropTable(db, ifExists);
        UserModelDao.dropTable(db, ifExists);
    }

    /**
     * Uses DevOpenHelper, so opening a database written under an older SCHEMA_VERSION wipes it.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Each DAO class registered here gets an entry in daoConfigMap, and DaoSession reads that map
     * when it is built.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(EventModelDao.class);
        registerDaoClass(UserModelDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The no-argument form uses Session scope, which caches loaded entities by key for the
        // life of the session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Drops all tables on upgrade and creates them again.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so that a missing table does not abort the upgrade before onCreate
            // rebuilds both tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
}
