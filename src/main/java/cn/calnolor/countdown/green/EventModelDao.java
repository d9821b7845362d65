/*
 * Maps EventModel objects to the EVENT_MODEL SQLite table for greenDAO: it creates and drops the
 * table, binds an entity's thirteen fields to statement parameters for insert and update, and
 * rebuilds entities from cursor rows. The column order is fixed in four places that must agree:
 * the Properties ordinals, the createTable column list, the bind indices (ordinal plus one) and
 * the cursor offsets (ordinal plus the row offset). After an insert, greenDAO passes the new row
 * id to updateKeyAfterInsert, which writes it back into the entity.
 */
package cn.calnolor.countdown.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.calnolor.countdown.model.EventModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Long is the key type, matching the nullable id that SQLite fills in on insert.
 */
public class EventModelDao extends AbstractDao<EventModel, Long> {

    public static final String TABLENAME = "EVENT_MODEL";

    public EventModelDao(DaoConfig config) {
        super(config);
    }

    public EventModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as primary key; its column is _id, while every
         * other column name is the property name upper-cased with underscores between words.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Boolean properties are stored as INTEGER 1 or 0, as bindValues and readEntity show.
         */
        public final static Property IsComplete = new Property(1, boolean.class, "isComplete", false, "IS_COMPLETE");
        public final static Property SortId = new Property(2, int.class, "sortId", false, "SORT_ID");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property WarnType = new Property(4, String.class, "warnType", false, "WARN_TYPE");
        public final static Property EventName = new Property(5, String.class, "eventName", false, "EVENT_NAME");
        public final static Property CreateTime = new Property(6, long.class, "createTime", false, "CREATE_TIME");
        public final static Property EventTime = new Property(7, long.class, "eventTime", false, "EVENT_TIME");
        public final static Property EventTimeDisplay = new Property(8, String.class, "eventTimeDisplay", false, "EVENT_TIME_DISPLAY");
        public final static Property TypeUnit = new Property(9, String.class, "typeUnit", false, "TYPE_UNIT");
        public final static Property Theme = new Property(10, String.class, "theme", false, "THEME");
        public final static Property IsRepeat = new Property(11, boolean.class, "isRepeat", false, "IS_REPEAT");
        public final static Property RepeatType = new Property(12, String.class, "repeatType", false, "REPEAT_TYPE");
    }


    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "EVENT_MODEL"
        // (...), which does nothing when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns backed by Java primitives are NOT NULL and String columns allow NULL; _id is
        // INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns an id when none is bound and does
        // not reuse the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IS_COMPLETE\" INTEGER NOT NULL ," + // 1: isComplete
                "\"SORT_ID\" INTEGER NOT NULL ," + // 2: sortId
                "\"PHONE\" TEXT," + // 3: phone
                "\"WARN_TYPE\" TEXT," + // 4: warnType
                "\"EVENT_NAME\" TEXT," + // 5: eventName
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 6: createTime
                "\"EVENT_TIME\" INTEGER NOT NULL ," + // 7: eventTime
                "\"EVENT_TIME_DISPLAY\" TEXT," + // 8: eventTimeDisplay
                "\"TYPE_UNIT\" TEXT," + // 9: typeUnit
                "\"THEME\" TEXT," + // 10: theme
                "\"IS_REPEAT\" INTEGER NOT NULL ," + // 11: isRepeat
                "\"REPEAT_TYPE\" TEXT);"); // 12: repeatType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the drop fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, EventModel entity) {
        // clearBindings resets every parameter to NULL, so a field skipped below because it is
        // null is written as NULL rather than as a value left over from an earlier entity.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL so that an insert lets SQLite pick the key, while an
        // id that is set is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Booleans go in as 1 or 0, and each parameter index is the property ordinal plus one.
        stmt.bindLong(2, entity.getIsComplete() ? 1L: 0L);
        stmt.bindLong(3, entity.getSortId());
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }
 
        String warnType = entity.getWarnType();
        if (warnType != null) {
            stmt.bindString(5, warnType);
        }
 
        String eventName = entity.getEventName();
        if (eventName != null) {
            stmt.bindString(6, eventName);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(7, entity.getCreateTime());
        stmt.bindLong(8, entity.getEventTime());
 
        String eventTimeDisplay = entity.getEventTimeDisplay();
        if (eventTimeDisplay != null) {
            stmt.bindString(9, eventTimeDisplay);
        }
 
        String typeUnit = entity.getTypeUnit();
        if (typeUnit != null) {
            stmt.bindString(10, typeUnit);
        }
 
        String theme = entity.getTheme();
        if (theme != null) {
            stmt.bindString(11, theme);
        }
        stmt.bindLong(12, entity.getIsRepeat() ? 1L: 0L);
 
        String repeatType = entity.getRepeatType();
        if (repeatType != null) {
            stmt.bindString(13, repeatType);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, EventModel entity) {
        // Makes the same bindings as the DatabaseStatement overload but for the platform
        // SQLiteStatement, so any column change must be made in both methods.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIsComplete() ? 1L: 0L);
        stmt.bindLong(3, entity.getSortId());
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }
 
        String warnType = entity.getWarnType();
        if (warnType != null) {
            stmt.bindString(5, warnType);
        }
 
        String eventName = entity.getEventName();
        if (eventName != null) {
            stmt.bindString(6, eventName);
        }
        stmt.bindLong(7, entity.getCreateTime());
        stmt.bindLong(8, entity.getEventTime());
 
        String eventTimeDisplay = entity.getEventTimeDisplay();
        if (eventTimeDisplay != null) {
            stmt.bindString(9, eventTimeDisplay);
        }
 
        String typeUnit = entity.getTypeUnit();
        if (typeUnit != null) {
            stmt.bindString(10, typeUnit);
        }
 
        String theme = entity.getTheme();
        if (theme != null) {
            stmt.bindString(11, theme);
        }
        stmt.bindLong(12, entity.getIsRepeat() ? 1L: 0L);
 
        String repeatType = entity.getRepeatType();
        if (repeatType != null) {
            stmt.bindString(13, repeatType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so offset + 0 is _id, and a NULL
        // there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    @Override
    public EventModel readEntity(Cursor cursor, int offset) {
        // Arguments go to the EventModel constructor in ordinal order. For example, a row with
        // IS_COMPLETE 1 and IS_REPEAT 0 yields isComplete true and isRepeat false, and a NULL
        // PHONE yields a null phone.
        EventModel entity = new EventModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // isComplete
            cursor.getInt(offset + 2), // sortId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // warnType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // eventName
            cursor.getLong(offset + 6), // createTime
            cursor.getLong(offset + 7), // eventTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // eventTimeDisplay
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // typeUnit
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // theme
            cursor.getShort(offset + 11) != 0, // isRepeat
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // repeatType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EventModel entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same column mapping
        // as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsComplete(cursor.getShort(offset + 1) != 0);
        entity.setSortId(cursor.getInt(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWarnType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEventName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateTime(cursor.getLong(offset + 6));
        entity.setEventTime(cursor.getLong(offset + 7));
        entity.setEventTimeDisplay(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTypeUnit(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTheme(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsRepeat(cursor.getShort(offset + 11) != 0);
        entity.setRepeatType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    @Override
    public final Long updateKeyAfterInsert(EventModel entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, the row id is the _id value, so an entity inserted
        // with a null id that lands as row 7 comes back with id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EventModel entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EventModel entity) {
        // Unlike getKey, dereferences entity without a null check, so it needs a non-null
        // argument.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
