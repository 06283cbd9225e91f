package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replacement of xUtils' DbUtils on Android's SQLite: one table per entity class (its full name
 * with '.' as '_'), made on first use from the class's non-static fields; the field "id" is the
 * INTEGER PRIMARY KEY AUTOINCREMENT. Fields are read and written by reflection.
 */
public class DbUtils {

    /** One instance per open database file. */
    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();

    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        return create(new DaoConfig(context));
    }

    public static synchronized DbUtils create(DaoConfig config) {
        String path = config.context.getDatabasePath(config.dbName).getPath();
        DbUtils dbUtils = INSTANCES.get(path);
        if (dbUtils == null || !dbUtils.db.isOpen()) {
            SQLiteDatabase db = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
            // A version change is only recorded here: this DaoConfig has no upgrade listener,
            // unlike xUtils' DaoConfig, so no callback runs and no table is altered or dropped.
            if (db.getVersion() != config.dbVersion) {
                db.setVersion(config.dbVersion);
            }
            dbUtils = new DbUtils(db);
            INSTANCES.put(path, dbUtils);
        }
        return dbUtils;
    }

    /** Returns the first matching row as a new entity, or null. */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + table(type) + selector.getWhere() + " LIMIT 1",
                selector.getArgs())) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Object entity = type.getDeclaredConstructor().newInstance();
            for (Field f : fields(type)) {
                int i = cursor.getColumnIndex(f.getName());
                if (i >= 0 && !cursor.isNull(i)) {
                    f.set(entity, read(cursor, i, f.getType()));
                }
            }
            return (T) entity;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Inserts the entity (all fields but id) and sets its id field to the new row id. */
    public void save(Object entity) throws DbException {
        try {
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field f : fields(entity.getClass())) {
                // Only a field named exactly "id" becomes the key; xUtils also accepts "_id" or an
                // @Id-annotated field, which this stub stores as ordinary columns.
                if ("id".equals(f.getName())) {
                    idField = f;
                } else {
                    values.putObject(f.getName(), f.get(entity));
                }
            }
            // Unlike xUtils, whose save leaves the entity's id unset (its saveBindingId sets it),
            // this stub writes the new row id back whenever there is an id field, narrowing the
            // long row id to int for an int or Integer field.
            long id = db.insertOrThrow(table(entity.getClass()), null, values);
            if (idField != null) {
                Class<?> t = idField.getType();
                idField.set(entity, t == int.class || t == Integer.class ? (Object) (int) id : (Object) id);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Deletes the entity's row by its id field. */
    public void delete(Object entity) throws DbException {
        try {
            Field idField = entity.getClass().getDeclaredField("id");
            idField.setAccessible(true);
            db.delete(table(entity.getClass()), "id = ?", new String[]{String.valueOf(idField.get(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** The table name, creating the table on its first use. */
    private String table(Class<?> type) {
        String name = type.getName().replace('.', '_');
        if (tables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            String sep = "";
            for (Field f : fields(type)) {
                sql.append(sep).append(f.getName()).append(' ').append("id".equals(f.getName())
                        ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType()));
                sep = ", ";
            }
            db.execSQL(sql.append(')').toString());
        }
        return name;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        return t == byte[].class ? "BLOB" : "TEXT";
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == byte[].class) return c.getBlob(i);
        return c.getString(i);
    }

    /** Where the database lives: its name (default "xUtils.db") and version (default 1). */
    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext();
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }
}
