/* Stand-in for LitePal's org.litepal.crud.DataSupport (LitePal is not served by any registry): models extending it are rows of Android SQLite tables, one table per model class, made from the class's fields by reflection. */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Table name: the model's simple class name in lower case. Columns: "id" (integer primary key
 * autoincrement) and one column per non-static, non-transient int, long or String field, named
 * like the field. A model field named "id" is not a column of its own: it receives the row id.
 * Conditions follow LitePal: conditions[0] is the where clause, the rest are its ? arguments.
 */
public class DataSupport {

    private static final String DB_NAME = "litepal.db";

    private static SQLiteDatabase database;
    private static Context databaseContext;
    private static final Set<Class<?>> createdTables = new HashSet<Class<?>>();

    /** Row id once saved or loaded; 0 while unsaved. */
    long baseObjId;

    public static synchronized ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.mConditions = conditions;
        return query;
    }

    public static synchronized ClusterQuery limit(int value) {
        ClusterQuery query = new ClusterQuery();
        query.mLimit = String.valueOf(value);
        return query;
    }

    /**
     * Deletes the rows matching the conditions (all rows when none are given) and returns how
     * many were deleted.
     */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return getDatabase(modelClass).delete(tableName(modelClass), whereClause(conditions), whereArgs(conditions));
    }

    /**
     * Writes values (keys are column names) into the matching rows and returns how many rows
     * changed.
     */
    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return getDatabase(modelClass).update(tableName(modelClass), values, whereClause(conditions), whereArgs(conditions));
    }

    /**
     * Saves every model in one transaction: a model not saved yet is inserted and gets its id, a
     * saved one updates its row.
     */
    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getDatabase(collection.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (T model : collection) {
                model.saveRow();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static synchronized <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = getDatabase(modelClass).query(tableName(modelClass), null, whereClause(conditions),
                whereArgs(conditions), null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                ((DataSupport) model).baseObjId = id;
                for (Field field : fields(modelClass)) {
                    if (isIdField(field)) {
                        setId(model, field, id);
                        continue;
                    }
                    int index = cursor.getColumnIndex(field.getName());
                    if (cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == int.class) {
                        field.setInt(model, cursor.getInt(index));
                    } else if (type == long.class) {
                        field.setLong(model, cursor.getLong(index));
                    } else {
                        field.set(model, cursor.getString(index));
                    }
                }
                list.add(model);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    void saveRow() {
        Class<?> modelClass = getClass();
        SQLiteDatabase db = getDatabase(modelClass);
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Field field : fields(modelClass)) {
                if (isIdField(field)) {
                    idField = field;
                    continue;
                }
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Integer) {
                    values.put(field.getName(), (Integer) value);
                } else if (value instanceof Long) {
                    values.put(field.getName(), (Long) value);
                } else {
                    values.put(field.getName(), (String) value);
                }
            }
            if (baseObjId > 0) {
                db.update(tableName(modelClass), values, "id = ?", new String[]{String.valueOf(baseObjId)});
            } else {
                baseObjId = db.insert(tableName(modelClass), "id", values);
                if (idField != null) {
                    setId(this, idField, baseObjId);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens the database for the Context given to LitePalApplication.initialize (again if that
     * Context changed or the database was closed) and creates the model's table on first use.
     */
    private static SQLiteDatabase getDatabase(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (database == null || !database.isOpen() || databaseContext != context) {
            if (database != null && database.isOpen()) {
                database.close();
            }
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            databaseContext = context;
            createdTables.clear();
        }
        if (createdTables.add(modelClass)) {
            StringBuilder sql = new StringBuilder("create table if not exists ")
                    .append(tableName(modelClass))
                    .append(" (id integer primary key autoincrement");
            for (Field field : fields(modelClass)) {
                if (!isIdField(field)) {
                    sql.append(", ").append(field.getName())
                            .append(field.getType() == String.class ? " text" : " integer");
                }
            }
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Class<?> type = field.getType();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || (type != int.class && type != long.class && type != String.class)) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean isIdField(Field field) {
        return field.getName().equalsIgnoreCase("id") && field.getType() != String.class;
    }

    private static void setId(Object model, Field idField, long id) throws IllegalAccessException {
        if (idField.getType() == int.class) {
            idField.setInt(model, (int) id);
        } else {
            idField.setLong(model, id);
        }
    }

    /**
     * Like LitePal, uses the constructor with the fewest parameters and passes default values;
     * the fields are then filled from the row.
     */
    private static <T> T newInstance(Class<T> modelClass) {
        Constructor<?> best = null;
        for (Constructor<?> constructor : modelClass.getDeclaredConstructors()) {
            if (best == null || constructor.getParameterTypes().length < best.getParameterTypes().length) {
                best = constructor;
            }
        }
        Class<?>[] types = best.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Array.get of a new one-element array gives the type's default value (0, false or null).
            args[i] = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
        }
        try {
            best.setAccessible(true);
            return modelClass.cast(best.newInstance(args));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
