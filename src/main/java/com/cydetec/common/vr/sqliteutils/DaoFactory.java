/*
 * Maps plain bean classes to SQLite tables by reflection. createGenericDao wraps the database from
 * a DbSqlite in a GenericDao, which reads the bean's public instance fields once in its
 * constructor and reuses that list for the schema, for inserts and for reading rows back. column()
 * turns camelCase into snake_case for both table and column names, so a field's column is fixed by
 * its name. createTable must run before insert or query on a new database.
 */
package com.cydetec.common.vr.sqliteutils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Makes the table access of a bean class: the table is named after the class and its public
 * instance fields are the columns (cacheId -> cache_id); the field "id" is the primary key.
 */
public final class DaoFactory {
    private DaoFactory() {
    }

    public static <T> IBaseDao<T> createGenericDao(DbSqlite db, Class<T> beanClass) {
        return new GenericDao<>(db.getDatabase(), beanClass);
    }

    /**
     * Each capital letter becomes an underscore plus its lower-case form: cacheId gives cache_id,
     * and URL gives _u_r_l.
     */
    static String column(String field) {
        StringBuilder builder = new StringBuilder();
        for (char c : field.toCharArray()) {
            if (Character.isUpperCase(c)) {
                builder.append('_').append(Character.toLowerCase(c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    private static final class GenericDao<T> implements IBaseDao<T> {
        private final SQLiteDatabase mDb;
        private final Class<T> mClass;
        private final String mTable;
        private final List<Field> mFields = new ArrayList<>();

        GenericDao(SQLiteDatabase db, Class<T> beanClass) {
            mDb = db;
            mClass = beanClass;
            // Lowering the first letter first keeps the name from starting with an underscore:
            // CacheBean becomes cacheBean, then cache_bean.
            mTable = column(Character.toLowerCase(beanClass.getSimpleName().charAt(0))
                    + beanClass.getSimpleName().substring(1));
            // getFields() returns public fields only, inherited ones included, in no fixed order,
            // so the column order is not guaranteed.
            for (Field field : beanClass.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    mFields.add(field);
                }
            }
        }

        /**
         * Picks the SQLite column type from the field's Java type; booleans go to INTEGER, and any
         * unlisted type, strings included, goes to TEXT.
         */
        private static String sqlType(Class<?> type) {
            if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                    || type == boolean.class || type == Boolean.class) {
                return "INTEGER";
            }
            if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                return "REAL";
            }
            if (type == byte[].class) {
                return "BLOB";
            }
            return "TEXT";
        }

        @Override
        public void createTable() {
            // IF NOT EXISTS makes this a no-op when the table already exists, so a field added to
            // the bean later does not get a column.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mTable).append(" (");
            for (int i = 0; i < mFields.size(); i++) {
                Field field = mFields.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(column(field.getName())).append(' ').append(sqlType(field.getType()));
                // Only a field named exactly id becomes the primary key, and that key is what lets
                // insert replace an existing row.
                if ("id".equals(field.getName())) {
                    sql.append(" PRIMARY KEY");
                }
            }
            mDb.execSQL(sql.append(")").toString());
        }

        @Override
        public long insert(T bean) {
            ContentValues values = new ContentValues();
            try {
                for (Field field : mFields) {
                    Object value = field.get(bean);
                    String key = column(field.getName());
                    // Null fields are written explicitly as SQL NULL, so replacing a row clears
                    // those columns too.
                    if (value == null) {
                        values.putNull(key);
                    } else if (value instanceof byte[]) {
                        values.put(key, (byte[]) value);
                    } else if (value instanceof Boolean) {
                        values.put(key, (Boolean) value ? 1 : 0);
                    } else if (value instanceof Number) {
                        // Numbers are passed as text; the INTEGER or REAL column affinity stores
                        // them back as numbers.
                        values.put(key, value.toString());
                    } else {
                        values.put(key, value.toString());
                    }
                }
            } catch (IllegalAccessException e) {
                // A field that cannot be read aborts the whole insert and returns -1, the same
                // value SQLite reports for a failed insert.
                return -1;
            }
            // CONFLICT_REPLACE removes any row with the same primary key before writing this one,
            // so insert also serves as update.
            return mDb.insertWithOnConflict(mTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        @Override
        public T queryFirstRecord(String selection, String... selectionArgs) {
            // The limit "1" fetches at most one row, and try-with-resources closes the cursor on
            // every path.
            try (Cursor cursor = mDb.query(mTable, null, selection, selectionArgs, null, null, null, "1")) {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                // newInstance needs an accessible no-argument constructor; without one, the
                // reflective exception becomes the IllegalStateException below.
                T bean = mClass.newInstance();
                for (Field field : mFields) {
                    int index = cursor.getColumnIndex(column(field.getName()));
                    // A column missing from the table or holding NULL leaves the field at whatever
                    // value the constructor gave it.
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == byte[].class) {
                        field.set(bean, cursor.getBlob(index));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(bean, cursor.getInt(index));
                    } else if (type == long.class || type == Long.class) {
                        field.set(bean, cursor.getLong(index));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(bean, cursor.getInt(index) != 0);
                    } else if (type == float.class || type == Float.class) {
                        field.set(bean, cursor.getFloat(index));
                    } else if (type == double.class || type == Double.class) {
                        field.set(bean, cursor.getDouble(index));
                    } else {
                        field.set(bean, cursor.getString(index));
                    }
                }
                return bean;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot read " + mClass.getSimpleName() + " " + e.getMessage().toLowerCase(Locale.ROOT), e);
            }
        }
    }
}
