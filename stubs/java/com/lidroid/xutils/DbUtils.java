// Stand-in for xUtils 2's com.lidroid.xutils.DbUtils (not served by any registry), written from
// the app's callers. It stores beans in Android's SQLite: one table per class, one column per
// field (int, long, boolean, float, double, String and their boxes), the @Id int field being an
// autoincrement row id that inserts write back into the bean.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
    private static final String DB_NAME = "xUtils.db";
    private static SQLiteOpenHelper helper;
    private static Context appContext;
    private static DbUtils instance;
    private static final Set<String> created = new HashSet<>();

    private DbUtils() {
    }

    /** The one DbUtils of the application (all callers share the database and its lock). */
    public static synchronized DbUtils create(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (helper == null || app != appContext) {
            appContext = app;
            created.clear();
            instance = new DbUtils();
            helper = new SQLiteOpenHelper(app, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return instance;
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
            Class<?> t = f.getType();
            // Fields of any other type, such as java.util.Date or byte[], get no column here.
            // xUtils maps such fields through its column converters.
            if (t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        for (Field f : columns(type)) {
            // Here only the @Id annotation marks the id field. When no field is annotated, xUtils
            // also takes a field named id or _id as the id.
            if (f.isAnnotationPresent(Id.class)) return f;
        }
        return null;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        return "INTEGER";
    }

    private SQLiteDatabase db(Class<?> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(type);
        if (!created.contains(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
            Field id = idField(type);
            boolean first = true;
            for (Field f : columns(type)) {
                if (!first) sql.append(", ");
                first = false;
                sql.append('"').append(f.getName()).append("\" ");
                sql.append(f.equals(id) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType()));
            }
            db.execSQL(sql.append(")").toString());
            created.add(table);
        }
        return db;
    }

    private static ContentValues values(Object entity, boolean withId) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        Field id = idField(entity.getClass());
        for (Field f : columns(entity.getClass())) {
            if (f.equals(id) && !withId) continue;
            Object v = f.get(entity);
            if (v == null) cv.putNull(f.getName());
            else if (v instanceof Boolean) cv.put(f.getName(), (Boolean) v ? 1 : 0);
            else if (v instanceof String) cv.put(f.getName(), (String) v);
            else if (v instanceof Float || v instanceof Double) cv.put(f.getName(), ((Number) v).doubleValue());
            else cv.put(f.getName(), ((Number) v).longValue());
        }
        return cv;
    }

    private static long idOf(Object entity) throws IllegalAccessException {
        Field id = idField(entity.getClass());
        Object v = id == null ? null : id.get(entity);
        return v == null ? 0 : ((Number) v).longValue();
    }

    private void insertBindingId(Object entity) throws IllegalAccessException {
        long row = db(entity.getClass()).insertOrThrow(table(entity.getClass()), null, values(entity, false));
        Field id = idField(entity.getClass());
        if (id != null) {
            if (id.getType() == long.class || id.getType() == Long.class) id.set(entity, row);
            else id.set(entity, (int) row);
        }
    }

    private void saveOrUpdateOne(Object entity) throws IllegalAccessException {
        if (idOf(entity) == 0) {
            insertBindingId(entity);
        } else {
            db(entity.getClass()).replaceOrThrow(table(entity.getClass()), null, values(entity, true));
        }
    }

    /** All rows of the class in insertion order, null when there are none. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        // Only the selector's class is read here, and rows always come back in id order. xUtils
        // applies the selector's conditions, ordering and limit.
        Class<?> type = selector.getEntityType();
        try {
            Field id = idField(type);
            Cursor c = db(type).query(table(type), null, null, null, null, null, id == null ? null : '"' + id.getName() + '"');
            List<T> list = new ArrayList<>();
            try {
                Constructor<?> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                while (c.moveToNext()) {
                    Object bean = ctor.newInstance();
                    for (Field f : columns(type)) {
                        int i = c.getColumnIndex(f.getName());
                        if (i < 0 || c.isNull(i)) continue;
                        Class<?> t = f.getType();
                        if (t == String.class) f.set(bean, c.getString(i));
                        else if (t == int.class || t == Integer.class) f.set(bean, c.getInt(i));
                        else if (t == long.class || t == Long.class) f.set(bean, c.getLong(i));
                        else if (t == boolean.class || t == Boolean.class) f.set(bean, c.getInt(i) != 0);
                        else if (t == float.class || t == Float.class) f.set(bean, c.getFloat(i));
                        else if (t == double.class || t == Double.class) f.set(bean, c.getDouble(i));
                        else if (t == short.class || t == Short.class) f.set(bean, c.getShort(i));
                    }
                    list.add((T) bean);
                }
            } finally {
                c.close();
            }
            return list.isEmpty() ? null : list;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Inserts a bean without an id (writing the new id back), or replaces the row of its id. */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            saveOrUpdateOne(entity);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        SQLiteDatabase db = db(entities.get(0).getClass());
        db.beginTransaction();
        try {
            for (Object e : entities) saveOrUpdateOne(e);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            db.endTransaction();
        }
    }

    /** Inserts each bean as a new row and writes the new ids back into the beans. */
    public synchronized void saveBindingIdAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        SQLiteDatabase db = db(entities.get(0).getClass());
        db.beginTransaction();
        try {
            for (Object e : entities) insertBindingId(e);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes the row of the bean's id. */
    public synchronized void delete(Object entity) throws DbException {
        try {
            Field id = idField(entity.getClass());
            if (id == null) return;
            db(entity.getClass()).delete(table(entity.getClass()), '"' + id.getName() + "\"=?",
                    new String[]{String.valueOf(idOf(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void dropTable(Class<?> type) throws DbException {
        try {
            helper.getWritableDatabase().execSQL("DROP TABLE IF EXISTS \"" + table(type) + "\"");
            created.remove(table(type));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }
}
