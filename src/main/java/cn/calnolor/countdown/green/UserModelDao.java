/*
 * Maps UserModel entities to rows of the USER_MODEL table for greenDAO, which calls bindValues to
 * fill insert and update statements and readEntity or readKey to build entities back from cursors.
 * The Properties ordinals, the column order in createTable, the bind indices (ordinal plus one)
 * and the cursor offsets all follow the same 0 to 8 order, so a column added or moved must change
 * in every one of them together. The two string-list fields are stored as single TEXT values
 * through StringConverter, and isWarn is stored as a 0 or 1 integer. createTable must run before
 * any other method touches the table.
 */
package cn.calnolor.countdown.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.calnolor.countdown.manager.StringConverter;
import cn.calnolor.countdown.model.UserModel;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_MODEL".
*/
public class UserModelDao extends AbstractDao<UserModel, Long> {

    /**
     * Table name as it appears in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "USER_MODEL";

    /**
     * Properties of entity UserModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position in the table and cursor. The last argument is the
         * SQL column name, which is "_id" here rather than "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Phone = new Property(1, String.class, "phone", false, "PHONE");
        /**
         * Typed as String because the column holds the joined text made by themeListConverter, not
         * the entity's List<String>; BgList works the same way.
         */
        public final static Property ThemeList = new Property(2, String.class, "themeList", false, "THEME_LIST");
        public final static Property DisplayBg = new Property(3, String.class, "displayBg", false, "DISPLAY_BG");
        public final static Property NoDisplayBg = new Property(4, String.class, "noDisplayBg", false, "NO_DISPLAY_BG");
        /**
         * A primitive boolean with a NOT NULL column, so it is always bound and read without a
         * null check.
         */
        public final static Property IsWarn = new Property(5, boolean.class, "isWarn", false, "IS_WARN");
        public final static Property WarnType = new Property(6, String.class, "warnType", false, "WARN_TYPE");
        public final static Property SortType = new Property(7, String.class, "sortType", false, "SORT_TYPE");
        public final static Property BgList = new Property(8, String.class, "bgList", false, "BG_LIST");
    }

    /**
     * StringConverter keeps no fields, so the two instances act the same; there is one per list
     * column.
     */
    private final StringConverter themeListConverter = new StringConverter();
    private final StringConverter bgListConverter = new StringConverter();


    public UserModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Takes the DaoSession as well as the config and passes both to AbstractDao.
     */
    public UserModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does not
        // fail; the same prefix is also put on the index statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PHONE also gets a unique index, so a second row with the same phone is rejected by the
        // database; UserModelManager.insert looks the phone up before inserting.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PHONE\" TEXT," + // 1: phone
                "\"THEME_LIST\" TEXT," + // 2: themeList
                "\"DISPLAY_BG\" TEXT," + // 3: displayBg
                "\"NO_DISPLAY_BG\" TEXT," + // 4: noDisplayBg
                "\"IS_WARN\" INTEGER NOT NULL ," + // 5: isWarn
                "\"WARN_TYPE\" TEXT," + // 6: warnType
                "\"SORT_TYPE\" TEXT," + // 7: sortType
                "\"BG_LIST\" TEXT);"); // 8: bgList
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_USER_MODEL_PHONE" +
                " ON \"USER_MODEL\"" +
                " (\"PHONE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also removes its PHONE index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_MODEL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, UserModel entity) {
        // Null fields are skipped below rather than bound, so the bindings must be cleared first;
        // otherwise a value left over from the previous entity on this reused statement would be
        // written. Parameters left unbound are written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so the AUTOINCREMENT key assigns a new id on
            // insert.
            stmt.bindLong(1, id);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
 
        List<String> themeList = entity.getThemeList();
        if (themeList != null) {
            // The list is joined into one string, for example ["a", "b"] becomes "a><b><" and an
            // empty list becomes "".
            stmt.bindString(3, themeListConverter.convertToDatabaseValue(themeList));
        }
 
        String displayBg = entity.getDisplayBg();
        if (displayBg != null) {
            stmt.bindString(4, displayBg);
        }
 
        String noDisplayBg = entity.getNoDisplayBg();
        if (noDisplayBg != null) {
            stmt.bindString(5, noDisplayBg);
        }
        // Written as 1 or 0 because the column is INTEGER NOT NULL; readEntity turns any non-zero
        // value back into true.
        stmt.bindLong(6, entity.getIsWarn() ? 1L: 0L);
 
        String warnType = entity.getWarnType();
        if (warnType != null) {
            stmt.bindString(7, warnType);
        }
 
        String sortType = entity.getSortType();
        if (sortType != null) {
            stmt.bindString(8, sortType);
        }
 
        List<String> bgList = entity.getBgList();
        if (bgList != null) {
            stmt.bindString(9, bgListConverter.convertToDatabaseValue(bgList));
        }
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, UserModel entity) {
        // Same bindings as the DatabaseStatement overload but for Android's SQLiteStatement; the
        // two bodies must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
 
        List<String> themeList = entity.getThemeList();
        if (themeList != null) {
            stmt.bindString(3, themeListConverter.convertToDatabaseValue(themeList));
        }
 
        String displayBg = entity.getDisplayBg();
        if (displayBg != null) {
            stmt.bindString(4, displayBg);
        }
 
        String noDisplayBg = entity.getNoDisplayBg();
        if (noDisplayBg != null) {
            stmt.bindString(5, noDisplayBg);
        }
        stmt.bindLong(6, entity.getIsWarn() ? 1L: 0L);
 
        String warnType = entity.getWarnType();
        if (warnType != null) {
            stmt.bindString(7, warnType);
        }
 
        String sortType = entity.getSortType();
        if (sortType != null) {
            stmt.bindString(8, sortType);
        }
 
        List<String> bgList = entity.getBgList();
        if (bgList != null) {
            stmt.bindString(9, bgListConverter.convertToDatabaseValue(bgList));
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first entity column. The offset lets the entity's columns begin partway
        // into a cursor, so every index here is relative to it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserModel readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 8. Each nullable column turns SQL NULL into a Java
        // null before any getter or converter runs.
        UserModel entity = new UserModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phone
            cursor.isNull(offset + 2) ? null : themeListConverter.convertToEntityProperty(cursor.getString(offset + 2)), // themeList
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // displayBg
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // noDisplayBg
            cursor.getShort(offset + 5) != 0, // isWarn
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // warnType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sortType
            cursor.isNull(offset + 8) ? null : bgListConverter.convertToEntityProperty(cursor.getString(offset + 8)) // bgList
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserModel entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor-based
        // readEntity above, overwriting every field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThemeList(cursor.isNull(offset + 2) ? null : themeListConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setDisplayBg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNoDisplayBg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsWarn(cursor.getShort(offset + 5) != 0);
        entity.setWarnType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSortType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBgList(cursor.isNull(offset + 8) ? null : bgListConverter.convertToEntityProperty(cursor.getString(offset + 8)));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(UserModel entity, long rowId) {
        // After an insert the row id is written back into the entity, so a later update or delete
        // by key finds the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserModel entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UserModel entity) {
        // An entity whose id is still null has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets update calls on this DAO go through.
        return true;
    }
    
}
